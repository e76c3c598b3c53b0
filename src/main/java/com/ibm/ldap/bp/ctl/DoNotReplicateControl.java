package com.ibm.ldap.bp.ctl;

import com.sun.jndi.ldap.BasicControl;

/**
 * This control indicates that the server should not replicate this
 * operation.
 */
public class DoNotReplicateControl extends BasicControl
{
	private static final long serialVersionUID = 5656588852902226400L;
    /**
     * The LDAP OID for the do not replicate control.
     */
    public static final String OID = "1.3.18.0.2.10.23";

	/**
	 * Constructs a control with a criticality of false.
	 */
	public DoNotReplicateControl()
	{
	    super(OID);
	}
	
	/**
	 * Constructs a control.
	 * @param critical Specifies the criticality of the control.
	 */
	public DoNotReplicateControl(boolean critical)
	{
	    // This control has no value, so null is passed; only the OID and the criticality are
	    // carried.
	    super(OID,critical,null);
	}
}
