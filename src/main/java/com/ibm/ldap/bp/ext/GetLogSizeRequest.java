package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.util.BERUtils;

import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 *
 * Use this class to get the size of a given server log file
 *
 *<p>
 * The OID of this request is "1.3.18.0.2.12.24".
 * Use the method <code>int getLogSize()</code> from the
 * GetLogSizeResponse to get the size of the requested log file
 *
 *<p>
 *Example:
 * <br> Following example will print the size of given log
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
 *
 * @see GetLogSizeResponse
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 *
 */
public class GetLogSizeRequest implements ExtendedRequest {

    private static final long serialVersionUID = 7363779680493233425L;
    public static final String OID = ExOpOIDList.LOG_SIZE_REQ;

    private int logID;

    /**
     * Constructs {@link ExtendedRequest} instance.
     *
     *
     * @param logID  ID of the log stored in integer.
     *         Use <code>LogIDList</code> for constant values
     *
     * @see LogIDList
     */
    public GetLogSizeRequest(int logID) {
        // logID is sent as given; LogIDList holds the known values, but nothing checks against
        // them.
        this.logID = logID;
    }



    /**
     * The id argument is ignored. No NamingException is declared because the response constructor
     * catches its own decoding errors.
     */
    public ExtendedResponse createExtendedResponse(String id,
                                                   byte[] berBuf, int offset, int len){

        return new GetLogSizeResponse(berBuf, offset, len);
    }

    /**
     * BERUtils.createSeqWithSingleInt builds the value. Any exception it throws is printed and the
     * method returns null.
     */
    public byte[] getEncodedValue(){
        byte[] req = null;
        try{
            req = BERUtils.createSeqWithSingleInt(logID);
        } catch(Exception ex){
            ex.printStackTrace();
        }
        return req;
    }

    public String getID(){
        return OID;
    }

}
