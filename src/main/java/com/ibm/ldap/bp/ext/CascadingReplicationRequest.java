package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Request for Cascading Replication
 */
public class CascadingReplicationRequest implements ExtendedRequest {

	private static final long serialVersionUID = -7130065273671343396L;
	
	public static final int QUIESCE = 0;
	public static final int UNQUIESCE = 1;
	public static final int REPL_NOW = 2;
	public static final int WAIT = 3;
	public static final String OID = "1.3.18.0.2.12.15";
	private final int action;
	private final String contextDN;
	private final int timeout;

	/**
	 * 
	 * @param action QUIESCE, UNQUIESCE, REPL_NOW, or WAIT
	 * @param contextDN Object to Quiesce, Unquiesce, Replicate Now, or Wait
	 */
	public CascadingReplicationRequest(int action, String contextDN) {
		// The timeout defaults to 0.
		this(action, contextDN, 0);
	}

	/**
	 * Constructor
	 * @param action QUIESCE, UNQUIESCE, REPL_NOW, or WAIT
	 * @param contextDN Object to Quiesce, Unquiesce, Replicate Now, or Wait
	 * @param timeout Timeout
	 */
	public CascadingReplicationRequest(int action, String contextDN, int timeout) {
		// The action is sent as given and is not checked against the four constants.
		this.action = action;
		// A null context DN is rejected here, so encoding never meets one.
		if (contextDN == null) {
			throw new NullPointerException("Context DN is null");
		}
		this.contextDN = contextDN;
		this.timeout = timeout;
	}
	
	@Override
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		return new CascadingReplicationResponse(berValue, offset, length);
	}

	@Override
	public byte[] getEncodedValue() {
		// Encodes SEQUENCE { action INTEGER, context DN as a UTF-8 OCTET STRING, timeout INTEGER
		// }. This field order is the wire layout. Returns null if encoding fails.
		byte[] berValue = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int seq = encoder.encodeSequence();
			encoder.encodeInteger(this.action);
			encoder.encodeOctetString(this.contextDN.getBytes("UTF8"));
			encoder.encodeInteger(this.timeout);
			encoder.endOf(seq);
			berValue = encoder.toByteArray();
		}
		catch (ASN1Exception ae) {
			ae.printStackTrace();
		}
		catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		return berValue;
	}

	@Override
	public String getID() {
		return OID;
	}
}
