/*
 * Defines a closed set of error identifiers, each pairing a name with a message template, which
 * WPSyncException prints as the name, a colon and the formatted text. The constructor is private,
 * so the constants below are the only instances, and each registers itself in byName while the
 * class initializes. Only the name is serialized. readResolve swaps a deserialized copy for the
 * registered constant, so identifiers can be compared with == and their text is available again.
 */
package com.sun.directory.wps.error;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The identifiers of the errors reported by the product. Each identifier carries the text of its
 * message; a name ending with <code>_N</code> takes N arguments, formatted by
 * java.text.MessageFormat. The identifiers are a typesafe enumeration whose identity survives
 * serialization.
 */
public final class ErrorID implements Serializable {

    /**
     * Pins the stream version; the name is the only non-transient field in the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /** All the identifiers by name, used to resolve deserialized instances. */
    private static final Map byName = new HashMap();

    // Configuration registry errors.
    public static final ErrorID CROM_BACKEND_ERROR = new ErrorID("CROM_BACKEND_ERROR",
            "An error occurred in the configuration registry backend.");
    /**
     * Names without a numeric suffix take no arguments; when none are given, WPSyncException
     * formats them with an empty array.
     */
    public static final ErrorID CROM_CANNOT_RECONNECT = new ErrorID("CROM_CANNOT_RECONNECT",
            "The connection to the configuration registry could not be reestablished.");
    /**
     * The _1 suffix matches the single {0} placeholder, filled by the one-argument WPSyncException
     * constructors.
     */
    public static final ErrorID CROM_CHANGE_PASSWORD_FAILED_1 = new ErrorID(
            "CROM_CHANGE_PASSWORD_FAILED_1", "The deployment password could not be changed: {0}");
    public static final ErrorID CROM_CONCURRENT_WRITE_1 = new ErrorID("CROM_CONCURRENT_WRITE_1",
            "The configuration was changed by someone else since version {0} was read.");
    /**
     * With the arguments "cn=a" and "7", this reads "The entry cn=a was changed by someone else
     * since version 7 was read."
     */
    public static final ErrorID CROM_CONCURRENT_WRITE_2 = new ErrorID("CROM_CONCURRENT_WRITE_2",
            "The entry {0} was changed by someone else since version {1} was read.");
    public static final ErrorID CROM_FACADE_EXCEPTION = new ErrorID("CROM_FACADE_EXCEPTION",
            "The configuration registry is not open.");
    public static final ErrorID CROM_INTERNAL_ERROR = new ErrorID("CROM_INTERNAL_ERROR",
            "An internal error occurred in the configuration registry.");
    public static final ErrorID CROM_INVALID_ARGUMENT_2 = new ErrorID("CROM_INVALID_ARGUMENT_2",
            "Invalid argument {0}: {1}");
    public static final ErrorID CROM_INVALID_BEAN_IMPL_2 = new ErrorID(
            "CROM_INVALID_BEAN_IMPL_2", "Invalid bean implementation {0}: {1}");
    public static final ErrorID CROM_INVALID_DEPLOYMENT_PASSWORD = new ErrorID(
            "CROM_INVALID_DEPLOYMENT_PASSWORD", "The deployment password is not valid.");
    public static final ErrorID CROM_INVALID_MAP_PARAMETER_2 = new ErrorID(
            "CROM_INVALID_MAP_PARAMETER_2", "The parameter {0} has an invalid value: {1}");
    public static final ErrorID CROM_INVALID_PASSWORD = new ErrorID("CROM_INVALID_PASSWORD",
            "The password is not valid.");
    public static final ErrorID CROM_INVALID_REGISTRY = new ErrorID("CROM_INVALID_REGISTRY",
            "The configuration registry is not valid.");
    public static final ErrorID CROM_INVALID_ROOT_SUFFIX_1 = new ErrorID(
            "CROM_INVALID_ROOT_SUFFIX_1", "The root suffix {0} is not valid.");
    public static final ErrorID CROM_MANDATORY_VALUE_MISSING_2 = new ErrorID(
            "CROM_MANDATORY_VALUE_MISSING_2", "The bean {0} has no value for the mandatory property {1}.");
    public static final ErrorID CROM_MISSING_MAP_PARAMETER_1 = new ErrorID(
            "CROM_MISSING_MAP_PARAMETER_1", "The parameter {0} is missing.");
    public static final ErrorID CROM_NOT_CONNECTED = new ErrorID("CROM_NOT_CONNECTED",
            "Not connected to the configuration registry.");
    public static final ErrorID CROM_OPERATION_NOT_SUPPORTED = new ErrorID(
            "CROM_OPERATION_NOT_SUPPORTED", "The operation is not supported.");
    public static final ErrorID CROM_UNKNOWN_USER_1 = new ErrorID("CROM_UNKNOWN_USER_1",
            "The user {0} is unknown.");
    public static final ErrorID CROM_VISITING_BAD_TYPE_1 = new ErrorID("CROM_VISITING_BAD_TYPE_1",
            "The visitor cannot handle {0}");

