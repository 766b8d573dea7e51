package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.util.CaseInsensitiveStringComparator;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
     * This class is the cromBean of type xxdirectoryGlobals. It is needed to
     * distinguish between a directory globals type and an ldap directory
     */
    public class SunDirectoryGlobalsBean extends DirectoryGlobalsBean {

        /**
         * 
         * Property name of LinkAttributeArray, which has many values
         * 
         */
        private static final String mand_LINK_ATTRIBUTE_PROP = "LinkAttributeArray";

        /**
         * Property name of DisabledRoleRDN
         */
        public static final String PROPNAME_disabledRoleRDN = "DisabledRoleRDN";

        /** Optional password encryption key property of globals */
        private String opt_passwordKey = null;

        /** Optional password encryption initialization vector property of globals */
        private String opt_passwordIV = null;

        /** Optional indicator how to treat no value of attribute */
        private boolean opt_noValueMeansEnabledInbound = true;

        /** Optional indicator how to treat other values of attribute */
        private boolean opt_otherValuesMeanEnabledInbound = true;

        /** Optional set of values of attribute which mean enabled */
        private Set opt_valueMeaningEnabledInbound = new TreeSet(
            new CaseInsensitiveStringComparator());

        /** Optional set of values of attribute which mean disabled */
        private Set opt_valueMeaningDisabledInbound = new TreeSet(
            new CaseInsensitiveStringComparator());

        /**
         * Identifer of the entry which defines the disable attribute for the
         * inbound (incoming) information
         */
        private String opt_disableAttributeIdentifier = null;

        /**
         * Default role RDN, used until setDisabledRoleRDN replaces it.
         */
        private String opt_disabledRoleRDN = "cn=nsDisabledRole"; //default value

        /**
         * The value for enabled that will be set for this attribute on the
         * output (outgoing) information
         */
        private String opt_valueToSetForEnabled = null;

        /**
         * The value for disabled that will be set for this attribute on the
         * output (outgoing) information
         */
        private String opt_valueToSetForDisabled = null;

        /**
         * Holds any string given to setDisableMode, which does not check it against the
         * DISABLES_USE_* names below.
         */
        private String opt_disableMode = null;

        /**
         * Mode names declared for the disable mode. Callers compare against these exact strings.
         */
        public static final String DISABLES_USE_NSACCOUNTLOCKOUT = "nsaccountlockout";

        public static final String DISABLES_USE_DISABLEDROLERDN = "disabledRoleRDN";

        public static final String DISABLES_USE_CUSTOM_SETTINGS = "custom";

        /**
         * Kept private so that, within this class, the key is only written through
         * setAndEncodePasswordKey. The field therefore holds the encoded form and callers read it
         * through getAndDecodePasswordKey.
         */
        private String getPasswordKey() {
            return opt_passwordKey;
        }

        private void setPasswordKey(String passwordKey) {
            opt_passwordKey = passwordKey;
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        /**
         * Private for the same reason as the key accessors: the stored IV is the encoded form.
         */
        private String getPasswordIV() {
            return opt_passwordIV;
        }

        private void setPasswordIV(String passwordIV) {
            opt_passwordIV = passwordIV;
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        // Constructor code

        /** The default constructor. */
        protected SunDirectoryGlobalsBean() throws WPSyncConfigurationException {
        }

        /** The copy constructor. */
        protected SunDirectoryGlobalsBean(SunDirectoryGlobalsBean other)
            throws WPSyncConfigurationException {
            super(other);
            shallowCopyFields(this, SunDirectoryGlobalsBean.class, other);
        }

        // LinkAttribute code
        public AttributeDescriptionBean[] getLinkAttributeArray() {
            // The array is sized to the current child count and passed in so getArrayOfChildren
            // returns a typed AttributeDescriptionBean[].
            String prop = mand_LINK_ATTRIBUTE_PROP;
            int num = getNumChildren(prop);
            AttributeDescriptionBean[] array = new AttributeDescriptionBean[num];
            return (AttributeDescriptionBean[]) getArrayOfChildren(prop, array);
        }

        public void addLinkAttribute(AttributeDescriptionBean attr) {
            addChild(mand_LINK_ATTRIBUTE_PROP, attr);
        }

        public void removeLinkAttribute(AttributeDescriptionBean attr) {
            removeChild(mand_LINK_ATTRIBUTE_PROP, attr);
        }

        // end of LinkAttribute code

        /**
         * Property 'password encryption key' in the globals is stored in its
         * encoded form, this method returns its plain text form - if one
         * exists, and null otherwise
         * 
         * @return the password encryption key in textual form
         */
        public String getAndDecodePasswordKey() {
            // The stored value is decoded on every call, so the plain form is never kept in a
            // field.
            return decode(getPasswordKey());
        }

        /**
         * Sets the password key in CrOM in the encoded form.
         * 
         * @param passwordKey
         *                The password key in plain text
         */
        public void setAndEncodePasswordKey(String passwordKey) {
            // Only the encoded form reaches the field, and setPasswordKey fires the change event.
            setPasswordKey(encode(passwordKey));
        }

        /**
         * Gets a textual version of the encryption initialiation vector
         * 
         * @return a textual version of the initialiation vector
         * @see #getAndDecodePasswordKey()
         */
        public String getAndDecodePasswordIV() {
            return decode(getPasswordIV());
        }

        /**
         * Sets the password initialisation vector. This value is encoded when
         * stored in CrOM.
         * 
         * @param passwordIV
         *                a plain-text representation of the passwordIV
         */
        public void setAndEncodePasswordIV(String passwordIV) {
            setPasswordIV(encode(passwordIV));
        }

        /**
         * Returns whether or not no value is treated as enabled.
         * 
         * @return true if no value is treated as enabled
         */
        public boolean getNoValueMeansEnabledInbound() {
            // Defaults to true, so an entry without the attribute counts as enabled until this is
            // changed.
            return opt_noValueMeansEnabledInbound;
        }

        /**
         * Sets whether or not no value is treated as enabled
         * 
         * @param noValueMeansEnabled
         *                whether or not no value is treated as enabled
         */
        public void setNoValueMeansEnabledInbound(boolean noValueMeansEnabled) {
            opt_noValueMeansEnabledInbound = noValueMeansEnabled;
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        /**
         * Returns whether or not other values are treated as enabled
         * 
         * @return true if others values are treated as enabled, false means
         *         disabled
         */
        public boolean getOtherValuesMeanEnabledInbound() {
            // Defaults to true, so a value found in neither the enabled nor the disabled set
            // counts as enabled.
            return opt_otherValuesMeanEnabledInbound;
        }

        public void setOtherValuesMeanEnabledInbound(
            boolean otherValuesMeanEnabled) {
            opt_otherValuesMeanEnabledInbound = otherValuesMeanEnabled;
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public String[] getValueMeaningEnabledInboundArray() {
            // Returns a new array each time. Order follows the case-insensitive comparator, not
            // insertion order.
            return (String[]) opt_valueMeaningEnabledInbound
                .toArray(new String[opt_valueMeaningEnabledInbound.size()]);
        }

        public void setValueMeaningEnabledInboundArray(String[] values) {
            // The set is replaced rather than cleared. Values differing only in case collapse to
            // one entry. values must not be null, or Arrays.asList throws after the set has
            // already been emptied and before any event fires.
            opt_valueMeaningEnabledInbound =
                new TreeSet(new CaseInsensitiveStringComparator());
            opt_valueMeaningEnabledInbound.addAll(Arrays.asList(values));
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public void addValueMeaningEnabledInbound(String value) {
            // A value equal to an existing one, ignoring case, leaves the set unchanged, but the
            // event still fires.
            opt_valueMeaningEnabledInbound.add(value);
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public void removeValueMeaningEnabledInbound(String value) {
            // Removal also ignores case, and the event fires even if nothing was removed.
            opt_valueMeaningEnabledInbound.remove(value);
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public String[] getValueMeaningDisabledInboundArray() {
            return (String[]) opt_valueMeaningDisabledInbound
                .toArray(new String[opt_valueMeaningDisabledInbound.size()]);
        }

        public void setValueMeaningDisabledInboundArray(String[] values) {
            // Same rules as the enabled set: replaced, case-insensitive, values must not be null.
            opt_valueMeaningDisabledInbound =
                new TreeSet(new CaseInsensitiveStringComparator());
            opt_valueMeaningDisabledInbound.addAll(Arrays.asList(values));
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public void addValueMeaningDisabledInbound(String value) {
            opt_valueMeaningDisabledInbound.add(value);
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public void removeValueMeaningDisabledInbound(String value) {
            opt_valueMeaningDisabledInbound.remove(value);
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public String getDisableAttributeIdentifier() {
            return opt_disableAttributeIdentifier;
        }

        public void setDisableAttributeIdentifier(
            String disableAttributeIdentifier) {
            opt_disableAttributeIdentifier = disableAttributeIdentifier;
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public String getDisableMode() {
            return opt_disableMode;
        }

        public void setDisableMode(String disableMode) {
            opt_disableMode = disableMode;
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public String getDisabledRoleRDN() {
            return opt_disabledRoleRDN;
        }

        public void setDisabledRoleRDN(String disabledRoleRDN) {
            // Unlike the other setters, this one puts the property name with the old and new
            // values in the event, so listeners can tell what changed.
            String oldValue = opt_disabledRoleRDN;
            opt_disabledRoleRDN = disabledRoleRDN;
            fireCROMBeanChanged(new CROMBeanEvent(this, PROPNAME_disabledRoleRDN, oldValue, disabledRoleRDN));
        }

        public String getValueToSetForEnabled() {
            return opt_valueToSetForEnabled;
        }

        public void setValueToSetForEnabled(String value) {
            opt_valueToSetForEnabled = value;
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        public String getValueToSetForDisabled() {
            return opt_valueToSetForDisabled;
        }

        public void setValueToSetForDisabled(String value) {
            opt_valueToSetForDisabled = value;
            fireCROMBeanChanged(new CROMBeanEvent(this));
        }

        /**
         * Retrieves the other objectclass it for use by creation in the
         * destination directory.
         * 
         * @return The other object classes for creating the objectclass on the
         *         destination directory or null if no other objectclasses are
         *         needed for creation.
         */
        public String[] retrieveOtherObjectClassForCreate() {
            // Delegates to the inherited object-class array; per the contract above, the result
            // may be null.
            return getOtherObjectClassArray();
        }

        /**
         * Accepts an object visitor, and invokes visit on itself.
         */
        public void accept(CROMBeanVisitor visitor)
            throws WPSyncConfigurationException {
            visitor.visit(this);
        }
    }
