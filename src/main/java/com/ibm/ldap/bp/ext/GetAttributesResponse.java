package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;
import com.ibm.ldap.bp.util.LDAPResult;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.ExtendedResponse;

/**
 * 
 * Response to {@link GetAttributesRequest}. The client can access the result using getAttributes or
 * getReturnCode. No public way of instantiating this class is provided.
 * 
 * @see GetAttributesRequest
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 * 
 */

public class GetAttributesResponse implements ExtendedResponse {

    private static final long serialVersionUID = 7144410251380502485L;

    public static final String OID = ExOpOIDList.GET_ATTR_RESP;

    private byte[] berValue;

    private int rc;

    private ArrayList attrList;

    private Exception exception;

    /**
     * Expected shape: SEQUENCE OF either one INTEGER return code or one or more OCTET STRING
     * attribute names. When names come back, rc keeps its default of 0, so isSuccess returns true.
     * When neither appears, rc is 0 and attrList is null.
     */
    GetAttributesResponse(byte[] berBuf, int offset, int len) {
        berValue = new byte[len];
        System.arraycopy(berBuf, offset, berValue, 0, len);

        try {
            BERDecoder decoder = new BERDecoder(berBuf, offset, len);

            int seq = decoder.decodeSequenceOf();
            // 2 = INTEGER (return code), 4 = OCTET STRING (attribute names)
            if (decoder.peekNextTag() == 2) {
                rc = decoder.decodeInteger().intValue();
            } else if (decoder.peekNextTag() == 4) {
                attrList = new ArrayList();
                do {
                    attrList.add(new String(decoder.decodeOctetString(), "UTF8"));
                } while (decoder.peekNextTag() == 4);
            }
            decoder.endOf(seq);
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
    }

    private void checkException() throws BPException {
        if (null != exception)
            throw new BPException(exception);
    }

    /**
     * 
     * Returns a copy of the attribute names returned by the server, or null if none were returned.
     * <p>
     */
    public List getAttributes() throws BPException {
        checkException();
        List retValues = null;
        // clone yields a new ArrayList holding the same strings, so callers changing the returned
        // list do not alter this response.
        if (null != attrList)
            retValues = (List) attrList.clone();
        return retValues;
    }

    public byte[] getEncodedValue() {
        return berValue;
    }

    public String getID() {
        return OID;
    }

    /**
     * Throws BPException through getReturnCode if decoding failed.
     */
    public boolean isSuccess() throws BPException {
        return LDAPResult.SUCCESS == getReturnCode();
    }

    public int getReturnCode() throws BPException {
        checkException();
        return rc;
    }
}
