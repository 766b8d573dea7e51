package com.sun.directory.wps.config.syncscope;

/**
 * One of the child conditions holds.
 */
public class Or extends Condition {
}
