package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.Parameters;

/**
 * Contains attributes describing how to map an attribute between Windows and SunDS.
 */
public class RefreshAttributeDescription extends Parameters {
    public static final String PARAM_ATTIRBUTE_NAME = "name";
    
    public void setName(String name) {
        setParameter(PARAM_ATTIRBUTE_NAME, name);
    }
    
    /**
     * Return the name of this attribute.
     */
    public String getName() {
        String name = 
                (String)getParameter(PARAM_ATTIRBUTE_NAME, null);
        // Lower-cased on read so that name comparisons ignore case. The stored value keeps its
        // original case. Gives null when no name has been set.
        return (name == null) ? null : name.toLowerCase();
    }    
}
