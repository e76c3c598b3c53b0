/*
 * Builds the extended request that shows, deletes or retries a replication error for one
 * agreement. The value is a sequence of the action integer, the error ID and the agreement DN,
 * with both strings as UTF-8 octet strings. The reply goes to ControlReplErrorResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Request for Replication Error Log
 */
public class ControlReplErrorRequest implements ExtendedRequest {
	private static final long serialVersionUID = 1582384490568520457L;
	
	/**
	 * These values are sent as given; the constructor accepts any int as the action and does not
	 * check it against them.
	 */
	public static final int SHOW = 2;
	public static final int DELETE = 3;
	public static final int RETRY = 1;
	public static final String OID = "1.3.18.0.2.12.56";
	private int action;
	private String errorID;
	private String agreementDN;
	
	/**
	 * Constructor
	 * @param action SHOW, DELETE, or RETRY
	 * @param errorID Identifier of replication error to act upon
	 * @param agreementDN Full DN of agreement
	 */
	public ControlReplErrorRequest(int action, String errorID,
			String agreementDN) {
		this.action = action;
		// Only the agreement DN is checked for null here.
		if (agreementDN == null) {
			throw new NullPointerException("Agreement DN is null");
		}
		this.errorID = errorID;
		this.agreementDN = agreementDN;
	}
	
	@Override
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		return new ControlReplErrorResponse(berValue, offset, length);
	}

	@Override
	public byte[] getEncodedValue() {
		byte[] berValue = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int seq = encoder.encodeSequence();
			encoder.encodeInteger(this.action);
			encoder.encodeOctetString(this.errorID.getBytes("UTF8"));
			encoder.encodeOctetString(this.agreementDN.getBytes("UTF8"));
			encoder.endOf(seq);
			berValue = encoder.toByteArray();
		}
		catch (ASN1Exception ae) {
			ae.printStackTrace();
		}
		catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		// Null when encoding failed, because the caught exceptions are only printed and not passed
		// on to the caller.
		return berValue;
	}

	@Override
	public String getID() {
		return OID;
	}
}
