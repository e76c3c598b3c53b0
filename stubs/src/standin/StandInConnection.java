/*
 * Part of the stand-in directory server in stubs/ (not the real server): one client connection.
 * It handles the library's controls, holds the updates of a transaction, runs persistent searches
 * and hands the rest to the SDK's in-memory request handler. Controls the in-memory server does
 * not know are taken off a request once they are handled.
 */
package standin;

import com.unboundid.asn1.ASN1Boolean;
import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Exception;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.LDAPListenerClientConnection;
import com.unboundid.ldap.listener.LDAPListenerRequestHandler;
import com.unboundid.ldap.listener.SearchEntryTransformer;
import com.unboundid.ldap.protocol.AddRequestProtocolOp;
import com.unboundid.ldap.protocol.AddResponseProtocolOp;
import com.unboundid.ldap.protocol.BindRequestProtocolOp;
import com.unboundid.ldap.protocol.BindResponseProtocolOp;
import com.unboundid.ldap.protocol.CompareRequestProtocolOp;
import com.unboundid.ldap.protocol.CompareResponseProtocolOp;
import com.unboundid.ldap.protocol.DeleteRequestProtocolOp;
import com.unboundid.ldap.protocol.DeleteResponseProtocolOp;
import com.unboundid.ldap.protocol.ExtendedRequestProtocolOp;
import com.unboundid.ldap.protocol.ExtendedResponseProtocolOp;
import com.unboundid.ldap.protocol.GenericResponseProtocolOp;
import com.unboundid.ldap.protocol.LDAPMessage;
import com.unboundid.ldap.protocol.ModifyDNRequestProtocolOp;
import com.unboundid.ldap.protocol.ModifyDNResponseProtocolOp;
import com.unboundid.ldap.protocol.ModifyRequestProtocolOp;
import com.unboundid.ldap.protocol.ModifyResponseProtocolOp;
import com.unboundid.ldap.protocol.ProtocolOp;
import com.unboundid.ldap.protocol.SearchRequestProtocolOp;
import com.unboundid.ldap.protocol.SearchResultDoneProtocolOp;
import com.unboundid.ldap.protocol.SearchResultEntryProtocolOp;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.controls.EntryChangeNotificationControl;
import com.unboundid.ldap.sdk.controls.PersistentSearchChangeType;
import com.unboundid.ldap.sdk.controls.ProxiedAuthorizationV2RequestControl;
import com.unboundid.ldap.sdk.controls.ServerSideSortRequestControl;
import com.unboundid.ldap.sdk.controls.ServerSideSortResponseControl;
import com.unboundid.ldap.sdk.controls.SimplePagedResultsControl;
import com.unboundid.ldap.sdk.controls.SortKey;
import com.unboundid.ldap.sdk.experimental.DraftBeheraLDAPPasswordPolicy10ErrorType;
import com.unboundid.ldap.sdk.experimental.DraftBeheraLDAPPasswordPolicy10ResponseControl;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.util.ObjectPair;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

class StandInConnection extends LDAPListenerRequestHandler
{
	static final String PAGED = "1.2.840.113556.1.4.319";
	static final String SORT = "1.2.840.113556.1.4.473";
	static final String LIMIT_ATTRIBUTES = "1.3.18.0.2.10.30";
	static final String PASSWORD_POLICY = "1.3.6.1.4.1.42.2.27.8.5.1";

	/** What the controls of one request ask for. */
	static class Request
	{
		final List<Control> kept = new ArrayList<>();
		String transactionID;
		boolean modifyGroupsOnly;
		boolean doNotReplicate;
		boolean passwordPolicy;
		/** numValuesReturned and numValuesSkipped, or null. */
		int[] limit;
		/** changeTypes, changesOnly (1) and returnECs (1), or null. */
		int[] persistentSearch;
		/** The attribute of a sort key that could not be used, or null. */
		String sortFailedOn;
	}

	private final StandIn server;
	final LDAPListenerClientConnection connection;
	private final InMemoryRequestHandler handler;
	volatile DN boundDN;
	volatile String eventID;

	StandInConnection(StandIn server, LDAPListenerClientConnection connection, InMemoryRequestHandler handler)
	{
		this.server = server;
		this.connection = connection;
		this.handler = handler;
	}

