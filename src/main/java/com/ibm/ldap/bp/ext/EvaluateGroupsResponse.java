package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.ExtendedResponse;

/**
 * 
 * Response to {@link EvaluateGroupsRequest}. The client can access the result
 * using getGroups. No public way of instantiating this class is provided.
 * <p>
 * 
 * The OID for this response is "1.3.18.0.2.12.52".
 * <p>
 * 
 * @see EvaluateGroupsRequest
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 * 
 */
public class EvaluateGroupsResponse implements ExtendedResponse {

    private static final long serialVersionUID = 4654878889732600446L;

    public static final String OID = ExOpOIDList.EVAL_GROUPS_RESP;

    private byte[] berValue;

    private boolean isNormalized;

    private List groupValues = null;

    private Exception exception;

    /**
     * Expected shape: SEQUENCE { ENUMERATED, SEQUENCE OF OCTET STRING group DNs }. Decoding errors
     * are stored and rethrown by getGroups and isNormalized.
     */
    EvaluateGroupsResponse(byte[] berBuf, int offset, int len) {
        berValue = new byte[len];
        System.arraycopy(berBuf, offset, berValue, 0, len);

        try {
            BERDecoder decoder = new BERDecoder(berBuf, offset, len);

            int seq = decoder.decodeSequenceOf();
            // Only the value 1 marks the DNs as normalized; any other value reads as not
            // normalized.
            isNormalized = decoder.decodeEnumeration() == 0x01;

            seq = decoder.decodeSequenceOf();
            // 4 = OCTET STRING
            if (decoder.peekNextTag() == 4) {
                groupValues = new ArrayList();
                do {
                    groupValues.add(new String(decoder.decodeOctetString(),
                            "UTF8"));
                } while (decoder.peekNextTag() == 4);
            }
            decoder.endOf(seq);
            decoder.endOf(seq - 1);
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
    }

    private void checkException() throws BPException {
        if (null != exception)
            throw new BPException(exception);
    }

    public byte[] getEncodedValue() {
        return berValue;
    }

    /**
     * Return all the group distinguished names which the given userDN belong to
     */
    public List getGroups() throws BPException {
        checkException();
        return groupValues;
    }

    public String getID() {
        return OID;
    }

    /**
     * check is distinguished names returned by getGroups method are normalized
     * or original notation
     */
    public boolean isNormalized() throws BPException {
        checkException();
        return isNormalized;
    }

}
