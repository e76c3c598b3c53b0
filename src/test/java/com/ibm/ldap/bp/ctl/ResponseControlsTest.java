/*
 * Checks response control decoding with no server: each response control class throws BPException
 * for a control with another OID, most of them also for a value that does not decode, and the
 * factory returns null in both cases. The control helper builds critical BasicControls from raw
 * octets, so each value can be traced byte by byte.
 */
package com.ibm.ldap.bp.ctl;

import static org.junit.Assert.*;

import com.ibm.ldap.bp.exception.BPException;
import com.sun.jndi.ldap.BasicControl;
import javax.naming.ldap.Control;
import org.junit.Test;

/**
 * The rules that the response controls and ResponseControlFactory rest on.
 */
public class ResponseControlsTest
{
	private static final ResponseControlFactory FACTORY = new ResponseControlFactory();

	/**
	 * Narrows each int to an octet; the control built is always critical.
	 */
	private static Control control(String oid, int... value)
	{
		byte[] bytes = new byte[value.length];
		for (int i = 0; i < value.length; i++)
		{
			bytes[i] = (byte) value[i];
		}
		return new BasicControl(oid, true, bytes);
	}

	@Test
	public void factoryLeavesAnUnknownOIDOrAValueThatFailsToDecode() throws Exception
	{
		// An OID the factory does not handle gives null even with a well-formed empty SEQUENCE.
		assertNull(FACTORY.getControlInstance(control("1.2.3.4", 0x30, 0x00)));
		// a recognised control that fails to decode is not handled either
		assertNull(FACTORY.getControlInstance(control(SortedResultsResponseControl.OID, 0x04, 0x00)));
	}

	/**
	 * Lets a constructor reference such as EntryChangeResponseControl::new serve as the decoder.
	 */
	private interface Decoder
	{
		Control decode(Control control) throws Exception;
	}

	/**
	 * Only BPException passes; decoding without error fails, and any other exception fails with
	 * its name.
	 */
	private static void assertRefused(Decoder decoder, Control control)
	{
		try
		{
			decoder.decode(control);
			fail("decoded " + control.getID());
		}
		catch (BPException expected)
		{
		}
		catch (Exception e)
		{
			fail("threw " + e);
		}
	}

	@Test
	public void responseControlsRefuseAnotherOIDAndAValueThatFailsToDecode()
	{
		Control other = control("1.2.3.4", 0x30, 0x00);
		assertRefused(EntryChangeResponseControl::new, other);
		// An empty SEQUENCE is refused.
		assertRefused(EntryChangeResponseControl::new, control(EntryChangeResponseControl.OID, 0x30, 0x00));
		assertRefused(PagedResultsResponseControl::new, other);
		// A SEQUENCE holding only an empty OCTET STRING, with no INTEGER before it.
		assertRefused(PagedResultsResponseControl::new, control(PagedResultsResponseControl.OID, 0x30, 0x02, 0x04, 0x00));
		assertRefused(LimitAttributesSearchResponseControl::new, other);
		// Two SEQUENCEs, each holding one one-octet string, are refused.
		assertRefused(LimitAttributesSearchResponseControl::new, control(LimitAttributesSearchResponseControl.OID,
				0x30, 0x03, 0x04, 0x01, 'x', 0x30, 0x03, 0x04, 0x01, 'a'));
		assertRefused(PasswordPolicyResponseControl::new, other);
		// PasswordPolicyResponseControl keeps its value without decoding it, so only the OID check
		// can refuse it.
		assertRefused(SortedResultsResponseControl::new, other);
	}

	@Test
	public void entryChangeWithoutPreviousDNOrChangeNumber() throws Exception
	{
		EntryChangeResponseControl plain = new EntryChangeResponseControl(
				control(EntryChangeResponseControl.OID, 0x30, 0x03, 0x0A, 0x01, 0x04));
		assertEquals(EntryChangeResponseControl.MODIFY, plain.getChangeType());
		assertNull(plain.getPreviousDN());
		// A missing change number reads as -1.
		assertEquals(-1, plain.getChangeNumber());
	}

	@Test
	public void pagedResponseWithNoCookie() throws Exception
	{
		PagedResultsResponseControl none = new PagedResultsResponseControl(
				control(PagedResultsResponseControl.OID, 0x30, 0x03, 0x02, 0x01, 0x00));
		assertNull(none.getCookie());
	}
}
