package com.sun.directory.wps.config.syncscope;

/**
 * The attribute is present; its value is "*".
 */
public class Presence extends Condition {
}
