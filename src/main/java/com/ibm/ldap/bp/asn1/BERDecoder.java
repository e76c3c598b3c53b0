package com.ibm.ldap.bp.asn1;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Decodes BER elements with definite lengths. decodeSequence, decodeSequenceOf and decodeSet open
 * a constructed element and return its marker, numbered as {@link BEREncoder} numbers them;
 * endOf(marker) moves past the end of that element, skipping what of it was not read.
 */
public class BERDecoder
{
	private final byte[] data;
	private final int end;
	private int pos;
	/** The end offsets of the open elements, innermost last. */
	private int[] ends = new int[8];
	private int depth;

	public BERDecoder(byte[] data)
	{
		this(data, 0, data == null ? 0 : data.length);
	}

	/**
	 * A null array reads as empty; errors in start and len show on the first read.
	 */
	public BERDecoder(byte[] data, int start, int len)
	{
		this.data = (data == null) ? new byte[0] : data;
		this.pos = (data == null) ? 0 : start;
		this.end = (data == null) ? 0 : start + len;
	}

	public int decodeSequence() throws ASN1Exception
	{
		return open(0x30);
	}

	public int decodeSequenceOf() throws ASN1Exception
	{
		return open(0x30);
	}

	public int decodeSet() throws ASN1Exception
	{
		return open(0x31);
	}

	public void endOf(int marker) throws ASN1Exception
	{
		if (marker < 1 || marker > depth)
		{
			throw new ASN1Exception("no open element with marker " + marker);
		}
		pos = ends[marker - 1];
		depth = marker - 1;
	}

	public BigInteger decodeInteger() throws ASN1Exception
	{
		return new BigInteger(number(0x02));
	}

	public int decodeEnumeration() throws ASN1Exception
	{
		return new BigInteger(number(0x0A)).intValue();
	}

	public byte[] decodeOctetString() throws ASN1Exception
	{
		return decodeOctetString(0x04);
	}

	/**
	 * @param tag the identifier octet expected in place of OCTET STRING's, such as 0x80 for [0]
	 */
	public byte[] decodeOctetString(int tag) throws ASN1Exception
	{
		int len = header(tag);
		pos += len;
		return Arrays.copyOfRange(data, pos - len, pos);
	}

	/**
	 * @return the tag number of the next element, or 0 when the innermost open element, or the
	 * data, holds nothing more
	 */
	public int peekNextTag()
	{
		return (pos >= limit() || pos >= data.length) ? 0 : data[pos] & 0x1F;
	}

	/**
	 * @return the whole identifier octet of the next element, its class and form with its tag
	 * number (0x80 for a primitive [0]), or -1 when the innermost open element, or the data, holds
	 * nothing more
	 */
	public int peekNextIdentifier()
	{
		return (pos >= limit() || pos >= data.length) ? -1 : data[pos] & 0xFF;
	}

	/**
	 * Reads the next element, whatever its tag.
	 */
	public ASN1Any decodeAny() throws ASN1Exception
	{
		int begin = pos;
		int len = header(-1);
		int valueBegin = pos - begin;
		pos += len;
		return new ASN1Any(Arrays.copyOfRange(data, begin, pos), valueBegin);
	}

	private int open(int tag) throws ASN1Exception
	{
		int len = header(tag);
		if (depth == ends.length)
		{
			ends = Arrays.copyOf(ends, depth * 2);
		}
		ends[depth++] = pos + len;
		return depth;
	}

	private byte[] number(int tag) throws ASN1Exception
	{
		int len = header(tag);
		if (len == 0)
		{
			throw new ASN1Exception("empty integer");
		}
		pos += len;
		return Arrays.copyOfRange(data, pos - len, pos);
	}

	/**
	 * Reads a tag and a length, checking them, and leaves pos at the contents.
	 * @param tag the tag expected, or -1 for any
	 * @return the length of the contents
	 */
	private int header(int tag) throws ASN1Exception
	{
		int limit = limit();
		if (pos < 0 || pos >= limit)
		{
			throw new ASN1Exception("no more data to decode");
		}
		int found = byteAt(pos++, limit);
		if (tag != -1 && found != tag)
		{
			throw new ASN1Exception("expected tag " + tag + " but found " + found);
		}
		int len = byteAt(pos++, limit);
		if (len == 0x80 || len > 0x84)
		{
			throw new ASN1Exception("unsupported length form " + len);
		}
		if (len > 0x80)
		{
			int bytes = len & 0x7F;
			len = 0;
			for (int i = 0; i < bytes; i++)
			{
				len = (len << 8) | byteAt(pos++, limit);
			}
		}
		if (len < 0 || len > limit - pos)
		{
			throw new ASN1Exception("length " + len + " runs past the data");
		}
		return len;
	}

	private int byteAt(int index, int limit) throws ASN1Exception
	{
		if (index >= limit)
		{
			throw new ASN1Exception("truncated data");
		}
		return data[index] & 0xFF;
	}

	private int limit()
	{
		return Math.min(depth == 0 ? end : ends[depth - 1], data.length);
	}
}
