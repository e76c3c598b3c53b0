package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.UnsupportedEncodingException;

import javax.naming.ldap.Control;

/**
 * 
 * A response control that can be used when performing a search to determine
 * which attributes of an entry were changed and how.  The corresponding
 * request control must have been provided with the initial search.  This 
 * should not be used except in conjunction with a persistent search.
 * 
 * The control has a number of data members that indicate the nature of the
 * change detected on the entry being searched: 
 * <p>
 * changeNumber: contains the change number that corresponds to the change made
 * to the entry.  The change log might not always be available and 
 * changeNumber might be negative values -1.
 * <p>
 * changeType: indicates the type of change that was made to the entry.
 * <p>
 * previousDN: This value will be present only if the 
 * EntryChangeResponseControl.MOD_RDN flag is set in changeType.  It indicates
 * the previous DN of the modified entry.
 */
public class EntryChangeResponseControl implements Control
{

	private static final long serialVersionUID = 7578881660513760844L;
    /**
     * The LDAP OID for the entry change response control.
     */
    public static final String OID = "2.16.840.1.113730.3.4.7";

    //LDAPv3 Persistent Search specifies the following ChangeType flags
    public static final int ADD = 0x01;     // 0x0000 0000 0000 0001
    /**
     * Each flag is a single bit, so test the change type with a mask, e.g. (getChangeType() &
     * MOD_RDN) != 0.
     */
    public static final int DELETE = 0x02;  // 0x0000 0000 0000 0010
    public static final int MODIFY = 0x04;  // 0x0000 0000 0000 0100
    public static final int MOD_RDN = 0x08; // 0x0000 0000 0000 1000
	
	private boolean criticality;
	private byte berValue[];
	
	private int changeType;
	/**
	 * Stays -1 when the optional integer element is absent.
	 */
	private int changeNumber = -1;
	/**
	 * Stays null when no octet string follows the change type.
	 */
	private String previousDN;
	
	/**
	 * Constructs an entry change response control using the data given.
	 * @param control The control data to parse.
	 * @exception BPException Used to indicate any unexpected parsing failure.
	 */
	public EntryChangeResponseControl(Control control) throws BPException
	{
		// A null control fails with NullPointerException. Only a wrong OID or a bad encoding gives
		// BPException.
		if (control == null)
		{
			throw new NullPointerException("Passed control is null");
		}
		
		if (!OID.equals(control.getID()))
		{
			throw new BPException(new Exception("unmatched OID : " + control.getID() + " (expected " + OID + ")"));
		}
		
		criticality = control.isCritical();
		// The raw bytes are kept for getEncodedValue, and the fields below are parsed from them.
		berValue = control.getEncodedValue();
		
		
		BERDecoder decoder = new BERDecoder(berValue);
		try
		{
				
			int mainseq = decoder.decodeSequence();	
			changeType = decoder.decodeEnumeration();

			// The optional elements are read in a fixed order: the DN (tag 4) must come before the
			// change number (tag 2).
			int nextTag = decoder.peekNextTag();
			
			// octet string tag
			if (nextTag == 4)
			{
				previousDN = new String(decoder.decodeOctetString(), "UTF8");	
				// Peek again after consuming the DN. Otherwise the integer check would still see
				// tag 4 and skip the change number.
				nextTag = decoder.peekNextTag();
			}
			// integer tag
			if (nextTag == 2)
			{
				changeNumber = decoder.decodeInteger().intValue();
			}
	
			decoder.endOf(mainseq);
		}
		catch (ASN1Exception e)
		{
			throw new BPException(e);
		} 
		catch (UnsupportedEncodingException e)
		{
			throw new BPException(e);
		}

	}

	/**
	 * Returns the change number that corresponds to the change made to the entry.
	 * @return The change number.  The change log might not always be available and 
	 * the changeNumber will be a negative value (-1) if it is not present.
	 */
	public int getChangeNumber()
	{
		return changeNumber;
	}

	/**
	 * Returns the type of changes that was made to the entry
	 * @return An integer indicating the type of change. The EntryChangeResponseControl 
	 * contains bitmask flags that can be used to evaluate the returned value.
	 */
	public int getChangeType()
	{
		return changeType;
	}
	
	/**
	 * Returns the previous DN of the modified entry.
	 * @return The previous DN.  This value will only be present if the MOD_RDN
	 * flag is set in changeType; otherwise, it will be null.
	 */
	public String getPreviousDN()
	{
		return previousDN;
	}
	
	/**
	 * Returns the control's value.
	 * @return The control value.
	 */
	public byte[] getEncodedValue() {
		return berValue;
	}

	/**
	 * Returns the control's OID.
	 * @return The control OID.
	 */
	public String getID() {
		return OID;
	}

	/**
	 * Returns the criticality of the control. 
	 * @return True if the control is critical, false otherwise.
	 */
	public boolean isCritical() {
		return criticality;
	}

}
