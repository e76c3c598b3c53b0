/*
 * Holds the server's reply to an account status request. The raw reply bytes are copied, and the
 * single enumerated value inside its sequence is decoded once, at construction. A decode failure
 * is stored rather than thrown, so getAccountStatus rethrows it wrapped in BPException on each
 * call, while getEncodedValue still returns the copied bytes.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.exception.BPException;
import com.ibm.ldap.bp.util.BERUtils;

import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Response for Account Status Request
 */
public class AccountStatusResponse implements ExtendedResponse {
	private static final long serialVersionUID = 5426560336578566239L;
	public final static int ACCOUNT_OPEN = 0;
	public final static int ACCOUNT_LOCKED = 1;
	public final static int ACCOUNT_EXPIRED = 2;

	public final static String OID = "1.3.18.0.2.12.59";
	private int acc_status;
    private byte[] berValue;
    private ASN1Exception exception;
	
	/**
	 * Constructor
	 * @param berValue BER-encoded data
	 * @param offset Offset
	 * @param length Length
	 */
	AccountStatusResponse (byte[] berValue, int offset, int length) {
		this.berValue = new byte[length];
		System.arraycopy(berValue, offset, this.berValue, 0, length);

		try {
			// Decodes from the caller's array at the original offset, not from the copy made
			// above.
			this.acc_status = BERUtils.getSingleEnumInSequence(berValue,
					offset, length);
		}
		catch (ASN1Exception ae) {
			exception = ae;
			ae.printStackTrace();
		}			
	}
	
	/**
	 * @return Account Status
	 * @throws BPException
	 */
	public int getAccountStatus() throws BPException {
		if (exception != null)
			throw new BPException(exception);
		return this.acc_status;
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
