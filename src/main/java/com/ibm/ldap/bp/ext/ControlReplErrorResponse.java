/*
 * Parses the reply to a replication error request. The reply is a sequence of return code, error
 * count and UTF-8 message, decoded at construction from the caller's array, while a copy of the
 * bytes is kept for getEncodedValue. A decode failure is stored, and every getter except
 * getEncodedValue and getID rethrows it as BPException through checkException.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;
import com.ibm.ldap.bp.util.LDAPResult;

import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Response for Replication Error Log
 */
public class ControlReplErrorResponse implements ExtendedResponse {
	private static final long serialVersionUID = 7776739575084660018L;
	
	public final static String OID = "1.3.18.0.2.12.57";
    private byte berValue[];    
    private int rc; 
    private int count;
    private String errorMsg;
    private Exception exception;
    
    ControlReplErrorResponse(byte[] berValue, int offset, int length) {
    	this.berValue = new byte[length];
    	System.arraycopy(berValue, offset, this.berValue, 0, length);
    	
    	try {
			BERDecoder decoder = new BERDecoder(berValue, offset, length);
			int seq = decoder.decodeSequenceOf();
	    	this.rc = decoder.decodeInteger().intValue();
	    	// The count arrives as a decimal string inside an octet string, not as an INTEGER. For
	    	// example, the bytes of "12" give 12, and non-numeric text raises
	    	// NumberFormatException, which the catch below stores like any other decode error.
	    	this.count = Integer.parseInt(new String(decoder.decodeOctetString(), "UTF8"));
	    	this.errorMsg = new String(decoder.decodeOctetString(), "UTF8");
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
	 * @return Number of errors
	 * @throws BPException
	 */
	public int getCount() throws BPException {
		checkException();
		return count;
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
}
