package com.sun.directory.wps.config;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A serializable store of named parameters, each holding one or more values.
 */
public class Parameters implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Parameter name to the Vector of its values. */
    private final Hashtable parameters = new Hashtable();

    /**
     * Replaces the values of the parameter with the one given; a null value removes it.
     */
    public void setParameter(String name, Object value) {
        removeParameter(name);
        addParameter(name, value);
    }

    /**
     * Appends a value to the parameter; a null value is not stored.
     */
    public void addParameter(String name, Object value) {
        if (value == null) {
            return;
        }
        Vector values = (Vector) parameters.get(name);
        if (values == null) {
            values = new Vector();
            parameters.put(name, values);
        }
        values.add(value);
    }

    public void removeParameter(String name) {
        parameters.remove(name);
    }

    public boolean parameterExists(String name) {
        return parameters.containsKey(name);
    }

    /**
     * @return the first value of the parameter, or null when it is absent.
     */
    public Object getParameter(String name) {
        return getParameter(name, null);
    }

    /**
     * @return the first value of the parameter, or the default when it is absent.
     */
    public Object getParameter(String name, Object defaultValue) {
        Vector values = (Vector) parameters.get(name);
        return (values == null) ? defaultValue : values.firstElement();
    }

    /**
     * @return a copy of all the values of the parameter, empty when it is absent.
     */
    public Vector getParameterAsVector(String name) {
        Vector values = (Vector) parameters.get(name);
        return (values == null) ? new Vector() : new Vector(values);
    }

    public String getStringParameter(String name) {
        return getStringParameter(name, null);
    }

    public String getStringParameter(String name, String defaultValue) {
        Object value = getParameter(name);
        return (value == null) ? defaultValue : value.toString();
    }

    public boolean getBooleanParameter(String name, boolean defaultValue) {
        Object value = getParameter(name);
        return (value == null) ? defaultValue : Boolean.valueOf(value.toString()).booleanValue();
    }

    public void setBooleanParameter(String name, boolean value) {
        setParameter(name, Boolean.valueOf(value));
    }

    /**
     * @return the value of the parameter as a long, 0 when it is absent.
     */
    public long getLongParameter(String name) {
        Object value = getParameter(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return (value == null) ? 0 : Long.parseLong(value.toString());
    }

    public void setLongParameter(String name, long value) {
        setParameter(name, Long.valueOf(value));
    }

    /**
     * @return the value of the parameter (a Number or a numeric String) as an int, or the
     *         default when it is absent.
     */
    public int getIntParameter(String name, int defaultValue) {
        Object value = getParameter(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return (value == null) ? defaultValue : Integer.parseInt(value.toString());
    }

    public String toString() {
        return getClass().getName() + parameters;
    }
}
