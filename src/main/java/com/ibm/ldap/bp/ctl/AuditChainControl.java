package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;
import com.ibm.ldap.bp.exception.BPException;
import com.sun.jndi.ldap.BasicControl;

import java.io.UnsupportedEncodingException;

public class AuditChainControl extends BasicControl
{
	private static final long serialVersionUID = 1617193294733166475L;
	/**
     * The LDAP OID for the Audit Chain Control.
     */
	public static final String OID = "1.3.18.0.2.10.22";
	
	/**
	 * Constructs a new Audit Chain Control with information about the chain
	 * of previous operations before originating the target operation and their
	 * results.
	 * @param chain Contains fully qualified host names (and potentially port 
	 * numbers) for each instance that processed the previous chain of operations.
	 * @param target The fully qualified host name (and potentially port
	 * number) that originated the target operation.
	 * @exception BPException Raised if invalid parameters are passed in.
	 */
	
	public AuditChainControl(String[] chain, String target) throws BPException
	{
		// Criticality is not set here; setCriticality can change it later, because it is not part
		// of the encoded value.
		super(OID);
		
		int chainSeq;
		BEREncoder encoder = new BEREncoder();
		
		try
		{
			// outer sequence; it is closed below as the level just above the chain sequence
			encoder.encodeSequence();
			
			chainSeq = encoder.encodeSequence();
			// A null chain, chain element or target throws NullPointerException, not BPException.
			// An empty chain still writes an empty inner sequence.
			for (int i = 0; i < chain.length; ++i)
			{
				encoder.encodeOctetString(chain[i].getBytes("UTF8"));
			}
			encoder.endOf(chainSeq);
			
			// This is written after the chain sequence is closed, so the target is the second
			// element of the outer sequence.
			encoder.encodeOctetString(target.getBytes("UTF8"));
			encoder.endOf(chainSeq - 1);
			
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
		this.criticality = criticality;
	}
}
