package com.ibm.ldap.bp.ctl;

import com.sun.jndi.ldap.BasicControl;

/**
 * Server Administration Control
 */
public class ServerAdminControl
	extends BasicControl
{
	private static final long serialVersionUID = -2550858765499158829L;

	/** ServerAdmin Control OID */
	public static final String OID = "1.3.18.0.2.10.15";

	/**
	 * Supply the parameters and leave the criticality as false
	 */
	public ServerAdminControl()
	{
	    // The default is non-critical.
	    this( false );
	}

	public ServerAdminControl( boolean critical )
	{
	    // There is no value. Only the OID and the criticality are sent.
	    super( OID, critical, null );
	}
}
