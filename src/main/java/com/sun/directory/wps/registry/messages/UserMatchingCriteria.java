package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

/**
 * Class UserMatchingCriteria
 *   Contains a list of common attributes to match on, and the mappings to do so for alternative
 * directory trees.
 *
 */
public class UserMatchingCriteria
            extends ConsoleManagerCommunicationObject {
    public static final String PARAM_ATTRIBUTE_TO_MATCH =
                "UserMatchingCriteria.attributeToMatch";
    public static final String PARAM_ATTRIBUTE_MAPS = "AttributeMap";

    public UserMatchingCriteria() {}

    /**
     * Adds an attribute to a list of attributes which are common between distinct directory trees.
     * This is used to help map entries between these directory trees. e.g. "uid"
     *
     * @param attributeName - The name of the attribute to be added.
     */
    public void addAttributeToMatch(String attributeName) {
        // The warning appears only when debugging is on; the attribute is still stored below.
        if (Flags.DBG && Log.debug.isLoggable(Level.SEVERE)) {
            Log.debug.log(Level.SEVERE,
                                 "This operation is deprecated and no longer works.");
        }
        // Duplicates are skipped because the stored values are compared as a set, so adding "uid"
        // twice keeps one value.
        if (!getAttributesToMatch().contains(attributeName)) {
            addParameter(PARAM_ATTRIBUTE_TO_MATCH, attributeName);
        }
    }

    /**
     * Gets a list (Collection) of attributes which are common between distinct directory trees.
     * @return Collection
     */
    public Collection getAttributesToMatch() {
        if (Flags.DBG && Log.debug.isLoggable(Level.SEVERE)) {
            Log.debug.log(Level.SEVERE,
                                 "This operation is deprecated and no longer works.");
        }
        // This builds a new set on every call, so repeated values collapse and changes to it do
        // not reach the stored parameter.
        return new HashSet(getParameterAsVector(PARAM_ATTRIBUTE_TO_MATCH));
    }

    /**
     * gets the list of attribute maps.
     * @return RefreshAttributeMap[]
     */
    public RefreshAttributeMap[] getAttributeMaps() {
        List attrMapList = getParameterAsVector(PARAM_ATTRIBUTE_MAPS);
        RefreshAttributeMap[] attrMaps = new RefreshAttributeMap[0];

        try {
            // The zero-length array gives toArray the element type and lets it allocate the right
            // size. With no maps stored, the empty array itself comes back.
            attrMaps = (RefreshAttributeMap[])attrMapList.toArray(
                    attrMaps);
        } catch (ClassCastException e) {
            if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                Log.debug.log(Level.WARNING, e.getLocalizedMessage());
            }
        }
        return attrMaps;
    }

    /**
     * Adds an attribute Map to list of maps to discover.
     *
     * @param attrMap
     */
    public void addAttributeMap(RefreshAttributeMap attrMap) {
        addParameter(PARAM_ATTRIBUTE_MAPS, attrMap);
    }

}
