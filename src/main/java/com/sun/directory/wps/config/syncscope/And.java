package com.sun.directory.wps.config.syncscope;

/**
 * All of the child conditions hold.
 */
public class And extends Condition {
}
