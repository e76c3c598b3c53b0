package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;
import com.ibm.ldap.bp.exception.BPException;
import com.sun.jndi.ldap.BasicControl;

public class LimitAttributesSearchControl extends BasicControl
{
	private static final long serialVersionUID = -6552177671850242056L;
	/**
     * The OID for the control.
     */
	public static final String OID = "1.3.18.0.2.10.30";
	
	/**
	 * Constructs a new Limit attribute values control using the given parameters.
	 * @param numValuesReturned The maximum number of values of an attribute
	 * to be returned on a search.
	 * @param numValuesSkipped The maximum number of values of an attribute
	 * to skip on a search.  Skipping values reduces the marshalling overhead
	 * in cases where the client already has a subset of attribute values.
	 * @param ignorePairs Set to true if the server should ignore attribute pairs
	 * specified in the searchAttributes parameter.  Attribute pairs are used
	 * only with value filters
	 * @exception BPException Thrown if invalid values are passed into the call.
	 */
	public LimitAttributesSearchControl(int numValuesReturned,
									    int numValuesSkipped,
									    boolean ignorePairs) throws BPException
	{
		super(OID);
		
		int sequence;
		BEREncoder encoder = new BEREncoder();
		
		// Only ASN1Exception is caught, because nothing here converts strings to bytes.
		try
		{
		    // The element order is fixed: values returned, values skipped, then the ignore-pairs
		    // flag. For example, arguments 10, 5, false encode as INTEGER 10, INTEGER 5, BOOLEAN
		    // false.
		    sequence = encoder.encodeSequence();
			// Counts are encoded as given; negative values are not rejected here.
			encoder.encodeInteger(numValuesReturned);
			encoder.encodeInteger(numValuesSkipped);
			encoder.encodeBoolean(ignorePairs);
			encoder.endOf(sequence);
			
			this.value = encoder.toByteArray();
		}
		catch (ASN1Exception e)
		{
			throw new BPException(e);
		}
	}
	
	/**
	 * Constructs a new Limit attribute values control using the given parameters.
	 * The control value defaults to not ignore any pairs in the list of
	 * attribute names and values provided for value filters.
	 * @param numValuesReturned The maximum number of values of an attribute
	 * to be returned on a search.
	 * @param numValuesSkipped The maximum number of values of an attribute
	 * to skip on a search.  Skipping values reduces the marshalling overhead
	 * in cases where the client already has a subset of attribute values.
     * @exception BPException Raised if the control value cannot be encoded.
	 */
	public LimitAttributesSearchControl(int numValuesReturned,
	        int numValuesSkipped) throws BPException
	{
	    // Encodes false as the third element.
	    this(numValuesReturned,numValuesSkipped,false);
	}
	
	/**
	 * Sets the criticality of the control, in other words, determines whether
	 * the request should fail if the control cannot be handled.
	 * @param criticality The new criticality.
	 */
	public void setCriticality(boolean criticality)
	{
		// Criticality is not part of the encoded value, so changing it leaves the value as built.
		this.criticality = criticality;
	}
}
