package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * The request performed to get the conflicting values that would prevent
 * the <i>-unique</i> attribute setting from being set to <i>true</i> for
 * a particular attribute.
 * 
 */
public class UniqueAttributeRequest implements ExtendedRequest
{
    private static final long serialVersionUID = -5796224900070233838L;

    public static final String OID = "1.3.18.0.2.12.44";
    
    private String attrOID;
    
    /**
     * Constructor for this request.  When you provide the attribute OID, make sure
     * to include any short names of this attribute which are enabled.
     * 
     * @param attrOID The comma-delimited list of OID and short name for the
     * attribute. 
     */
    public UniqueAttributeRequest(String attrOID)
    {
        // The string is neither split nor checked, so the comma-separated list is sent exactly as
        // given.
        this.attrOID = attrOID;
    }
    
    public ExtendedResponse createExtendedResponse(String id, byte[] berValue,int offset, int len) throws NamingException
    {
        return new UniqueAttributeResponse(berValue, offset, len);
    }

    /**
     * Encodes SEQUENCE { OCTET STRING } holding the attribute string in UTF-8. A null attrOID
     * makes this print the exception and return null.
     */
    public byte[] getEncodedValue()
    {
        BEREncoder encoder;
        byte ber[] = null;
        try
        {
            encoder = new BEREncoder();
            int seqpos = encoder.encodeSequence();
            encoder.encodeOctetString(attrOID.getBytes("UTF8"));
            encoder.endOf(seqpos);
            ber = encoder.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ber;
    }

    public String getID()
    {
        return OID;
    }

}
