package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;
import com.ibm.ldap.bp.exception.BPException;
import com.sun.jndi.ldap.BasicControl;

import java.io.UnsupportedEncodingException;

/**
 * Proxied Authorization Control
 */
public class ProxiedAuthorizationControl
	extends BasicControl
{
	private static final long serialVersionUID = -5852533639281878879L;

	/** ProxiedAuthorizationControl OID */
	public static final String OID = "2.16.840.1.113730.3.4.18";

	/**
	 * Supply the parameters and remember that this is a critical control 
	 * @throws BPException 
	 */
	public ProxiedAuthorizationControl( String authzid )
		throws BPException
	{
		// The control is always critical. Its value stays null until the encoding below succeeds.
		super( OID, true, null );

		// We need to create the value
		BEREncoder encoder = new BEREncoder();
		try
		{
			int topTag = encoder.encodeSequence();
			// The authzid goes in as one UTF-8 octet string inside a sequence. A null authzid
			// throws NullPointerException here.
			encoder.encodeOctetString( authzid.getBytes( "UTF8" ) );
			encoder.endOf( topTag );
			this.value = encoder.toByteArray();
		}
		catch ( ASN1Exception e )
		{
			// Encoder failures are rethrown, so no instance exists without a value.
			throw new BPException( e );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new BPException( e );
		}
	}
}
