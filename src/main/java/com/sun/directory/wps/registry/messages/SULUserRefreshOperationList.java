package com.sun.directory.wps.registry.messages;

import java.util.Collection;

/**
 * A request to user refresh a list of SULs.
 */
public class SULUserRefreshOperationList extends ConsoleManagerCommunicationObject {

    // The user refresh operations to use.
    public static final String PARAM_USER_REFRESH_OPERATIONS = "UserLinkingOperation";

    // If true, enables SAFE_MODE on th user refresh
    public static final String PARAM_IS_SAFE_MODE = "safeMode";
    
    // If true, entries out of scope may be linked.
    public static final String PARAM_LINK_OUT_OF_SCOPE = "allowLinkingOutOfScope";

    // If true, we refresh from windows and SUL to sun, full data refresh.
    public static final String PARAM_REFRESH_FROM_WINDOWS_TO_SUN =
        "SULUserRefreshOperationList.refreshFromSunToWindows";
        
    // The LDAP query to use for the refresh. 
    public static final String PARAM_REFRESH_LDAP_FILTER = "LDAPSearchFilter";

    // The id of this user refresh.
    public static final String PARAM_REFRESH_ID =
        "SULUserRefreshOperationList.refreshID";
    
    // Link entries that cannot be matched.
    public static final String PARAM_LINK_UNMATCHED_ENTRIES = 
        "SULUserRefreshOperationList.linkUnmatchedEntries";

    // The default value for PARAM_LINK_UNMATCHED_ENTRIES.
    public static final boolean DEFAULT_LINK_UNMATCHED_ENTRIES = false;
  
    // Only perform the link operation.
    public static final String PARAM_ONLY_LINK_ENTRIES =
        "SULUserRefreshOperationList.onlyLinkEntries";

    // The default value for PARAM_ONLY_LINK_ENTRIES.
    public static final boolean DEFAULT_ONLY_LINK_ENTRIES = false;

    // Create users that cannot be matched to any entry in naming.
    public static final String PARAM_CREATE_UNMATCHED_ENTRIES =
        "SULUserRefreshOperationList.createUnmatchedEntries";

    // The default value for PARAM_CREATE_UNMATCHED_ENTRIES.
    private static final boolean CREATE_UNMATCHED_ENTRIES_DEFAULT = false;    
    
    // Delete users that cannot be matched to any entry in naming.
    public static final String PARAM_DELETE_UNMATCHED_ENTRIES =
        "SULUserRefreshOperationList.deleteUnmatchedEntries";

    // The default value for PARAM_DELETE_UNMATCHED_ENTRIES.
    private static final boolean DELETE_UNMATCHED_ENTRIES_DEFAULT = false;
    
    // Do we only want to update the object cache.
    public static final String PARAM_ONLY_UPDATE_OBJECT_CACHE =
        "SULUserRefreshOperationList.onlyUpdateObjectCache";

    // The default value for PARAM_ONLY_UPDATE_OBJECT_CACHE.
    private static final boolean ONLY_UPDATE_OBJECT_CACHE_DEFAULT = false;

    // Do we want to reset all passwords.
    public static final String PARAM_RESET_ALL_PASSWORDS =
        "SULUserRefreshOperationList.resetAllPasswords";

    // The default value for PARAM_RESET_ALL_PASSWORDS.
    private static final boolean RESET_ALL_PASSWORDS_DEFAULT = false;

    // Do we want to reset passwords for creates. 
    public static final String PARAM_RESET_PASSWORDS_FOR_CREATES =
        "SULUserRefreshOperationList.resetPasswordsForCreates";

    // The default value for PARAM_RESET_PASSWORDS_FOR_CREATES.
    private static final boolean RESET_PASSWORDS_FOR_CREATES_DEFAULT = false;
    
    // Do we want to reset the passwords for newly linked users. 
    public static final String PARAM_RESET_PASSWORDS_FOR_NEWLY_LINKED_USERS =
        "SULUserRefreshOperationList.resetPasswordsForNewlyLinkedUsers";

    // The default value for PARAM_RESET_PASSWORDS_FOR_NEWLY_LINKED_USERS.
    private static final boolean RESET_PASSWORDS_FOR_NEWLY_LINKED_USERS_DEFAULT = false;
    
