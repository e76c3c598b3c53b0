package com.ibm.ldap.bp.ctl;

import com.sun.jndi.ldap.BasicControl;

/**
 * The control will cause the add, modify, or moddn to fail if a 
 * &quot; Replication Conflict &quot; is detected.
 * 
 */
public class DoNotResoveReplicationCoflictControl extends BasicControl
{
	private static final long serialVersionUID = -1696915227337310632L;
    /**
     * The LDAP OID for the do not resolve replication conflict control.
     */
    public static final String OID = "1.3.18.0.2.10.27";

	/**
	 * Constructs a control with a criticality of false.
	 */
	public DoNotResoveReplicationCoflictControl()
	{
	    // Uses the OID alone, with no value.
	    super(OID);
	}
	
	/**
	 * Constructs a control.
	 * @param critical Specifies the criticality of the control.
	 */
	public DoNotResoveReplicationCoflictControl(boolean critical)
	{
	    // No encoded value exists for this control, so null is passed and only the OID and
	    // criticality matter.
	    super(OID,critical,null);
	}
}
