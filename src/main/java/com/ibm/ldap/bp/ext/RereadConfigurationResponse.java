package com.ibm.ldap.bp.ext;

import javax.naming.ldap.ExtendedResponse;

/**
 *         This extended response contains the response from the RereadConfigurationRequest request.
 * 
 *         The BER encoded value of this response is stored in this object.
 * 
 */
public class RereadConfigurationResponse implements ExtendedResponse
{

    private static final long serialVersionUID = -5991927033247761323L;
    public static final String OID="1.3.18.0.2.12.29";
    private byte berValue[];
    
    RereadConfigurationResponse(byte berValue[], int offset, int len)
    {
        // Only the len bytes starting at offset are copied, so getEncodedValue returns exactly
        // this slice and later changes to the caller's buffer do not affect it.
        this.berValue = new byte[len];
        System.arraycopy(berValue, offset, this.berValue, 0, len);
    }

    public byte[] getEncodedValue()
    {
        return berValue;
    }

    public String getID()
    {
        return OID;
    }

}
