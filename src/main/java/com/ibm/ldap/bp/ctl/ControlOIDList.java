package com.ibm.ldap.bp.ctl;

/**
 * OIDs for the LDAP request and response controls.
 */
interface ControlOIDList
{
	/**
	 * The OID for the MD5 realm connection request control.
	 */
	public final static String MD5_CONN_REQ = "1.3.18.0.2.10.12";
	
	/**
	 * The OID for the MD5 user connection request control.
	 */
    public final static String MD5_USER_REQ = "1.3.18.0.2.10.13";
	
    /**
     * The OID for the server administration request control.
     */
    public final static String SERVER_ADMIN_REQ = "1.3.18.0.2.10.15";
    
    /**
     * The OID for the transaction request control.
     */
    public final static String TRANSACTION_REQ = "1.3.18.0.2.10.5";
    
    /**
     * The OID for the audit chain request control.
     */
    public final static String AUDIT_CHAIN_REQ = "1.3.18.0.2.10.22";
    
    /**
     * The OID for the subtree delete control.
     */
    public final static String SUBTREE_DELETE_REQ = "1.2.840.113556.1.4.805";

    /**
     * The OID for authorize proxy request control.
     */
    public final static String AUTHORIZE_PROXY_REQ = "2.16.840.1.113730.3.4.18";
    
    /**
     * The OID for modify groups only control.
     */
    public final static String MODIFY_GRP_ONLY_REQ = "1.3.18.0.2.10.25";
    
    /**
     * The OID for do not replicate control.
     */
    public final static String DO_NOT_REPLICATE_REQ = "1.3.18.0.2.10.23";
	
    /**
     * The OID for the omit group referential integrity request control.
     */
    public final static String OMIT_GRP_REF_INTEGRITY_REQ = "1.3.18.0.2.10.26";

    
    /**
     * The OID for manage DSAIT control.
     */
    public final static String MANAGE_DSAIT_REQ = "2.16.840.1.113730.3.4.2";
    
    /**
     * The OID for the password policy request control.
     */
    public final static String PASSWD_POLICY_REQ = "1.3.6.1.4.1.42.2.27.8.5.1";
    
    /**
     * The OID for the password policy response control.
     */
    public final static String PASSWD_POLICY_RESP = "1.3.6.1.4.1.42.2.27.8.5.1";
    
    /**
     * The OID for the limit attribute search control.
     */
    public final static String LIMIT_ATTR_SEARCH_REQ = "1.3.18.0.2.10.30";
    
    /**
     * The OID for the limit attribute search response control.
     */
    public final static String LIMIT_ATTR_SEARCH_RESP = "1.3.18.0.2.10.30";
    
    /**
     * The OID for the group authorization request control.
     */
    public final static String GROUP_AUTH_REQ = "1.3.18.0.2.10.21";
    
    /**
     * The OID for the persistent search request control.
     */
    public final static String PERSISTENT_SEARCH_REQ = "2.16.840.1.113730.3.4.3";
    
    /**
     * The OID for the entry change request control.
     */
    public final static String ENTRY_CHANGE_REQ = "2.16.840.1.113730.3.4.7";
    
    /**
     * The OID for the entry change response control.
     */
    public final static String ENTRY_CHANGE_RESP = "2.16.840.1.113730.3.4.7";
    
    /**
     * The OID for the do not resolve replication conflicts request control.
     */
    public final static String DO_NOT_RESOLVE_REPL_CONFLICTS_REQ = "1.3.18.0.2.10.27";  
    
    
    /**
     * The OID for the paged results request control.
     */
    public final static String PAGED_RESULTS_REQ = "1.2.840.113556.1.4.319";
    
    /**
     * The OID for the paged results response control.
     */
    public final static String PAGED_RESULTS_RESP = "1.2.840.113556.1.4.319";
    
    /**
     * The OID for the sorted search results request control.
     */
    public final static String SORTED_SEARCH_RESULTS_REQ = "1.2.840.113556.1.4.473";
    
    /**
     * The OID for the sorted search results response control.
     */
    public final static String SORTED_SEARCH_RESULTS_RESP = "1.2.840.113556.1.4.474";
}
