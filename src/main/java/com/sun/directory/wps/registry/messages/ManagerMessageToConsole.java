package com.sun.directory.wps.registry.messages;

/**
 * A message from the system manager to the console. This message can be a
 * publication or as a reply to a console message or it can be any other kind of
 * unsolicited message, such as, logging information, load information, etc.
 */
public abstract class ManagerMessageToConsole extends Message {

    /**
     * Each instance gets a fresh UID from Message's constructor, unrelated to any message it
     * answers.
     */
    public ManagerMessageToConsole() {
    }
}
