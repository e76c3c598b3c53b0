package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * 
 * Use this class to get password policy related directory entries in effect for
 * specified Distinguished Name(DN). pass this request object and use
 * {@link InitialLdapContext#extendedOperation(ExtendedRequest)} method to get
 * the response.
 * <p>
 * 
 * The OID of this request is "1.3.18.0.2.12.75".
 * 
 * @see EffectivePwdPolicyResponse
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 * 
 */
public class EffectivePwdPolicyRequest implements ExtendedRequest {

    private static final long serialVersionUID = -4071970816968737381L;

    public static final String OID = ExOpOIDList.EFFECTIVE_PASSWD_POLICY_REQ;

    private String objDn;

    public EffectivePwdPolicyRequest(String objDn) {
        this.objDn = objDn;
    }

    /**
     * The id argument is ignored; the value is always decoded as EffectivePwdPolicyResponse.
     */
    public ExtendedResponse createExtendedResponse(String id, byte[] berBuf, int offset,
            int len) throws NamingException {
        return new EffectivePwdPolicyResponse(berBuf, offset, len);
    }

    /**
     * Encodes SEQUENCE { OCTET STRING objDn } with the DN in UTF-8. objDn must be non-null,
     * because the NullPointerException from getBytes is not caught here. Returns null if the
     * encoder reports an ASN1Exception.
     */
    public byte[] getEncodedValue() {
        byte[] req = null;
        try {
            BEREncoder encoder = new BEREncoder();
            int seqbegin = encoder.encodeSequence();
            encoder.encodeOctetString(objDn.getBytes("UTF8"));
            encoder.endOf(seqbegin);
            req = encoder.toByteArray();
        } catch (ASN1Exception ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return req;
    }

    public String getID() {
        return OID;
    }
}
