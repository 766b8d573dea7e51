package com.sun.directory.wps.config.connector.controller;

/**
 * An object that belongs to one user refresh.
 */
public interface RefreshIdentifiable {
    long getRefreshId();
}
