package com.ibm.ldap.bp.util;

import static org.junit.Assert.*;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import org.junit.Test;

public class BERUtilsTest
{
	@Test
	public void singleValuesInASequenceRoundTrip() throws Exception
	{
		byte[] seq = BERUtils.createSeqWithSingleInt(300);
		assertArrayEquals(new byte[] { 0x30, 0x04, 0x02, 0x02, 0x01, 0x2C }, seq);
		byte[] padded = new byte[seq.length + 2];
		System.arraycopy(seq, 0, padded, 1, seq.length);
		assertEquals(300, BERUtils.getSingleIntInSequence(padded, 1, seq.length));

		byte[] enumSeq = { 0x30, 0x03, 0x0A, 0x01, 0x02 };
		assertEquals(2, BERUtils.getSingleEnumInSequence(enumSeq, 0, enumSeq.length));
		try
		{
			BERUtils.getSingleEnumInSequence(seq, 0, seq.length);
			fail("an INTEGER is not an ENUMERATED");
		}
		catch (ASN1Exception expected)
		{
		}
	}
}
