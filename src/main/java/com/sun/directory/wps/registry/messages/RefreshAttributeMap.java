package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.Parameters;

/** Defines a mapping between Windows and SunDS.
 */
public class RefreshAttributeMap extends Parameters {
    /**
     * Two separate keys keep the Windows and Sun descriptions apart within one parameter map.
     */
    private static final String PARAM_SUN_ATTR = "SunAttribute";
    private static final String PARAM_WINDOWS_ATTR = "WindowsAttribute";
    
    /**
     * Return the Attribute description of a parameter.
     * 
     * @param attrParam The parameter to convert.
     * @return The attribute description if one is defined as this parameter, or null if
     * none exists.
     */
    private RefreshAttributeDescription getAttributeDescription(String attrParam) {
        Object attrDesc = getParameter(attrParam, null);
        // The instanceof check gives null both when the parameter is absent and when it holds some
        // other type, instead of throwing ClassCastException.
        if (attrDesc instanceof RefreshAttributeDescription) {
            return (RefreshAttributeDescription)attrDesc;
        }
        return null;
    }
    
    /**
     * Set the Attribute description of a parameter. 
     * Only one description can belong to a parameter.
     * @param attrParam The parameter name to use.
     * @param attrDesc The attributeDescription to add to this parameter.
     */
    private void setAttributeDescription(String attrParam, RefreshAttributeDescription attrDesc) {
        // Uses set, not add, so a second call replaces the earlier description under the same key.
        setParameter(attrParam, attrDesc);
    }
    
    public RefreshAttributeDescription getWindowsAttribute() {
        return getAttributeDescription(PARAM_WINDOWS_ATTR);
    }
    
    public RefreshAttributeDescription getSunAttribute() {
        return getAttributeDescription(PARAM_SUN_ATTR);
    }
    
    public void setWindowsAttribute(RefreshAttributeDescription attrDesc) {
        setAttributeDescription(PARAM_WINDOWS_ATTR, attrDesc);
    }
    
    public void setSunAttribute(RefreshAttributeDescription attrDesc) {
        setAttributeDescription(PARAM_SUN_ATTR, attrDesc);
    }
}
