/*
 * Builds the extended request that clears a server log chosen by an integer id. The value sent is
 * a sequence wrapping that one integer, and the reply is handed to ClearLogResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.util.BERUtils;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Request for Clearing Diagnostic Logs
 */
public class ClearLogRequest implements ExtendedRequest {
	private static final long serialVersionUID = 7415046519518978422L;
	
	public static final String OID = "1.3.18.0.2.12.20";
	private int logID;
	
	/**
	 * Constructor
	 * @param logID Log identifier
	 */
	public ClearLogRequest(int logID) {
		this.logID = logID;
	}
	
	@Override
	public ExtendedResponse createExtendedResponse(String id,
			byte[] berValue, int offset, int length) throws NamingException {
		return new ClearLogResponse(berValue, offset, length);
	}

	@Override
	public byte[] getEncodedValue() {
		byte[] berValue = null;
		try {
			berValue = BERUtils.createSeqWithSingleInt(logID);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null if BERUtils failed, since any exception there is only printed.
		return berValue;
	}

	@Override
	public String getID() {
		return OID;
	}

}
