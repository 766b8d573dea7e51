package com.sun.directory.wps.registry.messages;

import java.util.Collection;
import java.util.Iterator;

/**
 * A message from the console to manager that is requesting something that
 * applies to one or more connectors. If no connectors are specified the request
 * applies to all connectors.
 */
public abstract class ConsoleConnectorRequestMessageToManager extends ConsoleRequestMessageToManager {

    // The list of connector ids that this message applies to.
    public static final String PARAM_CONNECTOR_ID_LIST = "consoleRequest.connector.list";
    
    /**
     * Add a connectorID in this message.
     * 
     * @param connectorID The connector ID to be added.
     */
    public void addConnectorID(String connectorID) {
        // Once any ID has been added, getConnectorIDs no longer gives null, so the request stops
        // applying to all connectors.
        addParameter(PARAM_CONNECTOR_ID_LIST, connectorID);
    }
    
    /**
     * Set the connector IDs applied to this message, replacing any earlier ones.
     * @param connectorIDs The connector IDs that this message should be applied to. This
     * should be a collection of strings.
     */
    public void setConnectorIDs(Collection connectorIDs) {
        // Cleared first so that this call replaces the earlier IDs instead of appending to them.
        removeParameter(PARAM_CONNECTOR_ID_LIST);
        for (Iterator connectorIDIter = connectorIDs.iterator(); connectorIDIter.hasNext(); ) {
            // Every element must be a String. Any other type throws ClassCastException partway
            // through, after the earlier IDs have already been added.
            String connectorID = (String)connectorIDIter.next();
            addParameter(PARAM_CONNECTOR_ID_LIST, connectorID);
        }
    }

    /**
     * Get the connector IDs contained in this message.
     * @return All connector IDs contained in this message. If this returns null,
     * then the request applies to all connectors. Collection of strings.
     */
    public Collection getConnectorIDs() {
        // Null, not an empty collection, is what signals "all connectors", so callers must check
        // for null before iterating.
        if (parameterExists(PARAM_CONNECTOR_ID_LIST)) {
            return getParameterAsVector(PARAM_CONNECTOR_ID_LIST);
        }
        return null;
    }

    /**
     * Return true if no connectors are specified, so the request applies to all connectors.
     * @return True if the request applies to all connectors, false if specific connectors are specified.
     */
    public boolean appliesToAllConnectors() {
        return getConnectorIDs() == null;
    }
}
