package com.sun.directory.wps.registry.util;

import java.util.List;
import java.util.Set;

/**
 * Beans linked through named properties: true children, role links and pointer links, as described
 * on addChild. One child can be linked under several properties of the same parent, so
 * getAllChildren may list it more than once and getAllParents may repeat a parent;
 * getUniqueParents collapses such repeats, and callers walking children must prune duplicates
 * themselves.
 */
public interface LinkedObject {

    
    /**
     * Fills in any missing links with the given name, and bean.
     * If it is a "true" child then this object 
     * will add itself as a parent of the child.
     * If it is a "role" link, it will be filled in with the child.
     * If it is a "pointer" link, it will have the child set as its
     * pointer reference
     * 
     * @param childName property name this child links up against
     * @param bean the child to add to this property
     */
    public void addChild(String childName, LinkedObject bean);


    /** When a child should be "yanked off" this child bean.
     * For example, when a person's role has chagned, the old role
     * bean "kid" should be terminated.  It only makes
     * sense to pass this method the property name of the termintaor
     * (i.e. the real "kid" property name)
     * 
     * @param childName property to look up
     * @param bean the child to remove
     */
    public void removeChild(String childName, LinkedObject bean);

    
    /** Sets a past null connention on the given child name.  
     *  Can be used to change "old" points to new ones
     * 
     * @param childName property to look up
     * @param bean the child to set
     */
    public void setChild(String childName, LinkedObject bean);

    /** Returns the kid who is linked by the given property name,
     * or null if none
     * 
     * @param childName property to look up
     */
    public LinkedObject getChild(String childName);
    
    /** Returns the number of kids are linked by the given property name,
     * or zero if none
     * 
     * @param childName property to look up
     */
    public int getNumChildren(String childName);

    /** Returns all the kids who are linked by the given property name,
     * or null if none
     * 
     * @param childName property to look up
     * @param arrayToFill the array as a convenience
     */
    public LinkedObject[] getArrayOfChildren(String childName,
                                                   LinkedObject[] arrayToFill);

    /** Returns a flattened list of all the true children
     * 
     */
    public LinkedObject[] getAllChildren();

    /** Gets all the parents, or an empty list
     * 
     * @return a list of Objects (the parents)
     */
    public List getAllParents();


    /**
     * Fetch the unique parent, or null.  This method is designed
     * for objects that have only one parent, i.e. persons and portlet
     * entities.
     *
     * @return the unique parent object, or null if there is none.
     */
    public LinkedObject getSingleParent();


    /**
     * Gets all unique parents (no duplicates).
     * Note: it is possible for a bean to be linked into a parent
     * more than once (i.e. Two distinct links between child and a single parent)
     *
     * @return a unique set of parents
     */
    public Set getUniqueParents();



    public void removedFromParent(LinkedObject bean);

    public void addedToParent(LinkedObject bean);

}
