package com.ibm.ldap.bp.ext;

import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Response for Log Management
 */
public class LogManagementResponse implements ExtendedResponse {

	private static final long serialVersionUID = -1204735823154520847L;

	public static final String OID = ExOpOIDList.LOG_MGMT_RESP;

	private byte[] berValue;

	/**
	 * Constructor
	 * @param berValue BER-encoded data
	 * @param offset Offset
	 * @param length Length
	 */
	LogManagementResponse (byte[] berValue, int offset, int length) {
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
