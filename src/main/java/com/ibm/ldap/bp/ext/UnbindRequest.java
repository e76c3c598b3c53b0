package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * An extended request for LDAP unbind.  Use this operation to
 * unbind one connection, some connections, or all your connections.
 * 
 * You create an instance of this class, then call 
 * LdapContext.extendedOperation, passing this request as
 * the operation.
 *
 */
public class UnbindRequest implements ExtendedRequest
{
    private static final long serialVersionUID = 430088111630302201L;

    /**
     * BOTH and ALL are private. They are set only through the two-string and no-argument
     * constructors, never through the int constructor.
     */
    private static final int BOTH = 0;
    
    /**
     * Indicates that this connection should be unbound.
     */
    public static final int DN = 1;
    
    /**
     * Indicates that this IP address should be unbound.
     */
    public static final int IP = 2;
    
    private static final int ALL = 3;
    
    public static final String OID="1.3.18.0.2.12.35";
    
    private int type;
    private String dnString;
    private String ipString;
    
    /**
     * Default constructor.  Requests a full unbind for everything involving
     * the JNDI connection you are using.
     */
    public UnbindRequest()
    {
        type = ALL;
    }

    /**
     * Constructor to set up unbind request by DN or by IP address.  If you give
     * any other value for type, UnsupportedOperationException is thrown.
     * 
     * @param type Must be UnbindRequest.DN or UnbindRequest.IP
     * @param dnOrIP For DN, give the value of the DN, or for IP, the IP address
     * of the client to unbind.
     */
    public UnbindRequest(int type, String dnOrIP)
    {
        // Any type other than DN or IP throws, so BOTH and ALL cannot be requested here even by
        // passing 0 or 3.
        this.type = type;
        switch(this.type)
        {
            case DN:
                dnString = dnOrIP;
                break;
            case IP:
                ipString = dnOrIP;
                break;
            default:
                throw new UnsupportedOperationException("Only UnbindRequest.DN" +
                        " and UnbindRequest.IP operations are supported. To unbind both or all" +
                        ", use other constructors");
        }
    }

    /**
     * Constructor which sets up unbind requests for DN and IP both.
     * @param dnstr The DN of the user to unbind.
     * @param ipstr The IP address of the client to unbind.
     */
    public UnbindRequest(String dnstr, String ipstr)
    {
        this.dnString = dnstr;
        this.ipString = ipstr;
        type = BOTH;
    }
    
    public ExtendedResponse createExtendedResponse(String id, byte[] berValue,int offset, int len) throws NamingException
    {
        return new UnbindResponse(berValue, offset, len);
    }

    /**
     * For DN or IP the layout is SEQUENCE { SET { ENUMERATED type, OCTET STRING value } }. BOTH
     * gives two SETs keyed by INTEGER 1 for the DN and 2 for the IP, and ALL gives an empty
     * SEQUENCE.
     */
    public byte[] getEncodedValue()
    {
        BEREncoder encoder;
        byte ber[] = null;
        try
        {
            encoder = new BEREncoder();
            int seqpos = encoder.encodeSequence();
            String val = null;
            if(type == DN || type == IP)
            {
                int setpos = encoder.encodeSet();
                val = (type == DN) ? dnString : ipString;
                encoder.encodeEnumeration(type);
                // A null DN or IP string throws at this point. The exception is printed and null
                // is returned.
                encoder.encodeOctetString(val.getBytes("UTF8"));
                encoder.endOf(setpos);
            }
            else if(type == BOTH)
            {
                //structure is like an attribute/value pair
                int setpos = encoder.encodeSet();
                // The DN and IP keys are encoded as INTEGER here, not ENUMERATED as in the
                // single-value case.
                encoder.encodeInteger(DN);
                encoder.encodeOctetString(dnString.getBytes("UTF8"));
                encoder.endOf(setpos);
                setpos = encoder.encodeSet();
                encoder.encodeInteger(IP);
                encoder.encodeOctetString(ipString.getBytes("UTF8"));
                encoder.endOf(setpos);
            }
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
