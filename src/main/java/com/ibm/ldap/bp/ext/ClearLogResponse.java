package com.ibm.ldap.bp.ext;

import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Response for Clearing Diagnostic Logs
 */
public class ClearLogResponse implements ExtendedResponse {
	private static final long serialVersionUID = 2302583315283554901L;

	public static final String OID = "1.3.18.0.2.12.21";
	private byte[] berValue;
	
	/**
	 * Constructor
	 * @param berValue BER-encoded data
	 * @param offset Offset
	 * @param length Length
	 */
	ClearLogResponse (byte[] berValue, int offset, int length) {
		// Keeps a copy of the value without decoding it. An offset or length outside the array
		// makes arraycopy throw.
		this.berValue = new byte[length];
		System.arraycopy(berValue, offset, this.berValue, 0, length);
	}

	@Override
	public byte[] getEncodedValue() {
		return berValue;
	}

	@Override
	public String getID() {
		return OID;
	}
}
