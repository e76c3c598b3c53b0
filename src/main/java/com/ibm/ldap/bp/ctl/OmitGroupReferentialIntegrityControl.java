package com.ibm.ldap.bp.ctl;

import com.sun.jndi.ldap.BasicControl;

/**
 * This control is intended to be added to operations affecting group
 * memberships.  It causes the associated operation to be performed
 * without any group referential integrity processing.
 */
public class OmitGroupReferentialIntegrityControl extends BasicControl
{
	private static final long serialVersionUID = -1575016883831690390L;
    /**
     * The LDAP OID for the omit group referential integrity control.
     */
    public static final String OID = "1.3.18.0.2.10.26";

	/**
	 * Constructs a control with a criticality of false.
	 */
	public OmitGroupReferentialIntegrityControl()
	{
	    // Uses the OID alone, with no value and non-critical.
	    super(OID);
	}
	
	/**
	 * Constructs a control.
	 * @param critical Specifies the criticality of the control.
	 */
	public OmitGroupReferentialIntegrityControl(boolean critical)
	{
	    // The control has no value, so null is passed along with the requested criticality.
	    super(OID,critical,null);
	}
}
