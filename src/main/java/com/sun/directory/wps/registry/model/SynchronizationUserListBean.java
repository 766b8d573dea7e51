package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.XMLInvisibleBean;

/**
 * This class corresponds to xxSynchronizationUserList node.
 */
public class SynchronizationUserListBean extends IdentifiableCROMBean
    implements XMLInvisibleBean {

    /** Name of mandatory SyncScopeDefinitionSet array property */
    private static final String mand_SSDS_ARRAY_PROP =
        "SyncScopeDefinitionSetArray";

    /**
     * Child property name under which the list's MQ topic is stored.
     */
    private static final String mand_SUL_TOPIC = "SULTopic";

    // Constructor code

    /** The default constructor. */
    protected SynchronizationUserListBean() throws WPSyncConfigurationException {
    }

    /** The copy constructor. */
    protected SynchronizationUserListBean(SynchronizationUserListBean other)
        throws WPSyncConfigurationException {
        super(other);
        shallowCopyFields(this, SynchronizationUserListBean.class, other);
    }

    public ActiveConfigurationBean getActiveConfiguration() {
        // Casts the single parent. innerResolve needs this to be a non-null
        // ActiveConfigurationBean.
        return (ActiveConfigurationBean) getSingleParent();
    }
    
    // Array code
    public SyncScopeDefinitionSetBean[] getSyncScopeDefinitionSetArray() {
        // The array is sized to the current child count so getArrayOfChildren returns a typed
        // array.
        int num = getNumChildren(mand_SSDS_ARRAY_PROP);
        SyncScopeDefinitionSetBean[] array =
            new SyncScopeDefinitionSetBean[num];
        return (SyncScopeDefinitionSetBean[]) getArrayOfChildren(mand_SSDS_ARRAY_PROP, array);
    }

    public void addSyncScopeDefinitionSet(SyncScopeDefinitionSetBean ssds) {
        addChild(mand_SSDS_ARRAY_PROP, ssds);
    }

    public void removeSyncScopeDefinitionSet(SyncScopeDefinitionSetBean ssds) {
        removeChild(mand_SSDS_ARRAY_PROP, ssds);
    }

    // End of array code

    public MQTopicBean getSULTopic() {
        return (MQTopicBean) getChild(mand_SUL_TOPIC);
    }

    public void setSULTopic(MQTopicBean topic) {
        setChild(mand_SUL_TOPIC, topic);
    }

    /**
     * Accepts an object visitor, and invokes visit on itself.
     */
    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

    /**
     * If no SULTopic child is set, creates and resolves one whose topic name
     * prefix is built from this list's id and the next configuration version.
     */
    protected void innerResolve() {
        // Runs only while no topic exists, so the prefix is fixed by the first resolve and later
        // version changes leave it alone.
        if (getSULTopic() == null) {
            MQTopicBean topic =
                CROMBeanFactory.getInstance().createMQTopicBean();
            // The topic is attached as a child before its prefix is set and it is resolved.
            setSULTopic(topic);
            // Uses the next version. Example: id "SUL1" with active version 4 gives prefix
            // "SUL1_5_".
            int version = getActiveConfiguration().getVersion() + 1;
            // Checked only with assertions enabled. A version of Integer.MAX_VALUE wraps to a
            // negative value here.
            assert version >= 0 : "unexpected active configuration version found: "
                + getActiveConfiguration().getVersion();
            topic.setTopicNamePrefix(getId() + "_" + version + "_");
            topic.resolve();
        }
    }

    public String toString() {
        // Shows only the id, e.g. "[SUL: SUL1]".
        StringBuffer sb = new StringBuffer("[SUL: ");
        sb.append(getId());
        sb.append("]");
        return sb.toString();
    }
}
