/*
 * Builds the extended request that suspends, resumes or forces replication for a DN. The boolean
 * from the constructor becomes the scope integer, 1 for all and 0 for single. getEncodedValue
 * writes a sequence of action, scope and the DN as a UTF-8 octet string, and the reply is parsed
 * by ControlReplicationResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Request for Controlling Replication
 */
public class ControlReplicationRequest implements ExtendedRequest {

	private static final long serialVersionUID = 1369403457455546129L;
	
	public static final int SUSPEND = 0;
	public static final int RESUME = 1;
	public static final int REPL_NOW = 2;
	/**
	 * Scope values are private, so callers choose a scope only through the constructor's boolean.
	 */
	private static final int SINGLE = 0;
	private static final int ALL = 1;
	
	private int action;
	private int scope;
	private String dn;
	
	public static final String OID = "1.3.18.0.2.12.16";
	
	/**
	 * Constructor 
	 * @param action SUSPEND, RESUME, or REPL_NOW
	 * @param dn Target DN
	 * @param all True for ALL scope, false for SINGLE scope
	 */
	public ControlReplicationRequest(int action, String dn, boolean all) {
		this.action = action;
		// A null DN is rejected now, so encoding can call getBytes on it.
		if (dn == null) {
			throw new NullPointerException("Specified DN is null");
		}
		this.dn = dn;
		this.scope = all ? ALL : SINGLE;
	}

	@Override
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		return new ControlReplicationResponse(berValue, offset, length);
	}

	@Override
	public byte[] getEncodedValue() {
		byte[] berValue = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int seq = encoder.encodeSequence();
			encoder.encodeInteger(this.action);
			encoder.encodeInteger(this.scope);
			encoder.encodeOctetString(this.dn.getBytes("UTF8"));
			encoder.endOf(seq);
			berValue = encoder.toByteArray();
		}
		catch (ASN1Exception ae) {
			ae.printStackTrace();
		}
		catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		// Null when encoding failed; the exceptions are only printed, not passed on.
		return berValue;
	}

	@Override
	public String getID() {
		return OID;
	}

}
