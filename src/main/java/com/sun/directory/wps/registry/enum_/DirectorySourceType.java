package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * Directory service kinds. SUN is written and read as "DS", not "SUN": fromString matches entries
 * of the string table, not constant names.
 */
public class DirectorySourceType extends TransformableEnumSyntax {

    /**
     *
     * Value of type label specifying that the directory service is a Sun directory service
     */
    public static final DirectorySourceType SUN = new DirectorySourceType(0);

    /**
     *
     * Value of type label specifying that the directory service is an Active directory directory service
     */
    public static final DirectorySourceType AD = new DirectorySourceType(1);

    /**
     *
     * Value of type label specifying that the directory service is a Windows NT directory service
     */
    public static final DirectorySourceType NT = new DirectorySourceType(2);

    protected DirectorySourceType(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }

    private static final String[] stringTable = {
            "DS",
            "AD",
            "NT"
    };

    /**
     * Must follow the constants: static fields initialize in textual order, so a table declared
     * earlier would hold nulls.
     */
    private static final DirectorySourceType[] enumValueTable = {
            SUN,
            AD,
            NT
    };

      /**
     * EnumTransformer instance for mapping this EnumSyntax class to/from string representations. See
     * 'ReflectiveMapper.Transformer' for more details.
     */
    public static final EnumTransformer TRANSFORMER = new EnumTransformer(SUN);

}