	@Override
	public LDAPListenerRequestHandler newInstance(LDAPListenerClientConnection connection) throws LDAPException
	{
		StandInConnection c = new StandInConnection(server, connection, server.data.newInstance(connection));
		server.connections.add(c);
		return c;
	}

	@Override
	public void closeInstance()
	{
		server.connections.remove(this);
	}

	String address()
	{
		return connection.getSocket().getInetAddress().getHostAddress();
	}

	/**
	 * Handles the controls that the in-memory server does not know, logging each with the values
	 * it decoded, and takes them off; converts the library's forms of the others for it.
	 */
	Request controls(List<Control> controls) throws LDAPException
	{
		try
		{
			return decode(controls);
		}
		catch (ASN1Exception e)
		{
			throw new LDAPException(ResultCode.PROTOCOL_ERROR, "cannot decode a control: " + e.getMessage());
		}
	}

	private Request decode(List<Control> controls) throws LDAPException, ASN1Exception
	{
		Request r = new Request();
		for (Control c : controls)
		{
			String oid = c.getOID();
			ASN1OctetString value = c.getValue();
			String name = null;
			String decoded = "";
			switch (oid)
			{
			case "1.3.18.0.2.10.12":
				name = "MD5 realm";
				decoded = "realm=" + string(elements(value)[0]);
				break;
			case "1.3.18.0.2.10.13":
				name = "MD5 user";
				decoded = "user=" + string(elements(value)[0]);
				break;
			case "1.3.18.0.2.10.15":
				name = "server administration";
				break;
			case "1.3.18.0.2.10.22":
				ASN1Element[] chain = elements(value);
				name = "audit chain";
				decoded = "chain=" + strings(chain[0]) + " target=" + string(chain[1]);
				break;
			case "1.3.18.0.2.10.21":
				ASN1Element[] auth = elements(value);
				name = "group authorization";
				decoded = "normalized=" + ASN1Integer.decodeAsInteger(auth[0]).intValue() + " groups="
						+ strings(auth[1]);
				break;
			case "1.3.18.0.2.10.25":
				name = "modify groups only";
				r.modifyGroupsOnly = true;
				break;
			case "1.3.18.0.2.10.23":
				name = "do not replicate";
				r.doNotReplicate = true;
				break;
			case "1.3.18.0.2.10.26":
				name = "omit group referential integrity";
				break;
			case "1.3.18.0.2.10.27":
				name = "do not resolve replication conflicts";
				break;
			case "1.3.18.0.2.10.5":
				name = "transaction";
				r.transactionID = value.stringValue();
				decoded = "id=" + r.transactionID;
				break;
			case PASSWORD_POLICY:
				name = "password policy";
				r.passwordPolicy = true;
				break;
			case "2.16.840.1.113730.3.4.7":
				name = "entry change request";
				break;
			case LIMIT_ATTRIBUTES:
				ASN1Element[] limit = elements(value);
				name = "limit attribute values";
				r.limit = new int[] { ASN1Integer.decodeAsInteger(limit[0]).intValue(),
						ASN1Integer.decodeAsInteger(limit[1]).intValue() };
				decoded = "returned=" + r.limit[0] + " skipped=" + r.limit[1] + " ignorePairs=" + bool(limit[2]);
				break;
			case "2.16.840.1.113730.3.4.3":
				ASN1Element[] ps = elements(value);
				name = "persistent search";
				r.persistentSearch = new int[] { ASN1Integer.decodeAsInteger(ps[0]).intValue(),
						bool(ps[1]) ? 1 : 0, bool(ps[2]) ? 1 : 0 };
				decoded = "changeTypes=" + r.persistentSearch[0] + " changesOnly=" + bool(ps[1]) + " returnECs="
						+ bool(ps[2]);
				break;
			case "2.16.840.1.113730.3.4.18":
				String authzID = string(elements(value)[0]);
				String id = (authzID.startsWith("dn:") || authzID.startsWith("u:")) ? authzID : "dn:" + authzID;
				log("proxied authorization", "authzid=" + authzID);
				r.kept.add(new ProxiedAuthorizationV2RequestControl(id));
				continue;
			case SORT:
				Control sorted = sort(c, r);
				if (sorted != null)
				{
					r.kept.add(sorted);
				}
				continue;
			case PAGED:
				SimplePagedResultsControl paged = new SimplePagedResultsControl(oid, c.isCritical(), value);
				log("paged results", "size=" + paged.getSize() + " cookie=" + paged.getCookie().getValueLength()
						+ " bytes");
				r.kept.add(c);
				continue;
			case "2.16.840.1.113730.3.4.2":
				log("manage DSA IT", "critical=" + c.isCritical());
				r.kept.add(c);
				continue;
			case "1.2.840.113556.1.4.805":
				log("tree delete", "critical=" + c.isCritical());
				r.kept.add(c);
				continue;
			default:
				r.kept.add(c);
				continue;
			}
			log(name, decoded);
		}
		return r;
	}