    /**
     * Get a list of all the user linking operations.
     * @return The SULUserRefreshOperations to perform.
     */
    public SULUserRefreshOperation[] getSULUserRefreshOperations() {
        Collection sulUserRefreshOperations = getParameterAsVector(PARAM_USER_REFRESH_OPERATIONS);
        // Every stored element must be a SULUserRefreshOperation, which addSULUserRefreshOperation
        // ensures. Otherwise the typed toArray throws ArrayStoreException.
        return(SULUserRefreshOperation[])sulUserRefreshOperations.toArray(new SULUserRefreshOperation[0]);
    }
    

    /**
     * Add a user during refresh operation to the list of user linking operations.
     * @param sulUserRefreshOperation The SULUserRefreshOperation to add.
     */
    public void addSULUserRefreshOperation(SULUserRefreshOperation sulUserRefreshOperation) {
        // Appends to the list; nothing here removes or replaces earlier operations.
        addParameter(PARAM_USER_REFRESH_OPERATIONS, sulUserRefreshOperation);
    }
    
    
    /**
     * Set so that the safer paths in the user refresh are chosen.
     */
    public void setSafeMode(boolean safeMode) {
        setBooleanParameter(PARAM_IS_SAFE_MODE, safeMode);
    }

    /**
     * Get so that the safer paths in the user refresh are chosen.
     */
    public boolean getSafeMode() {
        // Safe mode is off unless set. Turning it on also turns off object cache updates; see
        // getObjCacheDoUpdate.
        return getBooleanParameter(PARAM_IS_SAFE_MODE, false);
    }

    /**
     * Set so that unmatched entries are linked.
     */
    public void setLinkUnmatchedEntries(boolean linkUnmatchedEntries) {
        // Defaults to false when unset.
        setBooleanParameter(PARAM_LINK_UNMATCHED_ENTRIES, linkUnmatchedEntries);
    }

    /**
     * Returns true if unmatched entries are linked.
     */
    public boolean getLinkUnmatchedEntries() {
        // The literal false here must stay in step with DEFAULT_LINK_UNMATCHED_ENTRIES, because
        // the constant is not used.
        return getBooleanParameter(PARAM_LINK_UNMATCHED_ENTRIES, DEFAULT_LINK_UNMATCHED_ENTRIES);
    }

    /**
     * Set if this user refresh operation should only establishes links.
     */
    public void setOnlyLinkEntries(boolean onlyLinkUsers) {
        // This flag is not checked against the others. Turning it on while create, delete,
        // cache-only, reset-all or reset-for-creates is already true is caught only later, by
        // those flags' getter assertions.
        setBooleanParameter(PARAM_ONLY_LINK_ENTRIES, onlyLinkUsers);
    }

    /**
     * Should this user refresh operation only establish links.
     */
    public boolean getOnlyLinkEntries() {
        // The literal false here must stay in step with DEFAULT_ONLY_LINK_ENTRIES, because the
        // constant is not used.
        return getBooleanParameter(PARAM_ONLY_LINK_ENTRIES, DEFAULT_ONLY_LINK_ENTRIES);
    }

    /**
     * If this is set to true, the user refresh operation will look for uid,o
     * matches out of scope.
     */
    public void setLinkOutOfScope(boolean linkOutOfScope) {
        setBooleanParameter(PARAM_LINK_OUT_OF_SCOPE, linkOutOfScope);
    }

    /**
     * If this is true will look for uid/o matches out of scope to link.
     */
    public boolean getLinkOutOfScope() {
        // Out-of-scope linking is off unless set.
        return getBooleanParameter(PARAM_LINK_OUT_OF_SCOPE, false);
    }

    /**
     * If this is set to true, we will refresh from MS AD to SUN DS.
     */
    public void setRefreshFromWindowsToSun(boolean refreshFromWindowsToSun) {
        setBooleanParameter(PARAM_REFRESH_FROM_WINDOWS_TO_SUN, refreshFromWindowsToSun);
    }

    /**
     * If this is true we will refresh from MS AD to SUN DS, and not only the manual users.
     */
    public boolean getRefreshFromWindowsToSun() {
        // Unlike every other flag in this class, this one defaults to true, so a refresh runs from
        // Windows to Sun unless it is turned off.
        return getBooleanParameter(PARAM_REFRESH_FROM_WINDOWS_TO_SUN, true);
    }

