/*
 * Parses the server's reply to a replication queue request. The reply is a sequence of return
 * code, UTF-8 message and count of skipped changes, decoded in that order at construction. The raw
 * bytes are copied for getEncodedValue. Any decode failure is kept, and each result getter calls
 * checkException first, so it rethrows as BPException instead of returning the zero or null
 * defaults.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;
import com.ibm.ldap.bp.util.LDAPResult;

import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Response for Controlling Replication Queue
 */
public class ControlQueueResponse implements ExtendedResponse {
	private static final long serialVersionUID = 5075359652059814142L;

	public final static String OID = "1.3.18.0.2.12.17";
    private byte berValue[];    
    private int rc; 
    private String errorMsg;
    private int skipCount;
    private Exception exception;
    
    ControlQueueResponse(byte[] berValue, int offset, int length) {
    	this.berValue = new byte[length];
    	System.arraycopy(berValue, offset, this.berValue, 0, length);
    	
    	try {
			BERDecoder decoder = new BERDecoder(berValue, offset, length);
			// The fields below are read one after another, so their order must match the order of
			// the reply's sequence.
			int seq = decoder.decodeSequenceOf();
	    	this.rc = decoder.decodeInteger().intValue();
	    	this.errorMsg = new String(decoder.decodeOctetString(), "UTF8");
	    	this.skipCount = decoder.decodeInteger().intValue();
	    	decoder.endOf(seq);
		}
		catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
    }
    
    private void checkException() throws BPException {
    	if (exception != null) {
    		throw new BPException(exception);
    	}
    }
    
	@Override
	public byte[] getEncodedValue() {
		return berValue;
	}

	/**
	 * @return Human-readable result information
	 * @throws BPException
	 */
	public String getMessage() throws BPException {
		checkException();
		return errorMsg;
	}

	@Override
	public String getID() {
		return OID;
	}

	/**
	 * @return true if no error
	 * @throws BPException
	 */
	public boolean isSuccess () throws BPException {
		// Goes through getReturnCode, so a failed decode throws here too rather than returning
		// false.
		return (getReturnCode() == LDAPResult.SUCCESS);
	}
	
	/**
	 * @return Standard LDAP SDK Return Code
	 * @throws BPException
	 */
	public int getReturnCode() throws BPException {
		checkException();
		return rc;
	}

	/**
	 * @return Number of skipped changes
	 * @throws BPException
	 */
	public int getSkipCount() throws BPException {
		checkException();
		return skipCount;
	}
}
