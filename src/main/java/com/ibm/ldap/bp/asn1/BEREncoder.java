package com.ibm.ldap.bp.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes BER elements with definite lengths. encodeSequence and encodeSet open a constructed
 * element and return its marker, its depth of nesting: the first one opened is 1 and an element
 * opened inside it gets 2. endOf closes the element of that marker and any still open in it.
 */
public class BEREncoder
{
	private final ByteArrayOutputStream top = new ByteArrayOutputStream();
	private final List<ByteArrayOutputStream> open = new ArrayList<>();
	private final List<Integer> openTags = new ArrayList<>();

	public int encodeSequence()
	{
		return open(0x30);
	}

	public int encodeSet()
	{
		return open(0x31);
	}

	public void endOf(int marker) throws ASN1Exception
	{
		if (marker < 1 || marker > open.size())
		{
			throw new ASN1Exception("no open element with marker " + marker);
		}
		while (open.size() >= marker)
		{
			int last = open.size() - 1;
			byte[] content = open.remove(last).toByteArray();
			write(openTags.remove(last), content);
		}
	}

	public void encodeInteger(int value)
	{
		write(0x02, BigInteger.valueOf(value).toByteArray());
	}

	public void encodeEnumeration(int value)
	{
		write(0x0A, BigInteger.valueOf(value).toByteArray());
	}

	public void encodeBoolean(boolean value)
	{
		encodeBoolean(value, 0x01);
	}

	/**
	 * @param tag the identifier octet written in place of BOOLEAN's, such as 0x81 for [1]
	 */
	public void encodeBoolean(boolean value, int tag)
	{
		write(tag, new byte[] { (byte) (value ? 0xFF : 0x00) });
	}

	public void encodeOctetString(byte[] value)
	{
		encodeOctetString(value, 0x04);
	}

	/**
	 * @param tag the identifier octet written in place of OCTET STRING's, such as 0x80 for [0]
	 */
	public void encodeOctetString(byte[] value, int tag)
	{
		write(tag, value);
	}

	/**
	 * @return what was encoded at top level
	 * @throws ASN1Exception if an element is still open
	 */
	public byte[] toByteArray() throws ASN1Exception
	{
		if (!open.isEmpty())
		{
			throw new ASN1Exception(open.size() + " element(s) left open");
		}
		return top.toByteArray();
	}

	private int open(int tag)
	{
		open.add(new ByteArrayOutputStream());
		openTags.add(tag);
		return open.size();
	}

	private void write(int tag, byte[] content)
	{
		ByteArrayOutputStream out = open.isEmpty() ? top : open.get(open.size() - 1);
		out.write(tag);
		int len = content.length;
		if (len < 0x80)
		{
			out.write(len);
		}
		else
		{
			int bytes = (len > 0xFFFFFF) ? 4 : (len > 0xFFFF) ? 3 : (len > 0xFF) ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--)
			{
				out.write(len >>> (8 * i));
			}
		}
		out.write(content, 0, len);
	}
}
