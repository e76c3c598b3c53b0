/*
 * Builds an extended request that names one registered event to drop. getEncodedValue writes the
 * event ID in UTF-8 as a single BER octet string with no enclosing sequence. The server's reply
 * becomes an UnregisterEventResponse.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class UnregisterEventRequest implements ExtendedRequest
{
    private static final long serialVersionUID = 5140978679725250569L;
    /**
     * The OID for this type of extended request.
     */
    public static final String OID = "1.3.18.0.2.12.3";
    
    private String eventID;

    /**
     * Creates an instance of this class. 
     * 
     * @param eventID The ID of the event to unregister.
     */
    public UnregisterEventRequest(String eventID)
    {
        this.eventID=eventID;
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int len)
    throws NamingException
    {
        // The reply bytes are passed along, but UnregisterEventResponse does not read them.
        return new UnregisterEventResponse(berValue,offset,len);
    }

    public byte[] getEncodedValue()
    {
        // ber stays null if encoding fails, because both catch blocks only print the exception, so
        // callers get a null value instead of an error.
        byte ber[]=null;
        try
        {
	        BEREncoder encoder=new BEREncoder();
	        encoder.encodeOctetString(eventID.getBytes("UTF8"));
	        ber=encoder.toByteArray();
        }
        catch(ASN1Exception e)
        {
            e.printStackTrace();
        }
        catch(UnsupportedEncodingException e)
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
