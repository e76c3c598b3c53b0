package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import javax.naming.ldap.Control;

/**
 * Paged results control class. Used to specify the size of each
 * page of search results required.
 */
public class PagedResultsControl implements Control
{
	private static final long serialVersionUID = 5036677021495218569L;
	/**
	 * Paged control OID
     */
	public static final String OID = "1.2.840.113556.1.4.319";

	boolean isCritical = false;

	private int pageSize;
	/**
	 * Kept by reference, so later changes to the caller's array change later encodings.
	 */
	private byte[] cookie;
	
	/**
	 * Constructs a new search control with the given page size
	 * and an empty cookie.
	 * 
	 * The control defaults to non-critical.
	 * 
	 * @param	pageSize	Page size to use.
	 */
	public PagedResultsControl(int pageSize) {
		// A null cookie with false criticality requests the first page as a non-critical control.
		this(pageSize, null, false);
    }
	
	/**
	 * Constructs a new search control with the given page size and
	 * criticality and an empty cookie.
	 * 
	 * @param	pageSize	Page size to use.
	 * @param	isCritical	Criticality of control.
	 */
	public PagedResultsControl(int pageSize, boolean isCritical) {
        this(pageSize, null, isCritical);
    }
	
	/**
	 * Constructs a new search control with the given resume cookie. 
	 * Input cookie must equal the cookie last returned from a 
	 * response PagedResultsControl.
	 *
	 * @param	pageSize	Page size to use.
	 * @param	cookieValue	The cookie to use, a binary string; null means an empty cookie.
	 * @param	isCritical	Criticality of control.
	 */
	public PagedResultsControl(int pageSize, byte[] cookieValue, boolean isCritical) {
		this.pageSize = pageSize;

		// A null cookie becomes an empty array, so the octet string is always encoded.
		this.cookie = cookieValue != null ? cookieValue : new byte[0];
        this.isCritical = isCritical;
	}
	
	/**
	 * @return The encoded value of the control, or null if it cannot be encoded.
	 */
	public byte[] getEncodedValue() {
		// The value is rebuilt on every call from pageSize and then cookie, in that order.
		byte[] result = null;
		try
		{
			BEREncoder e = new BEREncoder();
			int sequence = e.encodeSequence();
			e.encodeInteger(this.pageSize);
			e.encodeOctetString(this.cookie);
			e.endOf(sequence);
			result = e.toByteArray();
		}
		catch (ASN1Exception e)
		{
			// An encoding failure is printed and the method returns null.
			e.printStackTrace();
		}
		return result;
	}	
	
	/**
	 * Sets the control's criticality.
	 * @param isCritical Criticality of control.
	 */
	public void setCriticality(boolean isCritical) {this.isCritical=isCritical; }
	
	/**
	 * @return The control's OID.
	 */
	public String getID() { return OID; }
	
	/**
	 * @return The control's criticality. Defaults to false if not given
	 * to the constructor or set with setCriticality.
	 */
	public boolean isCritical() { return isCritical; }
	
}
