package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.ExtendedResponse;

/**
 * This class provides methods to get size of the server
 * log
 *
 * <p>
 * The OID of this response is "1.3.18.0.2.12.25".
 *
 * <p>
 * Example : Following example will print the size of given log
 *
 * <br><code> LdapContext context = new InitialLdapContext();
 * GetLogSizeRequest request = new GetLogSizeRequest
 * (LogIDList.SERVER_ERROR_LOG);
 * GetLogSizeResponse response = (GetLogSizeResponse)
 * context.extendedOperation(request);
 * System.out.println("LogSize: " + response.getLogSize());
 * </code>
 *
 *<p>
 */


public class GetLogSizeResponse implements ExtendedResponse {

    private static final long serialVersionUID = 2863459207841335994L;

    public static final String OID = ExOpOIDList.LOG_SIZE_RESP;

    private byte[] berValue;
    private int logSize;
    private Exception exception;


    /**
     * The value is decoded as a bare INTEGER with no enclosing SEQUENCE. The raw bytes are copied
     * first, so getEncodedValue works even after a failed decode, and errors are rethrown by
     * getLogSize.
     */
    GetLogSizeResponse(byte[] berBuf, int offset, int len) {
        berValue = new byte[len];
        System.arraycopy(berBuf, offset, berValue, 0, len);


        try {
            BERDecoder decoder = new BERDecoder(berBuf, offset, len);

            logSize = decoder.decodeInteger().intValue();
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
    }

    public byte[] getEncodedValue(){
        return berValue;
    }

    public String getID(){
        return OID;
    }

    /**
     * Gets the size of the server log.
     *
     * @return the size of log
     * @throws BPException if the response could not be decoded
     */
    public int getLogSize() throws BPException {
        if (null != exception)
            throw new BPException(exception);
        return logSize;
    }
}
