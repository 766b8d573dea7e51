/*
 * Pairs a Sun attribute with a Windows attribute, both stored as AttributeDescriptionBean children
 * under fixed property keys. Equality and hashing depend only on those two children, so two maps
 * are equal when their attribute descriptions match by name, syntax and values.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/** 
 * This CData object represents a mapping between a Sun Directory
 * attribute and a Windows NT attribute.
 */
public class AttributeMapBean extends CROMBean
{
    private static final String mand_SUN_ATTR_PROP = "SunAttribute";
    private static final String mand_WINDOWS_ATTR_PROP = "WindowsAttribute";
    
    protected AttributeMapBean() throws WPSyncConfigurationException
    {
    }

    protected AttributeMapBean(AttributeMapBean p) throws WPSyncConfigurationException
    {
        super(p);
    }

    /**
     * Casts the single parent, so this assumes the map sits under a DirectoryGlobalsBean.
     */
    public DirectoryGlobalsBean getDirectoryGlobals()
    {
        return (DirectoryGlobalsBean)getSingleParent();
    }

    /**
     * The getters read the children back with getChild and return null if none has been set.
     */
    public AttributeDescriptionBean getWindowsAttribute()
    { return (AttributeDescriptionBean)getChild(mand_WINDOWS_ATTR_PROP); }
    public void setWindowsAttribute(AttributeDescriptionBean winAttr) 
    { setChild(mand_WINDOWS_ATTR_PROP,winAttr); }

    public AttributeDescriptionBean getSunAttribute()
    { return (AttributeDescriptionBean)getChild(mand_SUN_ATTR_PROP); }
    public void setSunAttribute(AttributeDescriptionBean sunAttr) 
    { setChild(mand_SUN_ATTR_PROP,sunAttr); }


    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException
    {
        visitor.visit(this);
    }

    /**
     * The Sun and the Windows attributes are compared; a null one equals only a null one.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttributeMapBean)) {
            return false;
        }

        final AttributeMapBean other = (AttributeMapBean) o;
        final AttributeDescriptionBean thisSun = this.getSunAttribute();
        final AttributeDescriptionBean otherSun = other.getSunAttribute();
        final AttributeDescriptionBean thisWin = this.getWindowsAttribute();
        final AttributeDescriptionBean otherWin = other.getWindowsAttribute();
        
        if (thisSun == null
            && otherSun == null
            && thisWin == null
            && otherWin == null) {
            return true;
        } else {    
            // These checks use AttributeDescriptionBean.equals, which compares name, syntax and
            // the value set.
            if (thisSun == null ? otherSun != null : !thisSun.equals(otherSun)) return false;
            if (thisWin == null ? otherWin != null : !thisWin.equals(otherWin)) return false;
        }

        return true;
    }

    public int hashCode() {
        final AttributeDescriptionBean thisSun = this.getSunAttribute();
        final AttributeDescriptionBean thisWin = this.getWindowsAttribute();
        int sunHash = thisSun == null ? 0 : thisSun.hashCode();
        int winHash = thisWin == null ? 0 : thisWin.hashCode();

        // Adding the two child hashes keeps equal maps at equal hashes, because both hashes come
        // from the same fields equals compares. If the Sun and Windows attributes swap places, the
        // hash stays the same even though the maps are not equal.
        return sunHash + winHash;
    }
}
