package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 *
 * An enum for the various type of subcomponent types. Default administrator users, container DNs
 * and the default ACI are examples of a PF subcomponent type. Other types are CD and plugin.
 *
 */
public class SubcomponentType extends TransformableEnumSyntax {

    /**
     *
     * Value of subcomponent type specifying that post_install controls when default administrative DNs,
     * container DNs and ACI are loaded in the directory service
     */
    public static final SubcomponentType PF = new SubcomponentType(0);

    /**
     *
     * Value of subcomponent type specifying that dynamic data are loaded into the directory service
     * (command-line interface definition,...)
     */
    public static final SubcomponentType CD = new SubcomponentType(1);

    /**
     *
     * Value of subcomponent type specifying the plugin loading configuration
     */
    public static final SubcomponentType PLUGIN = new SubcomponentType(2);

    protected SubcomponentType(int value) {
        super(value);
    }

    protected String[] getStringTable() {
        return stringTable;
    }

    protected EnumSyntax[] getEnumValueTable() {
        return enumValueTable;
    }

    /**
     * fromString accepts "PLUGIN" only in upper case, and toString returns these same names.
     */
    private static final String[] stringTable = {
            "PF",
            "CD",
            "PLUGIN"
    };

    /**
     * Index equals value: PF 0, CD 1, PLUGIN 2. Declared after the constants, since static fields
     * initialize in textual order and an earlier table would hold nulls.
     */
    private static final SubcomponentType[] enumValueTable = {
            PF,
            CD,
            PLUGIN
    };

    /**
     * EnumTransformer instance for mapping this EnumSyntax class to/from string representations. See
     * 'ReflectiveMapper.Transformer' for more details.
     */
    public static final EnumTransformer TRANSFORMER = new EnumTransformer(PF);
}
