package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 *         This extended request asks the server to process a start, stop, restart, status query, or stop of the admin process.
 * 
 * <br><br>The constants START, STOP, RESTART, GETSTATUS, and STOP_ADMIN are used when creating an instance of this class.
 * 
 */
public class StartStopServerRequest implements ExtendedRequest
{
	private static final long serialVersionUID = -6282932624424263448L;
	/*
	 * Defines special parameters which may be passed on the command line during a start request 
	 */
	private static final String START_IN_CONFIG_MODE = "-a";
	/**
	 * The empty string is the default. Any request not built with startInConfigMode set to true
	 * encodes an empty octet string here.
	 */
	private static final String DO_NOT_START_IN_CONFIG_MODE = "";
	
	/**
	 * Constant used to notify the server to process a start request.
	 */
	public static final int START				= 0;
	/**
	 * Constant used to notify the server to process a stop request.
	 */
	public static final int STOP				= 1;
	/**
	 * Constant used to notify the sever to process a restart request.
	 */
	public static final int RESTART				= 2;
	/**
	 * Constant used to notify the server to process a query status request.
	 */
	public static final int GETSTATUS			= 3;
	/**
	 * Constant used to notify the server to process a stop admin request.
	 */
	public static final int STOP_ADMIN		    = 4;	
	/**
	 * Holds the OID for this request that is understood and used by the server.
	 */
	public static final String OID = "1.3.18.0.2.12.26";

	/*
	 * Holds the type of action to take.
	 */
	private int action; 
	/*
	 * Holds command line parameters to be passed to the server
	 */
	private String cmdLineParams = DO_NOT_START_IN_CONFIG_MODE;
	
	/**
	 * Creates a request that instructs the server to process one of the possible requests (start, stop, restart, getstatus, or stop_admin).  
	 * If the request is to start the server, this constructor can be used to specify command line parameters to be passed to the server. 
	 * 
	 * @param action: The action to process.  One of the constants of this class should be specified.
	 * @param startInConfigMode: if the server should start in config mode
	 */
	public StartStopServerRequest(int action, boolean startInConfigMode)
	{
		// The action is stored as given and is not range-checked, so any int passed in becomes the
		// encoded enumeration value.
		this.action=action;
        // The flag is applied whatever the action is, so a STOP request built with true still
        // sends "-a".
        if (startInConfigMode)
        {
            cmdLineParams = START_IN_CONFIG_MODE;
        }
	}
	
	
    /**
     * Creates a request that instructs the server to process one of the possible requests (start, stop, restart, getstatus, or stop_admin).  
     * <br><br> 
     * If the action is to start the server, it will NOT be started in config mode. 
     * 
     * @param action: The action to process.
     */	
    public StartStopServerRequest(int action)
    {
        this.action=action;
    }
    

	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,int offset, int len) throws NamingException
    {
		return new StartStopServerResponse(berValue,offset,len);
    }

    /**
     * Encodes SEQUENCE { ENUMERATED action, OCTET STRING parameters in UTF-8 }. An encoding
     * failure is only printed, and null is returned in that case.
     */
    public byte[] getEncodedValue()
    {
        BEREncoder encoder;
        byte ber[] = null;
    	
        try
        {
        	encoder = new BEREncoder();
            // The position returned here must be passed to endOf so that the sequence is closed
            // around both elements.
            int seqpos = encoder.encodeSequence();
            encoder.encodeEnumeration(action);
            encoder.encodeOctetString(cmdLineParams.getBytes("UTF8"));
            encoder.endOf(seqpos);
            ber = encoder.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ber;
    }

    public String getID()
    {
        return OID;
    }

}
