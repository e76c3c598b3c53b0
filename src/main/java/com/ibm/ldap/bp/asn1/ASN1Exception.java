package com.ibm.ldap.bp.asn1;

/**
 * Raised when a value cannot be BER encoded or decoded.
 */
public class ASN1Exception extends Exception
{
	private static final long serialVersionUID = 2474411447217400339L;

	public ASN1Exception(String message)
	{
		super(message);
	}
}
