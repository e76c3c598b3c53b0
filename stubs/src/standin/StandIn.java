/*
 * Stand-in for the directory server that this library is made for, which can't be had here. It is
 * not that server: a plain program on the in-memory directory server of the UnboundID LDAP SDK,
 * with its data in stubs/sample.ldif and its settings in stubs/standin.properties. It decodes the
 * library's request values with the SDK's own ASN.1 classes, never with the library's codec.
 */
package standin;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.LDAPListener;
import com.unboundid.ldap.listener.LDAPListenerConfig;
import com.unboundid.ldap.protocol.ExtendedResponseProtocolOp;
import com.unboundid.ldap.protocol.LDAPMessage;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldif.LDIFReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class StandIn
{
	/** Change types, as the persistent search control numbers them. */
	static final int ADD = 1, DELETE = 2, MODIFY = 4, MODDN = 8;

	/** The server error log, where each handled control and extended request is logged. */
	static final int ERROR_LOG = 1;
	/** The audit log, where each update is logged. */
	static final int AUDIT_LOG = 4;

	/** One change, as a persistent search hands it on. */
	static class Change
	{
		final int type;
		final Entry entry;
		final String previousDN;
		final int number;

		Change(int type, Entry entry, String previousDN, int number)
		{
			this.type = type;
			this.entry = entry;
			this.previousDN = previousDN;
			this.number = number;
		}
	}

	private final String settingsFile;
	private final Properties settings = new Properties();
	final InMemoryRequestHandler data;
	final Replication replication;
	final List<StandInConnection> connections = new CopyOnWriteArrayList<>();
	final List<BlockingQueue<Change>> persistentSearches = new CopyOnWriteArrayList<>();
	/** The logs by id, as LogIDList numbers them. */
	final Map<Integer, StringBuilder> logs = new TreeMap<>();
	/** The updates held in each open transaction, by its id. */
	final Map<String, List<Supplier<LDAPMessage>>> transactions = new ConcurrentHashMap<>();
	final AtomicInteger changeNumber = new AtomicInteger();
	final AtomicInteger nextID = new AtomicInteger();
	private LDAPListener listener;

	/** Kept by the tracing, log management and start / stop requests; status 0 is started, 2 stopped. */
	int trace, traceLevel, status;
	String traceFile = "";
	boolean logManagement;

	/**
	 * Loads the settings and the data.
	 * @param settingsFile the settings file
	 */
	public StandIn(String settingsFile) throws Exception
	{
		this.settingsFile = settingsFile;
		readSettings();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=sample");
		config.addAdditionalBindCredentials(setting("adminDN"), setting("adminPassword"));
		config.setSchema(null);
		data = new InMemoryRequestHandler(config);
		try (LDIFReader reader = new LDIFReader(setting("ldif")))
		{
			data.importFromLDIF(true, reader);
		}
		for (int id = 1; id <= 256; id *= 2)
		{
			logs.put(id, new StringBuilder());
		}
		replication = new Replication(this);
	}

	public static void main(String[] args) throws Exception
	{
		StandIn server = new StandIn(args.length > 0 ? args[0] : "stubs/standin.properties");
		int port = server.start();
		System.out.println("stand-in directory server listening on ldap://localhost:" + port);
	}

	/**
	 * Starts listening on localhost, on the port of the settings (0: any free port).
	 * @return the port
	 */
	public int start() throws Exception
	{
		LDAPListenerConfig config = new LDAPListenerConfig(Integer.parseInt(setting("port")),
				new StandInConnection(this, null, null));
		config.setListenAddress(InetAddress.getLoopbackAddress());
		listener = new LDAPListener(config);
		listener.startListening();
		return listener.getListenPort();
	}

	String url()
	{
		return "ldap://localhost:" + listener.getListenPort();
	}

	synchronized String setting(String name)
	{
		return settings.getProperty(name, "");
	}

	/**
	 * Reads the settings file again, all but the port.
	 */
	synchronized void readSettings() throws Exception
	{
		String port = settings.getProperty("port");
		settings.clear();
		try (InputStream in = new FileInputStream(settingsFile))
		{
			settings.load(in);
		}
		if (port != null)
		{
			settings.setProperty("port", port);
		}
	}

	/**
	 * Prints one line to the standard output and to a log.
	 */
	void log(int logID, String line)
	{
		System.out.println(line);
		synchronized (logs)
		{
			logs.get(logID).append(line).append('\n');
		}
	}

	void log(String line)
	{
		log(ERROR_LOG, line);
	}

	/**
	 * The contents of the server error log.
	 */
	public String errorLog()
	{
		synchronized (logs)
		{
			return logs.get(ERROR_LOG).toString();
		}
	}

	int logSize(int logID) throws LDAPException
	{
		synchronized (logs)
		{
			return log(logID).toString().getBytes(StandardCharsets.UTF_8).length;
		}
	}

	StringBuilder log(int logID) throws LDAPException
	{
		StringBuilder log = logs.get(logID);
		if (log == null)
		{
			throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM, "unknown log id " + logID);
		}
		return log;
	}

	/**
	 * What follows a successful update: it is logged, queued for replication, handed to the
	 * persistent searches, and each connection registered for events is notified.
	 */
	void afterUpdate(int type, String dn, String newDN, Entry before, boolean replicate)
	{
		int number = changeNumber.incrementAndGet();
		log(AUDIT_LOG, "change " + number + ": type " + type + " " + dn);
		if (replicate)
		{
			replication.queue(dn);
		}
		Entry entry = before;
		try
		{
			entry = (type == DELETE) ? before : data.getEntry(new DN(newDN == null ? dn : newDN));
		}
		catch (LDAPException e)
		{
			log("cannot read " + dn + ": " + e.getMessage());
		}
		if (entry != null)
		{
			Change change = new Change(type, entry, type == MODDN ? dn : null, number);
			for (BlockingQueue<Change> search : persistentSearches)
			{
				search.add(change);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String time = format.format(new Date());
		for (StandInConnection connection : connections)
		{
			String eventID = connection.eventID;
			if (eventID != null)
			{
				byte[] value = new ASN1Sequence(new ASN1OctetString(eventID), new ASN1OctetString(time)).encode();
				try
				{
					connection.connection.sendUnsolicitedNotification(new ExtendedResponseProtocolOp(0, null, null,
							null, ExtendedOps.EVENT_NOTIFICATION, new ASN1OctetString(value)));
				}
				catch (LDAPException e)
				{
					// the connection is closing
				}
			}
		}
	}
}
