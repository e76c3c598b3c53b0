package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;
import com.ibm.ldap.bp.util.LDAPResult;

import java.io.UnsupportedEncodingException;

import javax.naming.ldap.Control;

public class SortedResultsResponseControl 
	implements Control
{

	private static final long serialVersionUID = 5142939176006310877L;

	/** Control OID */
	public static final String OID = "1.2.840.113556.1.4.474";
	
	/** criticality */
	private boolean criticality;
	
	/** Encoded control value */
	private byte[] berValue;
	
	/** Return code from Server's response */
	private int rc;

	/** Name of attribute which caused the sort to fail */
	private String attrID;

	/**
	 * Package-private, so only code in this package, such as ResponseControlFactory, builds it.
	 */
	SortedResultsResponseControl( Control control )
		throws BPException
	{
		if ( control == null )
		{
			throw new NullPointerException("Passed control is null");
		}
		
		// Rejects any control whose OID is not the sort response OID.
		if ( !OID.equals( control.getID() ) )
		{
			throw new BPException( 
				new Exception( 
					"unmatched OID : " +
					control.getID() +
					" (expected " +
					OID +
					")" ) );
		}
		
		criticality = control.isCritical();
		// The raw bytes are kept, so getEncodedValue returns the server's value unchanged.
		berValue = control.getEncodedValue();
		BERDecoder decoder = new BERDecoder( berValue );
		try
		{
			int topSeq = decoder.decodeSequence();
			
			// A result code of 0 is what isSorted reports as sorted.
			rc = decoder.decodeEnumeration();

			// 0x80 is the context tag [0]
			if (decoder.peekNextIdentifier() == 0x80)
			{
				// The attribute name is optional. When the next element is not tagged [0], attrID
				// stays null.
				attrID = new String( decoder.decodeOctetString( 0x80 ) , "UTF8" );
			}
			
			decoder.endOf( topSeq );
		}
		catch ( ASN1Exception e )
		{
			throw new BPException( e );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new BPException( e );
		}
	}


	/**
 	* Returns if the results are sorted
 	* @return boolean 
 	*/
	public boolean isSorted()
	{
		return (rc == LDAPResult.SUCCESS);
	}

	/**
 	* Returns the result code, which is useful for determining why the results weren't sorted.
 	* @return int 
 	*/
 	public int getResultCode()
 	{
 		return rc;
 	}

	/**
 	* Returns the attribute ID which probably caused the sort to fail.
 	* @return String 
 	*/
	public String getAttributeID()
	{
		return attrID;
	}

	/**
	 * Answer the response Control's encoded BerValue 
	 * @return the BerValue of the response control
	 */
	public byte[] getEncodedValue( )
	{
		return berValue;
	}
	
	/**
	 * The control OID
	 * 
	 * @return {@link #OID}
	 */
	public String getID()
	{
		return OID;
	}
	
	/** 
	 * the criticality of this Control Object.
	 * @return this.criticality
	 */
	public boolean isCritical()
	{
		return criticality;
	}
}
