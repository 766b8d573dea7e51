package com.sun.directory.wps.registry.ldapfilter;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This util class represents the converter that converts escaped UTF-8 string
 * to the string with actual utf-8 characters. 
 */
public class EscapedStringConverter {
    
    /**
     * Created eagerly and holds no state, so the one shared instance can serve all callers.
     */
    private static EscapedStringConverter s_instance = new EscapedStringConverter();
    
    /**
     * Method for creating the only instance of this class.
     * 
     * @return The converter instance.
     */
    public static EscapedStringConverter getInstance() {
        return s_instance;
    }
     
    /**
     * Constructor.
     */
    private EscapedStringConverter() {
    }
    
    /**
     * Method that actually converts an escaped string to a string with the actual UTF8 chars.
     * The encoded string can be a simple utf8 string, e.g. "hallo", it can contain utf8 chars,
     * e.g. "\E8\E8", and it can be a combination of utf8 chars and real chars, e.g. "hallo\E8"
     * 
     * @param escapedStr  The escaped utf-8 input string
     * @returns  The actual UTF-8 string with all characters.
     * @throws FilterParserException
     */
    public String convertUTF8String(String escapedStr) throws FilterParserException{
        try {
            
            // Null input gives null rather than an exception.
            if(escapedStr == null){
                return null;
            }
            
            // Temp variable for storing the chars of the "escapedStr".
            char[] escapedChars = escapedStr.toCharArray();
            
            // Create byte array output stream, just for writing the parsed chars of the "escapedStr".
            ByteArrayOutputStream actualBytes = new ByteArrayOutputStream(); 
            
            // Go through the "escapedStr" and parse it for the utf8 chars.
            int indexEscaped = 0;
            while(indexEscaped < escapedChars.length){
              
                char escapedChar = escapedChars[indexEscaped];
                byte[] replacementBytes = null;
                if(escapedChar == '\\'){
                    // An escape needs two characters after the backslash. For "ab\E" (length 4)
                    // the backslash is at 2, and 2 + 2 >= 4 rejects it.
                    if(indexEscaped + 2 >= escapedChars.length){
                        // A utf8 char should have this format "\XX", where XX is a byte value.
                        throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
                    }
                    // The two characters after the backslash make one byte. Consecutive escapes
                    // add bytes one by one and are decoded only at the end, so a multi-byte UTF-8
                    // character may span several escapes.
                    replacementBytes = new byte[]{Utils.getByteValue(escapedChars[indexEscaped + 1], escapedChars[indexEscaped + 2])};
                    // Skips the two escape characters. The loop's increment then moves past the
                    // last one, so "\41" at index 0 continues at index 3.
                    indexEscaped = indexEscaped + 2;
                }
                else{
                    // A surrogate pair is encoded as the one character it stands for.
                    int length = Character.isHighSurrogate(escapedChar)
                        && indexEscaped + 1 < escapedChars.length ? 2 : 1;
                    String escapedCharStr = new String(escapedChars, indexEscaped, length);
                    indexEscaped = indexEscaped + length - 1;
                    // Plain characters are encoded back to UTF-8 so they share one byte stream
                    // with the escaped bytes.
                    replacementBytes = escapedCharStr.getBytes("UTF8");
                }
                
                if(replacementBytes == null){
                    // Should not happen (just to be on the safe side).
                    throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
                }
                
                // Write the parsed character to the output stream.
                actualBytes.write(replacementBytes);
                
                indexEscaped++;
            }
            
            // Create String from the output stream (containing the parsed bytes). The
            // string is gonna be in UTF-8.
            return new String(actualBytes.toByteArray(), "UTF8");
        }
        catch (WPSyncException e) {
            // FilterParserException is itself a WPSyncException. The exceptions thrown above land
            // here too and are replaced by an equal one, and the cause is never kept.
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }
        catch (IOException e) {
            // Encoding or stream failures are reported as a malformed filter as well.
            throw new FilterParserException(ErrorID.MALFORMED_LDAP_FILTER);
        }
    }
}
