package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 *         This extended response contains the response from the StartStopServerRequest request. The return code can be accessed by using the getReturnCode method.
 * 
 */
public class StartStopServerResponse implements ExtendedResponse
{

    private static final long serialVersionUID = 1850357959657357753L;
    /**
     * Holds the OID understood and used by the server.
     */
    public static final String OID="1.3.18.0.2.12.27";
    private byte berValue[];

    private int status;
    private String message;
    private Exception exception;
	
    /**
     * Constant used to indicate that the server has been started.
     */
	public static final int STARTED = 0;
	/**
	 * Constant used to indicate that the server is starting.
	 */
	public static final int STARTING = 1;
	/**
	 * Constant used to indicate that the server has been stopped.
	 */	
	public static final int STOPPED = 2;
	   
    /**
     * Creates an instance of this class. This is used to unmarshall the results from the StartStopServerRequest and parse out the return code.
     * 
     */
    StartStopServerResponse(byte[] berValue,int offset, int len)
    {
        // An empty response value leaves berValue null and status 0. Since 0 equals STARTED and no
        // exception is recorded, the getters report STARTED.
        if(len==0)
            return;
        
        this.berValue = new byte[len];
        System.arraycopy(berValue, offset, this.berValue, 0, len);
        
        try
        {
	        // Reads SEQUENCE { INTEGER status, OCTET STRING UTF-8 message } from the caller's
	        // buffer at offset. A decode failure is kept and rethrown by each getter.
	        BERDecoder decoder=new BERDecoder(berValue,offset,len);
			
			int fullSequence=decoder.decodeSequenceOf();
			this.status=decoder.decodeInteger().intValue();
			this.message=new String(decoder.decodeOctetString(),"UTF8");
			decoder.endOf(fullSequence);
        }
        catch(Exception e)
        {
            exception = e;
            e.printStackTrace();
        }
    }

    /**
     * Rethrows a recorded decode failure wrapped in BPException, so a getter never returns a
     * default or partial value silently.
     */
    private void checkException() throws BPException
    {
        if(exception!=null) throw new BPException(exception);
    }
    
    public byte[] getEncodedValue()
    {
        return berValue;
    }

    public String getID()
    {
        return OID;
    }


	/**
     * @return a meaningful message if available.
	 * @throws BPException 
     */
    public String getMessage() throws BPException
    {
        checkException();
        return message;
    }


	/**
     * @return a constant signfying the status.
	 * @throws BPException 
     */
    public int getStatus() throws BPException
    {
        checkException();
        return status;
    }
    

	/**
     * @return a constant holding the return code.
	 * @throws BPException 
     */
    public int getReturnCode() throws BPException
    {
        checkException();
        return status;
    }
}
