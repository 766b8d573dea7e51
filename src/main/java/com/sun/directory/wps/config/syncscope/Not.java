package com.sun.directory.wps.config.syncscope;

/**
 * The one child condition does not hold.
 */
public class Not extends Condition {
}
