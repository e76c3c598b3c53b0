package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * IBM Extended Request for Controlling Tracing
 */
public class ControlTracingRequest implements ExtendedRequest {

	private static final long serialVersionUID = 8295130321158288211L;
	
	public static final int LEVEL_UNCHAGED = -1;
	public static final int LEVEL_TRACE = 1;
	public static final int LEVEL_PACKETS = 2;
	public static final int LEVEL_ARGS = 4;
	public static final int LEVEL_CONNS = 8;
	public static final int LEVEL_BER = 16;
	public static final int LEVEL_FILTER = 32;
	public static final int LEVEL_MESSAGE = 64;
	public static final int LEVEL_ACL = 128;
	public static final int LEVEL_STATS = 256;
	public static final int LEVEL_THREAD = 512;
	public static final int LEVEL_REPL = 1024;
	public static final int LEVEL_PARSE = 2048;
	public static final int LEVEL_PERF = 4096;
	public static final int LEVEL_RDBM = 8192;
	public static final int LEVEL_REFERRAL = 16384;
	public static final int LEVEL_ERROR = 32768;
	public static final int LEVEL_ANY = 65535;
	
	/**
	 * These are the on/off switch values for trace, not a level mask. -1 leaves server
	 * tracing as it is, 1 turns it on and 0 turns it off.
	 */
	private static final int TRACE_UNCHANGED = -1;
	private static final int TRACE_ON = 1;
	private static final int TRACE_OFF = 0;
	private static final String BLANK = "";
	public static final String OID = "1.3.18.0.2.12.40";

	private int trace = TRACE_UNCHANGED;
	private int debugLevel;
	private String debugFile;
	
	/**
	 * Constructor
     * @param trace Server tracing is to be turned on/off
     * @param debugLevel Tracing Levels
     * @param debugFile Tracing file
	 */
	public ControlTracingRequest(boolean trace, int debugLevel, String debugFile) {
		// true maps to TRACE_ON (1) and false maps to TRACE_OFF (0).
		init((trace ? TRACE_ON : TRACE_OFF), debugLevel, debugFile);
	}

	/**
	 * Constructor
     * @param debugLevel Tracing Levels
     * @param debugFile Tracing file
	 */
	public ControlTracingRequest(int debugLevel, String debugFile) {
		// Leaves the on/off state as it is and only sends the level and the file.
		init(TRACE_UNCHANGED, debugLevel, debugFile);
	}

	@Override
	public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
			int offset, int length) throws NamingException {
		return new ControlTracingResponse(berValue, offset, length);
	}

	@Override
	public byte[] getEncodedValue() {
		byte[] berValue = null;
		try {
			BEREncoder encoder = new BEREncoder();
			// Encodes SEQUENCE { switch INTEGER, debug level INTEGER, file as a UTF-8 OCTET STRING
			// }. Returns null if encoding fails.
			int seq = encoder.encodeSequence();
			encoder.encodeInteger(this.trace);
			// Sent as given. Each LEVEL_ value from LEVEL_TRACE to LEVEL_ERROR is a single bit, so
			// they combine with |, e.g. LEVEL_TRACE | LEVEL_ACL = 129.
			encoder.encodeInteger(this.debugLevel);
			encoder.encodeOctetString(this.debugFile.getBytes("UTF8"));
			encoder.endOf(seq);
			berValue = encoder.toByteArray();
		}
		catch (ASN1Exception ae) {
			ae.printStackTrace();
		}
		catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}
		return berValue;
	}

	@Override
	public String getID() {
		return OID;
	}
	
	/**
	 * Shared by both constructors. A null file becomes an empty string, so getEncodedValue never
	 * meets a null here.
	 */
	private void init(int trace, int level, String file) {
		this.trace = trace;
		debugLevel = level;
		debugFile = (file == null ? BLANK : file);
	}
}