	private void log(String name, String decoded)
	{
		server.log("control " + name + " on connection " + connection.getConnectionID() + ": " + decoded);
	}

	/**
	 * Reads the sort keys as this library encodes them: SEQUENCE { attribute, matching rule as
	 * [0] if any, descending as [1] if set }, and gives the SDK's sort control for them, or no sort
	 * when a matching rule is unknown.
	 */
	private Control sort(Control c, Request r) throws LDAPException, ASN1Exception
	{
		List<SortKey> keys = new ArrayList<>();
		StringBuilder decoded = new StringBuilder();
		for (ASN1Element key : elements(c.getValue()))
		{
			ASN1Element[] parts = ASN1Sequence.decodeAsSequence(key).elements();
			String attribute = string(parts[0]);
			String rule = null;
			boolean reverse = false;
			for (int i = 1; i < parts.length; i++)
			{
				if (parts[i].getType() == (byte) 0x80)
				{
					rule = string(parts[i]);
				}
				else
				{
					reverse = bool(parts[i]);
				}
			}
			decoded.append(attribute).append(reverse ? " descending" : " ascending")
					.append(rule == null ? "" : " by " + rule).append("; ");
			if (rule != null && Schema.getDefaultStandardSchema().getMatchingRule(rule) == null && r.sortFailedOn == null)
			{
				r.sortFailedOn = attribute;
			}
			keys.add(new SortKey(attribute, rule, reverse));
		}
		log("sort", decoded.toString());
		// The client's criticality is dropped here, because the SDK control is always built as
		// non-critical. As a result, a critical sort with an unknown matching rule still returns
		// the entries unsorted, with inappropriateMatching in the response control. RFC 2891
		// instead has the server answer such a request with unavailableCriticalExtension.
		return r.sortFailedOn != null ? null : new ServerSideSortRequestControl(false, keys);
	}

	static ASN1Element[] elements(ASN1OctetString value) throws LDAPException, ASN1Exception
	{
		if (value == null)
		{
			throw new LDAPException(ResultCode.PROTOCOL_ERROR, "the control has no value");
		}
		return ASN1Sequence.decodeAsSequence(value.getValue()).elements();
	}

	static String string(ASN1Element e) throws LDAPException, ASN1Exception
	{
		return ASN1OctetString.decodeAsOctetString(e).stringValue();
	}

	static boolean bool(ASN1Element e) throws LDAPException, ASN1Exception
	{
		return ASN1Boolean.decodeAsBoolean(e).booleanValue();
	}

	static List<String> strings(ASN1Element sequence) throws LDAPException, ASN1Exception
	{
		List<String> values = new ArrayList<>();
		for (ASN1Element e : ASN1Sequence.decodeAsSequence(sequence).elements())
		{
			values.add(string(e));
		}
		return values;
	}

	static int resultCode(LDAPMessage message)
	{
		ProtocolOp op = message.getProtocolOp();
		return op instanceof BindResponseProtocolOp ? ((BindResponseProtocolOp) op).getResultCode()
				: ((GenericResponseProtocolOp) op).getResultCode();
	}

