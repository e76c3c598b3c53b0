/*
 * Holds the reply to a transaction start request. The constructor copies the offset and len slice,
 * then reads the same slice as plain UTF-8 text for the transaction ID, without BER decoding. A
 * decoding failure is stored rather than thrown, and each getTransactionID call rethrows it
 * wrapped in BPException.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

public class TransactionStartResponse implements ExtendedResponse
{
    private static final long serialVersionUID = 3303609287335137908L;
    /**
     * The OID for this extended response.
     */
    public static final String OID = "1.3.18.0.2.12.5";

    private byte berValue[];
    
    private String transID;

    private Exception exception;

    TransactionStartResponse(byte berValue[], int offset, int len)
    {
        this.berValue = new byte[len];
        // The stored copy is what getEncodedValue returns, so callers see only the slice and not
        // the whole buffer.
        System.arraycopy(berValue, offset, this.berValue, 0, len);

        try
        {
            transID = new String(berValue,offset,len,"UTF8");
        }
        catch (Exception e)
        {
            exception=e;
            e.printStackTrace();
        }
    }

    private void checkException() throws BPException{
        if (exception!=null) throw new BPException(exception);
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
     * Returns the assigned transaction ID for this particular transaction.
     */
    public String getTransactionID() throws BPException
    {
        checkException();
        return transID;
    }

}
