package com.ibm.ldap.bp.ctl;

import com.sun.jndi.ldap.BasicControl;

/**
 * This control requests to the server that the operation is restricted to
 * ibm-group objects only.
 */
public class ModifyGroupsOnlyControl extends BasicControl
{
	private static final long serialVersionUID = 3872569353105974694L;
    /**
     * The LDAP OID for the modify groups only control.
     */
    public static final String OID = "1.3.18.0.2.10.25";

	/**
	 * Constructs a control with a criticality of false.
	 */
	public ModifyGroupsOnlyControl()
	{
	    // Uses the OID alone, with no value.
	    super(OID);
	}
	
	/**
	 * Constructs a control.
	 * @param critical Specifies the criticality of the control.
	 */
	public ModifyGroupsOnlyControl(boolean critical)
	{
	    // The control has no value, so null is passed along with the requested criticality.
	    super(OID,critical,null);
	}
}
