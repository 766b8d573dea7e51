package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A LinkedObjectManager object manages the relationship between one
 * LinkedObject object (a parent) to an arbitrary number of related LinkedObject
 * objects (children). A parent object names child-parent relationships with
 * property names. The properties can be either "singular" and point to a single
 * child or "multi'd" and point to a list of children related by the same
 * property.
 * <p>
 * One can call getChild(x) or getChildren(x, y) on a parent object p to
 * retrieve the children related to p. One can also call getParents() to
 * generate a list of all parents that refer to the enclosing object.
 * <p>
 * The implementation tries to eliminate redundant references. If a parent p
 * refers to the same child c twice, there will only be one copy of a reference
 * to c.
 */
public class LinkedObjectManager implements Serializable {

        // DATA
        // List of all linkedobjects for who the owner is one of the children
        private List allParents = new LinkedList();
        // Map of ALL children of the enclosing LinkedObject (obj.getChildren())
        private Map allChildren = new IdentityHashMap();
        // Map keyed by property name, contains single-valued related objects
        private Map propertyNameToBean = new HashMap();
        // Map keyed by property name, holds a multi-valued set of children
        private Map propertyNameToSet = new HashMap();

        /**
         * Owner passed to children in addedToParent and removedFromParent, so they can record or
         * drop this object as a parent.
         */
        private LinkedObject linkedObject = null;

        /**
         * Stores the child without notifying it; addChild sends the notification. A child already
         * known under any property is reused through allChildren, so each distinct object is held
         * once. Returns false when the child was already under the property.
         */
        protected boolean primitiveAddChild(String propertyName, LinkedObject child) {
                // Don't allow duplicate copies in main map
                if (child != null) {
                        // The identity map uses each child as both key and value, so a lookup only
                        // succeeds for the very same object, never for an equal copy.
                        Object temp = allChildren.get(child);
                        if (temp != null) {
                                child = (LinkedObject) temp;
                        } else {
                                allChildren.put(child, child);
                        }
                }
                // Get the property set, create it if necessary
                IdentityHashSet s =
                        (IdentityHashSet) propertyNameToSet.get(propertyName);
                // Sets are created on first use and never removed, so a property can map to an
                // empty set after all its children are gone.
                if (s == null) {
                        s = new IdentityHashSet();
                        propertyNameToSet.put(propertyName, s);
                }
                // Add the value to the set
                return s.add(child);
        }

        /**
         * If found, removes a child from a parent's lists of children. If not found, returns null.
         *
         * @param propertyName Property the child is related by
         * @param child The child in question
         */
        public LinkedObject primitiveRemoveChild(String propertyName, LinkedObject child) {
                // Finds the child by identity. An unknown child gives null and nothing changes.
                child = (LinkedObject) allChildren.get(child);
                if (child != null) {
                        Set s = (Set) propertyNameToSet.get(propertyName);
                        // The child is known, but never through this multi-valued property (it may
                        // be bound only by setChild), so nothing is removed and null tells the
                        // caller not to notify it.
                        if (s == null) {
                                return null;
                        }
                        boolean res = s.remove(child);
                        // A child known to allChildren is expected to be in this property's set
                        // whenever the set exists. Without -ea, a miss still returns the child.
                        assert(res);
                }
                return child;
        }

        /**
         * Remove a parent from the list of parents.
         *
         * @param parent Remove this parent
         * @return Returns true if successful
         */
        public boolean primitiveRemoveParent(LinkedObject parent) {
                // List.remove drops only the first equal entry, so a parent added twice needs two
                // calls.
                return allParents.remove(parent);
        }

        /**
         * Duplicates are not filtered: a parent linked by several properties appears once per
         * link, and getParents can repeat it.
         */
        public void primitiveAddParent(LinkedObject parent) {
                if (parent != null) {
                        allParents.add(parent);
                }
        }

        public LinkedObjectManager(LinkedObject linkedObject) {
                this.linkedObject = linkedObject;
        }

        /**
         * Insert a single-valued (identified by property name) linkage to
         * another object. A NULL child removes any previous binding to the
         * named property.
         * 
         * @param propertyName
         *                The property describing the relationship between the
         *                enclosing linked object (parent) and another linked
         *                object (child).
         * @param child
         *                A child related to the parent by the specified property
         */

