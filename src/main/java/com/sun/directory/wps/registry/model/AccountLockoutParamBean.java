/*
 * Configuration bean holding two account lockout settings, an enabled flag and a mapping string,
 * as plain fields in the configuration bean tree. Each setter stores the value and then fires a
 * change event on the bean, and the copy constructor carries both fields over from another
 * instance.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.XMLTransitionBean;

public class AccountLockoutParamBean extends CROMBean
    implements XMLTransitionBean {

        private boolean mand_AcctLockoutEnabled = false;
        /**
         * These defaults apply until a setter or the copy constructor replaces them: disabled,
         * with mapping "20".
         */
        private String mand_AcctLockoutMapping = "20";

        public boolean getAcctLockoutEnabled() {
        return mand_AcctLockoutEnabled;
    }

        public void setAcctLockoutEnabled(boolean acctLockVal) {
        mand_AcctLockoutEnabled = acctLockVal;
            // The event is fired after the assignment, so listeners that read the bean see the new
            // value.
            fireCROMBeanChanged(new CROMBeanEvent(this));
    }

        public String getAcctLockoutMapping() {
        return mand_AcctLockoutMapping;
    }

        public void setAcctLockoutMapping(String acctLockType) {
        mand_AcctLockoutMapping = acctLockType;
            fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    protected AccountLockoutParamBean() throws WPSyncConfigurationException {
        // Intentionally empty
    }

    protected AccountLockoutParamBean(AccountLockoutParamBean p) throws WPSyncConfigurationException {
        super(p);
        // Copies the fields declared in this class from p after the superclass copy has run.
        shallowCopyFields(this, AccountLockoutParamBean.class, p);
    }

    /**
     * Get parent pointer as a CROMBean.
     * @return the Parameters object containing this Parameter.
     */
    public CROMBean getParent() {
        return (CROMBean) getSingleParent();
    }

    /**
     * Visitor pattern method, used to dispatch CROMBeanVisitor.
     * @param visitor
     */
    public void accept(CROMBeanVisitor visitor) throws WPSyncConfigurationException {
        visitor.visit(this);
    }
}
