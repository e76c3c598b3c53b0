/*
 * Builds the extended request that skips queued replication changes for one agreement. The
 * constructor chosen sets the action: the one-argument form skips all changes, and the
 * two-argument form skips the single change named by changeID. getEncodedValue writes three fields
 * in a sequence: the action integer, the agreement DN, then the change ID, with an empty string
 * sent as the change ID when all changes are skipped.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Request for Controlling Replication Queue
 */
public class ControlQueueRequest implements ExtendedRequest {

	private static final long serialVersionUID = -1952347910789328688L;
	private static final int SKIP_ALL = 0;
	private static final int SKIP_ONE = 1;
	private static final String BLANK = "";
	public static final String OID = "1.3.18.0.2.12.17";
	
	private int action;
	private String agreementDN;
	private String changeID;
	
	/**
	 * Skip all changes queued in supplier for Agreement
	 * @param agreementDN Full DN of agreement
	 */
	public ControlQueueRequest(String agreementDN) {
		// No changeID is set on this path; getEncodedValue supplies it.
		action = SKIP_ALL;
		this.agreementDN = agreementDN;
	}
	
	/**
	 * Skip the change identified by changeID
	 * @param agreementDN Full DN of agreement
	 * @param changeID Change ID
	 */
	public ControlQueueRequest(String agreementDN, String changeID) {
		action = SKIP_ONE;
		this.agreementDN = agreementDN;
		this.changeID = changeID;
	}

	@Override
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		return new ControlQueueResponse(berValue, offset, length);
	}

	@Override
	public byte[] getEncodedValue() {
		byte[] berValue = null;
		try {
			BEREncoder encoder = new BEREncoder();
			int seq = encoder.encodeSequence();
			encoder.encodeInteger(this.action);
			encoder.encodeOctetString(this.agreementDN.getBytes("UTF8"));
			// Sets changeID to an empty string, so the third field is still written and getBytes
			// never sees null on the skip-all path.
			if (this.action == SKIP_ALL) {
				this.changeID = BLANK;
			}
			encoder.encodeOctetString(this.changeID.getBytes("UTF8"));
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
