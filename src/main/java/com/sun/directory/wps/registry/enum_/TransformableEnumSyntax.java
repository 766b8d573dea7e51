package com.sun.directory.wps.registry.enum_;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import javax.print.attribute.EnumSyntax;

/**
 * A base for an EnumSyntax class that can be translated from a string by looking it up in the
 * string table.
 */
public abstract class TransformableEnumSyntax extends EnumSyntax {

    /**
     * Construct the enum value with the given integer value. All other implementation details are
     * located in subclasses of this class.
     */
    protected TransformableEnumSyntax(int i) {
        super(i);
    }

    /**
     * Transform a string into an enum instance. The type of the enum instance is the type of this
     * enum syntax class.
     *
     * @param str the string representation for the enumerated value.
     * @return the enum object representation.
     * @throws WPSyncConfigurationException when an invalid argument is passed in.
     */
    public EnumSyntax fromString(String str) throws WPSyncConfigurationException {
        String[] stringTable = getStringTable();
        for (int i = 0; i < stringTable.length; i++) {
            // equals is called on the input, so a null str throws NullPointerException rather than
            // the configuration exception.
            if (str.equals(stringTable[i])) {
                // Relies on the two tables being parallel. A null entry in the value table is
                // returned as null, not rejected.
                return getEnumValueTable()[i];
            }
        }
        Object[] args = {"Bad value for enum.", str};
        throw new WPSyncConfigurationException(ErrorID.CROM_INVALID_ARGUMENT_2, args);
    }

    /**
     * Get the number of values defined for the enumerated class.
     *
     * @return the number of enumerated values associated with the enumarated class.
     */
    public int getNumberOfValues() {
        // Counts table slots, including null placeholders, so the result can exceed the number of
        // declared constants.
        return getEnumValueTable().length;
    }

    /**
     * Get all the values for the particular enum syntax class.
     *
     * @param results the list of results holder array.
     * @return a list with containing all the values.
     */
    public TransformableEnumSyntax[] getEnumValues(TransformableEnumSyntax[] results) {
        EnumSyntax[] enums = getEnumValueTable();
        // The holder is reused only when its length matches exactly; otherwise a new array is
        // returned, so callers must use the return value.
        if (results == null || results.length != enums.length) {
            results = new TransformableEnumSyntax[enums.length];
        }
        for (int i=0; i< enums.length; i++) {
            // Null entries in the value table are copied through as null elements.
            results[i] = (TransformableEnumSyntax)enums[i];
        }
        return results;
    }
}
