package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.exception.BPException;
import com.sun.jndi.ldap.BasicControl;

import java.io.UnsupportedEncodingException;

/**
 * Transaction Control - carries a transaction ID as its value
 */
public class TransactionControl
	extends BasicControl
{
	private static final long serialVersionUID = 2696484345165897454L;

	/** TransactionControl Control OID */
	public static final String OID = "1.3.18.0.2.10.5";
	
	/** 
   	* Supply the parameters and remember that this is a critical control
	* @param transactionID transaction ID given by server
	*/
	
	public TransactionControl( String transactionID )
		throws BPException
	{
		super( OID );
		// The control is always critical, and there is no setter to change that.
		this.criticality = true;
		try
		{
			// The value is the raw UTF-8 bytes of the ID, not BER-wrapped. A null ID throws
			// NullPointerException.
			this.value = transactionID.getBytes( "UTF8" );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new BPException( e );
		}
	}
}