    /**
     * Sets the id for this user refresh.
     */
    public void setRefreshId(long refreshId) {
        // StartUserRefreshIteration reports this id as its own, and CancelUserRefreshIteration
        // compares against it to pick which request to cancel.
        setLongParameter(PARAM_REFRESH_ID, refreshId);
    }

    /**
     * Gets the id for this user refresh.
     */
    public long getRefreshId() {
        // Uses no default, so the unset case is handled by the parameter base class rather than
        // here.
        return getLongParameter(PARAM_REFRESH_ID);
    }

    public int getActionType() {
        return 14;
    }
    
    /**
     * Get the default LDAP filter for doing a user refresh.
     * 
     * @return The default LDAP filter.
     * @see #setLDAPFilter(String)
     */
    public String getLDAPFilter() {
        // With no filter set this gives DEFAULT_REFRESH_LDAP_FILTER, which is null, so callers
        // must handle a null filter.
        return getStringParameter(PARAM_REFRESH_LDAP_FILTER, DEFAULT_REFRESH_LDAP_FILTER);
    }
    
    /**
     * Set the LDAP filter to use. If this LDAP filter is set, then getLDAPFilter will return
     * this filter instead of the default one.
     * 
     * @param ldapFilter The LDAP filter for this SUL.
     * 
     * @see #getLDAPFilter()
     */
    public void setLDAPFilter(String ldapFilter) {
        setParameter(PARAM_REFRESH_LDAP_FILTER, ldapFilter);
    }

    /**
     * The default filter to use for LDAP search filters for the node.
     */
    public static final String DEFAULT_REFRESH_LDAP_FILTER = null;

    /**
     * Return true if the link operation should perform create operations.
     */
    public boolean getAutomaticallyCreateUnmatchedEntries() {
        // Create may not be combined with only-link. Asserts run only with -ea enabled; without
        // it, a conflicting combination passes unnoticed.
        boolean createUnmatchedEntries = getBooleanParameter(PARAM_CREATE_UNMATCHED_ENTRIES,
                                                    CREATE_UNMATCHED_ENTRIES_DEFAULT);

        // The createUnmatchedEntries functionality should never be used outside
        // the link logic.
        assert !createUnmatchedEntries || !getOnlyLinkEntries();
        
        return createUnmatchedEntries;
    }

    /**
     * Sets whether or not this link operation should create unmatched entries
     */
    public void setAutomaticallyCreateUnmatchedEntries(boolean createUnmatchedEntries) {
        // The createUnmatchedEntries functionality should never be used outside
        // the link logic.
        assert !createUnmatchedEntries || !getOnlyLinkEntries();
        
        // The assertion checks only-link as it stands at this moment. Setting only-link afterwards
        // is caught only when the getter runs.
        setBooleanParameter(PARAM_CREATE_UNMATCHED_ENTRIES, createUnmatchedEntries);
    }

    /**
     * Return true if the link operation should perform delete operations.
     */
    public boolean getAutomaticallyDeleteUnmatchedEntries() {
        // Delete may not be combined with only-link. This check is active only when assertions are
        // enabled.
        boolean deleteUnmatchedEntries = getBooleanParameter(PARAM_DELETE_UNMATCHED_ENTRIES,
                                                    DELETE_UNMATCHED_ENTRIES_DEFAULT);
        
        // The deleteUnmatchedEntries functionality should never be used outside
        // the link logic.
        assert !deleteUnmatchedEntries || !getOnlyLinkEntries();
        
        return deleteUnmatchedEntries;
    }

    /**
     * Sets whether or not this link operation should delete unmatched entries.
     */
    public void setAutomaticallyDeleteUnmatchedEntries(boolean deleteUnmatchedEntries) {
        // The deleteUnmatchedEntries functionality should never be used outside
        // the link logic.
        assert !deleteUnmatchedEntries || !getOnlyLinkEntries();
        
        // Order matters: clear only-link before turning this on, or the assertion above fails.
        setBooleanParameter(PARAM_DELETE_UNMATCHED_ENTRIES, deleteUnmatchedEntries);
    }
    
    /**
     * Return true if this operation is only updating the object cache.
     */
    public boolean getOnlyUpdateObjectCache() {
        boolean onlyUpdateObjectCache = getBooleanParameter(PARAM_ONLY_UPDATE_OBJECT_CACHE,
                                                    ONLY_UPDATE_OBJECT_CACHE_DEFAULT);        
        // Only-update-cache may not be combined with only-link. This check is active only when
        // assertions are enabled.
        assert !onlyUpdateObjectCache || !getOnlyLinkEntries();
        
        return onlyUpdateObjectCache;
    }

