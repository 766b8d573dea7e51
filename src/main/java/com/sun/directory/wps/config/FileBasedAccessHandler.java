package com.sun.directory.wps.config;

import java.io.File;

/**
 * Access to a configuration file found under a root folder.
 */
public class FileBasedAccessHandler {

    /** The default root, relative to the working folder. */
    public static final String DEFAULT_RELATIVE_ROOT = "config";

    private final File file;

    public FileBasedAccessHandler(String root, String name) {
        file = new File(root, name);
    }

    public File getFile() {
        return file;
    }
}
