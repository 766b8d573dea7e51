package com.sun.directory.wps.xml;

/**
 * Helpers for writing XML text.
 */
public class IndentedXMLWriter {

    /**
     * @return the text with <code>&amp; &lt; &gt; &quot; &apos;</code> replaced by their
     *         entities, fit for an attribute value.
     */
    public static String escapeEntities(String text) {
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&apos;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
