package com.sun.directory.wps.config;

import java.io.File;

/**
 * Access to a configuration file found under a root folder.
 */
public class FileBasedAccessHandler {

    /** The default root, relative to the working folder. */
    public static final String DEFAULT_RELATIVE_ROOT = "config";

    /** The file this handler gives access to. */
    protected final File file;

    public FileBasedAccessHandler(String root, String name) {
        file = new File(root, name);
    }
}