	@Override
	public LDAPMessage processBindRequest(int messageID, BindRequestProtocolOp request, List<Control> controls)
	{
		Request r;
		try
		{
			r = controls(controls);
		}
		catch (LDAPException e)
		{
			return new LDAPMessage(messageID, new BindResponseProtocolOp(e.toLDAPResult()));
		}
		LDAPMessage response = handler.processBindRequest(messageID, request, r.kept);
		if (resultCode(response) == 0)
		{
			boundDN = handler.getAuthenticatedDN();
			if (eventID == null)
			{
				eventID = "event" + server.nextID.incrementAndGet();
			}
		}
		if (!r.passwordPolicy)
		{
			return response;
		}
		Entry entry = server.data.getEntry(parse(request.getBindDN()));
		boolean reset = entry != null && "TRUE".equalsIgnoreCase(entry.getAttributeValue("pwdReset"));
		// This response control can only ever report a change after reset, and the bind result is
		// left as the in-memory handler gave it. No expiry warnings, grace logins, locked or
		// expired accounts are reported or refused here, unlike a server that applies the draft's
		// password policy.
		Control policy = new DraftBeheraLDAPPasswordPolicy10ResponseControl(null, -1,
				reset ? DraftBeheraLDAPPasswordPolicy10ErrorType.CHANGE_AFTER_RESET : null);
		List<Control> responseControls = new ArrayList<>(response.getControls());
		responseControls.add(policy);
		return new LDAPMessage(messageID, response.getProtocolOp(), responseControls);
	}

	static DN parse(String dn)
	{
		try
		{
			return new DN(dn);
		}
		catch (LDAPException e)
		{
			return DN.NULL_DN;
		}
	}

	@Override
	public LDAPMessage processAddRequest(int messageID, AddRequestProtocolOp request, List<Control> controls)
	{
		return update(StandIn.ADD, messageID, request.getDN(), request, controls);
	}

	@Override
	public LDAPMessage processDeleteRequest(int messageID, DeleteRequestProtocolOp request, List<Control> controls)
	{
		return update(StandIn.DELETE, messageID, request.getDN(), request, controls);
	}

	@Override
	public LDAPMessage processModifyRequest(int messageID, ModifyRequestProtocolOp request, List<Control> controls)
	{
		return update(StandIn.MODIFY, messageID, request.getDN(), request, controls);
	}

	@Override
	public LDAPMessage processModifyDNRequest(int messageID, ModifyDNRequestProtocolOp request,
			List<Control> controls)
	{
		return update(StandIn.MODDN, messageID, request.getDN(), request, controls);
	}

	static LDAPMessage result(int type, int messageID, int resultCode, String message)
	{
		ProtocolOp op;
		switch (type)
		{
		case StandIn.ADD:
			op = new AddResponseProtocolOp(resultCode, null, message, null);
			break;
		case StandIn.DELETE:
			op = new DeleteResponseProtocolOp(resultCode, null, message, null);
			break;
		case StandIn.MODIFY:
			op = new ModifyResponseProtocolOp(resultCode, null, message, null);
			break;
		default:
			op = new ModifyDNResponseProtocolOp(resultCode, null, message, null);
		}
		return new LDAPMessage(messageID, op);
	}

	private LDAPMessage update(int type, int messageID, String dn, ProtocolOp op, List<Control> controls)
	{
		Request r;
		try
		{
			r = controls(controls);
		}
		catch (LDAPException e)
		{
			return result(type, messageID, e.getResultCode().intValue(), e.getMessage());
		}
		if (r.transactionID != null)
		{
			List<Supplier<LDAPMessage>> held = server.transactions.get(r.transactionID);
			if (held == null)
			{
				return result(type, messageID, ResultCode.UNWILLING_TO_PERFORM_INT_VALUE,
						"no open transaction " + r.transactionID);
			}
			held.add(() -> apply(type, messageID, dn, op, r));
			return result(type, messageID, 0, "held in transaction " + r.transactionID);
		}
		return apply(type, messageID, dn, op, r);
	}

