package com.ibm.ldap.bp.ext;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Asks the server to reread its configuration. The reply is a RereadConfigurationResponse.
 */
public class RereadConfigurationRequest implements ExtendedRequest
{
    private static final long serialVersionUID = -2395876360528125870L;

    /**
     * The OID for this extended request.
     */
    public static final String OID = ExOpOIDList.REREAD_CONFIG_REQ;

    /**
     * Creates an instance of this class.
     */
    public RereadConfigurationRequest()
    {
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int len) throws NamingException
    {
        return new RereadConfigurationResponse(berValue, offset, len);
    }

    public byte[] getEncodedValue()
    {
        // This request carries no value.
        return null;
    }

    public String getID()
    {
        return OID;
    }
}
