/*
 * Builds an LDAP request control that is always critical. Its value is a BER sequence wrapping one
 * UTF-8 octet string that holds the given realm. Encoder and charset failures are rethrown as
 * BPException.
 */
package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;
import com.ibm.ldap.bp.exception.BPException;
import com.sun.jndi.ldap.BasicControl;

import java.io.UnsupportedEncodingException;

public class MD5RealmConnectionControl extends BasicControl
{
	private static final long serialVersionUID = -692394581666727436L;
    /**
     * The LDAP OID for the MD5 Realm Connection Control.
     */
	public static final String OID = "1.3.18.0.2.10.12";

	public MD5RealmConnectionControl(String realm) throws BPException
	{
		// The null value passed here is replaced by the encoded bytes below.
		super(OID, true /* critical */, null);
		
		int wholeSeq;
		BEREncoder encoder = new BEREncoder();
		
		try
		{
			wholeSeq = encoder.encodeSequence();
			// A null realm throws NullPointerException here, before any value is set.
			encoder.encodeOctetString(realm.getBytes("UTF8"));
			encoder.endOf(wholeSeq);
			
			this.value = encoder.toByteArray();
		}
		catch (ASN1Exception e)
		{
			throw new BPException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new BPException(e);
		}
	}
}
