package com.ibm.ldap.bp.ext;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This is a request issued to the server to retrieve information about 
 * the authenticated user's rights and roles.  You create an instance 
 * of this class and then call LdapContext.extendedOperation, passing the
 * request as the operation.
 *
 */
public class UserTypeRequest implements ExtendedRequest
{
    private static final long serialVersionUID = 2690280983128006015L;

    /**
     * The OID which identifies this operation.
     */
    public static final String OID = "1.3.18.0.2.12.37";
    
    /**
     * Constructor.
     */
    public UserTypeRequest()
    {
        
    }
    
    public ExtendedResponse createExtendedResponse(String id, byte[] berValue,int offset, int len) throws NamingException
    {
        return new UserTypeResponse(berValue, offset, len);
    }

    public byte[] getEncodedValue()
    {
        // No value is sent, since the request concerns the user already authenticated on the
        // connection it is sent over.
        return null;
    }

    public String getID()
    {
        return OID;
    }

}
