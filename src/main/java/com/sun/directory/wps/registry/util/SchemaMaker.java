/*
 * Writes a directory schema entry as text to a print stream: a fixed prolog, then one
 * objectClasses line for each concrete class whose file name ends in "Bean.class", then one
 * attributeTypes line for each distinct attribute name taken from those classes' fields. generate
 * finds the classes through MakerUtil and prints every object class first, keeping each class's
 * field array in a map. A second pass over the same arrays then prints the attribute types, so all
 * object classes come before any attribute type. printEntry folds long lines into continuation
 * lines that begin with a space.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.registry.model.CROMBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchemaMaker {

    private static final String PRODUCT = "Sun Java(TM) System Identity Synchronization for Windows";

    /**
     * Each row pairs a field's Java type with the string put into the SYNTAX clause; a type
     * missing from this table has no syntax.
     */
    private static final Object[][] CLASS_TO_OID = {
            {
                    boolean.class, "1.3.6.1.4.1.1466.115.121.1.7"
            },
            {
                    CROMBean.class, "1.3.6.1.4.1.1466.115.121.1.12"
            },
            {
                    String.class, "1.3.6.1.4.1.1466.115.121.1.15"
            },
            {
                    byte[].class, "1.3.6.1.4.1.1466.115.121.1.5"
            },
            {
                    int.class, "1.3.6.1.4.1.1466.115.121.1.27"
            }
    };

    /**
     * %CLASS% is replaced everywhere it appears; %MUST% and %MAY% become either empty or a clause
     * that starts with a space, so the template needs no separators of its own.
     */
    private static final String OCLASS_TEMPLATE = "objectClasses: ( %CLASS%-oid NAME '%CLASS%' SUP top STRUCTURAL%MUST%%MAY% X-ORIGIN '"
            + PRODUCT + "' )";
    private static final String MULTI_ATTR_TEMPLATE = "attributeTypes: ( %ATTR%-oid NAME '%ATTR%'  SYNTAX %OID% X-ORIGIN '"
            + PRODUCT + "' )";
    private static final String SINGLE_ATTR_TEMPLATE = "attributeTypes: ( %ATTR%-oid NAME '%ATTR%'  SYNTAX %OID% SINGLE-VALUE X-ORIGIN '"
            + PRODUCT + "' )";

    /**
     * Filled from CLASS_TO_OID on the first getOIDFromClass call, then only read.
     */
    private static final Map classToOID = new HashMap();

    private PrintStream outStream = null;

    private static final boolean NO_MUSTS = true;

    private static final String getOIDFromClass(Class type) {
        if (classToOID.isEmpty()) {
            for (int k = 0; k < CLASS_TO_OID.length; k++) {
                classToOID.put(CLASS_TO_OID[k][0], CLASS_TO_OID[k][1]);
            }
        }

        // An unlisted type gives null here, and the replaceAll call in printAttributes then
        // throws, which generate turns into an IllegalStateException.
        return (String) classToOID.get(type);
    }

    /**
     * An entry of 100 characters prints 78 characters on this line, and the remaining 22 go to
     * printEntryRemainder.
     */
    private void printEntry(String entry) {
        if (entry.length() > 80) {
            String temp = entry.substring(0, 78);

            outStream.println(temp);
            printEntryRemainder(entry.substring(78));
        } else {
            outStream.println(entry);
        }
    }

    /**
     * The leading space marks a continuation line; 77 characters are one space plus 76 of content,
     * so a 200-character remainder prints lines of 77, 77 and 49 characters.
     */
    private void printEntryRemainder(String remainder) {
        remainder = " " + remainder;

        if (remainder.length() > 79) {
            String temp = remainder.substring(0, 77);

            outStream.println(temp);
            printEntryRemainder(remainder.substring(77));
        } else {
            outStream.println(remainder);
        }
    }

    private void printProlog() {
        outStream
                .print("# Copyright 2004 Sun Microsystems, Inc. All rights reserved\n# Use is subject to license terms.\n");
        outStream.println("#  -- THIS FILE IS GENERATED --");
        printEntry("dn: cn=schema");
        printEntry("objectClasses: ( pswIdentitySynchronizationModule-oid NAME 'pswIdentitySynchronizationModule' "
                + "SUP top STRUCTURAL MUST nsServerID MAY iplanetkeyvalue X-ORIGIN '" + PRODUCT + "' )");
    }

    /**
     * Returns the fields it read so that generate can print their attribute types later without
     * scanning the class again.
     */
    private Field[] printObjectClass(Class cls) {
        String objectclass = MakerUtil.getObjectclassName(cls.getName());
        Field[] fields = MakerUtil.getFields(cls, new String[] {
                "mand_", "opt_"
        });
        List musts = new ArrayList();
        List mays = new ArrayList();

        // map over the fields and get the attribute name
        for (int k = 0; k < fields.length; k++) {
            MakerUtil.AttributeInfo info = MakerUtil.getAttributeInfo(fields[k]);

            // Every selected field goes into MAY whatever its prefix, so musts stays empty and the
            // MUST clause is always just cn.
            mays.add(info.getAttributeName());
        }

        String mustsString = "cn";
        for (int k = 0; k < musts.size(); k++) {
            mustsString += (" \\$ " + ((String) musts.get(k)));
        }

        // With musts empty there is never a dollar sign here, so cn is not wrapped in parentheses.
        if (mustsString.indexOf("$") != -1) {
            mustsString = "( " + mustsString + " )";
        }

        String maysString = "";
        for (int k = 0; k < mays.size(); k++) {
            maysString += ((String) mays.get(k));

            if (k < (mays.size() - 1)) {
                // The backslash makes the later replaceFirst insert a literal dollar sign; a bare
                // $ would be read as a group reference. For names a and b this gives "MAY ( a $ b
                // )".
                maysString += " \\$ ";
            }
        }

        // The check only finds a dollar sign when there are two or more names, so a single name is
        // printed without parentheses.
        if (maysString.indexOf("$") != -1) {
            maysString = "( " + maysString + " )";
        }

        String entry = OCLASS_TEMPLATE;
        entry = entry.replaceAll("%CLASS%", objectclass);

        if (mustsString.length() > 0) {
            mustsString = " MUST " + mustsString;
        }

        entry = entry.replaceFirst("%MUST%", mustsString);

        if (maysString.length() > 0) {
            maysString = " MAY " + maysString;
        }

        entry = entry.replaceFirst("%MAY%", maysString);

        printEntry(entry);

        // The same array is stored by generate and passed back to printAttributes.
        return fields;
    }

    /**
     * seenAttrs is shared across all classes, so an attribute used by several beans is printed
     * once, with the multi-value flag and type of the first class that lists it.
     */
    private void printAttributes(Field[] fields, Set seenAttrs) {
        for (int k = 0; k < fields.length; k++) {
            Field field = fields[k];
            MakerUtil.AttributeInfo info = MakerUtil.getAttributeInfo(field);
            String name = info.getAttributeName();

            if (seenAttrs.contains(name)) {
                continue;
            }

            seenAttrs.add(name);

            // A multi-valued attribute uses the template without SINGLE-VALUE.
            String entry = info.isMulti() ? MULTI_ATTR_TEMPLATE : SINGLE_ATTR_TEMPLATE;
            entry = entry.replaceAll("%ATTR%", name);

            Class propertyType = info.getPropertyType();

            // enums are mapped to the string type
            if (MakerUtil.isEnum(propertyType)) {
                propertyType = String.class;
            }

            entry = entry.replaceAll("%OID%", getOIDFromClass(propertyType));

            printEntry(entry);
        }
    }

    public SchemaMaker() {
        this(System.out);
    }

    public SchemaMaker(PrintStream outStream) {
        this.outStream = outStream;
    }

    public void generate(String root, String pkgname) {
        try {
            // Progress messages go to stderr so that they stay out of the schema text when the
            // output is System.out.
            System.err.println("dir is: " + MakerUtil.getSourceDir(root, pkgname));

            printProlog();

            FilenameFilter filter = new FilenameFilter() {

                public boolean accept(File file, String name) {
                    return name.endsWith("Bean.class");
                }
            };

            String candidates[] = MakerUtil.findNamedClasses(root, pkgname, filter);
            Class concretes[] = MakerUtil.findConcreteClassObjects(candidates);
            // Maps each class to the fields printObjectClass returned for it, for use in the
            // attribute pass.
            Map oc2Attrs = new HashMap();

            // print objectclasses
            for (int k = 0; k < concretes.length; k++) {
                Class aClass = concretes[k];
                Field[] fields = printObjectClass(aClass);

                oc2Attrs.put(aClass, fields);
            }

            // attributeTypes
            Set seenAttrs = new HashSet();

            // This second pass runs only after every object class line has been written.
            for (int k = 0; k < concretes.length; k++) {
                Class aClass = concretes[k];

                printAttributes((Field[]) oc2Attrs.get(aClass), seenAttrs);
            }

            System.err.println("There are " + concretes.length + " concrete classes defined.");
        } catch (Exception e) {
            // Any failure is printed to stderr and ends the run with an error; whatever was
            // already written to the stream stays as a partial file.
            e.printStackTrace();
            throw new IllegalStateException(e.toString());
        }
    }

    public static void main(String[] args) {
        String root = null;
        String pkgname = null;
        PrintStream out = System.out;

        if (args.length >= 2) {
            root = args[0];
            pkgname = args[1];

            try {
                if (args.length >= 3) {
                    File file = new File(args[2]);
                    // Any existing file at this path is removed before the new output stream is
                    // opened.
                    file.delete();
                    out = new PrintStream(new FileOutputStream(file));
                }

                SchemaMaker sm = new SchemaMaker(out);
                sm.generate(root, pkgname);
            } catch (FileNotFoundException e) {
                // Only the FileOutputStream can throw this exception, and it is opened only when a
                // third argument was given, so args[2] always exists here.
                System.out.println("Could not find file: " + args[2]);
            } finally {
                // Only a stream opened on a file is closed; System.out stays open, and the stream
                // is also closed when generate throws.
                if ((out != null) && (out != System.out)) {
                    out.close();
                }
            }
        } else {
            System.out.println("Usage: SchemaMaker <root_path> <package_name> [outputfile]");
        }

    }
}
