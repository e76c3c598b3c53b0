package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.Control;

public class PagedResultsResponseControl implements Control
{

	private static final long serialVersionUID = 1801394771399735728L;
    /**
     * The LDAP OID for the paged results response control.
     */
    public static final String OID = "1.2.840.113556.1.4.319";

	private boolean criticality;
	private byte berValue[];
	
    private int resultSize;
    /**
     * Stays null when the response has no cookie element.
     */
    private byte[] cookie;

	/**
	 * Constructs an paged results response control using the given
	 * control data.
	 * @param control The control data to parse.
	 * @exception BPException Used to indicate any failure trying to parse
	 * the given control data.
	 */
	public PagedResultsResponseControl(Control control) throws BPException
	{
		// A null control throws NullPointerException, not BPException.
		if (control == null)
		{
			throw new NullPointerException("Passed control is null");
		}
		
		if (!OID.equals(control.getID()))
		{
			throw new BPException(new Exception("unmatched OID : " + control.getID() + " (expected " + OID + ")"));
		}
		
		criticality = control.isCritical();
		berValue = control.getEncodedValue();
		
		BERDecoder decoder = new BERDecoder(berValue);
		try
		{	
			int mainSeq = decoder.decodeSequence();
            // The result size is required and always comes first.
            resultSize = decoder.decodeInteger().intValue();
            // 4 is the octet string tag
            if (decoder.peekNextTag() == 4) {
                // An empty cookie marks the last page; otherwise pass this cookie back in a new
                // PagedResultsControl to get the next page.
                cookie = decoder.decodeOctetString();
            }
			decoder.endOf(mainSeq);
		}
		catch (ASN1Exception e)
		{
			throw new BPException(e);
		} 
	}
    /**
     * The cookie array is returned as stored, not copied.
     */
    public byte[] getCookie() {return cookie;}
    public int getResultSize() {return resultSize;}

	/**
	 * Gets the encoded value of the control.
	 * @return The value of the control.
	 */
	public byte[] getEncodedValue()
	{
		return berValue;
	}

	/**
	 * Gets the control's OID.
	 * @return The control OID.
	 */
	public String getID() {
		return OID;
	}

	/**
	 * Gets the criticality of the control.
	 * @return True if the control is critical, false otherwise.
	 */
	public boolean isCritical()
	{
		return criticality;
	}
}
