/*
 * Drives each control class through a JNDI connection to the StandIn server from StandInTest and
 * checks the results returned, the response controls read back through ResponseControlFactory, or
 * lines found in server.errorLog(). Tests that add entries or write descriptions use the shared
 * counter so that no two writes use the same name or value. search sets the request controls on a
 * context before searching, and responseControl reads the single response control of the last
 * operation, so the two are used in that order on the same context.
 */
package com.ibm.ldap.bp.ctl;

import static org.junit.Assert.*;

import com.ibm.ldap.bp.StandInTest;
import com.sun.jndi.ldap.BasicControl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.HasControls;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.SortControl;
import org.junit.Test;

/**
 * Each control sent by a caller's JNDI code to the stand-in server, and the response controls
 * read back through ResponseControlFactory.
 */
public class ControlsTest extends StandInTest
{
	/**
	 * Bumped by each test that adds an entry or writes a value, keeping names and values apart
	 * across tests while the server stays up.
	 */
	private static int counter;

	private static final ResponseControlFactory FACTORY = new ResponseControlFactory();

	private static List<String> search(InitialLdapContext ctx, String base, String filter, Control... controls)
			throws NamingException
	{
		// Request controls stay on the context for later operations, so each call replaces those
		// of the one before; calling with no controls sends none.
		ctx.setRequestControls(controls);
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		List<String> names = new ArrayList<>();
		NamingEnumeration<SearchResult> results = ctx.search(base, filter, sc);
		while (results.hasMore())
		{
			names.add(results.next().getNameInNamespace());
		}
		return names;
	}

	private static Control responseControl(InitialLdapContext ctx) throws NamingException
	{
		// Requires exactly one response control from the last operation; callers cast the
		// factory's result, so a null from it surfaces there as a NullPointerException.
		assertEquals(1, ctx.getResponseControls().length);
		return FACTORY.getControlInstance(ctx.getResponseControls()[0]);
	}

