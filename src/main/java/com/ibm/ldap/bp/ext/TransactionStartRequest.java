/*
 * Builds an extended request that carries no payload, only its OID. The server's reply goes to
 * createExtendedResponse, which wraps the offset and len slice in a TransactionStartResponse that
 * holds the transaction ID.
 */
package com.ibm.ldap.bp.ext;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

public class TransactionStartRequest implements ExtendedRequest
{
    private static final long serialVersionUID = 6864349362219029189L;
    
    /**
     * The OID for this extended request.
     */
    public static final String OID="1.3.18.0.2.12.5";

    /**
     * Creates an instance of this class.
     */
    public TransactionStartRequest()
    {
    }
    
    public ExtendedResponse createExtendedResponse(String id, byte[] berValue,int offset, int len) throws NamingException
    {
        return new TransactionStartResponse(berValue,offset,len);
    }

    public byte[] getEncodedValue()
    {
        // Returns null because the request has nothing to encode.
        return null;
    }

    public String getID()
    {
        return OID;
    }

}
