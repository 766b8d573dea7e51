/*
 * Holds a snapshot of user refresh progress counters as named parameters, tagged with the refresh
 * ID it belongs to. The constructor copies each entry of the given map into the parameters and
 * remembers its key. getProgressPropertyKeys then lists those keys in a fixed display order, and
 * getProgressProperty reads them back. The int getters and toString read four of the counters,
 * with 0 as the fallback.
 */
package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserRefreshProgress
            extends Parameters
            implements ConsoleRequestToManagerProgress,
            RefreshIdentifiable,
            UserRefreshResult {

    public static final String PROGRESS_PREFIX = "refreshProgress";

    // Successful/other count results.
    public static final String PARAM_NUM_SRC_ENTRIES_DUMPED =
                "NUM_DUMPED";
    public static final String PARAM_NUM_SRC_OBJECT_CACHE_ENTRIES_UPDATED =
                "NUM_SRC_OBJECT_CACHE_UPDATES";
    public static final String PARAM_NUM_DEST_ENTRIES_PREVIOUSLY_LINKED =
                "NUM_PREVIOUSLY_LINKED";
    public static final String PARAM_NUM_DEST_ENTRIES_SUCCESSFULLY_LINKED =
                "NUM_SUCCESSFULLY_LINKED";
    public static final String PARAM_NUM_DEST_ENTRIES_SUCCESSFULLY_LINKED_NO_UPDATE =
                "NUM_SUCCESSFULLY_LINKED_NO_UPDATE";
    /**
     * The stored key strings, not the constant names, are what the map passed to the constructor
     * must use; for example, the map key must be NUM_FAILED_TO_LINK_WRONG_SUL to fill this
     * counter.
     */
    public static final String PARAM_NUM_DEST_ENTRIES_MATCHED_IN_OTHER_SUL =
                "NUM_FAILED_TO_LINK_WRONG_SUL";
    public static final String PARAM_NUM_DEST_ENTRIES_MATCHED_NOT_IN_ANY_SUL =
                "NUM_FAILED_TO_LINK_NO_SUL";
    public static final String PARAM_NUM_DEST_ENTRIES_FAILED_TO_LINK =
                "NUM_FAILED_TO_LINK";
    public static final String PARAM_NUM_DEST_ENTRIES_NOT_FOUND =
                "NUM_ENTRIES_NOT_FOUND";
    public static final String PARAM_NUM_DEST_ENTRIES_CREATE_ATTEMPTED_NO_UPDATE =
                "NUM_ENTRIES_CREATE_ATTEMPTED_NO_UPDATE";
    public static final String PARAM_NUM_DEST_ENTRIES_CREATED =
                "NUM_ENTRIES_CREATED";
    public static final String PARAM_NUM_DEST_ENTRIES_CREATE_FAILED =
                "NUM_ENTRIES_CREATE_FAILED";
    public static final String PARAM_NUM_DEST_ENTRIES_DELETE_ATTEMPTED_NO_UPDATE =
                "NUM_ENTRIES_DELETE_ATTEMPTED_NO_UPDATE";
    public static final String PARAM_NUM_DEST_ENTRIES_DELETED =
                "NUM_ENTRIES_DELETED";
    public static final String PARAM_NUM_DEST_ENTRIES_DELETE_FAILED =
                "NUM_ENTRIES_DELETE_FAILED";
    public static final String PARAM_NUM_DEST_ENTRIES_SYNCED =
                "NUM_ENTRIES_SYNCED";
    public static final String PARAM_NUM_DEST_ENTRIES_SYNCED_NO_UPDATE =
                "NUM_ENTRIES_SYNCED_NO_UPDATE";
    public static final String PARAM_NUM_ENTRIES_IN_SYNC =
                "NUM_ENTRIES_IN_SYNC";

    // Used to sort the progress property keys, so they can be displayed in a logical fashion.
    private static final List
                SORTED_PROGRESS_PARAMS =
                Arrays.asList(new String[] {
                    PARAM_NUM_SRC_ENTRIES_DUMPED, PARAM_NUM_SRC_OBJECT_CACHE_ENTRIES_UPDATED,
                    PARAM_NUM_DEST_ENTRIES_PREVIOUSLY_LINKED,
                    PARAM_NUM_DEST_ENTRIES_SUCCESSFULLY_LINKED,
                    PARAM_NUM_DEST_ENTRIES_SUCCESSFULLY_LINKED_NO_UPDATE,
                    PARAM_NUM_DEST_ENTRIES_MATCHED_IN_OTHER_SUL,
                    PARAM_NUM_DEST_ENTRIES_MATCHED_NOT_IN_ANY_SUL,
                    PARAM_NUM_DEST_ENTRIES_FAILED_TO_LINK,
                    PARAM_NUM_DEST_ENTRIES_NOT_FOUND,
                    PARAM_NUM_DEST_ENTRIES_CREATE_ATTEMPTED_NO_UPDATE,
                    PARAM_NUM_DEST_ENTRIES_CREATED, PARAM_NUM_DEST_ENTRIES_CREATE_FAILED,
                    PARAM_NUM_DEST_ENTRIES_DELETE_ATTEMPTED_NO_UPDATE, PARAM_NUM_DEST_ENTRIES_DELETED, PARAM_NUM_DEST_ENTRIES_DELETE_FAILED,
                    PARAM_NUM_DEST_ENTRIES_SYNCED,
                    PARAM_NUM_DEST_ENTRIES_SYNCED_NO_UPDATE,
                    PARAM_NUM_ENTRIES_IN_SYNC
                });

    // This is the ID for this request.
    private final long m_refreshID;

    /**
     * Holds the keys received by the constructor. Nothing else in this class adds to it, so
     * parameters set any other way are not reported by getProgressPropertyKeys or
     * getProgressProperty.
     */
    private Set m_progressPropertyKeys = new HashSet();

    public UserRefreshProgress(Map progressProperties, long refreshID) {
        m_refreshID = refreshID;
        // Each key is cast to String, so a map with a non-String key throws ClassCastException
        // part way through the copy, and a null map throws NullPointerException.
        Iterator progressPropIter = progressProperties.keySet().iterator();
        while (progressPropIter.hasNext()) {
            String propName = (String)progressPropIter.next();
            m_progressPropertyKeys.add(propName);
            // Values are stored as given, with no conversion; the counter getters read them back
            // through getIntParameter.
            setParameter(propName, progressProperties.get(propName));
        }
    }

    public long getRefreshId() {
        return m_refreshID;
    }

    public List getProgressPropertyKeys() {
        // Copy the fixed display order, then drop every key not received, so the result follows
        // SORTED_PROGRESS_PARAMS and omits keys outside it: received {NUM_ENTRIES_CREATED,
        // NUM_DUMPED, extra} gives [NUM_DUMPED, NUM_ENTRIES_CREATED].
        List propertyKeys = new ArrayList(SORTED_PROGRESS_PARAMS);
        propertyKeys.retainAll(m_progressPropertyKeys);

        // Callers get a read-only view, and any attempt to modify it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(propertyKeys);
    }

    public Object getProgressProperty(String key) {
        // A key not given to the constructor yields the empty string instead of null, and no
        // parameter lookup is made.
        if (!m_progressPropertyKeys.contains(key)) {
            return "";
        }

        return getParameter(key);
    }

    private int getIntProgressProperty(String key) {
        // 0 is passed as the default for a counter the progress map did not supply.
        return getIntParameter(key, 0);
    }

    public int getNumEntriesDumped() {
        return getIntProgressProperty(PARAM_NUM_SRC_ENTRIES_DUMPED);
    }

    public int getNumEntriesFailedToLink() {
        return getIntProgressProperty(PARAM_NUM_DEST_ENTRIES_FAILED_TO_LINK);
    }

    public int getNumEntriesPreviouslyLinked() {
        return getIntProgressProperty(PARAM_NUM_DEST_ENTRIES_PREVIOUSLY_LINKED);
    }

    public int getNumEntriesSuccessfullyLinked() {
        return getIntProgressProperty(PARAM_NUM_DEST_ENTRIES_SUCCESSFULLY_LINKED);
    }

    /**
     * Summarises only four of the counters; the others are reachable through
     * getProgressPropertyKeys and getProgressProperty.
     */
    public String toString() {
        return "# entries dumped=" + getNumEntriesDumped() +
                    ", # entries previously linked=" + getNumEntriesPreviouslyLinked() +
                    ", # entries successfully linked=" + getNumEntriesSuccessfullyLinked() +
                    ", # entries that failed to link=" + getNumEntriesFailedToLink();
    }
}