    // Directory source preparation errors.
    public static final ErrorID CLI_PSD_BACKEND_NOT_FOUND_2 = new ErrorID(
            "CLI_PSD_BACKEND_NOT_FOUND_2", "No backend serves {0} on {1}.");
    /**
     * {0} and {1} are filled in argument order, so callers must pass the server before the
     * location the text names second.
     */
    public static final ErrorID CLI_PSD_CONNECTOR_USER_ACI_MISSING_2 = new ErrorID(
            "CLI_PSD_CONNECTOR_USER_ACI_MISSING_2",
            "The connector user ACIs are missing on {0} at {1}.");
    public static final ErrorID CLI_PSD_CONNECTOR_USER_MISSING_1 = new ErrorID(
            "CLI_PSD_CONNECTOR_USER_MISSING_1", "The connector user is missing on {0}.");
    public static final ErrorID CLI_PSD_DIRECTORY_VERSION_MISMATCH_1 = new ErrorID(
            "CLI_PSD_DIRECTORY_VERSION_MISMATCH_1", "The directory server at {0} is not a supported version.");
    public static final ErrorID CLI_PSD_EQUALITY_INDEX_MISSING_2 = new ErrorID(
            "CLI_PSD_EQUALITY_INDEX_MISSING_2", "The equality index for {0} is missing on {1}.");
    public static final ErrorID CLI_PSD_INSUFFICIENT_RIGHTS_2 = new ErrorID(
            "CLI_PSD_INSUFFICIENT_RIGHTS_2", "The user {0} has insufficient rights on {1}.");
    public static final ErrorID CLI_PSD_INVALID_CREDENTIALS_2 = new ErrorID(
            "CLI_PSD_INVALID_CREDENTIALS_2", "Invalid credentials for {0} on {1}.");
    public static final ErrorID CLI_PSD_IOEXCEPTION_1 = new ErrorID("CLI_PSD_IOEXCEPTION_1",
            "An I/O error occurred: {0}");
    public static final ErrorID CLI_PSD_LDAPEXCEPTION_2 = new ErrorID("CLI_PSD_LDAPEXCEPTION_2",
            "LDAP error {0}: {1}");
    /**
     * None of these texts contains a single quote. MessageFormat treats a quote as the start of
     * literal text and drops it, so a new text that needs an apostrophe must double it.
     */
    public static final ErrorID CLI_PSD_MISSING_CHANGELOG_ENABLE_PLUGIN_1 = new ErrorID(
            "CLI_PSD_MISSING_CHANGELOG_ENABLE_PLUGIN_1",
            "The retro changelog plugin is not enabled on {0}.");
    public static final ErrorID CLI_PSD_MISSING_RESOURCE_KEY_1 = new ErrorID(
            "CLI_PSD_MISSING_RESOURCE_KEY_1", "The resource key {0} is missing.");
    public static final ErrorID CLI_PSD_NONADMIN_USER_2 = new ErrorID("CLI_PSD_NONADMIN_USER_2",
            "The user {0} is not an administrator of {1}.");
    public static final ErrorID CLI_PSD_RCL_ACI_MISSING_1 = new ErrorID(
            "CLI_PSD_RCL_ACI_MISSING_1", "The retro changelog ACI is missing on {0}.");
    public static final ErrorID CLI_PSD_RCL_MISSING_DELETE_CONFIG_1 = new ErrorID(
            "CLI_PSD_RCL_MISSING_DELETE_CONFIG_1",
            "The retro changelog plugin on {0} does not keep the deleted entry attributes.");
    public static final ErrorID CLI_PSD_ROOTDN_MISMATCH_1 = new ErrorID(
            "CLI_PSD_ROOTDN_MISMATCH_1", "The bind DN is not the root DN of {0}.");
    public static final ErrorID CLI_PSD_SCHEMA_MISSING_FROM_FALLBACK_1 = new ErrorID(
            "CLI_PSD_SCHEMA_MISSING_FROM_FALLBACK_1", "The schema is missing from the fallback server {0}.");
    public static final ErrorID CLI_PSD_SCHEMA_MISSING_FROM_PRIMARY_1 = new ErrorID(
            "CLI_PSD_SCHEMA_MISSING_FROM_PRIMARY_1", "The schema is missing from the primary server {0}.");
    public static final ErrorID CLI_PSD_SCHEMA_RESOURCE_NOT_FOUND_1 = new ErrorID(
            "CLI_PSD_SCHEMA_RESOURCE_NOT_FOUND_1", "The schema resource {0} was not found.");
    public static final ErrorID CLI_PSD_UNKNOWN_USER_2 = new ErrorID("CLI_PSD_UNKNOWN_USER_2",
            "The user {0} is unknown on {1}.");

