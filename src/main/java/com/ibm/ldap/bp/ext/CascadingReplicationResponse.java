package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;
import com.ibm.ldap.bp.util.LDAPResult;

import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Response for Cascading Replication
 */
public class CascadingReplicationResponse implements ExtendedResponse {

	private static final long serialVersionUID = -3277765152431511856L;

	public final static int UNDEFINED = 0;
	public final static int TIMEOUT_SUSPENDED = 1;
	public final static int TIMEOUT_RETRYING = 2;
	public final static int TIMEOUT_ERROR_LOG_FULL= 3;
	
	public final static String OID = "1.3.18.0.2.12.15";	
    private byte berValue[];    
    private int rc; 
    private String errorMsg;
    private String supplier;
    private String consumer;
    /**
     * Stays UNDEFINED when the reply carries no timeout code.
     */
    private int timeout_rc = UNDEFINED;
    private String agreementDN;
    private Exception exception;

    CascadingReplicationResponse(byte[] berValue, int offset, int length) {
    	// Copies the value bytes, then reads rc, message, supplier and consumer in this fixed
    	// order. Any failure is stored for the getters instead of being thrown.
    	this.berValue = new byte[length];
    	System.arraycopy(berValue, offset, this.berValue, 0, length);
    	
    	try {
			BERDecoder decoder = new BERDecoder(berValue, offset, length);
			int seq = decoder.decodeSequenceOf();
	    	this.rc = decoder.decodeInteger().intValue();
	    	this.errorMsg = new String(decoder.decodeOctetString(), "UTF8");
	    	this.supplier = new String(decoder.decodeOctetString(), "UTF8");
	    	this.consumer = new String(decoder.decodeOctetString(), "UTF8");	    	
	    	// optional INTEGER (tag 2) timeout code, then optional OCTET STRING (tag 4) agreement DN
	    	if (decoder.peekNextTag() == 2) {
	    		this.timeout_rc = decoder.decodeInteger().intValue();
		    	// The agreement DN is only read after a timeout code. Without that integer it
		    	// stays null.
		    	if (decoder.peekNextTag() == 4) {
		    		this.agreementDN = new String(decoder.decodeOctetString(), "UTF8");
		    	}
	    	}
	    	decoder.endOf(seq);
		}
		catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
    }
    
    /**
     * All value getters go through this check, so a partly decoded reply is never handed out.
     */
    private void checkException() throws BPException {
    	if (exception != null) {
    		throw new BPException(exception);
    	}
    }
    
    /**
     * Useful when getting a timeout error from a WAIT operation
     * @return Full DN of agreement
     * @throws BPException
     */
	public String getAgreementDN() throws BPException {
		checkException();
		return agreementDN;
	}

	/**
	 * @return Full DN of consumer
	 * @throws BPException
	 */
	public String getConsumer() throws BPException {
		checkException();
		return consumer;
	}

	/**
	 * @return true if no error
	 * @throws BPException
	 */
	public boolean isSuccess () throws BPException {
		// Goes through getReturnCode, so a decode failure throws here instead of returning false.
		return (getReturnCode() == LDAPResult.SUCCESS);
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
	 * @return Standard LDAP SDK Return Code
	 * @throws BPException
	 */
	public int getReturnCode() throws BPException	{
		checkException();
		return rc;
	}
	
	/**
	 * @return Full DN of supplier
	 * @throws BPException
	 */
	public String getSupplier() throws BPException {
		checkException();
		return supplier;
	}
	
	/**
	 * @return 0 = undefined (We didn't timeout), 1 = Agreement suspended, 2 = Retrying, 3 = Could not write to error log
	 * @throws BPException
	 */
	public int getTimeoutReturnCode() throws BPException {
		checkException();
		return timeout_rc;
	}
}
