package com.sun.directory.wps.registry.util;

/**
 * This is an marker interface for Beans used during an XML read. It marks
 * objects that it is ok for the model to contain during a read.
 */
public interface XMLTransitionBean {
}
