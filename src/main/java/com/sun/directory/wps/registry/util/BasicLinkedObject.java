package com.sun.directory.wps.registry.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Basic LinkedObject implements accessors across LinkedObject interface.
 * It encapsulates & wraps all access to LinkedObjectManager
 */
public abstract class BasicLinkedObject implements LinkedObject {

    // MultiParent Handling
    //
    private LinkedObjectManager m_linkManager = null;

    /**
     * allow derived class to map property
     *
     */
    protected String prefixName(String propertyName) {
        return propertyName;
    }

    /**
     * constructor - needed with abstract class so derived class access to protected constructor
     */
    protected BasicLinkedObject() {
        m_linkManager = new LinkedObjectManager(this);
    }

    // How to add the created bean in to a parent. and property1:
    public void addChild(String propertyName, LinkedObject child) {
        m_linkManager.addChild(prefixName(propertyName), child);
    }

    //  How to remove the created bean in to a parent. and property1:
    public void removeChild(String propertyName, LinkedObject child) {
        m_linkManager.removeChild(prefixName(propertyName), child);
    }

    // How to set the created bean in to a parent. and property1
    // This for 1-1 or 1-many
    // !!! removes all existing children and adds only one
    public void setChild(String propertyName, LinkedObject child) {
        m_linkManager.setChild(prefixName(propertyName), child);
    }
    
    // How to retrieve a created bean / an object for a given property
    // This is single valued
    // this is 1-1 or 0-1 situation only
    public LinkedObject getChild(String propertyName) {
        return m_linkManager.getChild(prefixName(propertyName));
    }

    // How to retrieve number of objects/bean for a given property
    // a null property key combines all children - same semantic as property based children
    public int getNumChildren(String propertyName) {
        String prefixedName = prefixName(propertyName);
        return m_linkManager.getNumberOfChildren(prefixedName);
    }

    // How to retrieve ALL objects/beans
    // populating a passed array of beans
   public LinkedObject [] getArrayOfChildren(String propertyName, LinkedObject [] array) {
        return m_linkManager.getChildren(prefixName(propertyName), array);
    }

    /**
     * get a list of parents
     * @return List of parents
     */
    public List getAllParents() {
        return m_linkManager.getParents();
    }

     /**
     * get a single parent
     * @return the first parent, or null if there is none.
     */
    public LinkedObject getSingleParent() {
        List list = m_linkManager.getParents(); // small list (small # parents)
        LinkedObject p[] = (LinkedObject[]) list.toArray(new LinkedObject[list.size()]);
        if (p == null || p.length == 0) return null;
        return (p[0]);
    }

     /**
     * called on object after having been removed from parent
     * @param parent the parent it was removed from
     */
     public void removedFromParent(LinkedObject parent) {
         m_linkManager.primitiveRemoveParent(parent);
     }

    /**
     * called on object after having been added to parent 
     */
    public void addedToParent(LinkedObject parent) {
         m_linkManager.primitiveAddParent(parent);
    }

    /**
     * get a unique set of parents
     * @return Set of unique parents derived from parent list
     */
    public Set getUniqueParents() {
        List list = m_linkManager.getParents();
        return new HashSet(list); 
    }

    /**
     * get a Single Parent of a particular CROM type
     * @Return first found parent of a particular type
     *         otherwise null
     */
    public LinkedObject getParentOfClass(Class parentClass) {
        List list = m_linkManager.getParents();
        for (Iterator itr = list.iterator(); itr.hasNext();) {
            LinkedObject parent = (LinkedObject) itr.next();
            if (parentClass.isInstance(parent)) return (parent);
        }
        return null;
    }


    // get all children -regardless of relationship
    // although this should return  unique set, by definition a single object graph has unique child
    // so this API does not bother to build a unique set
    public LinkedObject [] getAllChildren() {
         LinkedObject [] allkids = new LinkedObject[getNumChildren(null)];
         return getArrayOfChildren(null, allkids);
    }

    /**
     * get property associated with parent-child relationship
     */
    public String getProperty(LinkedObject child) {
        return m_linkManager.getProperty(child);
    }

    /**
     * get properties associated with child
     * The properties reflect how the object is referenced.
     */
    public List getParticipatedInProperties(LinkedObject child) {
        return m_linkManager.getParticipatedInProperties(child);
    }
}
