/*
 * Starts one StandIn server for the test classes that extend this one and gives them JNDI contexts
 * bound to it. startStandIn copies stubs/standin.properties into a temporary file with port 0 and
 * a five second persistent search idle time, builds the server from that file, and records the
 * port that start returns. env and connect then point every context at that port. writeSettings
 * rewrites the same temporary file, so it needs startStandIn to have set settings first.
 */
package com.ibm.ldap.bp;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import org.junit.BeforeClass;
import standin.StandIn;

/**
 * Starts the stand-in directory server of stubs/ once for all tests, on a free port, and connects
 * to it through JNDI as a caller would.
 */
public abstract class StandInTest
{
	public static final String PEOPLE = "ou=people,o=sample";
	public static final String JDOE = "uid=jdoe," + PEOPLE;
	public static final String ASMITH = "uid=asmith," + PEOPLE;
	public static final String BJONES = "uid=bjones," + PEOPLE;
	public static final String AGREEMENT1 = "cn=agreement1,ibm-replicaGroup=default," + PEOPLE;
	public static final String AGREEMENT2 = "cn=agreement2,ibm-replicaGroup=default," + PEOPLE;

	protected static StandIn server;
	protected static Path settings;
	private static int port;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		// The field is static, so every test class that extends this one shares one server; a
		// second call leaves it running and keeps its port and settings.
		if (server != null)
		{
			return;
		}
		Properties p = new Properties();
		try (Reader in = new FileReader("stubs/standin.properties"))
		{
			p.load(in);
		}
		// Port 0 overrides whatever the file sets, so the port really used is the one start
		// returns below, and env reads that rather than the properties.
		p.setProperty("port", "0");
		p.setProperty("psearchIdleSeconds", "5");
		settings = Files.createTempFile("standin", ".properties");
		// The temporary file goes when the JVM exits, but settings keeps its path so writeSettings
		// can rewrite it while tests run.
		settings.toFile().deleteOnExit();
		writeSettings(p);
		server = new StandIn(settings.toString());
		port = server.start();
	}

	protected static void writeSettings(Properties p) throws Exception
	{
		try (Writer out = new FileWriter(settings.toFile()))
		{
			p.store(out, null);
		}
	}

	/**
	 * The control factory entry makes JNDI pass response controls through ResponseControlFactory,
	 * so callers get typed controls back. A null dn leaves out both principal and credentials.
	 */
	protected static Hashtable<String, Object> env(String dn, String password)
	{
		Hashtable<String, Object> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://localhost:" + port);
		env.put("java.naming.factory.control", "com.ibm.ldap.bp.ctl.ResponseControlFactory");
		if (dn != null)
		{
			env.put(Context.SECURITY_PRINCIPAL, dn);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}
		return env;
	}

	/**
	 * The controls go to InitialLdapContext as connection request controls, so they are sent with
	 * the bind.
	 */
	protected static InitialLdapContext connect(String dn, String password, Control... connectionControls)
			throws NamingException
	{
		return new InitialLdapContext(env(dn, password), connectionControls);
	}

	protected static InitialLdapContext admin() throws NamingException
	{
		return connect("cn=root", "secret");
	}

	protected static InitialLdapContext jdoe() throws NamingException
	{
		return connect(JDOE, "jdoepw");
	}
}