        public void setChild(String propertyName, LinkedObject child) {
                // Remove any old value
                LinkedObject oldValue =
                        (LinkedObject) propertyNameToBean.get(propertyName);
                // The old binding is dropped first, so the child is notified before any new
                // binding exists. Setting the same child again notifies removal and then addition.
                if (oldValue != null) {
                        propertyNameToBean.remove(propertyName);
                        // Tell child it is no longer my child
                        oldValue.removedFromParent(linkedObject);
                        // The child must leave allChildren only when no other property of this
                        // object still links it. This relies on removedFromParent having already
                        // updated the child's parents.
                        if (
                                !oldValue.getUniqueParents().contains(
                                        this.linkedObject))
                                allChildren.remove(oldValue);

                }
                // If new value, add it
                if (child != null) {
                        // Avoid duplicate children
                        Object temp = allChildren.get(child);
                        // Reuses the instance already held, so allChildren keeps one entry per
                        // object.
                        if (temp != null) {
                                child = (LinkedObject) temp;
                        } else {
                                allChildren.put(child, child);
                        }
                        // Add binding
                        propertyNameToBean.put(propertyName, child);
                        // Notify only after the binding is stored, so the child sees a consistent
                        // parent.
                        child.addedToParent(linkedObject);
                }
        }

        /**
         * Generate the object related to this object via the supplied property
         * name.
         * 
         * @param propertyName
         *                The property describing the relationship between the
         *                current object (parent) and a possible child object.
         * @return A single linked object related to the parent via the
         *         specified property
         */
        public LinkedObject getChild(String propertyName) {
                // Without -ea, a null name looks up HashMap's null key instead of failing.
                assert(propertyName != null);
                return (LinkedObject) propertyNameToBean.get(propertyName);
        }

        /**
         * Searches this linkedobject for a given child and returns the named property if found or null if not found.
         *
         * @param child The child for which to search
         * @return The first encountered (and probably the only) relationship
         */
        public String getProperty(LinkedObject child) {
                // Single-valued bindings are searched before multi-valued ones, so a child bound
                // both ways reports a single-valued property. Singles match by equals, while sets
                // match by identity.
                Set singleProps = propertyNameToBean.keySet();
                for (Iterator itr = singleProps.iterator(); itr.hasNext(); ) {
                        String prop = (String) itr.next();
                        LinkedObject obj = (LinkedObject) propertyNameToBean.get(prop);
                        if (child.equals(obj)) {
                                return prop;
                        }
                }

                Set multiProps = propertyNameToSet.keySet();
                for (Iterator itr = multiProps.iterator(); itr.hasNext(); ) {
                        String prop = (String) itr.next();
                        Set children = (Set) propertyNameToSet.get(prop);
                        if (Flags.DBG) Log.debug.fine("child="+child+", prop="+prop+", children="+children);

                        if (children.contains(child)) {
                                return prop;
                        }
                }

                return null;
        }

        /**
         * Create a multi-valued (can have many objects with the same property
         * name) reference. LinkedObjects can have multiple references using the
         * same property (name). The property is a key for indexing into the set
         * of related objects.
         * <p>
         * Duplicate references will be ignored.
         * 
         * @param propertyName
         *                This property provides the relationship
         * @param child
         *                The child related to the parent by the specified
         *                property
         */

        public void addChild(String propertyName, LinkedObject child) {
                // Null input is logged and ignored rather than thrown, so the child gets no
                // notification.
                if (propertyName == null || child == null) {
                        Log.audit.severe("Null prop/child: prop=" + propertyName + ", child=" + child);
                        return;
                }
                // Store before notifying, as setChild does; a duplicate is not notified.
                if (primitiveAddChild(propertyName, child)) {
                        child.addedToParent(linkedObject);
                }
        }

        /**
         * Remove one of the children previously added with addChild. If the
         * child was not found there is no error.
         */
        public void removeChild(String propertyName, LinkedObject child) {
                assert(propertyName != null && child != null);
                child = primitiveRemoveChild(propertyName, child);
                // Null here means the child was unknown or not under this property. No
                // notification is sent.
                if (child != null) {
                        child.removedFromParent(linkedObject);

                        // A null parent set keeps the child in allChildren.
                        Set uniqueParents = child.getUniqueParents();
                        if (uniqueParents != null &&
                                !uniqueParents.contains(this.linkedObject)) {
                                allChildren.remove(child);
                        }
                }
        }

        /**
         * Returns the number of children bound to the given property.
         * 
         * @param propertyName
         *                The property in question (or null => all children).
         * @return Number of references (children) to the enclosing LinkedObject
         *         (parent) given the specified property.
         */
        public int getNumberOfChildren(String propertyName) {
                // Named lookups see only multi-valued sets. After setChild("a", x),
                // getNumberOfChildren("a") is 0 but getNumberOfChildren(null) is 1.
                Set kids =
                        propertyName == null
                                ? allChildren.keySet()
                                : (Set) propertyNameToSet.get(propertyName);
                // The property was never used with addChild.
                if (kids == null)
                        return 0;
                return kids.size();
        }

