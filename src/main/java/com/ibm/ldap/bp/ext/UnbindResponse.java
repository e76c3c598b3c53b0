package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * A response for an unbind request.  Here, if you called
 * LdapContext.extendedOperation and passed the UnbindRequest object
 * as the operation, the object returned if successful is of this class.
 * You can query the number of connections got unbound by the operation
 * using getKilled, as well as the number still waiting to be unbound
 * using getPending.
 * 
 */
public class UnbindResponse implements ExtendedResponse
{
    private static final long serialVersionUID = 4410340444350207127L;

    public static final String OID = "1.3.18.0.2.12.36";

    private byte berValue[];

    private int numKilled;

    private int numPending;

    private Exception exception;

    /**
     * Constructor.  Don't call this directly, rather let LdapContext
     * call it with the appropriate values.
     * @param berValue
     * @param offset
     * @param len
     */
    UnbindResponse(byte berValue[], int offset, int len)
    {
        this.berValue = new byte[len];
        System.arraycopy(berValue, offset, this.berValue, 0, len);

        try
        {
            BERDecoder decoder = new BERDecoder(berValue, offset, len);
            int fullSequence = decoder.decodeSequenceOf();
            // The killed count must come before the pending count, because the two integers are
            // read by position, not by tag.
            numKilled = decoder.decodeInteger().intValue();
            numPending = decoder.decodeInteger().intValue();
            decoder.endOf(fullSequence);
        }
        catch (Exception e)
        {
            exception = e;
            e.printStackTrace();
        }
    }

    private void checkException() throws BPException
    {
        if (exception != null) throw new BPException(exception);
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
     * Returns the number of connections which were removed by this
     * request.
     * 
     * @throws BPException if the response could not be decoded.
     * 
     */
    public int getKilled() throws BPException
    {
        checkException();
        return numKilled;
    }

    /**
     * Returns the number of connections which are, at the time this
     * class was created (when constructor was called), still waiting
     * to be removed, following this request.
     * 
     * @throws BPException if the response could not be decoded.
     * 
     */
    public int getPending() throws BPException
    {
        checkException();
        return numPending;
    }
}
