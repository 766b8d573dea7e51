package com.sun.directory.wps.config;

/**
 * Access to an XML configuration file, <code>name.xml</code> under a root folder.
 */
public class XMLFileAccessHandler extends FileBasedAccessHandler {

    private boolean abandonParseOnError = false;

    public XMLFileAccessHandler(String root, String name) {
        super(root, name + ".xml");
    }

    /**
     * @param abandon true to stop reading the file at its first parse error.
     */
    public void setAbandonParseOnError(boolean abandon) {
        abandonParseOnError = abandon;
    }
}