	LDAPMessage apply(int type, int messageID, String dn, ProtocolOp op, Request r)
	{
		Entry before = server.data.getEntry(parse(dn));
		Entry target = type == StandIn.ADD ? new Entry(dn, ((AddRequestProtocolOp) op).getAttributes()) : before;
		if (r.modifyGroupsOnly && target != null && !isGroup(target))
		{
			return result(type, messageID, ResultCode.UNWILLING_TO_PERFORM_INT_VALUE, dn + " is not a group");
		}
		LDAPMessage response;
		String newDN = null;
		switch (type)
		{
		case StandIn.ADD:
			response = handler.processAddRequest(messageID, (AddRequestProtocolOp) op, r.kept);
			break;
		case StandIn.DELETE:
			response = handler.processDeleteRequest(messageID, (DeleteRequestProtocolOp) op, r.kept);
			break;
		case StandIn.MODIFY:
			response = handler.processModifyRequest(messageID, (ModifyRequestProtocolOp) op, r.kept);
			break;
		default:
			ModifyDNRequestProtocolOp moddn = (ModifyDNRequestProtocolOp) op;
			response = handler.processModifyDNRequest(messageID, moddn, r.kept);
			try
			{
				DN parent = moddn.getNewSuperiorDN() == null ? parse(dn).getParent() : new DN(moddn.getNewSuperiorDN());
				newDN = new DN(new RDN(moddn.getNewRDN()), parent).toString();
			}
			catch (LDAPException e)
			{
				return response;
			}
		}
		if (resultCode(response) == 0)
		{
			server.afterUpdate(type, dn, newDN, before, !r.doNotReplicate);
		}
		return response;
	}

	static boolean isGroup(Entry entry)
	{
		return entry.hasObjectClass("groupOfNames") || entry.hasObjectClass("groupOfUniqueNames")
				|| entry.hasObjectClass("groupOfURLs");
	}

	@Override
	public LDAPMessage processSearchRequest(int messageID, SearchRequestProtocolOp request, List<Control> controls)
	{
		Request r;
		try
		{
			r = controls(controls);
		}
		catch (LDAPException e)
		{
			return new LDAPMessage(messageID, new SearchResultDoneProtocolOp(e.toLDAPResult()));
		}
		SearchEntryTransformer limit = null;
		if (r.limit != null)
		{
			limit = (id, entry, entryControls) -> id == messageID ? limit(entry, entryControls, r.limit)
					: new ObjectPair<>(entry, entryControls);
			connection.addSearchEntryTransformer(limit);
		}
		try
		{
			if (r.persistentSearch != null)
			{
				return persistentSearch(messageID, request, r);
			}
			LDAPMessage done = handler.processSearchRequest(messageID, request, r.kept);
			List<Control> doneControls = new ArrayList<>(done.getControls());
			if (r.sortFailedOn != null)
			{
				doneControls.add(new ServerSideSortResponseControl(ResultCode.INAPPROPRIATE_MATCHING, r.sortFailedOn, false));
			}
			return new LDAPMessage(messageID, done.getProtocolOp(), doneControls);
		}
		catch (LDAPException e)
		{
			return new LDAPMessage(messageID, new SearchResultDoneProtocolOp(e.toLDAPResult()));
		}
		finally
		{
			if (limit != null)
			{
				connection.removeSearchEntryTransformer(limit);
			}
		}
	}

