/*
 * Builds the extended request that asks the server for one user's account status. The value sent
 * is a BER sequence holding only the user DN as a UTF-8 octet string, and createExtendedResponse
 * hands the server's reply to AccountStatusResponse for decoding.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Request for getting Account Status.
 */
public class AccountStatusRequest implements ExtendedRequest {
	private static final long serialVersionUID = 120698605720840109L;
	
	public static final String OID = "1.3.18.0.2.12.58";
	private final String userDN;
	
	/**
	 * Constructor
	 * @param userDn Target User DN
	 */
	public AccountStatusRequest(String userDn) throws NullPointerException {
		// A null DN is rejected here, so getEncodedValue can call getBytes on it without its own
		// check.
		if (userDn == null) {
			throw new NullPointerException("Supplied user DN is null");
		}
		userDN = userDn;
	}

	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		return new AccountStatusResponse(berValue, offset, length);
	}

	@Override
	public byte[] getEncodedValue() {
		byte[] berValue = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int seq = encoder.encodeSequence();
			encoder.encodeOctetString(userDN.getBytes("UTF8"));
			encoder.endOf(seq);
			berValue = encoder.toByteArray();
		}
		catch (ASN1Exception ae) {
			ae.printStackTrace();
		}
		catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		// Stays null if encoding fails, because both caught exceptions are only printed.
		return berValue;
	}

	@Override
	public String getID() {
		return OID;
	}
}
