package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanVisitor;
import com.sun.directory.wps.registry.Log;

public class AttributeValueBean extends CROMBean {

    private CROMBean parent = null;

    /* Mandatory attrs */
    private String mand_name = null;

    private String mand_value = null;

    /**
     * No-arg constructor.
     * @exception WPSyncConfigurationException if an internal error occurs.
     */
    protected AttributeValueBean() throws WPSyncConfigurationException {
    }

    /**
     * Constructor.
     * @param parent The parent bean.
     * @param name <code>String</code>.
     * @param value <code>String</code>.
     * @exception WPSyncConfigurationException if an internal error occurs.
     */
    public AttributeValueBean(CROMBean parent, String name, String value) throws WPSyncConfigurationException {
        this.parent = parent;
        mand_name = name;
        mand_value = value;
        setVersion(0);

        if (Flags.DBG) {
            Log.debug.fine("NEW AttrValueBean: " + toString());
        }
    }

    public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    /**
     * @param attrName name of the XML attribute
     * @param attrValue value of the XML attribute
     * @return the value as a string, with the mandatory/optional prefix removed for name attributes
     */
    public String getXMLAttributeValue(String attrName, Object attrValue) {
        if (Flags.DBG) {
            Log.debug.fine("attr=" + attrName + ", value=" + attrValue);
        }
        String valueS = attrValue.toString();

        // Strip off the mandatory/optional prefix, if present.
        if (attrName.endsWith("name")) {
            return CROMBeanXMLPrinter.stripMandOptPrefix(valueS);
        } else {
            return valueS;
        }
    }

    /**
     * Get the name of this attribute (mandatory).
     * @return A <code>String</code>.
     */
    public String getName() {
        return (mand_name);
    }

    /**
     * Set the name of this attribute.
     * @param name A <code>String</code>.
     */
    public void setName(String name) {
        mand_name = name;
    }

    /**
     * Get the value of this attribute (mandatory).
     * @return A <code>String</code>.
     */
    public String getValue() {
        return (mand_value);
    }

    /**
     * Set the value of this attribute.
     * @param value A <code>String</code>.
     */
    public void setValue(String value) {
        mand_value = value;
    }

    public String toString() {
        return ("[AttrValueBean: prnt=" + parent.toShortString() + ", nm=" + mand_name + ", val=" + mand_value);
    }
}
