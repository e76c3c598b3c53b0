/*
 * Part of the stand-in directory server in stubs/ (not the real server): its extended operations.
 * Each request value is decoded with the SDK's ASN.1 classes and logged; each reply is computed
 * from the request and the stand-in's data, in the form that the library's response classes read.
 */
package standin;

import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Exception;
import com.unboundid.asn1.ASN1Enumerated;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.asn1.ASN1Set;
import com.unboundid.ldap.protocol.ExtendedResponseProtocolOp;
import com.unboundid.ldap.protocol.LDAPMessage;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.ldap.sdk.ReadOnlyEntry;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.Schema;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;

class ExtendedOps
{
	static final String EVENT_NOTIFICATION = "1.3.18.0.2.12.1";

	private static final Timer CLOSER = new Timer("stand-in connection closer", true);

	/**
	 * @return the reply, or null when the operation is not one of these
	 */
	static ExtendedResponseProtocolOp handle(StandIn server, StandInConnection c, String oid, byte[] value)
			throws LDAPException
	{
		synchronized (server)
		{
			try
			{
				return handleOperation(server, c, oid, value);
			}
			catch (ASN1Exception e)
			{
				throw new LDAPException(ResultCode.PROTOCOL_ERROR, "cannot decode the request: " + e.getMessage());
			}
		}
	}

