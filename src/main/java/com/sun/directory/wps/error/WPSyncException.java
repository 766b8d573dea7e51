package com.sun.directory.wps.error;

import java.text.MessageFormat;

/**
 * Superclass of the product's checked exceptions. It carries an error ID, the arguments of the
 * ID's message and an optional cause.
 */
public class WPSyncException extends Exception {

    private final ErrorID id;
    private final Object[] messageArguments;

    /**
     * @param id  The error ID.
     * @param messageArguments  The arguments, formatted by java.text.MessageFormat.
     * @param cause  The throwable to wrap.
     */
    public WPSyncException(ErrorID id, Object[] messageArguments, Throwable cause) {
        super(format(id, messageArguments), cause);
        this.id = id;
        this.messageArguments = messageArguments;
    }

    /**
     * @param id  The error ID.
     * @param messageArgument  The single argument of the message.
     * @param cause  The throwable to wrap.
     */
    public WPSyncException(ErrorID id, Object messageArgument, Throwable cause) {
        this(id, new Object[] {messageArgument}, cause);
    }

    public WPSyncException(ErrorID id, Object[] messageArguments) {
        this(id, messageArguments, null);
    }

    public WPSyncException(ErrorID id, Object messageArgument) {
        this(id, new Object[] {messageArgument}, null);
    }

    public ErrorID getId() {
        return id;
    }

    public Object[] getMessageArguments() {
        return messageArguments;
    }

    /**
     * @return the innermost cause of the throwable, or the throwable itself when it has none.
     */
    public static Throwable getFundamentalCause(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }

    private static String format(ErrorID id, Object[] args) {
        if (id == null) {
            return null;
        }
        return id + ": " + MessageFormat.format(id.getMessageText(),
                args == null ? new Object[0] : args);
    }
}