	private static void describe(DirContext ctx, String dn) throws NamingException
	{
		// The prefix increment makes each call write a value no earlier call wrote.
		ctx.modifyAttributes(dn, new ModificationItem[] { new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
				new BasicAttribute("description", "changed " + ++counter)) });
	}

	/** Sends the control on a read of the base entry and checks what the stand-in logged. */
	private static void assertLogged(Control control, String line) throws NamingException
	{
		InitialLdapContext ctx = admin();
		ctx.setRequestControls(new Control[] { control });
		ctx.getAttributes("o=sample");
		// errorLog is also the failure message, so a failing check prints what the server logged.
		assertTrue(server.errorLog(), server.errorLog().contains(line));
		ctx.close();
	}

	@Test
	public void pagedSearchGivesPagesAndAnEmptyCookieOnTheLast() throws Exception
	{
		InitialLdapContext ctx = admin();
		List<String> all = new ArrayList<>();
		// A null cookie on the first request starts the paged search; each later request sends
		// back the cookie of the previous response.
		byte[] cookie = null;
		do
		{
			List<String> page = search(ctx, PEOPLE, "(objectClass=inetOrgPerson)", new PagedResultsControl(3, cookie, true));
			assertTrue(page.size() <= 3);
			all.addAll(page);
			PagedResultsResponseControl response = (PagedResultsResponseControl) responseControl(ctx);
			// Every page reports the same total, the four matching entries.
			assertEquals(4, response.getResultSize());
			cookie = response.getCookie();
		}
		while (cookie.length > 0);
		assertEquals(4, all.size());
		ctx.close();
	}

	@Test
	public void sortedSearchAndASortThatFailed() throws Exception
	{
		InitialLdapContext ctx = admin();
		SortedResultsControl control = new SortedResultsControl(
				new SortKey[] { new SortKey("uid", false, "caseIgnoreOrderingMatch") }, true);
		// the matching rule and the descending flag go as [0] and [1], as the JDK's own sort control has them
		assertArrayEquals(new SortControl(new javax.naming.ldap.SortKey[] {
				new javax.naming.ldap.SortKey("uid", false, "caseIgnoreOrderingMatch") }, true).getEncodedValue(),
				control.getEncodedValue());
		// The key asks for descending uid order, so jdoe comes first and asmith last.
		List<String> sorted = search(ctx, PEOPLE, "(objectClass=inetOrgPerson)", control);
		assertEquals(Arrays.asList(JDOE, "uid=cwhite," + PEOPLE, BJONES, ASMITH), sorted);
		SortedResultsResponseControl response = (SortedResultsResponseControl) responseControl(ctx);
		// A sort that worked names no attribute.
		assertTrue(response.isSorted());
		assertNull(response.getAttributeID());

		// The second key names a matching rule the server does not know; the search still succeeds
		// and the response control says why the sort failed.
		search(ctx, PEOPLE, "(objectClass=inetOrgPerson)",
				new SortedResultsControl(new SortKey[] { new SortKey("sn"), new SortKey("cn", true, "noSuchRule") }));
		response = (SortedResultsResponseControl) responseControl(ctx);
		assertFalse(response.isSorted());
		// The result code is nonzero, 18 here, and the attribute named is the one whose key
		// failed.
		assertEquals(18, response.getResultCode());
		assertEquals("cn", response.getAttributeID());
		ctx.close();
	}

	@Test
	public void persistentSearchReturnsChangesWithEntryChangeControls() throws Exception
	{
		InitialLdapContext ctx = admin();
		String groups = "ou=groups,o=sample";
		String added = "cn=temp" + ++counter + "," + groups;
		String renamedDN = "cn=renamed" + counter + "," + groups;
		// The entry exists before the watcher starts, so renaming it later is a change the
		// persistent search can report.
		ctx.createSubcontext(added, new BasicAttributes("objectClass", "groupOfNames"));

		InitialLdapContext watcher = admin();
		watcher.setRequestControls(new Control[] { new PersistentSearchControl(
				PersistentSearchControl.MODIFY | PersistentSearchControl.MOD_DN, false, true),
				new EntryChangeRequestControl() });
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		// The enumeration returns the group entries already there first and then waits for
		// changes, so reading past them blocks until a change comes.
		NamingEnumeration<SearchResult> results = watcher.search(groups, "(objectClass=*)", sc);
		// A plain search on the other context counts the entries already present, so the loop
		// consumes exactly those before the changes.
		int initial = search(ctx, groups, "(objectClass=*)").size();
		for (int i = 0; i < initial; i++)
		{
			// Entries already present carry no entry change control.
			assertFalse(results.next() instanceof HasControls);
		}

		// Both changes happen after the watcher's search began, and the asserts below expect them
		// in this order.
		describe(ctx, "cn=staff," + groups);
		ctx.rename(added, renamedDN);

		SearchResult modified = results.next();
		assertEquals("cn=staff," + groups, modified.getNameInNamespace());
		EntryChangeResponseControl ec = (EntryChangeResponseControl) FACTORY
				.getControlInstance(((HasControls) modified).getControls()[0]);
		assertEquals(EntryChangeResponseControl.MODIFY, ec.getChangeType());
		// A modify keeps the DN, so no previous DN is reported.
		assertNull(ec.getPreviousDN());
		// A change number is present here; a control without one reports -1.
		assertTrue(ec.getChangeNumber() > 0);

		SearchResult renamed = results.next();
		assertEquals(renamedDN, renamed.getNameInNamespace());
		ec = (EntryChangeResponseControl) FACTORY.getControlInstance(((HasControls) renamed).getControls()[0]);
		assertEquals(EntryChangeResponseControl.MOD_RDN, ec.getChangeType());
		// A rename reports the old DN as the previous DN.
		assertEquals(added, ec.getPreviousDN());
		watcher.close();
		ctx.close();
	}

	@Test
	public void limitAttributeValuesCutsEachAttributeAndSaysSo() throws Exception
	{
		InitialLdapContext ctx = admin();
		// With this control each attribute returned keeps one value at most, and the entry carries
		// a control counting values fetched and available.
		ctx.setRequestControls(new Control[] { new LimitAttributesSearchControl(1, 1) });
		SearchControls sc = new SearchControls(SearchControls.OBJECT_SCOPE, 0, 0,
				new String[] { "telephoneNumber", "mail", "sn" }, false, false);
		SearchResult entry = ctx.search(JDOE, "(objectClass=*)", sc).next();
		assertEquals("555-0102", entry.getAttributes().get("telephoneNumber").get());
		assertEquals(1, entry.getAttributes().get("telephoneNumber").size());
		// sn comes back with no values, and the control counts 0 fetched for it.
		assertEquals(0, entry.getAttributes().get("sn").size());
		// The entry's controls are already typed by the factory set in env, so no FACTORY call is
		// needed.
		LimitAttributesSearchResponseControl limit = (LimitAttributesSearchResponseControl) ((HasControls) entry)
				.getControls()[0];
		assertEquals(JDOE, limit.getDN());
		assertEquals(1, limit.getFetchedCount("telephoneNumber"));
		// Lookup ignores case, so TelephoneNumber finds the count for telephoneNumber.
		assertEquals(3, limit.getAvailableCount("TelephoneNumber"));
		assertEquals(2, limit.getAvailableCount("mail"));
		assertEquals(0, limit.getFetchedCount("sn"));
		// One entry for each of the three attributes requested.
		assertEquals(3, limit.getAttributes().length);
		ctx.close();
	}

	@Test
	public void passwordPolicyResponseOnABindThatAsksForIt() throws Exception
	{
		// BasicControl sends the OID with no value, asking for the policy response on the bind.
		Control request = new BasicControl(ControlOIDList.PASSWD_POLICY_REQ);
		InitialLdapContext reset = connect(BJONES, "bjonespw", request);
		// The bind's response controls are already typed by the factory set in env.
		PasswordPolicyResponseControl policy = (PasswordPolicyResponseControl) reset.getResponseControls()[0];
		// SEQUENCE { error [1] changeAfterReset (2) }
		assertArrayEquals(new byte[] { 0x30, 0x03, (byte) 0x81, 0x01, 0x02 }, policy.getEncodedValue());
		reset.close();
	}

	@Test
	public void proxiedAuthorizationRunsAsTheNamedIdentity() throws Exception
	{
		InitialLdapContext ctx = admin();
		// The identity is named with a dn: prefix, and the server records it, not cn=root, as
		// modifiersName.
		ctx.setRequestControls(new Control[] { new ProxiedAuthorizationControl("dn:" + JDOE) });
		describe(ctx, BJONES);
		// Clearing the controls keeps the read below from running as the proxied identity too.
		ctx.setRequestControls(null);
		assertEquals(JDOE, ctx.getAttributes(BJONES, new String[] { "modifiersName" }).get("modifiersName").get());
		ctx.close();
	}

	@Test
	public void manageDSAITReturnsTheReferralEntry() throws Exception
	{
		Hashtable<String, Object> env = env("cn=root", "secret");
		// JNDI sends its own ManageDsaIT control when referrals are ignored
		env.put(Context.REFERRAL, "throw");
		InitialLdapContext ctx = new InitialLdapContext(env, null);
		ctx.setRequestControls(new Control[] { new ManageDSAITControl(true) });
		// The referral entry's own ref attribute comes back instead of a referral.
		assertEquals("ldap://localhost:3899/ou=remote,o=sample",
				ctx.getAttributes("ou=remote,o=sample").get("ref").get());
		ctx.close();
	}

	@Test
	public void treeDeleteRemovesTheSubtree() throws Exception
	{
		InitialLdapContext ctx = admin();
		String top = "ou=tree" + ++counter + ",o=sample";
		ctx.createSubcontext(top, new BasicAttributes("objectClass", "organizationalUnit"));
		ctx.createSubcontext("cn=leaf," + top, new BasicAttributes("objectClass", "device"));
		// The control goes only on the delete and is cleared before the checking search.
		ctx.setRequestControls(new Control[] { new TreeDeleteControl() });
		ctx.destroySubcontext(top);
		ctx.setRequestControls(null);
		// No entry with the new ou is left under o=sample.
		assertTrue(search(ctx, "o=sample", "(ou=tree" + counter + ")").isEmpty());
		ctx.close();
	}

	@Test
	public void modifyGroupsOnlyRefusesOtherEntries() throws Exception
	{
		InitialLdapContext ctx = admin();
		// A modify of an entry that is not a group is refused, which JNDI raises as
		// OperationNotSupportedException.
		ctx.setRequestControls(new Control[] { new ModifyGroupsOnlyControl(true) });
		try
		{
			describe(ctx, JDOE);
			fail("not a group");
		}
		catch (OperationNotSupportedException expected)
		{
		}
		ctx.close();
	}

	@Test
	public void auditChainIsDecodedAndLogged() throws Exception
	{
		// The server logs the chain and target it decoded, so the line checks the control's
		// encoding.
		assertLogged(new AuditChainControl(new String[] { "a.example:389", "b.example" }, "c.example"),
				"chain=[a.example:389, b.example] target=c.example");
	}

	@Test
	public void groupAuthorizationIsDecodedAndLogged() throws Exception
	{
		// The true flag shows in the log as normalized=1.
		assertLogged(new GroupAuthorizationControl(new String[] { "cn=g1", "cn=g2" }, true),
				"normalized=1 groups=[cn=g1, cn=g2]");
	}

	@Test
	public void md5RealmAndUserAreAcceptedOnABind() throws Exception
	{
		// Both controls go with the bind; counter makes the realm and user differ from any logged
		// earlier.
		InitialLdapContext ctx = connect(JDOE, "jdoepw", new MD5RealmConnectionControl("realm-" + ++counter),
				new MD5UserConnectionControl("user-" + counter));
		assertTrue(server.errorLog().contains("realm=realm-" + counter));
		assertTrue(server.errorLog().contains("user=user-" + counter));
		ctx.close();
	}

	@Test
	public void doNotReplicateLeavesTheUpdateUnqueued() throws Exception
	{
		InitialLdapContext ctx = admin();
		// The agreement's pending change count before the update, which the flagged modify must
		// leave as it was.
		String before = ctx.getAttributes(AGREEMENT2).get("ibm-replicationPendingChangeCount").get().toString();
		ctx.setRequestControls(new Control[] { new DoNotReplicateControl(true) });
		describe(ctx, BJONES);
		assertEquals(before, ctx.getAttributes(AGREEMENT2).get("ibm-replicationPendingChangeCount").get());
		ctx.close();
	}

	@Test
	public void doNotResolveReplicationConflictsIsLogged() throws Exception
	{
		// For this control and the next two only the logged line is checked.
		assertLogged(new DoNotResoveReplicationCoflictControl(true), "control do not resolve replication conflicts");
	}

	@Test
	public void omitGroupReferentialIntegrityIsLogged() throws Exception
	{
		assertLogged(new OmitGroupReferentialIntegrityControl(true), "control omit group referential integrity");
	}

	@Test
	public void serverAdministrationIsLogged() throws Exception
	{
		assertLogged(new ServerAdminControl(true), "control server administration");
	}
}
