package com.sun.directory.wps.config.syncscope;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a synchronization scope condition tree. The operators (And, Or, Not) hold child
 * conditions; the tests (Equals, Substring, Presence) hold an attribute name and value.
 */
public abstract class Condition implements Serializable {

    private final List children = new ArrayList();
    private String attributeName;
    private String attributeValue;

    public void addChild(Condition child) {
        children.add(child);
    }

    public List getChildren() {
        return children;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
