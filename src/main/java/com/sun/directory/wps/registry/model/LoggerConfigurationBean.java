/*
 * Holds a logger name and its LoggerLevel for a connector's configuration, and each setter fires a
 * CROMBeanEvent for this bean. The level can also be set from a string parsed by
 * LoggerLevel.fromString, and innerResolve fills a null logger name or level with defaults.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.enum_.LoggerLevel;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

public class LoggerConfigurationBean extends CROMBean {

    private String mand_logger;
    private LoggerLevel mand_level = LoggerLevel.INFO;

    protected LoggerConfigurationBean() throws WPSyncConfigurationException {
        // nothing
    }

    protected LoggerConfigurationBean(LoggerConfigurationBean source)
        throws WPSyncConfigurationException {
        super(source);
        shallowCopyFields(this, LoggerConfigurationBean.class, source);
    }

    public CROMBean getParent() {
        // Looks the parent up through getParentOfClass with ConnectorBean.class rather than taking
        // the direct parent, and returns it cast to CROMBean.
        return (CROMBean) this.getParentOfClass(ConnectorBean.class);
    }

    public String getLogger() {
        return mand_logger;
    }

    public void setLogger(String logger) {
        this.mand_logger = logger;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public LoggerLevel getLevel() {
        return mand_level;
    }

    public void setLevel(LoggerLevel level) {
        this.mand_level = level;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public void setLevel(String levelStr) throws WPSyncConfigurationException {
        // fromString is an instance method, so it is called on an existing
        // LoggerLevel object.
        LoggerLevel level = LoggerLevel.INFO;
        // If fromString throws, setLevel is never reached, so the bean keeps its old level and no
        // event fires.
        level = (LoggerLevel) level.fromString(levelStr);
        this.setLevel(level);
    }

    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    protected void innerResolve() {
        // Only null values are replaced. Each default goes through its setter, so a filled value
        // also fires a change event. mand_level starts at INFO, but setLevel accepts null, so the
        // level check still matters.
        if (this.getLogger() == null) {
            setLogger("com.sun.directory.wps.logging.DebugLogger.crom");
        }

        if (this.getLevel() == null) {
            setLevel(LoggerLevel.INFO);
        }
    }
}
