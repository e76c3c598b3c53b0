package com.ibm.ldap.bp.ctl;

import com.sun.jndi.ldap.BasicControl;

/**
 * The manage DSAIT control. It has no encoded value.
 * 
 */
public class ManageDSAITControl extends BasicControl
{
	private static final long serialVersionUID = 1864099677832509637L;
    /**
     * The LDAP OID for the manage DSAIT control.
     */
    public static final String OID = "2.16.840.1.113730.3.4.2";

	/**
	 * Constructs a control with a criticality of false.
	 */
	public ManageDSAITControl()
	{
	    // Uses the OID alone, with no value.
	    super(OID);
	}
	
	/**
	 * Constructs a control.
	 * @param critical Specifies the criticality of the control.
	 */
	public ManageDSAITControl(boolean critical)
	{
	    // The control has no value, so null is passed along with the requested criticality.
	    super(OID,critical,null);
	}
}
