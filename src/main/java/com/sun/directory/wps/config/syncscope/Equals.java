package com.sun.directory.wps.config.syncscope;

/**
 * The attribute has the value.
 */
public class Equals extends Condition {
}
