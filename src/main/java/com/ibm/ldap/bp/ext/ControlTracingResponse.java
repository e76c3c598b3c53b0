package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * <p>
 * 
 * Response to the control tracing extended operation sent to the server with
 * {@link InitialLdapContext#extendedOperation(ExtendedRequest)}.
 * <p>
 * 
 * The response carries a message returned by the tracing operation.
 * <p>
 * 
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 * 
 */
public class ControlTracingResponse implements ExtendedResponse {

    private static final long serialVersionUID = -4507107413762858395L;

    public static final String OID = ExOpOIDList.CONTROL_SERVER_TRACING_RESP;

    private byte[] berValue;

    private String message;

    private Exception exception;

    /**
     * Package-private; built by the matching request. The raw value is copied before decoding, so
     * getEncodedValue still works when decoding fails.
     */
    ControlTracingResponse(byte[] berBuf, int offset, int len) {
        berValue = new byte[len];
        System.arraycopy(berBuf, offset, berValue, 0, len);

        try {
            BERDecoder decoder = new BERDecoder(berBuf, offset, len);

            // Expected shape: SEQUENCE { OCTET STRING message }, with the message read as UTF-8.
            int seq = decoder.decodeSequence();
            message = new String(decoder.decodeOctetString(), "UTF8");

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

    public byte[] getEncodedValue() {
        return berValue;
    }

    public String getID() {
        return OID;
    }

    /**
     * Return the message provided by the control tracing operation, as
     * returned by {@link InitialLdapContext#extendedOperation(ExtendedRequest)}.
     */
    public String getMessage() throws BPException {
        checkException();
        return message;
    }

}
