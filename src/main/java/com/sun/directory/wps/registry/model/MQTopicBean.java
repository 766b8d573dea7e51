/*
 * Describes a message topic by a persisted name and an encoded key, plus a non-persisted name
 * prefix used when a name must be generated. innerResolve fills a missing name from IDGenerator
 * using that prefix. It fills a missing key with a newly generated key, converted to Base64 text
 * and passed through encode. Readers get the key back through getAndDecodeTopicKey, which decodes
 * what was stored.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.util.IDGenerator;
import com.sun.directory.wps.util.KeyGenerator;
import com.sun.directory.wps.util.Utils;

/**
 * See superclass javadoc.
 */
public class MQTopicBean extends CROMBean {

    /**
     * Holds the key in its encoded form. setAndEncodeTopicKey writes it and getAndDecodeTopicKey
     * reads it; the plain accessors skip the encode and decode steps.
     */
    private String mand_topicKey = null;

    public String getTopicKey() {
        return mand_topicKey;
    }

    public void setTopicKey(String topicKey) {
        this.mand_topicKey = topicKey;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    //Attribute to persist
    private String mand_topicName = null;

    protected MQTopicBean() throws WPSyncConfigurationException {
        // nothing
    }

    protected MQTopicBean(MQTopicBean source)
        throws WPSyncConfigurationException {
        super(source);
        // Passes the runtime class rather than a class literal, so for a subclass instance
        // shallowCopyFields receives the subclass.
        shallowCopyFields(this, getClass(), source);
    }

    //<<<<<<<<<  Acessors  >>>>>>>>>>
    public CROMBean getParent() {
        return (CROMBean) this.getSingleParent();
    }

    public String getTopicName() {
        return mand_topicName;
    }

    public void setTopicName(String topicName) {
        this.mand_topicName = topicName;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public String getAndDecodeTopicKey() {
        return decode(getTopicKey());
    }

    public void setAndEncodeTopicKey(String topicKey) {
        setTopicKey(encode(topicKey));
    }

    //<<<<<<<<<  Non persistent attributes  >>>>>>>>>>
    //Attribute that need not be persisted. But has lifetime beyond the scope of an 
    //individual method.

    private String topicNamePrefix = null;

    //<<<<<<<<<  Constants  >>>>>>>>>>
    private static final String NAMESPACE_PREFIX = "PSW_";

    //<<<<<<<<<  Accessor  >>>>>>>>>>

    public void setTopicNamePrefix(String topicNamePrefix) {
        // A null prefix becomes just "PSW_", and a prefix lacking it gets it prepended: "X"
        // becomes "PSW_X", while "PSW_X" is kept as given.
        if (topicNamePrefix == null) {
            topicNamePrefix = NAMESPACE_PREFIX;
        }
        if (!topicNamePrefix.startsWith(NAMESPACE_PREFIX)) {
            topicNamePrefix = NAMESPACE_PREFIX + topicNamePrefix;
        }
        this.topicNamePrefix = topicNamePrefix;
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    //<<<<<<<<<  Vistor method impl  >>>>>>>>>>
    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    //<<<<<<<<<  Resolution  >>>>>>>>>>
    protected void innerResolve() {

        // Only null triggers generation; an empty name is kept. The ID is built from
        // topicNamePrefix, which stays null unless setTopicNamePrefix ran before resolution.
        if (this.getTopicName() == null) {
            setTopicName(IDGenerator.getUniqueID(topicNamePrefix));
        }

        // A new key comes from KeyGenerator, is turned into Base64 text by Utils, and is then
        // encoded again by setAndEncodeTopicKey before it is stored.
        if (this.getAndDecodeTopicKey() == null) {
            setAndEncodeTopicKey(Utils.base64EncodeToString(KeyGenerator.generateKey()));
        }
    }
}
