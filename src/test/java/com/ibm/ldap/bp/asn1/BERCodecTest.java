/*
 * Checks BEREncoder and BERDecoder against hand-written octets: marker numbering and closing, long
 * length forms, shortest two's complement integers, endOf skipping unread contents, and the
 * ASN1Exception raised for malformed input.
 */
package com.ibm.ldap.bp.asn1;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class BERCodecTest
{
	/**
	 * Narrows each int to a byte so tests can write octets such as 0xFF without casts.
	 */
	private static byte[] bytes(int... values)
	{
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
		{
			b[i] = (byte) values[i];
		}
		return b;
	}

	/**
	 * Reads a SEQUENCE and then an OCTET STRING inside it; any ASN1Exception from either read
	 * passes, and getting through both fails with the given message.
	 */
	private static void assertThrows(byte[] data, String what)
	{
		try
		{
			BERDecoder d = new BERDecoder(data);
			d.decodeSequence();
			d.decodeOctetString();
			fail(what);
		}
		catch (ASN1Exception expected)
		{
		}
	}

	@Test
	public void markersNestAndEndOfClosesInnerElements() throws Exception
	{
		BEREncoder e = new BEREncoder();
		int outer = e.encodeSequence();
		int inner = e.encodeSet();
		// Markers are nesting depths, so a set opened inside the first sequence gets outer + 1,
		// that is 2.
		assertEquals(outer + 1, inner);
		e.encodeBoolean(true);
		e.endOf(inner);
		// After endOf(inner) the depth is back to 1, so the next element opened reuses marker 2.
		int sibling = e.encodeSequence();
		assertEquals(inner, sibling);
		e.encodeInteger(5);
		// Closing outer also closes the sibling sequence still open in it, writing its INTEGER
		// first.
		e.endOf(outer);
		// Each inner element is five octets (31 03 01 01 FF and 30 03 02 01 05), giving the outer
		// length 0x0A.
		assertArrayEquals(bytes(0x30, 0x0A, 0x31, 0x03, 0x01, 0x01, 0xFF, 0x30, 0x03, 0x02, 0x01, 0x05),
				e.toByteArray());

		BEREncoder open = new BEREncoder();
		open.encodeSequence();
		try
		{
			open.toByteArray();
			fail("element left open");
		}
		catch (ASN1Exception expected)
		{
		}
		try
		{
			// Only marker 1 is open, so 2 is refused.
			open.endOf(2);
			fail("unknown marker");
		}
		catch (ASN1Exception expected)
		{
		}

		BERDecoder d = new BERDecoder(e.toByteArray());
		int seq = d.decodeSequence();
		assertEquals(seq + 1, d.decodeSet());
		try
		{
			// Two elements are open in the decoder, so seq + 2 names none.
			d.endOf(seq + 2);
			fail("unknown marker");
		}
		catch (ASN1Exception expected)
		{
		}
		// Ending the outer sequence also drops the set inside it; with nothing open the limit is
		// the end of the data, so peekNextTag gives 0.
		d.endOf(seq);
		assertEquals(0, d.peekNextTag());
	}

	@Test
	public void longLengthsRoundTrip() throws Exception
	{
		for (int size : new int[] { 127, 128, 256, 70000 })
		{
			byte[] value = new byte[size];
			Arrays.fill(value, (byte) 7);
			BEREncoder e = new BEREncoder();
			e.encodeOctetString(value);
			byte[] enc = e.toByteArray();
			// The header is the tag octet plus the length: one octet below 128, otherwise 0x81 to
			// 0x83 followed by that many length octets; 70000 is over 0xFFFF and takes three, five
			// in all.
			int header = size < 128 ? 2 : size < 256 ? 3 : size < 65536 ? 4 : 5;
			assertEquals(size + header, enc.length);
			if (size == 256)
			{
				// 256 needs two length octets, so 0x82 then 0x01 0x00.
				assertArrayEquals(bytes(0x04, 0x82, 0x01, 0x00), Arrays.copyOf(enc, 4));
			}
			assertArrayEquals(value, new BERDecoder(enc).decodeOctetString());
		}
	}

	@Test
	public void integersUseShortestTwosComplement() throws Exception
	{
		int[] values = { 127, 128, -128, -129 };
		int[] lengths = { 1, 2, 1, 2 };
		for (int i = 0; i < values.length; i++)
		{
			BEREncoder e = new BEREncoder();
			e.encodeInteger(values[i]);
			e.encodeEnumeration(values[i]);
			byte[] enc = e.toByteArray();
			// enc[1] is the INTEGER's length octet: 128 needs a leading 0x00 to stay positive (00
			// 80), while -128 fits one octet.
			assertEquals(lengths[i], enc[1]);
			BERDecoder d = new BERDecoder(enc);
			assertEquals(values[i], d.decodeInteger().intValue());
			assertEquals(values[i], d.decodeEnumeration());
		}
		BEREncoder e = new BEREncoder();
		e.encodeInteger(-129);
		// -129 is 0xFF7F in 16-bit two's complement; one octet only reaches -128.
		assertArrayEquals(bytes(0x02, 0x02, 0xFF, 0x7F), e.toByteArray());
	}

	@Test
	public void endOfSkipsUnreadContentAndPeekSeesTheEnd() throws Exception
	{
		// SEQUENCE { INTEGER 1, OCTET STRING "ab" } OCTET STRING "c", read at an offset
		byte[] data = bytes(0x55, 0x30, 0x07, 0x02, 0x01, 0x01, 0x04, 0x02, 'a', 'b', 0x04, 0x01, 'c');
		// The leading 0x55 lies outside the window, so reading starts at offset 1 and ends at the
		// last octet.
		BERDecoder d = new BERDecoder(data, 1, data.length - 1);
		int seq = d.decodeSequence();
		assertEquals(2, d.peekNextTag());
		d.decodeInteger();
		assertEquals(4, d.peekNextTag());
		// endOf jumps to the end of the sequence, skipping the unread "ab" string, so the next tag
		// is that of the trailing "c" string.
		d.endOf(seq);
		assertEquals(4, d.peekNextTag());
		assertEquals("c", new String(d.decodeOctetString(), "UTF8"));
		assertEquals(0, d.peekNextTag());

		BERDecoder inner = new BERDecoder(bytes(0x30, 0x00, 0x04, 0x00));
		inner.decodeSequence();
		// The empty sequence's end becomes the limit, so the OCTET STRING after it cannot be read
		// until endOf closes it.
		assertEquals(0, inner.peekNextTag());
		try
		{
			inner.decodeOctetString();
			fail("read past the element");
		}
		catch (ASN1Exception expected)
		{
		}
	}

	@Test
	public void badInputThrowsASN1Exception()
	{
		assertThrows(bytes(0x31, 0x03, 0x04, 0x01, 'a'), "wrong tag");
		// The length 5 is more than the three octets left.
		assertThrows(bytes(0x30, 0x05, 0x04, 0x01, 'a'), "length past the data");
		// A lone tag octet has no length octet after it.
		assertThrows(bytes(0x30), "truncated data");
		// 0x80 is the indefinite length form, which the decoder refuses.
		assertThrows(bytes(0x30, 0x80, 0x00, 0x00), "indefinite length");
		// A null array reads as empty, so the first read finds no data.
		assertThrows(null, "null array");
	}
}
