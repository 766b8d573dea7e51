/*
 * Immutable record of one bean change, handed to the ICROMBeanListener callbacks that CROMBean
 * fires. CROMBean's addChild, removeChild and setChild build it with the two-argument constructor,
 * passing the child bean (or the parent itself on a change) and the link name. The old and new
 * values therefore stay null for those events.
 */
package com.sun.directory.wps.registry.model;

public class CROMBeanEvent
{
    public CROMBeanEvent( CROMBean model )
    {
        // Delegates to the four-argument form, so the property name and both values are null.
        this( model, null, null, null );
    }

    // Used for adding, deleting and changing beans
    public CROMBeanEvent( CROMBean model, String propertyName )
    {
        // The values keep their null defaults. CROMBean.setChild with a null child passes a null
        // model here.
        this.model = model;
        this.propertyName = propertyName;
    }

    // Carries the old and new property values as well
    public CROMBeanEvent( CROMBean model, String propertyName,
                          Object oldValue, Object newValue ) 
    {
        this.model = model;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public CROMBean getCROMBean()
    {
        return model;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public Object getNewPropertyValue()
    {
        return newValue;
    }

    public Object getOldPropertyValue()
    {
        return oldValue;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "CROMBeanEvent: model=" );
        // A CROMBean model prints through its toString, which lists every attribute value. A null
        // model prints as "null".
        sb.append( model );
        sb.append( " prop=" );
        sb.append( propertyName );
        sb.append( " old=" );
        sb.append( oldValue );
        sb.append( " new=" );
        sb.append( newValue );
        return sb.toString();
    }

    // Instance Data
    private CROMBean model = null;
    private String propertyName = null;
    private Object newValue = null;
    private Object oldValue = null;
}