    /**
     * Sets whether or not this operation is only updating the object cache.
     */
    public void setOnlyUpdateObjectCache(boolean onlyUpdateObjectCache) {
        assert !onlyUpdateObjectCache || !getOnlyLinkEntries();
        
        // As with the other guarded setters, set only-link afterwards, not before, or the
        // assertion above fails.
        setBooleanParameter(PARAM_ONLY_UPDATE_OBJECT_CACHE, onlyUpdateObjectCache);
    }    

    /**
     * Get whether to filter attributes from Windows AD to the LDAP Object cache.
     */
    public boolean getObjCacheDoFiltering() {    
        return false;
    }
    
    /**
     * Get whether to update LDAP Object cache attributes of existing users.
     */
    public boolean getObjCacheDoUpdate() {
        // Existing users' cache entries are updated only when both safe mode and only-link are
        // off. For example, safeMode=false with onlyLink=false gives true, and safeMode=true gives
        // false.
        return !getSafeMode() && !getOnlyLinkEntries();
    }
    
    public boolean getLookupObjectOnlyByKey() {
        // Inverse of getOnlyLinkEntries: true by default, false once only-link is set.
        return !getOnlyLinkEntries();
    }
    
    /**
     * Return true if all passwords should be reset. Note that this
     * setting doesn't make much sense in combination with
     * setOnlyLinkEntries().
     */
    public boolean getResetAllPasswords() {
        // Reset-all may not be combined with only-link. This check is active only when assertions
        // are enabled.
        boolean resetAllPasswords = getBooleanParameter(PARAM_RESET_ALL_PASSWORDS,
                                                        RESET_ALL_PASSWORDS_DEFAULT);

        // The resetAllPasswords functionality should never be used outside
        // the link logic.
        assert !resetAllPasswords || !getOnlyLinkEntries();
        
        return resetAllPasswords;
    }
    
    /**
     * Sets whether or not all passwords should be reset.
     */
    public void setResetAllPasswords(boolean resetAllPasswords) {
        // The resetAllPasswords functionality should never be used
        // outside the link logic.
        assert !resetAllPasswords || !getOnlyLinkEntries();
        
        setBooleanParameter(PARAM_RESET_ALL_PASSWORDS, resetAllPasswords);
    }

    /**
     * Return true if passwords should be reset for creates. Note that
     * this setting doesn't make much sense in combination with
     * setOnlyLinkEntries().
     */
    public boolean getResetPasswordsForCreates() {
        // Reset-for-creates may not be combined with only-link. This check is active only when
        // assertions are enabled.
        boolean resetPasswordsForCreates = getBooleanParameter(PARAM_RESET_PASSWORDS_FOR_CREATES,
                                                        RESET_PASSWORDS_FOR_CREATES_DEFAULT);

        // The resetPasswordsForCreates functionality should never be used outside
        // the link logic.
        assert !resetPasswordsForCreates || !getOnlyLinkEntries();
        
        return resetPasswordsForCreates;
    }
    
    /**
     * Sets whether or not passwords should be reset for creates.
     */
    public void setResetPasswordsForCreates(boolean resetPasswordsForCreates) {
        // The resetPasswordsForCreates functionality should never be used
        // outside the link logic.
        assert !resetPasswordsForCreates || !getOnlyLinkEntries();
        
        setBooleanParameter(PARAM_RESET_PASSWORDS_FOR_CREATES, resetPasswordsForCreates);
    }

    public boolean getResetPasswordsForNewlyLinkedUsers() {
        // Unlike the other password-reset flags, this one has no assertion against only-link, so
        // the two may be set together.
        boolean resetPasswordsForNewlyLinkedUsers = getBooleanParameter(
            PARAM_RESET_PASSWORDS_FOR_NEWLY_LINKED_USERS,
            RESET_PASSWORDS_FOR_NEWLY_LINKED_USERS_DEFAULT);
        
        return resetPasswordsForNewlyLinkedUsers;
    }
    
    public void setResetPasswordsForNewlyLinkedUsers(boolean resetPasswordsForNewlyLinkedUsers) {
        setBooleanParameter(
            PARAM_RESET_PASSWORDS_FOR_NEWLY_LINKED_USERS,
            resetPasswordsForNewlyLinkedUsers);
    }
}
