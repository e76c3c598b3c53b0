/*
 * Builds the BER request value for the evaluate-groups extended operation from a user DN and
 * optional attributes, and creates an EvaluateGroupsResponse from the reply. The constructor
 * flattens every value of every attribute into one blank-separated string of id=value pairs, kept
 * in attrs. getEncodedValue then writes a sequence holding the UTF-8 DN and, only when attrs is
 * set, that string. Encoding errors are printed and result in a null value.
 */
package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * 
 * Use this class with
 * {@link InitialLdapContext#extendedOperation(javax.naming.ldap.ExtendedRequest)}
 * . This class represent request for evaluating group information of a user
 * entry.
 * <p>
 * 
 * The OID of this request is "1.3.18.0.2.12.50".
 * <p>
 * 
 * @see EvaluateGroupsResponse
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 * 
 */
public class EvaluateGroupsRequest implements ExtendedRequest {

    private static final long serialVersionUID = -4848828947055859230L;

    private static final String ATTR_SEP = " ";

    private static final String ATTR_VAL_SEP = "=";

    public static final String OID = ExOpOIDList.EVAL_GROUPS_REQ;

    private String userDN = null;

    /**
     * Null when attributes is null, has no attributes, or has no values; getEncodedValue then
     * leaves out the second octet string.
     */
    private String attrs = null;

    /**
     * Constructs {@link ExtendedRequest} instance. The given attributes are
     * sent as "id=value" pairs separated by blanks.
     */
    public EvaluateGroupsRequest(String userDN, Attributes attributes)
            throws NamingException {
        this.userDN = userDN;
        // userDN is stored before this early return, so a null Attributes still gives a request
        // that carries the DN alone.
        if (null == attributes)
            return;

        NamingEnumeration nameEnum = attributes.getAll();
        if (!nameEnum.hasMore())
            return;

        StringBuffer attrBuffer = new StringBuffer();
        Attribute attr = null;
        NamingEnumeration valEnum = null;
        String id = null;
        // Each value becomes its own pair, so a multi-valued attribute repeats its id; for
        // example, mail with values a and b gives "mail=a mail=b ".
        while (nameEnum.hasMore()) {
            attr = (Attribute)nameEnum.next();
            id = attr.getID();
            valEnum = attr.getAll();
            while (valEnum.hasMore()) {
                attrBuffer.append(id).append(ATTR_VAL_SEP).append(
                        valEnum.next().toString()).append(ATTR_SEP);
            }
        }

        // Attributes with no values add nothing, so the buffer can be empty here even though
        // getAll had elements. Trimming the one trailing blank turns "mail=a mail=b " into "mail=a
        // mail=b".
        if (0 != attrBuffer.length()) {
            // omit last entry of 'ATTR_SEP'
            attrs = attrBuffer.substring(0, attrBuffer.length() - ATTR_SEP.length());
        }
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berBuf,
            int offset, int len) throws NamingException {
        return new EvaluateGroupsResponse(berBuf, offset, len);
    }

    public byte[] getEncodedValue() {
        byte[] req = null;
        try {
            BEREncoder encoder = new BEREncoder();
            int seqbegin = encoder.encodeSequence();
            // userDN must not be null; a null DN throws NullPointerException, which neither catch
            // block handles.
            encoder.encodeOctetString(userDN.getBytes("UTF8"));
            if (null != attrs)
                encoder.encodeOctetString(attrs.getBytes("UTF8"));
            encoder.endOf(seqbegin);
            req = encoder.toByteArray();
        } catch (ASN1Exception ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // Null when encoding failed, because the caught exception is only printed.
        return req;
    }

    public String getID() {
        return OID;
    }
}
