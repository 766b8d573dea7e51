package com.sun.directory.wps.registry.enum_;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

/**
 * A ReflectiveMapper.Transformer that will transform primitive strings into instances of
 * EnumSyntax classes. The single EnumTransformer instance must be constructed using a reference to
 * one instance from the EnumSyntax class. This instance will be used to determine the type of the
 * EnumSyntax class, which is a necessary input to the fromString(), method needed to translate
 * strings to EnumSyntax objects.
 */
public class EnumTransformer implements ReflectiveMapper.Transformer {

    /**
     * Form the EnumTransformer with a reference to an instance of the associated EnumSyntax class.
     * This instance will be used to determine the EnumSyntax type class and to translate strings.
     *
     * @param firstInstance an instance of the EnumSyntax class.
     */
    protected EnumTransformer(TransformableEnumSyntax firstInstance) {
        // Any instance of the class serves, since the tables used by fromString belong to the
        // class, not to one value. A null here fails only on the first getPropertyType or
        // transform call.
        this.firstInstance = firstInstance;
    }

    /**
     * Determine the property type (class) associated with this transformer.
     *
     * @return the class type identifying the type of the value target.
     */
    public Class getPropertyType() {
        // The runtime class, e.g. DirectorySourceType for the transformer built from SUN, not the
        // declared TransformableEnumSyntax type.
        return firstInstance.getClass();
    }

    /**
     * Transform a string formatted input into the object for use within the internal representation
     * for the ReflectiveModel.
     *
     * @param input the primitive string representation of the transformed target.
     * @return the object representation of the transformed target.
     * @throws WPSyncConfigurationException when an invalid property value is passed in.
     */
    public Object transform(String input) throws WPSyncConfigurationException {
        // Matching is exact and case sensitive. An unknown string throws
        // WPSyncConfigurationException, and a null input throws NullPointerException.
        return firstInstance.fromString(input);
    }

    /**
     * An instance of the model class type, used to determine the type and to translate strings.
     */
    private TransformableEnumSyntax firstInstance = null;
}
