/*
 * Reads a bundled LDIF schema file once, in the constructor, and keeps it in two forms: a parsed
 * LDAPSchema holding the objectclass and attribute type definitions, and two maps from definition
 * name to the raw definition string as written in the file. Afterwards callers use getSchema for
 * the parsed form, or the two raw-string getters by name. The getters only read the state the
 * constructor built.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSchema;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPSchema;
import netscape.ldap.util.LDIF;
import netscape.ldap.util.LDIFAttributeContent;
import netscape.ldap.util.LDIFContent;
import netscape.ldap.util.LDIFRecord;

/**
 * Loads the bootstrap schema from the bundled LDIF resource and keeps
 * the raw definition strings of its objectclasses and attribute types.
 */
public final class SchemaHelper {
    // Constants ---------------------------------------------
    private static final String SCHEMA_FILENAME =
        "/40ds-psw.ldif";
    /**
     * Compared case-insensitively with each attribute name in a record.
     */
    private static final String SCHEMA_OBJECTCLASSES_ATTR  =
        "objectclasses";
    private static final String SCHEMA_ATTRIBUTETYPES_ATTR =
        "attributetypes";
    // Vars --------------------------------------------------
    private LDAPSchema m_schema = null;
    /**
     * Keys are the names reported by the parsed definitions; values are the unparsed definition
     * strings.
     */
    private HashMap    m_atvalmap = null;
    private HashMap    m_ocvalmap = null;

    /** Constructs the SchemaHelper object by reading the schema LDIF
     *  resource. */
    public SchemaHelper()
        throws
        IOException,
        WPSyncException {
        this.m_schema = new LDAPSchema();
        this.m_atvalmap = new HashMap();
        this.m_ocvalmap = new HashMap();
        // The leading slash makes the resource path absolute on the classpath instead of relative
        // to this class's package.
        InputStream in =
            this.getClass().getResourceAsStream(SchemaHelper.SCHEMA_FILENAME);
        if (null == in) {
            throw new WPSyncException(
                ErrorID.CLI_PSD_SCHEMA_RESOURCE_NOT_FOUND_1,
                SchemaHelper.SCHEMA_FILENAME);
        }
        DataInputStream din = new DataInputStream(in);
        LDIF ldif = new LDIF(din);
        LDIFRecord rec = null;
        while (null != (rec = ldif.nextRecord())) {
            LDIFContent content = rec.getContent();
            // Only records holding plain attribute content are read; records of any other content
            // type are skipped.
            if (content.getType() == LDIFContent.ATTRIBUTE_CONTENT) {
                LDIFAttributeContent attrContent = (LDIFAttributeContent)
                    content;
                LDAPAttribute[] attrs =
                    attrContent.getAttributes();
                for (
                    int i = 0;
                    i < attrs.length;
                    ++i) {
                    String name = attrs[i].getName();
                    if (name.equalsIgnoreCase(
                            SchemaHelper.SCHEMA_OBJECTCLASSES_ATTR)) {
                        String[] vals = attrs[i].getStringValueArray();
                        for (
                            int j = 0;
                            j < vals.length;
                            ++j) {
                            LDAPObjectClassSchema ocs =
                                new LDAPObjectClassSchema(
                                    vals[j]);
                            // If two definitions report the same name, the later raw string
                            // replaces the earlier one in the map.
                            this.m_ocvalmap.put(
                                ocs.getName(),
                                vals[j]);
                            this.m_schema.addObjectClass(ocs);
                        }
                    }
                    else if (name.equalsIgnoreCase(
                            SchemaHelper.SCHEMA_ATTRIBUTETYPES_ATTR)) {
                        String[] vals = attrs[i].getStringValueArray();
                        for (
                            int j = 0;
                            j < vals.length;
                            ++j) {
                            LDAPAttributeSchema ats =
                                new LDAPAttributeSchema(
                                    vals[j]);
                            this.m_atvalmap.put(
                                ats.getName(),
                                vals[j]);
                            this.m_schema.addAttribute(new LDAPAttributeSchema(vals[
                                        j]));
                        }
                    }
                }
            }
        }
        din.close();
    }

    /** Returns the schema in LDAPSchema format */
    public LDAPSchema getSchema() {
        // Returns the instance built in the constructor, not a copy.
        return this.m_schema;
    }

    /** Returns the raw schema object string from the file for the given
     *  objectclass */
    public String getObjectClassRawString(
        String ocname) {
        // The lookup uses the exact key through HashMap, so the name must match the case the
        // parsed definition reported; an unknown name returns null.
        return (String) this.m_ocvalmap.get(ocname);
    }

    /** Returns the raw schema object string from the file for the given
     *  attribute */
    public String getAttributeRawString(
        String atname) {
        // Follows the same exact-key rule as the objectclass lookup, and returns null for a name
        // that was never loaded.
        return (String) this.m_atvalmap.get(atname);
    }
}
