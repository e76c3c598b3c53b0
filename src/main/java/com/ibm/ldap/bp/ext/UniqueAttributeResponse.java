package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.ExtendedResponse;

/**
 * The response from a UniqueAttributeRequest.
 * 
 */
public class UniqueAttributeResponse implements ExtendedResponse
{
    private static final long serialVersionUID = -5598992540882255161L;
    
    public static final String OID = ExOpOIDList.UNIQUE_ATTR_RESP;
    
    private byte berValue[];
    
    private List attrValList;
    
    private Exception exception;

    /**
     * Decodes a SEQUENCE of zero or more UTF-8 octet strings. With zero strings the list stays
     * null rather than empty, and getConflits returns that null.
     */
    UniqueAttributeResponse(byte berValue[], int offset, int len)
    {
        this.berValue = new byte[len];
        System.arraycopy(berValue, offset, this.berValue, 0, len);

        try
        {
            BERDecoder decoder = new BERDecoder(berValue, offset, len);
            int fullSequence = decoder.decodeSequenceOf();
            // 4 is the BER tag of an octet string
            if(decoder.peekNextTag() == 4)
            {
                attrValList = new ArrayList();
                // Values are read while the next tag is 4, and they are added in the order the
                // server sent them.
                do
                {
                    attrValList.add(new String(decoder.decodeOctetString(), "UTF8"));
                }
                while(decoder.peekNextTag() == 4);
            }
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
    
    /**
     * Returns a List of Strings, where each String is the conflicting value
     * which prevented the set request from completing, or null if no
     * conflicting values were returned.
     * @throws BPException if the response could not be decoded and the list of values is indeterminate.
     */
    public List getConflits() throws BPException
    {
        checkException();
        return attrValList;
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