    // LDAP filter errors.
    public static final ErrorID MALFORMED_LDAP_FILTER = new ErrorID("MALFORMED_LDAP_FILTER",
            "The LDAP filter is malformed.");
    /**
     * The LDAP filter identifiers take no arguments, so their text prints unchanged.
     */
    public static final ErrorID UNSUPPORTED_LDAP_FILTER_EXPRESSION = new ErrorID(
            "UNSUPPORTED_LDAP_FILTER_EXPRESSION", "The LDAP filter expression is not supported.");

    // System manager errors.
    public static final ErrorID SYSMGR_USER_LINKING_CANCELED_BY_USER_1 = new ErrorID(
            "SYSMGR_USER_LINKING_CANCELED_BY_USER_1", "The user refresh {0} was canceled by the user.");

    /**
     * The only field written on serialization, and the key readResolve looks up.
     */
    private final String name;
    /**
     * Transient, so a deserialized copy has no text until readResolve replaces it with the
     * registered constant, which does.
     */
    private final transient String text;

    /**
     * Private, so callers cannot add identifiers beyond the constants declared here.
     */
    private ErrorID(String name, String text) {
        this.name = name;
        this.text = text;
        // Depends on byName being initialized before the constants, which holds because its
        // declaration comes first; moved below them, this put would hit a null map during class
        // initialization. A repeated name would replace the earlier entry, so every name must stay
        // distinct.
        byName.put(name, this);
    }

    /**
     * @return the message text, with <code>{n}</code> placeholders for the arguments.
     */
    public String getMessageText() {
        // Returns the raw template: for CROM_INVALID_ARGUMENT_2 this is "Invalid argument {0}:
        // {1}", with the braces intact.
        return text;
    }

    /**
     * @return the name of the identifier.
     */
    public String toString() {
        // Supplies the prefix of the WPSyncException message: CROM_INVALID_ROOT_SUFFIX_1 with the
        // argument "o=x" gives "CROM_INVALID_ROOT_SUFFIX_1: The root suffix o=x is not valid."
        return name;
    }

    /**
     * Keeps one instance per identifier after deserialization.
     */
    private Object readResolve() throws ObjectStreamException {
        // Returns the constant registered under the name; a name with no constant in this class
        // gives null, and the stream then yields null for that object.
        return byName.get(name);
    }
}
