/*
 * Part of the stand-in directory server in stubs/ (not the real server): the replication contexts
 * and agreements of its data, with the queues and errors of the agreements kept in memory. No
 * consumer is ever contacted: to send a queue is to empty it.
 */
package standin;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ReadOnlyEntry;
import com.unboundid.ldap.sdk.SearchScope;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

class Replication
{
	static class Agreement
	{
		final String dn;
		final DN context;
		final String consumerURL;
		boolean suspended;
		/** Queued changes: change id to the DN changed. */
		final Map<String, String> queue = new LinkedHashMap<>();
		/** Replication errors: error id to its description. */
		final Map<String, String> errors = new LinkedHashMap<>();

		Agreement(String dn, DN context, String consumerURL)
		{
			this.dn = dn;
			this.context = context;
			this.consumerURL = consumerURL;
		}
	}

	private final StandIn server;
	final List<DN> contexts = new ArrayList<>();
	final Set<DN> quiesced = new TreeSet<>();
	final List<Agreement> agreements = new ArrayList<>();
	private int nextChangeID;

	Replication(StandIn server) throws LDAPException
	{
		this.server = server;
		for (ReadOnlyEntry e : server.data.search("o=sample", SearchScope.SUB,
				Filter.createEqualityFilter("objectClass", "ibm-replicationContext")))
		{
			contexts.add(e.getParsedDN());
		}
		for (ReadOnlyEntry e : server.data.search("o=sample", SearchScope.SUB,
				Filter.createEqualityFilter("objectClass", "ibm-replicationAgreement")))
		{
			Agreement a = new Agreement(e.getDN(), contextOf(e.getParsedDN()),
					e.getAttributeValue("ibm-replicaConsumerURL"));
			String[] errors = e.getAttributeValues("ibm-replicationError");
			for (String error : errors == null ? new String[0] : errors)
			{
				String[] idAndText = error.split(" ", 2);
				a.errors.put(idAndText[0], idAndText[1]);
			}
			agreements.add(a);
			show(a);
		}
	}

	DN contextOf(DN dn)
	{
		for (DN context : contexts)
		{
			if (dn.isDescendantOf(context, true))
			{
				return context;
			}
		}
		return null;
	}

	/**
	 * @return the replication context of that DN itself, or null
	 */
	DN context(String dn) throws LDAPException
	{
		DN parsed = new DN(dn);
		return contexts.contains(parsed) ? parsed : null;
	}

	Agreement agreement(String dn) throws LDAPException
	{
		DN parsed = new DN(dn);
		for (Agreement a : agreements)
		{
			if (new DN(a.dn).equals(parsed))
			{
				return a;
			}
		}
		return null;
	}

	List<Agreement> agreementsOf(DN context)
	{
		return agreements.stream().filter(a -> a.context.equals(context)).collect(Collectors.toList());
	}

	static String consumers(List<Agreement> agreements)
	{
		return agreements.stream().map(a -> a.consumerURL).collect(Collectors.joining(" "));
	}

	/**
	 * Queues one change on each agreement of the context that holds the DN.
	 */
	synchronized void queue(String dn)
	{
		try
		{
			DN context = contextOf(new DN(dn));
			if (context != null)
			{
				String id = Integer.toString(++nextChangeID);
				for (Agreement a : agreementsOf(context))
				{
					a.queue.put(id, dn);
					show(a);
				}
			}
		}
		catch (LDAPException e)
		{
			server.log("replication: cannot queue " + dn + ": " + e.getMessage());
		}
	}

	/**
	 * Sends the queue of an agreement that is not suspended.
	 * @return the number of changes sent
	 */
	synchronized int send(Agreement a)
	{
		int sent = a.suspended ? 0 : a.queue.size();
		if (!a.suspended)
		{
			a.queue.clear();
		}
		show(a);
		return sent;
	}

	/**
	 * Shows the queue of the agreement in its entry, where a caller can read it.
	 */
	synchronized void show(Agreement a)
	{
		List<Modification> mods = Arrays.asList(
				new Modification(ModificationType.REPLACE, "ibm-replicationPendingChangeCount",
						Integer.toString(a.queue.size())),
				new Modification(ModificationType.REPLACE, "ibm-replicationPendingChanges",
						a.queue.keySet().toArray(new String[0])));
		try
		{
			server.data.modifyEntry(a.dn, mods);
		}
		catch (LDAPException e)
		{
			server.log("replication: cannot update " + a.dn + ": " + e.getMessage());
		}
	}
}
