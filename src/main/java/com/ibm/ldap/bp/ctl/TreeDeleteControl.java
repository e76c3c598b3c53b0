package com.ibm.ldap.bp.ctl;

import com.sun.jndi.ldap.BasicControl;

/**
 * Tree Delete Control - Use this to acknowledge that your client understands
 * that you are performing a tree delete operation
 *
 * Great care should be taken when using this "take your fate into your hands"
 * control
 */
public class TreeDeleteControl
	extends BasicControl
{
	private static final long serialVersionUID = -8412329434355191101L;

	/** Tree Delete Control OID */
	public static final String OID = "1.2.840.113556.1.4.805";

	/**
	 * Supply the parameters and leave the criticality as false to ensure 
	 * the server returns the requested info
	 */
	public TreeDeleteControl()
	{
	    // Defaults to non-critical.
	    this( false );
	}

	public TreeDeleteControl( boolean critical )
    {
        // There is no value. Only the OID and the criticality reach the server.
        super( OID, critical, null );
    }
}
