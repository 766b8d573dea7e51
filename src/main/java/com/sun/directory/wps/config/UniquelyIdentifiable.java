package com.sun.directory.wps.config;

/**
 * An object that carries an identifier of its own.
 */
public interface UniquelyIdentifiable {
    String getUID();
}
