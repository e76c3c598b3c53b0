package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * 
 * The purpose of this extended operation is to get a specific set of attributes from the server. The attribute set
 * is selected with one of the type constants of this class.
 * <p>
 * 
 * The OID of this request is "1.3.18.0.2.12.46".
 * <p>
 * 
 * @see GetAttributesResponse
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 * 
 */
public class GetAttributesRequest implements ExtendedRequest {

    private static final long serialVersionUID = 6209069436147799395L;

    /** constant to specify the operational attribute set */
    public static final int OPERATIONAL = 0x00000000;

    /** constant to specify the language tag attribute set */
    public static final int LANGUAGE_TAG = 0x00000001;

    /** constant to specify the attribute set in the cache */
    public static final int ATTRIBUTE_CACHE = 0x00000002;

    /** constant to specify the unique attribute */
    public static final int UNIQUE_ATTR = 0x00000003;

    /** constant to specify the configuration attribute */
    public static final int CONFIGURATION = 0x00000004;

    /** constant to specify the OS 400 attribute */
    public static final int OS400_ATTR = 0x00000005;

    /** constant to specify the encryptable password attribute */
    public static final int ENCRYPTABLE = 0x00000006;

    /** constant to specify the encrypted password attribute */
    public static final int ENCRYPTED = 0x00000007;

    public static final String OID = ExOpOIDList.GET_ATTR_REQ;

    /**
     * type is sent as an ENUMERATED value exactly as given. Nothing checks it against the
     * constants 0 to 7.
     */
    private int type;

    private boolean match;

    /**
     * Constructor.
     * <p>
     * 
     * Possible values for type are OPERATIONAL, LANGUAGE_TAG, ATTRIBUTE_CACHE, UNIQUE_ATTR, CONFIGURATION,
     * OS400_ATTR, ENCRYPTABLE and ENCRYPTED.
     * 
     * @param type
     *            the attribute set to request
     * @param match
     *            match flag sent with the request
     */
    public GetAttributesRequest(int type, boolean match) {
        this.type = type;
        this.match = match;
    }

    /**
     * The id argument is ignored; the value is always decoded as GetAttributesResponse.
     */
    public ExtendedResponse createExtendedResponse(String id, byte[] berBuf, int offset, int len)
            throws NamingException {
        return new GetAttributesResponse(berBuf, offset, len);
    }

    /**
     * Encodes SEQUENCE { ENUMERATED type, BOOLEAN match } in that order. Returns null if the
     * encoder reports an ASN1Exception.
     */
    public byte[] getEncodedValue() {
        byte[] req = null;
        try {
            BEREncoder encoder = new BEREncoder();
            int seqbegin = encoder.encodeSequence();
            encoder.encodeEnumeration(type);
            encoder.encodeBoolean(match);
            encoder.endOf(seqbegin);
            req = encoder.toByteArray();
        } catch (ASN1Exception ex) {
            ex.printStackTrace();
        }
        return req;
    }

    public String getID() {
        return OID;
    }
}
