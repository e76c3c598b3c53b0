package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;
import com.ibm.ldap.bp.exception.BPException;
import com.sun.jndi.ldap.BasicControl;

import java.io.UnsupportedEncodingException;

public class GroupAuthorizationControl extends BasicControl
{
	private static final long serialVersionUID = 137017792053937254L;
	/**
     * The LDAP OID for the Group Authorization Control.
     */
	public static final String OID = "1.3.18.0.2.10.21";
	
	/**
	 * The normalized flag is sent as an integer: true encodes 1 and false encodes 0.
	 */
	private static final int NOT_NORMALIZED = 0;
	private static final int NORMALIZED = 1;
	
	/**
	 * Constructs a new Group Authorization control with a list of groups
	 * that should be considered when processing the associated LDAP
	 * operation.
	 * @param groups The list of groups that should be considered for duration
	 * of the associated LDAP operation.
	 * @param normalized If set to true, the server will not perform any
	 * normalization of the passed in groups using the current normalization
	 * rules prior to use. If set to false, normalization should be performed.
	 * @exception BPException Raised if invalid parameters are passed in.
	 */
	public GroupAuthorizationControl(String[] groups, boolean normalized) throws BPException
	{
		super(OID);
		
		int groupSeq;
		BEREncoder encoder = new BEREncoder();
		
		try
		{
		    // outer sequence; it is closed below as the level just above the group sequence
		    encoder.encodeSequence();
		    
			// The flag must come before the group sequence. The outer sequence holds exactly these
			// two elements.
			encoder.encodeInteger(normalized ? NORMALIZED : NOT_NORMALIZED);
			
			groupSeq = encoder.encodeSequence();
			// A null groups array or a null element throws NullPointerException. An empty array
			// still writes an empty group sequence.
			for (int i = 0; i < groups.length; ++i)
			{
				encoder.encodeOctetString(groups[i].getBytes("UTF8"));
			}
			encoder.endOf(groupSeq);
			
			encoder.endOf(groupSeq - 1);
			
			this.value = encoder.toByteArray();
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
	 * Sets the criticality of the control, in other words, determines whether
	 * the request should fail if the control cannot be handled.
	 * @param criticality The new criticality.
	 */
	public void setCriticality(boolean criticality)
	{
		// Criticality is not encoded in the value, so it may change after construction.
		this.criticality = criticality;
	}
}
