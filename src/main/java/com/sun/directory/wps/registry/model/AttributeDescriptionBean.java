package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

/** 
 * This CData object represents an Attribute Description:
 * an attribute name, its syntax and its values. An Attribute
 * Description may contain a single value or many values.
 */
public class AttributeDescriptionBean extends CROMBean
{
    private String mand_name;
    private String mand_syntax;
    /**
     * Ordered by CISStringComparator, which reads m_binary on each compare. It is case-insensitive
     * while the syntax is not binary and exact when it is.
     */
    private Set opt_value  = new TreeSet(
                                       new CISStringComparator());
    private boolean opt_preferCreationAttributeDefaultToAction
                        = false;

    private static final String multiPropNames[] = new String[]
    { 
        "CreationAttribute", 
        "CreationAttributeDefault", 
        "MetaAttributeDefault", 
        "SignificantAttribute", 
        "SunAttribute", 
        "WindowsAttribute", 
        "LinkAttribute",
        "SignificantAttributeDefault"
    };

    // flag indicating if this attribute is binary or not.
    private boolean m_binary = false;
    
    // Resource holding the map from OID String to attribute type (see below)
    private static final String ATTRIBUTE_OID_MAP_RESOURCE = "/AttributeOIDMap.properties";

    // If the public method getAttributeStringOrBinaryTypeFromOIDString's return
    // value is equal to this token, then the OID is a binary attribute.
    // Otherwise, assume that the value is a STRING.
    private static final String BINARY_STRING_RESULT = "BINARY";
    
    /**
     * A syntax such as "1.2.3{64}" carries a length limit between these tokens; see
     * stripLengthRestrictionIfPresent.
     */
    private static final String LENGTH_RESTRICTION_STARTTOKEN = "{";
    private static final String LENGTH_RESTRICTION_ENDTOKEN   = "}";
    
    // Lazily loaded map from syntax OID to attribute type.
    private static Properties s_syntaxStringToAttributeProperties = null;

    protected AttributeDescriptionBean() throws WPSyncConfigurationException
    {
        // Both constructors install the same multi-valued property names.
        this.multiplePropNames = multiPropNames;
    }

    protected AttributeDescriptionBean(AttributeDescriptionBean p) throws WPSyncConfigurationException
    {
        super(p);
        this.multiplePropNames = multiPropNames;
        shallowCopyFields(this, AttributeDescriptionBean.class, p);
    }

    public CROMBean getParent()
    {
        return (CROMBean)getSingleParent();
    }

    public String getName() { return mand_name; }
    /**
     * Names are stored lowercased; null is kept as null.
     */
    public void setName(String name) 
    {  
        if (name != null)
            name = name.toLowerCase();
        mand_name=name; 
        fireCROMBeanChanged(new CROMBeanEvent(this)); 
    }

    public String getSyntax() { return mand_syntax; }

    public void setSyntax(String syntax) 
    { 
        // Lowercase and remove any length restriction which may be tacked on the end
        // per LDAPv3.
        syntax = syntax == null ? null : stripLengthRestrictionIfPresent(syntax.toLowerCase());
        // Stored lowercased, so only lowercase keys in the OID map can match it.
        mand_syntax = syntax; 
        
        // Resolve and set value of binary flag
        String type = AttributeDescriptionBean.getAttributeStringOrBinaryTypeFromOIDString(mand_syntax);
        // The lookup never returns null, because unknown syntaxes give "STRING". Values already
        // stored are not reordered when this flag changes; setValueArray builds a new set.
        m_binary = type.equalsIgnoreCase(BINARY_STRING_RESULT);

        fireCROMBeanChanged(new CROMBeanEvent(this)); 
    }
    
    public boolean getPreferCreationAttributeDefaultToAction()
    {
        return opt_preferCreationAttributeDefaultToAction;
    }
    
    public void setPreferCreationAttributeDefaultToAction(boolean flag)
    {
        this.opt_preferCreationAttributeDefaultToAction = flag;
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }


