package com.ibm.ldap.bp.ctl;

import com.sun.jndi.ldap.BasicControl;

/**
 * A request control that can be used when performing a search to determine
 * which attributes of an entry were changed and how.  The response control
 * that comes back with the results will contain a set of flags indicating
 * the type of change made and, in the case of a modification, a count of what 
 * attributes were changed.  This should not be used except in conjunction with 
 * a persistent search.
 */
public class EntryChangeRequestControl extends BasicControl
{
	private static final long serialVersionUID = 4881204899318802845L;
    /**
     * The LDAP OID for the entry change request control.
     */
    public static final String OID = "2.16.840.1.113730.3.4.7";

	/**
	 * Constructs a control with a criticality of false.
	 */
	public EntryChangeRequestControl()
	{
	    // Uses the OID alone, which leaves the criticality false and the value empty.
	    super(OID);
	}
	
	/**
	 * Constructs a control.
	 * @param critical Specifies the criticality of the control.
	 */
	public EntryChangeRequestControl(boolean critical)
	{
	    // The request carries no value, so null is passed with the given criticality.
	    super(OID,critical,null);
	}
}
