/*
 * Builds response objects directly from hand-made BER values, with no server, and checks where
 * decoding failures surface. assertBPException runs each constructor and getter inside one
 * Callable, so a BPException from either one passes, while any other exception, or none at all,
 * fails with the name given. The second test covers two values that are not failures: an empty
 * start/stop value and a notification whose time is not in Zulu form.
 */
package com.ibm.ldap.bp.ext;

import static org.junit.Assert.*;

import com.ibm.ldap.bp.exception.BPException;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * Values that fail to decode, which the stand-in never sends: each response keeps the failure and
 * its getters answer BPException.
 */
public class ResponseDecodingTest
{
	/** SEQUENCE { OCTET STRING "x" }, wrong for every response below. */
	private static final byte[] BAD = { 0x30, 0x03, 0x04, 0x01, 'x' };

	private static void assertBPException(String what, Callable<?> getter)
	{
		try
		{
			getter.call();
			fail(what + " decoded a bad value");
		}
		catch (BPException expected)
		{
		}
		catch (Exception e)
		{
			fail(what + " threw " + e);
		}
	}

	@Test
	public void gettersAnswerBPExceptionForAValueThatFailsToDecode()
	{
		// n is BAD's length; the responses that take their own arrays get values shaped wrongly
		// for what each of them reads.
		int n = BAD.length;
		assertBPException("account status", () -> new AccountStatusResponse(BAD, 0, n).getAccountStatus());
		assertBPException("cascading", () -> new CascadingReplicationResponse(BAD, 0, n).isSuccess());
		assertBPException("queue", () -> new ControlQueueResponse(BAD, 0, n).getSkipCount());
		assertBPException("replication", () -> new ControlReplicationResponse(BAD, 0, n).getConsumer());
		assertBPException("tracing", () -> new ControlTracingResponse(new byte[] { 0x04, 0x00 }, 0, 2).getMessage());
		assertBPException("policy", () -> new EffectivePwdPolicyResponse(new byte[] { 0x30, 0x02, 0x30, 0x05 }, 0, 4)
				.getPolicyAttributes());
		assertBPException("groups", () -> new EvaluateGroupsResponse(BAD, 0, n).getGroups());
		assertBPException("attributes", () -> new GetAttributesResponse(new byte[] { 0x04, 0x00 }, 0, 2).getAttributes());
		assertBPException("log size", () -> new GetLogSizeResponse(BAD, 0, n).getLogSize());
		assertBPException("start stop", () -> new StartStopServerResponse(BAD, 0, n).getStatus());
		assertBPException("notification", () -> new TDSUnsolicitedNotification(BAD).getEventID());
		assertBPException("unbind", () -> new UnbindResponse(BAD, 0, n).getKilled());
		assertBPException("unique", () -> new UniqueAttributeResponse(new byte[] { 0x31, 0x00 }, 0, 2).getConflits());
		assertBPException("user type", () -> new UserTypeResponse(new byte[] { 0x30, 0x03, 0x04, 0x01, 'x', 0x30 }, 0, 6)
				.getType());
		// the count of replication errors is a decimal string
		byte[] count = { 0x30, 0x0A, 0x02, 0x01, 0x00, 0x04, 0x02, 'x', '1', 0x04, 0x01, 'm' };
		// These bytes have the expected shape and a return code of 0, so the failure can only come
		// from reading "x1" as the count.
		assertBPException("replication errors", () -> new ControlReplErrorResponse(count, 0, count.length).getCount());
	}

	@Test
	public void emptyStartStopValueReadsAsStartedAndNotificationNeedsZuluTime() throws Exception
	{
		StartStopServerResponse empty = new StartStopServerResponse(null, 0, 0);
		assertEquals(StartStopServerResponse.STARTED, empty.getStatus());
		assertNull(empty.getEncodedValue());

		// The time string carries an offset instead of Z. The event id still decodes and only
		// getTime gives null, so a bad time does not fail the whole notification.
		byte[] local = { 0x30, 0x19, 0x04, 0x01, 'e', 0x04, 0x14, '2', '0', '2', '6', '0', '1', '0', '2', '0', '3', '0',
				'4', '0', '5', '.', '0', '0', '6', '+', '1' };
		TDSUnsolicitedNotification note = new TDSUnsolicitedNotification(local);
		assertEquals("e", note.getEventID());
		assertNull(note.getTime());
	}
}