    /**
     * Only logs; the binary accessors go ahead whatever the syntax.
     */
    private void warnIfNotBinary() {
        if (m_binary) {
            return;
        }
        Object[] args = new Object[] { getName(), getSyntax() };
        Log.audit.log(Level.WARNING, 
        "Using binary accessors for an RefreshAttributeDescription ({0}) when it has a STRING syntax ({1}).",
        args);
    }
    
    /**
     * Example: with "Foo" stored in a case-insensitive set, adding "FOO" leaves "FOO". A plain add
     * would keep "Foo".
     */
    private void primitiveAddValue(String value) {
        // Remove and add back in the value so that a String with differing
        // casing replaces the old one in the set.
        opt_value.remove(value);
        opt_value.add(value);
    }

    /**
     * Returned in the set's comparator order.
     */
    public String[] getValueArray() { 
        return (String[])opt_value.toArray(new String[opt_value.size()]); 
    }

    public void setValueArray(String valueArray[]) 
    {
        // The comparator makes the set case-insensitive unless the attribute is binary
        opt_value = new TreeSet(new CISStringComparator());
        // Replaces all earlier values; an empty array leaves the set empty.
        for( int k=0; k<valueArray.length; k++ ) {
            primitiveAddValue(valueArray[k]);
        }
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public void addValue(String value) { 
        primitiveAddValue(value);
        fireCROMBeanChanged(new CROMBeanEvent(this)); 
    }

    public void removeValue(String value) 
    { 
        opt_value.remove(value);
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }
    
    public boolean isBinary() {
        return m_binary;
    }
    
    public byte[][] getBinaryValueArray() { 
        warnIfNotBinary();
        String[] strings = getValueArray();
        byte[][] result = new byte[strings.length][];
        for (int k = 0; k < strings.length; k++) {
            result[k] = Utils.base64Decode(strings[k]);
        }
        return result;
    }
    
    /**
     * Replaces all earlier values. With a non-binary syntax, two encodings that differ only in
     * letter case count as one value.
     */
    public void setBinaryValueArray(byte valueArray[][]) {
        warnIfNotBinary();
        opt_value.clear();
        for (int k = 0; k < valueArray.length; k++) {
            opt_value.add(Utils.base64EncodeToString(valueArray[k]));
        }
        fireCROMBeanChanged(new CROMBeanEvent(this)); 
    }
    
    public void addBinaryValue(byte[] value) { 
        warnIfNotBinary();
        opt_value.add(Utils.base64EncodeToString(value));
        fireCROMBeanChanged(new CROMBeanEvent(this)); 
    }
    
    public void removeBinaryValue(byte[] value) {
        warnIfNotBinary();
        opt_value.remove(Utils.base64EncodeToString(value));
        fireCROMBeanChanged(new CROMBeanEvent(this));
    }
    
    /**
     * Maps attribute syntax strings/OIDs to the attribute syntax descriptors
     * "BINARY" or "STRING", using the attribute OID map resource.
     * Syntaxes not found in the map default to "STRING".
     */
    public static synchronized String getAttributeStringOrBinaryTypeFromOIDString(
                                                    String syntaxString)
    {
        // Perform lazy loading.
        if (s_syntaxStringToAttributeProperties == null) {
            // Load the properties file on-demand.
            s_syntaxStringToAttributeProperties = new Properties();
            // synchronized limits the lazy load to one thread at a time. The map is assigned
            // before loading, so a missing or unreadable resource leaves it empty and is never
            // retried. Every lookup then yields "STRING".
            InputStream propInputStream = null;
            try {
                propInputStream = AttributeDescriptionBean.class.getResourceAsStream(ATTRIBUTE_OID_MAP_RESOURCE);
                // propInputStream could be null if the resource name is not found.
                if (propInputStream == null) {
                    Log.audit.log(
                        Level.SEVERE, 
                        "Could not open the attribute oid map ''{0}''.",
                        ATTRIBUTE_OID_MAP_RESOURCE);
                } else {
                    try {
                        s_syntaxStringToAttributeProperties.load(propInputStream);
                    } catch (IOException e) {
                        Log.audit.log(
                            Level.SEVERE, 
                            "The attribute oid map ''{0}'' is not a valid properties file. Error = ''{1}''.", 
                            new Object[] { ATTRIBUTE_OID_MAP_RESOURCE, e.getLocalizedMessage() });
                    }
                }
            } finally {
                // Always close the InputStream
                if (propInputStream != null) {
                    try {
        	            propInputStream.close();
                    } catch( IOException e ) {
                    }
                }
            }
        }

        // Return the proper type.
        String type = null;
        // A null syntax skips the lookup and yields "STRING".
        if(syntaxString != null)
        {
            // Stripped but not lowercased here, and the Properties lookup is case-sensitive.
            syntaxString = stripLengthRestrictionIfPresent(syntaxString);
            type = s_syntaxStringToAttributeProperties.getProperty(syntaxString);
        }
        if( type == null )
        {
            // Unknown syntax: assume STRING.
            Log.debug.finer("The attribute '" + syntaxString +  "' could not be " +
                            "found in the property map. Defaulting to STRING. " + 
                            "(Problem if this is a non-SchemaLoader ADB)");
            type = "STRING";
        }

        return type;
    }

    /**
     * Strips off any length restriction on the end of an attribute type in LDAP.
     * @param oid The OID which may or may not have a length restriction.
     * @return If there is no length restriction, the entire string returned.
     *         Otherwise, all of the OID up to the length restriction is returned.
     */
    public static String stripLengthRestrictionIfPresent(String oid) {
        // Cuts at the first "{" only when the trimmed text ends in "}". For example, " 1.2.3{64} "
        // gives "1.2.3", "1.2.3" stays as is, and null returns null.
        if (oid != null) {
            oid = oid.trim();
            if (oid.endsWith(LENGTH_RESTRICTION_ENDTOKEN)) {
                int lengthRestrictionIndex = oid.indexOf(LENGTH_RESTRICTION_STARTTOKEN);
                if (lengthRestrictionIndex != -1) {
                    oid = oid.substring(0, lengthRestrictionIndex).trim();
                }
            }
        }
        return oid; 
    }
    
    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException
    {
        visitor.visit(this);
    }

    /**
     * Compares name, syntax and value set; m_binary and the creation-default preference are
     * ignored. The value sets are matched using this bean's comparator.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttributeDescriptionBean)) {
            return false;
        }

        final AttributeDescriptionBean attributeDescriptionBean = (AttributeDescriptionBean) o;

        if (mand_name != null ? !mand_name.equals(attributeDescriptionBean.mand_name) : attributeDescriptionBean.mand_name != null) return false;
        if (mand_syntax != null ? !mand_syntax.equals(attributeDescriptionBean.mand_syntax) : attributeDescriptionBean.mand_syntax != null) return false;
        if (opt_value != null ? !opt_value.equals(attributeDescriptionBean.opt_value) : attributeDescriptionBean.opt_value != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = (mand_name != null ? mand_name.hashCode() : 0);
        // Uses the same three fields as equals, combined with multiplier 29.
        result = 29 * result + (mand_syntax != null ? mand_syntax.hashCode() : 0);
        result = 29 * result + (opt_value != null ? opt_value.hashCode() : 0);
        return result;
    }
    
    /**
     * An inner class, so compare sees the enclosing bean's current m_binary. Operands go through
     * string concatenation, so a null compares as the text "null".
     */
    private class CISStringComparator implements Comparator {
        private int stringCompare(Object o1, Object o2) {
            if (o1 == o2) return 0;

            String str1 = "" + o1;
            String str2 = "" + o2;
            return str1.compareToIgnoreCase(str2);
        }
        
        private int binaryCompare(Object o1, Object o2) {
            if (o1 == o2) return 0;

            String str1 = "" + o1;
            String str2 = "" + o2;
            return str1.compareTo(str2);
        }
        
        public int compare(Object o1, Object o2) {
            if (m_binary) {
                return binaryCompare(o1, o2);
            }
            return stringCompare(o1, o2);
        }
    }

}