	/**
	 * Skips the first values of each attribute and returns at most the number asked; an entry so
	 * cut gets the response control SEQUENCE { dn } followed by one SEQUENCE { attribute, fetched,
	 * available } per attribute cut.
	 */
	private static ObjectPair<SearchResultEntryProtocolOp, Control[]> limit(SearchResultEntryProtocolOp entry,
			Control[] controls, int[] limit)
	{
		List<Attribute> attributes = new ArrayList<>();
		ByteArrayOutputStream value = new ByteArrayOutputStream();
		try
		{
			value.write(new ASN1Sequence(new ASN1OctetString(entry.getDN())).encode());
			boolean cut = false;
			for (Attribute a : entry.getAttributes())
			{
				byte[][] values = a.getValueByteArrays();
				int from = Math.min(Math.max(limit[1], 0), values.length);
				int to = Math.min(values.length, from + Math.max(limit[0], 0));
				if (from > 0 || to < values.length)
				{
					cut = true;
					value.write(new ASN1Sequence(new ASN1OctetString(a.getName()), new ASN1Integer(to - from),
							new ASN1Integer(values.length)).encode());
				}
				attributes.add(new Attribute(a.getName(), Arrays.copyOfRange(values, from, to)));
			}
			if (!cut)
			{
				return new ObjectPair<>(entry, controls);
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		Control[] withLimit = Arrays.copyOf(controls, controls.length + 1);
		withLimit[controls.length] = new Control(LIMIT_ATTRIBUTES, false, new ASN1OctetString(value.toByteArray()));
		return new ObjectPair<>(new SearchResultEntryProtocolOp(entry.getDN(), attributes), withLimit);
	}

	/**
	 * Returns the matching entries unless only changes are asked for, then each change under the
	 * base, with an entry change control when asked, until the client disconnects or the idle time
	 * of the settings passes.
	 */
	private LDAPMessage persistentSearch(int messageID, SearchRequestProtocolOp request, Request r)
			throws LDAPException
	{
		BlockingQueue<StandIn.Change> changes = new LinkedBlockingQueue<>();
		server.persistentSearches.add(changes);
		try
		{
			LDAPMessage done = new LDAPMessage(messageID, new SearchResultDoneProtocolOp(0, null, null, null));
			if (r.persistentSearch[1] == 0)
			{
				done = handler.processSearchRequest(messageID, request, r.kept);
				if (resultCode(done) != 0)
				{
					return done;
				}
			}
			DN base = new DN(request.getBaseDN());
			// This stub ends a persistent search once no change arrives within the idle seconds of
			// the settings, then answers with the done message. Under the persistent search draft,
			// the search stays open until the client abandons it or disconnects.
			long idle = Long.parseLong(server.setting("psearchIdleSeconds")) * 1000;
			StandIn.Change change;
			while ((change = changes.poll(idle, TimeUnit.MILLISECONDS)) != null)
			{
				if ((change.type & r.persistentSearch[0]) != 0
						&& change.entry.getParsedDN().matchesBaseAndScope(base, request.getScope())
						&& request.getFilter().matchesEntry(change.entry))
				{
					Control[] ec = r.persistentSearch[2] == 0 ? new Control[0]
							: new Control[] { new EntryChangeNotificationControl(
									PersistentSearchChangeType.valueOf(change.type), change.previousDN,
									change.number) };
					connection.sendSearchResultEntry(messageID, selected(change.entry, request.getAttributes()), ec);
				}
			}
			return done;
		}
		catch (InterruptedException e)
		{
			return null;
		}
		catch (LDAPException e)
		{
			// the client has gone
			return null;
		}
		finally
		{
			server.persistentSearches.remove(changes);
		}
	}

	/**
	 * The entry with the attributes that a search asks for, as the in-memory server without a
	 * schema returns them: all of them when none or "*" is named, else those named.
	 */
	private static Entry selected(Entry entry, List<String> asked)
	{
		if (asked.isEmpty() || asked.contains("*"))
		{
			return entry;
		}
		Entry selected = new Entry(entry.getDN());
		for (Attribute a : entry.getAttributes())
		{
			if (asked.stream().anyMatch(a.getBaseName()::equalsIgnoreCase))
			{
				selected.addAttribute(a);
			}
		}
		return selected;
	}

	@Override
	public LDAPMessage processCompareRequest(int messageID, CompareRequestProtocolOp request, List<Control> controls)
	{
		try
		{
			return handler.processCompareRequest(messageID, request, controls(controls).kept);
		}
		catch (LDAPException e)
		{
			return new LDAPMessage(messageID, new CompareResponseProtocolOp(e.getResultCode().intValue(), null,
					e.getMessage(), null));
		}
	}

	@Override
	public LDAPMessage processExtendedRequest(int messageID, ExtendedRequestProtocolOp request, List<Control> controls)
	{
		try
		{
			Request r = controls(controls);
			ExtendedResponseProtocolOp response = ExtendedOps.handle(server, this, request.getOID(),
					request.getValue() == null ? null : request.getValue().getValue());
			return response != null ? new LDAPMessage(messageID, response)
					: handler.processExtendedRequest(messageID, request, r.kept);
		}
		catch (LDAPException e)
		{
			return new LDAPMessage(messageID, new ExtendedResponseProtocolOp(e.getResultCode().intValue(), null,
					e.getMessage(), null, null, null));
		}
	}
}