	private static ExtendedResponseProtocolOp handleOperation(StandIn server, StandInConnection c, String oid,
			byte[] value) throws LDAPException, ASN1Exception
	{
		ASN1Element[] v;
		switch (oid)
		{
		case "1.3.18.0.2.12.58":
		{
			String dn = string(sequence(value)[0]);
			log(server, "account status", "dn=" + dn);
			Entry entry = entry(server, dn);
			int status = entry.hasAttribute("pwdAccountLockedTime") ? 1
					: "TRUE".equalsIgnoreCase(entry.getAttributeValue("pwdExpired")) ? 2 : 0;
			return reply("1.3.18.0.2.12.59", new ASN1Sequence(new ASN1Enumerated(status)).encode());
		}
		case "1.3.18.0.2.12.15":
			v = sequence(value);
			return cascading(server, integer(v[0]), string(v[1]), integer(v[2]));
		case "1.3.18.0.2.12.20":
		{
			int logID = integer(sequence(value)[0]);
			log(server, "clear log", "log=" + logID);
			synchronized (server.logs)
			{
				server.log(logID).setLength(0);
			}
			return reply("1.3.18.0.2.12.21", new byte[0]);
		}
		case "1.3.18.0.2.12.24":
		{
			int logID = integer(sequence(value)[0]);
			log(server, "log size", "log=" + logID);
			return reply("1.3.18.0.2.12.25", new ASN1Integer(server.logSize(logID)).encode());
		}
		case "1.3.18.0.2.12.17":
			v = sequence(value);
			return controlQueue(server, integer(v[0]), string(v[1]), string(v[2]));
		case "1.3.18.0.2.12.56":
			v = sequence(value);
			return replicationErrors(server, integer(v[0]), string(v[1]), string(v[2]));
		case "1.3.18.0.2.12.16":
			v = sequence(value);
			return controlReplication(server, integer(v[0]), integer(v[1]), string(v[2]));
		case "1.3.18.0.2.12.40":
		{
			v = sequence(value);
			int trace = integer(v[0]);
			int level = integer(v[1]);
			String file = string(v[2]);
			log(server, "tracing", "trace=" + trace + " level=" + level + " file=" + file);
			server.trace = trace == -1 ? server.trace : trace;
			server.traceLevel = level == -1 ? server.traceLevel : level;
			server.traceFile = file.isEmpty() ? server.traceFile : file;
			return reply("1.3.18.0.2.12.42", message("trace " + (server.trace == 1 ? "on" : "off") + ", level "
					+ server.traceLevel + ", file " + server.traceFile));
		}
		case "1.3.18.0.2.12.75":
			return effectivePasswordPolicy(server, string(sequence(value)[0]));
		case "1.3.18.0.2.12.50":
			v = sequence(value);
			return evaluateGroups(server, string(v[0]), v.length > 1 ? string(v[1]) : null);
		case "1.3.18.0.2.12.46":
			v = sequence(value);
			return attributes(server, ASN1Enumerated.decodeAsEnumerated(v[0]).intValue(), StandInConnection.bool(v[1]));
		case "1.3.18.0.2.12.70":
		{
			v = sequence(value);
			int action = ASN1Enumerated.decodeAsEnumerated(v[0]).intValue();
			log(server, "log management", "action=" + action + " params=" + string(v[1]));
			if (action != 3 && server.logManagement == (action == 1))
			{
				throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM,
						"log management is already " + (server.logManagement ? "running" : "stopped"));
			}
			server.logManagement = action == 3 ? server.logManagement : action == 1;
			return reply("1.3.18.0.2.12.70",
					new ASN1Sequence(new ASN1Enumerated(server.logManagement ? 1 : 2)).encode());
		}
		case "1.3.18.0.2.12.28":
			log(server, "reread configuration", "");
			try
			{
				server.readSettings();
			}
			catch (Exception e)
			{
				throw new LDAPException(ResultCode.OTHER, "cannot read the settings: " + e.getMessage());
			}
			return reply("1.3.18.0.2.12.29", new byte[0]);
		case "1.3.18.0.2.12.26":
		{
			v = sequence(value);
			int action = ASN1Enumerated.decodeAsEnumerated(v[0]).intValue();
			String params = string(v[1]);
			log(server, "start stop server", "action=" + action + " params=" + params);
			String[] actions = { "started", "stopped", "restarted", "status", "admin stopped" };
			if (action < 0 || action >= actions.length)
			{
				throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM, "unknown action " + action);
			}
			server.status = action == 1 ? 2 : (action == 0 || action == 2) ? 0 : server.status;
			String message = "server " + actions[action] + ("-a".equals(params) ? " in configuration only mode" : "")
					+ "; status " + (server.status == 0 ? "started" : "stopped");
			return reply("1.3.18.0.2.12.27",
					new ASN1Sequence(new ASN1Integer(server.status), new ASN1OctetString(message)).encode());
		}
		case "1.3.18.0.2.12.5":
		{
			String id = "txn" + server.nextID.incrementAndGet();
			log(server, "start transaction", "id=" + id);
			server.transactions.put(id, new ArrayList<>());
			return reply("1.3.18.0.2.12.5", id.getBytes(StandardCharsets.UTF_8));
		}
		case "1.3.18.0.2.12.6":
			return endTransaction(server, value);
		case "1.3.18.0.2.12.35":
			return unbind(server, c, sequence(value));
		case "1.3.18.0.2.12.44":
			return uniqueAttributeConflicts(server, string(sequence(value)[0]));
		case "1.3.18.0.2.12.37":
			return userType(server, c);
		case "1.3.18.0.2.12.3":
		{
			String eventID = ASN1OctetString.decodeAsOctetString(value).stringValue();
			log(server, "unregister event", "id=" + eventID);
			for (StandInConnection other : server.connections)
			{
				if (eventID.equals(other.eventID))
				{
					other.eventID = null;
					return reply("1.3.18.0.2.12.4", null);
				}
			}
			throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM, "no event registered as " + eventID);
		}
		default:
			return null;
		}
	}

	private static void log(StandIn server, String name, String decoded)
	{
		server.log("extended operation " + name + ": " + decoded);
	}

	private static ExtendedResponseProtocolOp reply(String oid, byte[] value)
	{
		return new ExtendedResponseProtocolOp(0, null, null, null, oid, value == null ? null : new ASN1OctetString(value));
	}

	private static byte[] message(String message)
	{
		return new ASN1Sequence(new ASN1OctetString(message)).encode();
	}

	private static ASN1Element[] sequence(byte[] value) throws LDAPException, ASN1Exception
	{
		if (value == null)
		{
			throw new LDAPException(ResultCode.PROTOCOL_ERROR, "the request has no value");
		}
		return ASN1Sequence.decodeAsSequence(value).elements();
	}

	private static String string(ASN1Element e) throws LDAPException, ASN1Exception
	{
		return StandInConnection.string(e);
	}

	private static int integer(ASN1Element e) throws LDAPException, ASN1Exception
	{
		return ASN1Integer.decodeAsInteger(e).intValue();
	}

	private static Entry entry(StandIn server, String dn) throws LDAPException, ASN1Exception
	{
		Entry entry = server.data.getEntry(dn);
		if (entry == null)
		{
			throw new LDAPException(ResultCode.NO_SUCH_OBJECT, "no entry " + dn);
		}
		return entry;
	}

	private static ExtendedResponseProtocolOp cascading(StandIn server, int action, String contextDN, int timeout)
			throws LDAPException, ASN1Exception
	{
		log(server, "cascading replication", "action=" + action + " context=" + contextDN + " timeout=" + timeout);
		Replication replication = server.replication;
		String[] actions = { "quiesce", "unquiesce", "replicate now", "wait" };
		String name = action >= 0 && action < actions.length ? actions[action] : "action " + action;
		DN context = replication.context(contextDN);
		int rc = 0;
		String message;
		List<Replication.Agreement> agreements = context == null ? new ArrayList<>() : replication.agreementsOf(context);
		List<ASN1Element> timedOut = new ArrayList<>();
		synchronized (replication)
		{
			if (context == null)
			{
				rc = ResultCode.NO_SUCH_OBJECT_INT_VALUE;
				message = name + ": no replication context " + contextDN;
			}
			else if (action == 0 || action == 1)
			{
				if (replication.quiesced.contains(context) == (action == 0))
				{
					rc = 257;
					message = name + ": " + contextDN + " is already " + (action == 0 ? "quiesced" : "not quiesced");
				}
				else
				{
					if (action == 0)
					{
						replication.quiesced.add(context);
					}
					else
					{
						replication.quiesced.remove(context);
					}
					message = name + ": done for " + contextDN;
				}
			}
			else if (action == 2)
			{
				int sent = 0;
				for (Replication.Agreement a : agreements)
				{
					sent += replication.send(a);
				}
				message = name + ": sent " + sent + " change(s)";
			}
			else if (action == 3)
			{
				message = name + ": no changes queued";
				for (Replication.Agreement a : agreements)
				{
					if (!a.queue.isEmpty())
					{
						rc = ResultCode.TIMEOUT_INT_VALUE;
						message = name + ": " + a.queue.size() + " change(s) still queued on " + a.dn;
						timedOut.add(new ASN1Integer(a.suspended ? 1 : 2));
						timedOut.add(new ASN1OctetString(a.dn));
						agreements = Arrays.asList(a);
						break;
					}
				}
			}
			else
			{
				rc = ResultCode.UNWILLING_TO_PERFORM_INT_VALUE;
				message = name + ": unknown action";
			}
		}
		List<ASN1Element> elements = new ArrayList<>(Arrays.asList(new ASN1Integer(rc), new ASN1OctetString(message),
				new ASN1OctetString(server.url()), new ASN1OctetString(Replication.consumers(agreements))));
		elements.addAll(timedOut);
		return reply("1.3.18.0.2.12.15", new ASN1Sequence(elements).encode());
	}

	private static ExtendedResponseProtocolOp controlQueue(StandIn server, int action, String agreementDN,
			String changeID) throws LDAPException, ASN1Exception
	{
		log(server, "control queue", "action=" + action + " agreement=" + agreementDN + " change=" + changeID);
		Replication replication = server.replication;
		int rc = 0;
		int skipped = 0;
		String message;
		synchronized (replication)
		{
			Replication.Agreement a = replication.agreement(agreementDN);
			if (a == null)
			{
				rc = ResultCode.NO_SUCH_OBJECT_INT_VALUE;
				message = "no agreement " + agreementDN;
			}
			else if (action == 0)
			{
				skipped = a.queue.size();
				a.queue.clear();
				message = "skipped all " + skipped + " change(s)";
			}
			else if (a.queue.remove(changeID) != null)
			{
				skipped = 1;
				message = "skipped change " + changeID;
			}
			else
			{
				rc = ResultCode.NO_SUCH_OBJECT_INT_VALUE;
				message = "no change " + changeID + " queued on " + agreementDN;
			}
			if (a != null)
			{
				replication.show(a);
			}
		}
		return reply("1.3.18.0.2.12.17",
				new ASN1Sequence(new ASN1Integer(rc), new ASN1OctetString(message), new ASN1Integer(skipped)).encode());
	}

	private static ExtendedResponseProtocolOp replicationErrors(StandIn server, int action, String errorID,
			String agreementDN) throws LDAPException, ASN1Exception
	{
		log(server, "replication errors", "action=" + action + " error=" + errorID + " agreement=" + agreementDN);
		String[] actions = { "", "retried", "shown", "deleted" };
		Replication replication = server.replication;
		int rc = 0;
		StringBuilder message = new StringBuilder();
		Map<String, String> chosen = new LinkedHashMap<>();
		synchronized (replication)
		{
			Replication.Agreement a = replication.agreement(agreementDN);
			if (a == null || action < 1 || action > 3)
			{
				rc = a == null ? ResultCode.NO_SUCH_OBJECT_INT_VALUE : ResultCode.UNWILLING_TO_PERFORM_INT_VALUE;
				message.append(a == null ? "no agreement " + agreementDN : "unknown action " + action);
			}
			else if (errorID.isEmpty())
			{
				chosen.putAll(a.errors);
			}
			else if (a.errors.containsKey(errorID))
			{
				chosen.put(errorID, a.errors.get(errorID));
			}
			else
			{
				rc = ResultCode.NO_SUCH_OBJECT_INT_VALUE;
				message.append("no replication error " + errorID + " on " + agreementDN);
			}
			if (rc == 0)
			{
				message.append(actions[action]).append(':');
				for (Map.Entry<String, String> error : chosen.entrySet())
				{
					message.append(' ').append(error.getKey()).append(' ').append(error.getValue()).append(';');
					if (action != 2)
					{
						a.errors.remove(error.getKey());
					}
				}
			}
		}
		return reply("1.3.18.0.2.12.57", new ASN1Sequence(new ASN1Integer(rc),
				new ASN1OctetString(Integer.toString(chosen.size())), new ASN1OctetString(message.toString())).encode());
	}

	private static ExtendedResponseProtocolOp controlReplication(StandIn server, int action, int scope, String dn)
			throws LDAPException, ASN1Exception
	{
		log(server, "control replication", "action=" + action + " scope=" + scope + " dn=" + dn);
		String[] actions = { "suspended", "resumed", "replicated now" };
		Replication replication = server.replication;
		int rc = 0;
		String message;
		List<Replication.Agreement> agreements = new ArrayList<>();
		synchronized (replication)
		{
			if (scope == 1 && replication.context(dn) != null)
			{
				agreements = replication.agreementsOf(replication.context(dn));
			}
			else if (scope == 0 && replication.agreement(dn) != null)
			{
				agreements.add(replication.agreement(dn));
			}
			if (agreements.isEmpty() || action < 0 || action > 2)
			{
				rc = agreements.isEmpty() ? ResultCode.NO_SUCH_OBJECT_INT_VALUE : ResultCode.UNWILLING_TO_PERFORM_INT_VALUE;
				message = agreements.isEmpty() ? "no " + (scope == 1 ? "replication context " : "agreement ") + dn
						: "unknown action " + action;
			}
			else
			{
				int sent = 0;
				for (Replication.Agreement a : agreements)
				{
					a.suspended = action == 0 || (action == 2 && a.suspended);
					sent += replication.send(a);
				}
				message = agreements.size() + " agreement(s) " + actions[action] + ", " + sent + " change(s) sent";
			}
		}
		return reply("1.3.18.0.2.12.16", new ASN1Sequence(new ASN1Integer(rc), new ASN1OctetString(message),
				new ASN1OctetString(Replication.consumers(agreements))).encode());
	}

	/**
	 * The global policy overlaid by the entry's individual policy.
	 */
	private static ExtendedResponseProtocolOp effectivePasswordPolicy(StandIn server, String dn) throws LDAPException, ASN1Exception
	{
		log(server, "effective password policy", "dn=" + dn);
		Entry entry = entry(server, dn);
		List<String> policies = new ArrayList<>();
		policies.add(server.setting("globalPolicyDN"));
		if (entry.hasAttribute("ibm-pwdIndividualPolicyDN"))
		{
			policies.add(entry.getAttributeValue("ibm-pwdIndividualPolicyDN"));
		}
		Map<String, Attribute> effective = new LinkedHashMap<>();
		List<ASN1Element> dns = new ArrayList<>();
		for (String policyDN : policies)
		{
			for (Attribute a : entry(server, policyDN).getAttributes())
			{
				if (!a.getBaseName().equalsIgnoreCase("objectClass") && !a.getBaseName().equalsIgnoreCase("cn"))
				{
					effective.put(a.getBaseName().toLowerCase(), a);
				}
			}
			dns.add(new ASN1OctetString(policyDN));
		}
		List<ASN1Element> attributes = new ArrayList<>();
		for (Attribute a : effective.values())
		{
			List<ASN1Element> values = new ArrayList<>();
			for (String value : a.getValues())
			{
				values.add(new ASN1OctetString(value));
			}
			attributes.add(new ASN1Sequence(new ASN1OctetString(a.getBaseName()), new ASN1Set(values)));
		}
		return reply("1.3.18.0.2.12.77",
				new ASN1Sequence(new ASN1Sequence(attributes), new ASN1Sequence(dns)).encode());
	}

	/**
	 * The static groups listing the DN and the dynamic groups whose memberURL matches the given
	 * attributes, or the stored entry when none are given.
	 */
	private static ExtendedResponseProtocolOp evaluateGroups(StandIn server, String dn, String attributes)
			throws LDAPException, ASN1Exception
	{
		log(server, "evaluate groups", "dn=" + dn + " attributes=" + attributes);
		DN user = new DN(dn);
		Entry entry;
		if (attributes == null)
		{
			entry = entry(server, dn);
		}
		else
		{
			entry = new Entry(dn);
			for (String pair : attributes.split(" "))
			{
				String[] idAndValue = pair.split("=", 2);
				entry.addAttribute(idAndValue[0], idAndValue.length > 1 ? idAndValue[1] : "");
			}
		}
		List<ASN1Element> groups = new ArrayList<>();
		for (ReadOnlyEntry group : server.data.search("o=sample", SearchScope.SUB, Filter.createPresenceFilter("objectClass")))
		{
			boolean member = false;
			for (String attribute : new String[] { "member", "uniqueMember" })
			{
				for (String value : group.hasAttribute(attribute) ? group.getAttributeValues(attribute) : new String[0])
				{
					member |= new DN(value).equals(user);
				}
			}
			for (String url : group.hasAttribute("memberURL") ? group.getAttributeValues("memberURL") : new String[0])
			{
				LDAPURL ldapURL = new LDAPURL(url);
				member |= user.matchesBaseAndScope(ldapURL.getBaseDN(), ldapURL.getScope())
						&& ldapURL.getFilter().matchesEntry(entry);
			}
			if (member)
			{
				groups.add(new ASN1OctetString(group.getParsedDN().toNormalizedString()));
			}
		}
		return reply("1.3.18.0.2.12.52",
				new ASN1Sequence(new ASN1Enumerated(1), new ASN1Sequence(groups)).encode());
	}

	private static ExtendedResponseProtocolOp attributes(StandIn server, int type, boolean match) throws LDAPException, ASN1Exception
	{
		log(server, "get attributes", "type=" + type + " match=" + match);
		List<ASN1Element> names = new ArrayList<>();
		if (type == 0)
		{
			for (AttributeTypeDefinition a : Schema.getDefaultStandardSchema().getAttributeTypes())
			{
				if (a.isOperational() == match)
				{
					names.add(new ASN1OctetString(a.getNameOrOID()));
				}
			}
		}
		else if (type == 3)
		{
			for (String name : server.setting("uniqueAttributes").split("[ ,]+"))
			{
				if (!name.isEmpty())
				{
					names.add(new ASN1OctetString(name));
				}
			}
		}
		else
		{
			names.add(new ASN1Integer(ResultCode.UNWILLING_TO_PERFORM_INT_VALUE));
		}
		return reply("1.3.18.0.2.12.47", new ASN1Sequence(names).encode());
	}

	/**
	 * The value is one byte, the action, followed by the transaction id.
	 */
	private static ExtendedResponseProtocolOp endTransaction(StandIn server, byte[] value) throws LDAPException, ASN1Exception
	{
		if (value == null || value.length < 1)
		{
			throw new LDAPException(ResultCode.PROTOCOL_ERROR, "no transaction given");
		}
		int action = value[0];
		String id = new String(value, 1, value.length - 1, StandardCharsets.UTF_8);
		log(server, "end transaction", "action=" + action + " id=" + id);
		List<Supplier<LDAPMessage>> held = server.transactions.remove(id);
		if (held == null)
		{
			throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM, "no open transaction " + id);
		}
		if (action == 0)
		{
			for (Supplier<LDAPMessage> update : held)
			{
				LDAPMessage result = update.get();
				if (StandInConnection.resultCode(result) != 0)
				{
					throw new LDAPException(ResultCode.valueOf(StandInConnection.resultCode(result)),
							"transaction " + id + " stopped: " + result.getProtocolOp());
				}
			}
		}
		return reply("1.3.18.0.2.12.6", id.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Closes the other connections bound as that DN, from that IP, both, or, with no argument,
	 * bound as the requester; the requester's own connection, when it matches, after the reply.
	 */
	private static ExtendedResponseProtocolOp unbind(StandIn server, StandInConnection requester, ASN1Element[] sets)
			throws LDAPException, ASN1Exception
	{
		DN dn = sets.length == 0 ? requester.boundDN : null;
		String ip = null;
		for (ASN1Element set : sets)
		{
			ASN1Element[] typeAndValue = ASN1Set.decodeAsSet(set).elements();
			int type = ASN1Integer.decodeAsInteger(typeAndValue[0]).intValue();
			String value = string(typeAndValue[1]);
			if (type == 1)
			{
				dn = new DN(value);
			}
			else
			{
				ip = value;
			}
		}
		log(server, "unbind", "dn=" + dn + " ip=" + ip);
		int killed = 0;
		int pending = 0;
		for (StandInConnection c : server.connections)
		{
			boolean matches = (dn != null || ip != null) && (dn == null || dn.equals(c.boundDN))
					&& (ip == null || ip.equals(c.address()));
			if (matches && c == requester)
			{
				pending = 1;
				CLOSER.schedule(new TimerTask()
				{
					public void run()
					{
						close(c);
					}
				}, 500);
			}
			else if (matches)
			{
				killed++;
				close(c);
			}
		}
		return reply("1.3.18.0.2.12.36", new ASN1Sequence(new ASN1Integer(killed), new ASN1Integer(pending)).encode());
	}

	private static void close(StandInConnection c)
	{
		try
		{
			c.connection.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}

	private static ExtendedResponseProtocolOp uniqueAttributeConflicts(StandIn server, String names) throws LDAPException, ASN1Exception
	{
		log(server, "unique attribute", "attributes=" + names);
		Map<String, Integer> counts = new HashMap<>();
		Map<String, String> values = new LinkedHashMap<>();
		// Duplicate values are looked for only under the fixed base o=sample. A real server would
		// check the data it actually holds.
		for (ReadOnlyEntry e : server.data.search("o=sample", SearchScope.SUB, Filter.createPresenceFilter("objectClass")))
		{
			List<String> seen = new ArrayList<>();
			for (String name : names.split(","))
			{
				String[] held = e.getAttributeValues(name.trim());
				for (String value : held == null ? new String[0] : held)
				{
					String key = value.toLowerCase();
					if (!seen.contains(key))
					{
						seen.add(key);
						counts.merge(key, 1, Integer::sum);
						values.putIfAbsent(key, value);
					}
				}
			}
		}
		List<ASN1Element> conflicts = new ArrayList<>();
		for (Map.Entry<String, String> value : values.entrySet())
		{
			if (counts.get(value.getKey()) > 1)
			{
				conflicts.add(new ASN1OctetString(value.getValue()));
			}
		}
		return reply("1.3.18.0.2.12.45", new ASN1Sequence(conflicts).encode());
	}

	private static ExtendedResponseProtocolOp userType(StandIn server, StandInConnection c) throws LDAPException, ASN1Exception
	{
		DN bound = c.boundDN;
		log(server, "user type", "bound as " + bound);
		String type = "ldap_user_type";
		String roles = "ldap_user_role";
		Entry adminGroup = server.data.getEntry(server.setting("adminGroupDN"));
		if (bound == null || bound.isNullDN())
		{
			roles = "";
		}
		else if (bound.equals(new DN(server.setting("adminDN"))))
		{
			type = "root_administrator";
			roles = server.setting("rootAdminRoles");
		}
		else if (adminGroup != null && adminGroup.hasAttribute("member")
				&& Arrays.stream(adminGroup.getAttributeValues("member"))
						.anyMatch(m -> bound.equals(StandInConnection.parse(m))))
		{
			type = "admin_group_member";
			roles = server.setting("adminGroupRoles");
		}
		List<ASN1Element> roleList = new ArrayList<>();
		for (String role : roles.split(" "))
		{
			if (!role.isEmpty())
			{
				roleList.add(new ASN1OctetString(role));
			}
		}
		byte[] head = new ASN1Sequence(new ASN1OctetString(type), new ASN1Integer(roleList.size())).encode();
		byte[] tail = roleList.isEmpty() ? new byte[0] : new ASN1Sequence(roleList).encode();
		byte[] value = Arrays.copyOf(head, head.length + tail.length);
		System.arraycopy(tail, 0, value, head.length, tail.length);
		return reply("1.3.18.0.2.12.38", value);
	}
}