        /**
         * Generate an array of the objects related to this object via the supplied
         * property name.
         *
         * @param propertyName  The property (or null => all children) to get; null => all.
         * @param array An existing array to hold the elements (optional).
         * @return A list of all objects related to the parent by the specified property
         *         (or all properties if null is supplied).
         */
        public LinkedObject[] getChildren(String propertyName, LinkedObject[] array) {
                // Same split as getNumberOfChildren: a name selects only addChild children, and
                // null selects every distinct child.
                Set kids = propertyName == null
                        ? allChildren.keySet() : (Set) propertyNameToSet.get(propertyName);
                if (kids == null) {
                        // A caller's empty array is handed back as is when there are no children.
                        if (array != null && (array.length == 0)) return array;
                        array = new LinkedObject[0];
                }

                if (kids == null) return new LinkedObject[0];
                // Sized exactly. A caller array that is too small is replaced by toArray, so use
                // the return value.
                if (array == null) array = new LinkedObject[kids.size()];
                return (LinkedObject[]) kids.toArray(array);
        }

        /**
         * Returns an unmodifiable list of all objects referring to this object
         * as a child.
         */
        public List getParents() {
                // Read-only view, not a copy: later adds and removes show through.
                return Collections.unmodifiableList(allParents);
        }

        /**
         * Test to make sure we have all links specified.
         */
        public boolean hasAllLinks(String[] allLinks) {
                for (int k = 0; k < allLinks.length; k++) {
                        String link = allLinks[k];
                        // Both checks are needed because getNumberOfChildren does not count
                        // setChild bindings.
                        if (getChild(link) == null &&
                                getNumberOfChildren(link) == 0)
                                return false;
                }
                return true;
        }

        /**
         * Lists every property linking the child, in order: single-valued ones first, then
         * multi-valued ones.
         */
        public List getParticipatedInProperties(LinkedObject child) {
                ArrayList props = new ArrayList();
                for (Iterator itr = propertyNameToBean.keySet().iterator();
                        itr.hasNext();
                        ) {
                        String propName = (String) itr.next();
                        // Values in propertyNameToBean are never null, since setChild only stores
                        // non-null children. A null child therefore just fails to match.
                        if (propertyNameToBean.get(propName).equals(child)) {
                                props.add(propName);
                        }
                }
                for (Iterator itr = propertyNameToSet.keySet().iterator();
                        itr.hasNext();
                        ) {
                        String propName = (String) itr.next();
                        Set children = (Set) propertyNameToSet.get(propName);
                        if (children.contains(child)) {
                                props.add(propName);
                        }
                }
                if (Flags.DBG) Log.debug.finer("child="+child+", props="+props);

                return props;
        }

        /**
         * A set of objects that uses object identity rather that equals to
         * determine set membership.
         */
        class IdentityHashSet implements Set, Serializable {
                /**
                 * Backed by a list, so iteration keeps insertion order, and contains, add and
                 * remove are linear scans.
                 */
                List list = new ArrayList();

                private int indexOf(Object o) {
                        for (int i = 0; i < list.size(); i++) {
                                Object x = list.get(i);
                                if (x == o)
                                        // Use == instead of object's equals()
                                        return i;
                        }
                        return -1;
                }

                public int size() {
                        return list.size();
                }

                public boolean isEmpty() {
                        return list.isEmpty();
                }

                public boolean contains(Object o) {
                        int i = indexOf(o);
                        return i != -1;
                }

                public Iterator iterator() {
                        return list.iterator();
                }

                public Object[] toArray() {
                        return list.toArray();
                }

                public Object[] toArray(Object[] a) {
                        return list.toArray(a);
                }

                /**
                 * Rejects a second add of the same object, which keeps each child once per
                 * property.
                 */
                public boolean add(Object o) {
                        if (!contains(o)) {
                                list.add(o);
                                return true;
                        } else
                                return false;
                }

                public boolean remove(Object o) {
                        int i = indexOf(o);
                        if (i == -1)
                                return false;

                        list.remove(i);
                        return true;
                }

                public boolean containsAll(Collection c) {
                        assert false : "implement me";
                        return false;
                }

                public boolean addAll(Collection c) {
                        assert false : "implement me";
                        return false;
                }

                public boolean retainAll(Collection c) {
                        assert false : "implement me";
                        return false;
                }

                public boolean removeAll(Collection c) {
                        assert false : "implement me";
                        return false;
                }

                public void clear() {
                        list.clear();
                }

                public String toString() {
                        return list.toString();
                }
        }
}
