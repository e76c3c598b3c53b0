package com.ibm.ldap.bp.ext;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Ends a transaction. The value is not BER: it is one byte holding the action, followed by the raw
 * UTF-8 transaction ID.
 */
public class TransactionEndRequest implements ExtendedRequest
{
    private static final long serialVersionUID = 8783255999072253832L;
    /**
     * The operation whereby the transaction is committed.
     */
    public static final int COMMIT=0;
    /**
     * The operation whereby the transaction is rolled back.
     */
    public static final int ROLLBACK=1;

    /**
     * The OID for this extended request.
     */
    public static final String OID="1.3.18.0.2.12.6";

    private int action;
    private String transID;

    /**
     * Creates an instance of this class. 
     * 
     * @param action The action for this transaction.
     *            Must be either TransactionEndRequest.COMMIT or TransactionEndRequest.ROLLBACK.
     * @param transID The transaction's unique identifier.
     */
    public TransactionEndRequest(int action, String transID)
    {
        this.action=action;
        this.transID=transID;
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int len) throws NamingException
    {
        return new TransactionEndResponse(berValue,offset,len);
    }

    public byte[] getEncodedValue()
    {
        byte ber[]=null;
        try
        {
            byte idBytes[]=transID.getBytes("UTF8");
            ber=new byte[idBytes.length+1];
            // Only the low byte of action is kept. COMMIT and ROLLBACK both fit, so ROLLBACK with
            // ID "t1" encodes as 01 74 31.
            ber[0]=(byte) action;
            System.arraycopy(idBytes,0,ber,1,idBytes.length);
        }
        catch (UnsupportedEncodingException e)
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
