package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

public class TransactionEndResponse implements ExtendedResponse
{
    private static final long serialVersionUID = -222052666282629112L;
    /**
     * The OID for this type of extended response.
     */
    public static final String OID = "1.3.18.0.2.12.6";
    
    private String transID;
    private Exception exception;
    
    /**
     * The transaction ID is the offset and len slice of the response value read as raw UTF-8 text,
     * not BER-decoded. A failure is stored and rethrown by getTransactionID.
     */
    TransactionEndResponse(byte[] berValue, int offset, int len)
    {
        try
        {
            transID = new String(berValue,offset,len,"UTF8");
        }
        catch (Exception e)
        {
            exception = e;
            e.printStackTrace();
        }
    }
    private void checkException() throws BPException{
        if (exception!=null) throw new BPException(exception);
    }
    /**
     * No encoded value is kept, so this always returns an empty array and never null.
     */
    public byte[] getEncodedValue()
    {
        return new byte[0];
    }

    public String getID()
    {
        return OID;
    }

    /**
     * Returns the transaction's unique identifier.
     * 
     * @return the transaction's unique identifier.
     */
    public String getTransactionID() throws BPException
    {
        checkException();
        return transID;
    }

}
