package com.sun.directory.wps.registry.model;

/**
 * Interface for listeners of CROM beans.
 */
public interface ICROMBeanListener {

    /**
     * Get notified when a bean is changed
     */
    public void beanChanged(CROMBeanEvent ev);

    /**
     * Get notified when a bean is added
     */
    public void beanAdded(CROMBeanEvent ev);

    /**
     * Get notified when a bean is deleted
     */
    public void beanDeleted(CROMBeanEvent ev);

    /**
     * Get notified when a bean is renamed
     */
    public void beanRenamed(CROMBeanEvent ev);
}
