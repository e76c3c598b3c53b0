package com.ibm.ldap.bp.asn1;

/**
 * One element read by {@link BERDecoder#decodeAny()}: data holds the element's whole encoding,
 * and its contents start at valueBegin.
 */
public class ASN1Any
{
	public final byte[] data;
	public final int valueBegin;

	ASN1Any(byte[] data, int valueBegin)
	{
		this.data = data;
		this.valueBegin = valueBegin;
	}
}
