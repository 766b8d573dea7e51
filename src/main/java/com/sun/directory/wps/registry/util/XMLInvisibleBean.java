package com.sun.directory.wps.registry.util;

/**
 * This is an interface to mark Beans that are not XML Communication Beans yet
 * are reachable by the XML writer.
 */
public interface XMLInvisibleBean {
}
