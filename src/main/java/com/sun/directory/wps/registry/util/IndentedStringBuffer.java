package com.sun.directory.wps.registry.util;

import java.io.PrintStream;

/**
 * Indents incoming text into an internal buffer.  Designed specifically for
 * building xml strings.  Eliminates the tedious passing of (but count+2)
 * to recursive method calls, providing an internal counter instead.
 */
public class IndentedStringBuffer {

    //*********************************************
    // DATA MEMBERS
    // ********************************************
    private StringBuffer buffer = new StringBuffer(100);
    /**
     * Number of spaces written at the start of each line, changed in steps of two.
     */
    private int indent = 0;
    /**
     * True at the start and after each appendNewline, so the indentation is written once per line,
     * before its first text.
     */
    private boolean indentNext = true;
    private PrintStream out = null;


    //*********************************************
    // CONSTRUCTORS
    // ********************************************

    public IndentedStringBuffer(PrintStream printStream) {
        out = printStream;
    }


    /**
     * Indents (2 spaces per) all future text.
     * See ${unindent} method
     * @return the current IndentedStringBuffer, allowing chaining of methods
     */
    protected IndentedStringBuffer indent() {
        indent +=2;
        return this;
    }

    /**
     * unindents (2 spaces per) all future text.
     * See ${indent} method
     * @return the current IndentedStringBuffer, allowing chaining of methods
     */
    protected IndentedStringBuffer unindent() {
        // Calls must pair with indent(); if the count drops below zero, no spaces are written.
        indent -=2;
        return this;
    }

    /**
     * appends the text, preceded by the current indentation if it
     * starts a new line
     * @param str the text to append
     * @return the current IndentedStringBuffer, allowing chaining of methods
     */
    protected IndentedStringBuffer appendIndented(String str) {
        if (indentNext) {
            for (int k=0; k<indent; k++) {
                buffer.append(" ");
            }
        }
        buffer.append(str);
        indentNext = false;
        return this;
        
    }
    
    
           
    /**
     * Appends this object to the buffer and indents as necessary
     * @param obj an object to wrap this buffer around
     * @return the current IndentedStringBuffer, allowing chaining of methods
     */
    IndentedStringBuffer append(Object obj) {
        // obj must not be null, because toString is called on it.
        return appendIndented(obj.toString());
    }


    /**
     * Appends a newline character to the buffer and conditions
     * it to indent upon the next input
     * @return the current IndentedStringBuffer, allowing chaining of methods
     */
    IndentedStringBuffer appendNewline() {
        buffer.append("\n");
        indentNext = true;
        return this;
    }

    /** 
     * Outputs the content of the buffer to the PrintStream
     */
    void output() {
        if (out != null) {
            // println adds a line separator after the text. The buffer is not cleared, so a second
            // call writes everything again.
            out.println(this.toString());
        }
    }




    public String toString() {
        return buffer.toString();
    }
}
