package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.ldap.Control;

/**
 * Implements Control directly, so the OID, the criticality and the encoding all live here.
 */
public class SortedResultsControl 
	implements Control
{
	private static final long serialVersionUID = 6262347661836393456L;

	/** Control OID */
	public static final String OID = "1.2.840.113556.1.4.473";

	/** The sort keys that will be used to specify the sorting of the results */
	private SortKey[] sortKeys;

	/**
	 * the criticality of this Control Object.
	 */
	private boolean criticality;

	public SortedResultsControl( String[] attrs, boolean criticality )
	{
		this.sortKeys = convertToSortKeys( attrs );
		this.criticality = criticality;
	}

	public SortedResultsControl( SortKey[] sortKeys, boolean criticality )
	{
		// The array is kept as given. Later changes to it show up in the encoded value.
		this.sortKeys = sortKeys;
		this.criticality = criticality;
	}

	public SortedResultsControl( String[] attrs )
	{
		this( attrs, false );
	}

	public SortedResultsControl( String attr )
	{
		this( new String[] { attr }, false );
	}

	public SortedResultsControl( SortKey[] sortKeys )
	{
		this( sortKeys, false );
	}

	/**
	 * Makes one ascending key per attribute with no matching rule, keeping the array order. A null
	 * attrs throws NullPointerException.
	 */
	private SortKey[] convertToSortKeys( String[] attrs )
	{
		SortKey[] arr = new SortKey[ attrs.length ];
		for ( int i = 0; i < attrs.length; i++ )
		{
			arr[ i ] = new SortKey( attrs[ i ] );
		}
		return arr;
	}

	public byte[] getEncodedValue()
	{
		// Returns null if encoding throws an ASN.1 or encoding exception.
		byte[] toReturn = null;
		try
		{
			BEREncoder encoder = new BEREncoder();

			//Begin encoding
			int start = encoder.encodeSequence();

			for ( int i = 0; i < sortKeys.length; i++ )
			{
				int keyStart = encoder.encodeSequence();

				//Encode the first attribute
				encoder.encodeOctetString( sortKeys[ i ].getAttribute().getBytes( "UTF8" ) );

				// Encode the matching rule, context tag [0]
				String matchingRule = sortKeys[ i ].getMatchingRule();
				// The matching rule is written only when present.
				if ( matchingRule != null )
				{
					encoder.encodeOctetString( matchingRule.getBytes( "UTF8" ), 0x80 );
				}

				// The boolean, context tag [1], is written only for descending keys. Ascending keys
				// carry no flag at all.
				if ( !sortKeys[ i ].isAscending() )
				{
					encoder.encodeBoolean( true, 0x81 );
				}

				//Finish encoding
				encoder.endOf( keyStart );
			}

			//Finish encoding
			encoder.endOf( start );

			toReturn = encoder.toByteArray();

		}
		catch ( ASN1Exception e )
		{
			// drop the ball
			e.printStackTrace();
		}
		catch ( UnsupportedEncodingException e )
		{
			// drop the ball
			e.printStackTrace();
		}
		return toReturn;
	}

	/**
	 * Sets the criticality of the control Object.
	 *
	 * @param criticality the flag to determine whether the control
	 * should be marked critical or not.
	 */
	public void setCriticality( boolean criticality )
	{
		this.criticality = criticality;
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
	 *
	 * @return this.criticality
	 */
	public boolean isCritical()
	{
		return criticality;
	}
}
