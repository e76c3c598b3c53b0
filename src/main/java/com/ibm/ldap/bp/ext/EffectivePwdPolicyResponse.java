/*
 * Decodes the BER value of the effective password policy extended response into a JNDI Attributes
 * set and a list of policy DNs. The constructor copies the raw bytes, then walks an outer sequence
 * holding a sequence of (name, set of values) entries, optionally followed by one more element
 * that decodePolicyDNs reads. Any decoding failure is stored rather than thrown. The two result
 * getters call checkException first, so a bad response only surfaces as BPException when a result
 * is read; getEncodedValue and getID do not check it.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Any;
import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.ExtendedResponse;

/**
 * 
 * Response to {@link EffectivePwdPolicyRequest}. The client can access the
 * result using getPolicyAttributes and getEffectivePolicyList. No public way of
 * instantiating this class is provided.
 * 
 * @see EffectivePwdPolicyRequest
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 * 
 */
public class EffectivePwdPolicyResponse implements ExtendedResponse {

    private static final long serialVersionUID = -863888099012508779L;

    public static final String OID = ExOpOIDList.EFFECTIVE_PASSWD_POLICY_RESP;

    /**
     * A private copy of the len bytes starting at offset, so later changes to the caller's buffer
     * do not affect getEncodedValue.
     */
    private byte[] berValue;

    /**
     * Set when decoding fails, in which case attributes and dnList may be partly filled or null.
     */
    private Exception exception;

    private Attributes attributes;

    /**
     * Stays null when no element follows the attribute list, or when the first tag inside the
     * outer sequence is not 16.
     */
    private List dnList;

    EffectivePwdPolicyResponse(byte[] berBuf, int offset, int len) {
        berValue = new byte[len];
        System.arraycopy(berBuf, offset, berValue, 0, len);

        try {
            BERDecoder decoder = new BERDecoder(berBuf, offset, len);

            // seq holds the marker of the current nesting level; the same variable is reused as
            // the decoder enters and leaves nested sequences.
            int seq = decoder.decodeSequence();
            int nextTag = decoder.peekNextTag();
            String attr;
            // Created before any tag check, so a response without the attribute block yields an
            // empty Attributes rather than null.
            attributes = new BasicAttributes();
            Attribute attribute = null;
            // 16 = SEQUENCE, 17 = SET, 4 = OCTET STRING
            if (nextTag == 16) {
                // Enters the list of attribute entries; the loop runs while each next element is
                // itself a SEQUENCE.
                seq = decoder.decodeSequenceOf();
                for (nextTag = decoder.peekNextTag(); nextTag == 16; nextTag = decoder
                        .peekNextTag()) {
                    seq = decoder.decodeSequenceOf();

                    // An entry whose first element is not an OCTET STRING adds no attribute, but
                    // its sequence is still closed below.
                    if (decoder.peekNextTag() == 4) {
                        attr = new String(decoder.decodeOctetString(), "UTF8");
                        attribute = new BasicAttribute(attr);

                        // Without a SET, the attribute is stored with no values.
                        if (decoder.peekNextTag() == 17) {
                            seq = decoder.decodeSet();
                            // The do-while decodes one value before testing the tag, so a SET must
                            // hold at least one OCTET STRING.
                            do {
                                attribute.add(new String(decoder.decodeOctetString(), "UTF8"));
                            } while (decoder.peekNextTag() == 4);
                            // endOf(seq--) closes the current level, then steps seq back by one to
                            // name the enclosing level.
                            decoder.endOf(seq--);
                        }
                        // BasicAttributes.put replaces any earlier attribute with the same ID, so
                        // a repeated name keeps only its last values.
                        attributes.put(attribute);
                    }
                    decoder.endOf(seq--);
                }
                decoder.endOf(seq--);

                nextTag = decoder.peekNextTag();
                // Any tag other than 0 is handed to decodePolicyDNs as one raw element.
                if (nextTag != 0) {
                    decodePolicyDNs(decoder.decodeAny());
                }
            }
            decoder.endOf(seq);
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
    }

    /**
     * Decodes the list of policy DNs following the attribute sequence.
     * 
     * @param any
     * @throws ASN1Exception
     * @throws UnsupportedEncodingException
     */
    private void decodePolicyDNs(ASN1Any any) throws ASN1Exception, UnsupportedEncodingException {
        // Reads the element's content from valueBegin to the end of the underlying data array, not
        // just up to the element's own length.
        BERDecoder decoder = new BERDecoder(any.data, any.valueBegin, any.data.length
                - any.valueBegin);

        int nextTag = decoder.peekNextTag();
        dnList = new ArrayList();
        // Collects consecutive OCTET STRINGs until another tag appears; if there are none, dnList
        // is empty rather than null.
        while (nextTag == 4) {
            dnList.add(new String(decoder.decodeOctetString(), "UTF8"));
            nextTag = decoder.peekNextTag();
        }
    }

    public byte[] getEncodedValue() {
        return berValue;
    }

    public String getID() {
        return OID;
    }

    /**
     * Returns an {@link Attributes} object containing the effective password
     * policy attributes and values returned by the server.
     */
    public Attributes getPolicyAttributes() throws BPException {
        // Throws the stored decode error, wrapped in BPException, instead of returning a possibly
        // incomplete result.
        checkException();
        return attributes;
    }

    /**
     * Returns a list of the DNs of the effective password policy entries
     * returned by the server.
     */
    public List getEffectivePolicyList() throws BPException {
        checkException();
        // Returns the internal list itself, not a copy; it is null when no DN element was present.
        return dnList;
    }

    private void checkException() throws BPException {
        if (null != exception) {
            throw new BPException(exception);
        }
    }

}
