/*
 * Stands for the acknowledgement of an unregister-event request. The constructor ignores the reply
 * bytes, so getEncodedValue returns null and only the OID is kept.
 */
package com.ibm.ldap.bp.ext;

import javax.naming.ldap.ExtendedResponse;

public class UnregisterEventResponse implements ExtendedResponse
{
    private static final long serialVersionUID = -5837876120742623410L;
    /**
     * The OID for this extended response.
     */
    public static final String OID = "1.3.18.0.2.12.4";

    UnregisterEventResponse(byte[] berValue, int offset, int len)
    {
    }

    public byte[] getEncodedValue()
    {
    	return null;
    }

    public String getID()
    {
        return OID;
    }

}
