package com.ibm.ldap.bp.ext;

import static org.junit.Assert.*;

import com.ibm.ldap.bp.StandInTest;
import com.ibm.ldap.bp.ctl.TransactionControl;
import com.ibm.ldap.bp.util.BERUtils;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.event.EventContext;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.UnsolicitedNotificationEvent;
import javax.naming.ldap.UnsolicitedNotificationListener;
import org.junit.Test;

/**
 * Each extended operation sent by a caller's JNDI code to the stand-in server.
 */
public class ExtendedOperationsTest extends StandInTest
{
	/**
	 * Pre-incremented by touch() and the transaction test, so each description and each new entry
	 * name in a run is distinct.
	 */
	private static int counter;

	/** An update under the replication context, which queues one change on each agreement. */
	private static void touch(DirContext ctx) throws NamingException
	{
		// Tests call this only for its side effects: an audit log entry, a pending change on each
		// agreement and a notification to a registered listener.
		ctx.modifyAttributes(BJONES, new ModificationItem[] { new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
				new BasicAttribute("description", "touched " + ++counter)) });
	}

	@Test
	public void accountStatusOfALockedEntry() throws Exception
	{
		InitialLdapContext ctx = admin();
		AccountStatusResponse r = (AccountStatusResponse) ctx.extendedOperation(new AccountStatusRequest(ASMITH));
		assertEquals(AccountStatusResponse.ACCOUNT_LOCKED, r.getAccountStatus());
		ctx.close();
	}

	@Test
	public void cascadingReplicationQuiescesAndWaits() throws Exception
	{
		InitialLdapContext ctx = admin();
		CascadingReplicationResponse r = (CascadingReplicationResponse) ctx
				.extendedOperation(new CascadingReplicationRequest(CascadingReplicationRequest.QUIESCE, PEOPLE));
		assertTrue(r.getMessage(), r.isSuccess());
		assertTrue(r.getMessage().startsWith("quiesce"));
		assertTrue(r.getSupplier().startsWith("ldap://localhost:"));
		assertEquals("ldap://localhost:3891 ldap://localhost:3892", r.getConsumer());

		touch(ctx);
		r = (CascadingReplicationResponse) ctx
				.extendedOperation(new CascadingReplicationRequest(CascadingReplicationRequest.WAIT, PEOPLE, 5));
		assertFalse(r.isSuccess());
		assertEquals(CascadingReplicationResponse.TIMEOUT_RETRYING, r.getTimeoutReturnCode());
		assertEquals(AGREEMENT1, r.getAgreementDN());
		assertEquals("ldap://localhost:3891", r.getConsumer());
		ctx.close();
	}

	@Test
	public void clearLogEmptiesThatLog() throws Exception
	{
		InitialLdapContext ctx = admin();
		touch(ctx);
		GetLogSizeRequest audit = new GetLogSizeRequest(LogIDList.AUDIT_LOG);
		assertTrue(((GetLogSizeResponse) ctx.extendedOperation(audit)).getLogSize() > 0);
		ctx.extendedOperation(new ClearLogRequest(LogIDList.AUDIT_LOG));
		assertEquals(0, ((GetLogSizeResponse) ctx.extendedOperation(audit)).getLogSize());
		ctx.close();
	}

	@Test
	public void logSizeGrowsWithEachLoggedRequest() throws Exception
	{
		InitialLdapContext ctx = admin();
		GetLogSizeRequest request = new GetLogSizeRequest(LogIDList.SERVER_ERROR_LOG);
		int before = ((GetLogSizeResponse) ctx.extendedOperation(request)).getLogSize();
		int after = ((GetLogSizeResponse) ctx.extendedOperation(request)).getLogSize();
		assertTrue(before + " then " + after, after > before);
		assertEquals(server.errorLog().getBytes("UTF8").length, after);
		ctx.close();
	}

	@Test
	public void controlQueueSkipsOneOrAllQueuedChanges() throws Exception
	{
		InitialLdapContext ctx = admin();
		touch(ctx);
		Attribute ids = ctx.getAttributes(AGREEMENT1).get("ibm-replicationPendingChanges");
		String last = ids.get(ids.size() - 1).toString();
		// Skipping one queued id removes just that change, hence a count of 1; an id that is not
		// queued would give NO_SUCH_OBJECT and 0.
		ControlQueueResponse r = (ControlQueueResponse) ctx.extendedOperation(new ControlQueueRequest(AGREEMENT1, last));
		assertTrue(r.getMessage(), r.isSuccess());
		assertEquals(1, r.getSkipCount());

		Object queued = ctx.getAttributes(AGREEMENT2).get("ibm-replicationPendingChangeCount").get();
		r = (ControlQueueResponse) ctx.extendedOperation(new ControlQueueRequest(AGREEMENT2));
		assertEquals(queued, Integer.toString(r.getSkipCount()));
		ctx.close();
	}

	@Test
	public void replicationErrorsAreShown() throws Exception
	{
		InitialLdapContext ctx = admin();
		// An empty error id selects every error on the agreement. SHOW is the one action that
		// leaves them in place, so the count of 2 holds however often this runs. The message lists
		// each error as its id, then its text.
		ControlReplErrorResponse r = (ControlReplErrorResponse) ctx
				.extendedOperation(new ControlReplErrorRequest(ControlReplErrorRequest.SHOW, "", AGREEMENT1));
		assertTrue(r.isSuccess());
		assertEquals(2, r.getCount());
		assertTrue(r.getMessage(), r.getMessage().contains("1 add uid=old") && r.getMessage().contains("2 modify"));
		ctx.close();
	}

	@Test
	public void replicationIsSuspendedOnOneAgreementAndResumedOnAll() throws Exception
	{
		InitialLdapContext ctx = admin();
		// false picks the single agreement named by the DN, and true picks every agreement under a
		// replication context, as the one and two consumer URLs show. The RESUME also leaves both
		// agreements unsuspended.
		ControlReplicationResponse r = (ControlReplicationResponse) ctx
				.extendedOperation(new ControlReplicationRequest(ControlReplicationRequest.SUSPEND, AGREEMENT1, false));
		assertTrue(r.getMessage(), r.isSuccess());
		assertEquals("ldap://localhost:3891", r.getConsumer());
		r = (ControlReplicationResponse) ctx
				.extendedOperation(new ControlReplicationRequest(ControlReplicationRequest.RESUME, PEOPLE, true));
		assertTrue(r.isSuccess());
		assertEquals("ldap://localhost:3891 ldap://localhost:3892", r.getConsumer());
		ctx.close();
	}

	@Test
	public void tracingKeepsWhatIsLeftUnchanged() throws Exception
	{
		InitialLdapContext ctx = admin();
		int level = ControlTracingRequest.LEVEL_TRACE | ControlTracingRequest.LEVEL_ACL;
		ControlTracingResponse r = (ControlTracingResponse) ctx
				.extendedOperation(new ControlTracingRequest(true, level, "trace.log"));
		assertEquals("trace on, level 129, file trace.log", r.getMessage());
		r = (ControlTracingResponse) ctx.extendedOperation(
				new ControlTracingRequest(ControlTracingRequest.LEVEL_UNCHAGED, null));
		assertEquals("trace on, level 129, file trace.log", r.getMessage());
		r = (ControlTracingResponse) ctx.extendedOperation(new ControlTracingRequest(false, 2, null));
		assertEquals("trace off, level 2, file trace.log", r.getMessage());
		ctx.close();
	}

	@Test
	public void effectivePasswordPolicyOverlaysTheIndividualPolicy() throws Exception
	{
		InitialLdapContext ctx = admin();
		EffectivePwdPolicyResponse r = (EffectivePwdPolicyResponse) ctx
				.extendedOperation(new EffectivePwdPolicyRequest(JDOE));
		Attributes policy = r.getPolicyAttributes();
		assertEquals("12", policy.get("pwdMinLength").get());
		assertEquals("7776000", policy.get("pwdMaxAge").get());
		assertEquals("3", policy.get("pwdMaxFailure").get());
		assertEquals(Arrays.asList("cn=global,ou=policies,o=sample", "cn=strict,ou=policies,o=sample"),
				r.getEffectivePolicyList());
		ctx.close();
	}

	@Test
	public void evaluateGroupsFromTheEntryOrTheGivenAttributes() throws Exception
	{
		InitialLdapContext ctx = admin();
		EvaluateGroupsResponse r = (EvaluateGroupsResponse) ctx.extendedOperation(new EvaluateGroupsRequest(JDOE, null));
		assertTrue(r.isNormalized());
		assertEquals(new HashSet<>(Arrays.asList("cn=staff,ou=groups,o=sample", "cn=dept42,ou=groups,o=sample")),
				new HashSet<>(r.getGroups()));
		BasicAttributes attrs = new BasicAttributes("departmentNumber", "7");
		attrs.put("cn", "someone");
		// Given attributes stand in for the stored entry only when memberURL filters are checked;
		// member and uniqueMember lists ignore them, so only a dynamic group, such as cn=dept42
		// here, can drop out.
		r = (EvaluateGroupsResponse) ctx.extendedOperation(new EvaluateGroupsRequest(JDOE, attrs));
		assertEquals(Arrays.asList("cn=staff,ou=groups,o=sample"), r.getGroups());
		ctx.close();
	}

	@Test
	public void getAttributesGivesOperationalAttributesOrAReturnCode() throws Exception
	{
		InitialLdapContext ctx = admin();
		GetAttributesResponse r = (GetAttributesResponse) ctx
				.extendedOperation(new GetAttributesRequest(GetAttributesRequest.OPERATIONAL, true));
		assertTrue(r.isSuccess());
		assertTrue(r.getAttributes().contains("modifiersName"));
		assertFalse(r.getAttributes().contains("cn"));
		r = (GetAttributesResponse) ctx
				.extendedOperation(new GetAttributesRequest(GetAttributesRequest.LANGUAGE_TAG, true));
		assertFalse(r.isSuccess());
		assertNull(r.getAttributes());
		ctx.close();
	}

	@Test
	public void logManagementStartsAndStops() throws Exception
	{
		InitialLdapContext ctx = admin();
		LogManagementResponse r = (LogManagementResponse) ctx
				.extendedOperation(new LogManagementRequest(LogManagementRequest.START, "-v"));
		byte[] v = r.getEncodedValue();
		assertEquals(LogManagementRequest.START, BERUtils.getSingleEnumInSequence(v, 0, v.length));
		v = ctx.extendedOperation(new LogManagementRequest(LogManagementRequest.STOP)).getEncodedValue();
		assertEquals(LogManagementRequest.STOP, BERUtils.getSingleEnumInSequence(v, 0, v.length));
		ctx.close();
	}

	@Test
	public void rereadConfigurationShowsChangedUniqueAttributes() throws Exception
	{
		InitialLdapContext ctx = admin();
		Properties p = new Properties();
		p.load(new FileReader(settings.toFile()));
		p.setProperty("uniqueAttributes", "uid,mail");
		writeSettings(p);
		try
		{
			ctx.extendedOperation(new RereadConfigurationRequest());
			GetAttributesResponse attrs = (GetAttributesResponse) ctx
					.extendedOperation(new GetAttributesRequest(GetAttributesRequest.UNIQUE_ATTR, true));
			assertEquals(Arrays.asList("uid", "mail"), attrs.getAttributes());
		}
		finally
		{
			// Writes back uid and rereads even if the check fails, leaving uniqueAttributes at
			// that value for whatever runs next.
			p.setProperty("uniqueAttributes", "uid");
			writeSettings(p);
			ctx.extendedOperation(new RereadConfigurationRequest());
		}
		ctx.close();
	}

	@Test
	public void startStopServerKeepsItsStatus() throws Exception
	{
		InitialLdapContext ctx = admin();
		StartStopServerResponse r = (StartStopServerResponse) ctx
				.extendedOperation(new StartStopServerRequest(StartStopServerRequest.STOP));
		assertEquals(StartStopServerResponse.STOPPED, r.getStatus());
		r = (StartStopServerResponse) ctx
				.extendedOperation(new StartStopServerRequest(StartStopServerRequest.START, true));
		assertEquals(StartStopServerResponse.STARTED, r.getReturnCode());
		assertTrue(r.getMessage(), r.getMessage().contains("configuration only mode"));
		ctx.close();
	}

	@Test
	public void transactionsHoldUpdatesUntilCommitted() throws Exception
	{
		InitialLdapContext ctx = admin();
		String id = ((TransactionStartResponse) ctx.extendedOperation(new TransactionStartRequest())).getTransactionID();
		String dn = "cn=txn" + ++counter + "," + PEOPLE;
		BasicAttributes entry = new BasicAttributes("objectClass", "device");
		// Every request on ctx carries the control while it is set, so the create and the modify
		// are held in order under the id instead of being applied.
		ctx.setRequestControls(new Control[] { new TransactionControl(id) });
		ctx.createSubcontext(dn, entry);
		ctx.modifyAttributes(dn, DirContext.ADD_ATTRIBUTE, new BasicAttributes("description", "in a transaction"));
		ctx.setRequestControls(null);
		try
		{
			ctx.getAttributes(dn);
			fail("held, not applied");
		}
		catch (NameNotFoundException expected)
		{
		}
		TransactionEndResponse end = (TransactionEndResponse) ctx
				.extendedOperation(new TransactionEndRequest(TransactionEndRequest.COMMIT, id));
		assertEquals(id, end.getTransactionID());
		assertEquals("in a transaction", ctx.getAttributes(dn).get("description").get());
		// a value handed on as a slice of a larger buffer: the id is that slice alone
		byte[] buffer = ("<<" + id + ">>").getBytes("UTF8");
		// The bytes on each side of the id make an ignored offset or length show up as extra
		// characters. The id is ASCII, so its char length equals its byte length.
		assertEquals(id, ((TransactionStartResponse) new TransactionStartRequest().createExtendedResponse(
				TransactionStartResponse.OID, buffer, 2, id.length())).getTransactionID());
		assertEquals(id, ((TransactionEndResponse) new TransactionEndRequest(TransactionEndRequest.COMMIT, id)
				.createExtendedResponse(TransactionEndResponse.OID, buffer, 2, id.length())).getTransactionID());
		ctx.close();
	}

	@Test
	public void unbindClosesTheConnectionsBoundAsThatDN() throws Exception
	{
		InitialLdapContext first = jdoe();
		InitialLdapContext second = jdoe();
		InitialLdapContext ctx = admin();
		// Both jdoe connections match the DN and the address and are closed at once; ctx is bound
		// as admin, so nothing is left pending.
		UnbindResponse r = (UnbindResponse) ctx.extendedOperation(new UnbindRequest(JDOE, "127.0.0.1"));
		assertEquals(2, r.getKilled());
		assertEquals(0, r.getPending());
		try
		{
			first.getAttributes(JDOE);
			fail("the connection was closed");
		}
		catch (NamingException expected)
		{
			// JNDI says so with a CommunicationException, or a plain NamingException when the close
			// reaches it while the request is in flight
		}
		InitialLdapContext third = jdoe();
		r = (UnbindResponse) third.extendedOperation(new UnbindRequest());
		assertEquals(0, r.getKilled());
		assertEquals(1, r.getPending());
		r = (UnbindResponse) ctx.extendedOperation(new UnbindRequest(UnbindRequest.DN, "uid=nobody"));
		assertEquals(0, r.getKilled());
		ctx.close();
	}

	@Test
	public void uniqueAttributeConflictsListSharedValues() throws Exception
	{
		InitialLdapContext ctx = admin();
		UniqueAttributeResponse r = (UniqueAttributeResponse) ctx
				.extendedOperation(new UniqueAttributeRequest("mail,rfc822Mailbox"));
		assertEquals(Arrays.asList("info@sample.com"), r.getConflits());
		assertEquals("1.3.18.0.2.12.45", r.getID());
		r = (UniqueAttributeResponse) ctx.extendedOperation(new UniqueAttributeRequest("uid"));
		assertNull(r.getConflits());
		ctx.close();
	}

	@Test
	public void userTypeFollowsTheBoundIdentity() throws Exception
	{
		InitialLdapContext ctx = jdoe();
		UserTypeResponse r = (UserTypeResponse) ctx.extendedOperation(new UserTypeRequest());
		assertEquals(UserTypeResponse.LDAP_USER_USERTYPE, r.getType());
		assertEquals(Arrays.asList(UserTypeResponse.LDAP_USER_USERROLE), r.getRoles());
		ctx.close();
		ctx = connect(null, null);
		r = (UserTypeResponse) ctx.extendedOperation(new UserTypeRequest());
		assertNull(r.getRoles());
		ctx.close();
	}

	@Test
	public void eventNotificationsComeAfterUpdatesUntilUnregistered() throws Exception
	{
		final BlockingQueue<TDSUnsolicitedNotification> notes = new LinkedBlockingQueue<>();
		InitialLdapContext listening = jdoe();
		// Registering an UnsolicitedNotificationListener through the EventContext is what makes
		// JNDI hand this connection's unsolicited notifications to the listener; the queue passes
		// them to the test thread.
		EventContext events = (EventContext) listening.lookup("");
		events.addNamingListener("", EventContext.OBJECT_SCOPE, new UnsolicitedNotificationListener()
		{
			public void notificationReceived(UnsolicitedNotificationEvent evt)
			{
				notes.add(new TDSUnsolicitedNotification(evt.getNotification()));
			}

			public void namingExceptionThrown(NamingExceptionEvent evt)
			{
			}
		});
		InitialLdapContext ctx = admin();
		long before = System.currentTimeMillis();
		touch(ctx);
		TDSUnsolicitedNotification note = notes.poll(5, TimeUnit.SECONDS);
		assertNotNull("a notification", note);
		Calendar time = note.getTime();
		assertTrue(Math.abs(time.getTimeInMillis() - before) < 60000);

		// Unregistering by the event id from the notification stops further notifications on this
		// connection. The clear drops any extra note from the first touch, so the one-second poll
		// can only see one caused by the second touch.
		listening.extendedOperation(new UnregisterEventRequest(note.getEventID()));
		notes.clear();
		touch(ctx);
		assertNull(notes.poll(1, TimeUnit.SECONDS));
		events.close();
		listening.close();
		ctx.close();
	}
}
