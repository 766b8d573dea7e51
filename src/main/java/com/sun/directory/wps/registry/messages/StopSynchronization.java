package com.sun.directory.wps.registry.messages;

/**
 * Message used to stop the sync. A flag indicates if the stop is temporary or permanent.
 */
public class StopSynchronization extends
    ConsoleConnectorRequestMessageToManager {
    private static final String PARAM_STOP_TEMPORARILY = "stopSync.isTemporary";
    private static final boolean STOP_TEMPORARILY_DEFAULT = false;

    /**
     * With no argument the flag stays unset and isTemporary() reads false, so the message means a
     * permanent stop.
     */
    public StopSynchronization() {
    }

    public StopSynchronization(boolean isTemporary) {
        setIsTemporary(isTemporary);
    }

    public boolean isTemporary() {
        return getBooleanParameter(PARAM_STOP_TEMPORARILY, STOP_TEMPORARILY_DEFAULT);
    }

    private void setIsTemporary(boolean isTemporary) {
        setBooleanParameter(PARAM_STOP_TEMPORARILY, isTemporary);
    }
}
