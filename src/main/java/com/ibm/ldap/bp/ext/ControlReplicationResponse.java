/*
 * Parses the reply to a replication control request. The reply is a sequence of return code,
 * message and consumer, with the two strings as UTF-8, decoded at construction. The bytes are
 * copied for getEncodedValue, while decoding reads the caller's array at the given offset. If
 * decoding throws, the exception is kept and each result getter rethrows it as BPException via
 * checkException, so callers never see partly filled fields.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;
import com.ibm.ldap.bp.util.LDAPResult;

import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Response for Controlling Replication
 */
public class ControlReplicationResponse implements ExtendedResponse {
	private static final long serialVersionUID = -9107740280552387129L;
	
	public final static String OID = "1.3.18.0.2.12.16";
    private byte berValue[]; 
    private int rc; 
    private String errorMsg;
    private String consumer;
    private Exception exception;

    ControlReplicationResponse(byte[] berValue, int offset, int length) {
    	// Copied before decoding, so getEncodedValue still works when parsing fails.
    	this.berValue = new byte[length];
    	System.arraycopy(berValue, offset, this.berValue, 0, length);
    	
    	try {
			BERDecoder decoder = new BERDecoder(berValue, offset, length);
			int seq = decoder.decodeSequenceOf();
	    	this.rc = decoder.decodeInteger().intValue();
	    	this.errorMsg = new String(decoder.decodeOctetString(), "UTF8");
	    	this.consumer = new String(decoder.decodeOctetString(), "UTF8");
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

	/**
	 * @return Consumer reported by the server
	 * @throws BPException
	 */
	public String getConsumer() throws BPException {
		checkException();
		return consumer;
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
		// True only when the return code equals LDAPResult.SUCCESS; a stored decode error is
		// thrown instead.
		return (getReturnCode() == LDAPResult.SUCCESS);
	}
    
	/**
	 * @return Standard LDAP SDK Return Code
	 * @throws BPException
	 */
	public int getReturnCode()	throws BPException 	{
		checkException();
		return rc;
	}
}
