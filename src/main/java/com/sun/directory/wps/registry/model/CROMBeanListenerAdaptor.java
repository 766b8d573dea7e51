package com.sun.directory.wps.registry.model;

/**
 * A convenience adapter class for listener objects. This class implements the ICROMBeanListener interface with empty methods. Subclasses can extend this class and selectively override the methods of interest.
 */

public class CROMBeanListenerAdaptor implements ICROMBeanListener {

    /**
     * Called when a cromBean has been added
     * @param event the CROMBeanEvent
     */
    public void beanAdded(CROMBeanEvent event) {
    }

    /**
     * Called when a cromBean has been changed
     * @param event the CROMBeanEvent
     */
    public void beanChanged(CROMBeanEvent event) {
    }

    /**
     * Called when a cromBean has been deleted
     * @param event the CROMBeanEvent
     */
    public void beanDeleted(CROMBeanEvent event) {
    }

    /**
     * Called when a cromBean has been renamed 
     * @param event the CROMBeanEvent
     */
    public void beanRenamed(CROMBeanEvent event) {
    }
  
}
