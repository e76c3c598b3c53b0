package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BEREncoder;

import java.io.UnsupportedEncodingException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 *
 * Use this class to start, stop or check status of an external ldap log
 * managment process.
 * <p>
 * Pass this request object and use
 * {@link InitialLdapContext#extendedOperation(ExtendedRequest)} method to get
 * the response.
 * <p>
 * The OID of this request is "1.3.18.0.2.12.70".
 *
 * @see LogManagementResponse
 * @see InitialLdapContext#extendedOperation(ExtendedRequest)
 *
 */
public class LogManagementRequest implements ExtendedRequest {

  private static final long serialVersionUID = 4124935618044292889L;

  private static final String BLANK = "";

  /**
   * constant to specify the start action
   */
  public static final int START = 1;

  /**
   * constant to specify the stop action
   */
  public static final int STOP = 2;

  /**
   * constant to specify the status action
   */
  public static final int STATUS = 3;

  /**
   * The response uses this same OID, because LOG_MGMT_RESP aliases LOG_MGMT_REQ.
   */
  public static final String OID = ExOpOIDList.LOG_MGMT_REQ;

  /**
   * action is sent as an ENUMERATED value as given; nothing checks it against START, STOP or
   * STATUS.
   */
  private int action;

  private String cmdParams;

  /**
   * Constructor. It accepts one of the log management actions: START, STOP or
   * STATUS.
   *
   * @param action
   *          the log management action
   */
  public LogManagementRequest(int action) {
    this(action, null);
  }

  /**
   * Constructor. It accepts one of the log management actions: START, STOP or
   * STATUS and a set of options for the log managment cmd called with the
   * action.
   *
   * @param action
   *          the log management action
   * @param params
   *          options to the sub tool called with the action
   */
  public LogManagementRequest(int action, String params) {
    this.action = action;
    // A null params becomes BLANK, so cmdParams is never null. getEncodedValue therefore always
    // sends the OCTET STRING, which is empty when no options are given.
    this.cmdParams = (null != params) ? params : BLANK;
  }

  /**
   * The id argument is ignored; the value is always decoded as LogManagementResponse.
   */
  public ExtendedResponse createExtendedResponse(String id, byte[] berBuf, int offset, int len)
      throws NamingException {
    return new LogManagementResponse(berBuf, offset, len);
  }

  /**
   * Encodes SEQUENCE { ENUMERATED action, OCTET STRING cmdParams } with the params in UTF-8.
   * Returns null if encoding fails.
   */
  public byte[] getEncodedValue() {
    byte[] req = null;
    try {
      BEREncoder encoder = new BEREncoder();
      int seqbegin = encoder.encodeSequence();
      encoder.encodeEnumeration(action);
      encoder.encodeOctetString(cmdParams.getBytes("UTF8"));
      encoder.endOf(seqbegin);
      req = encoder.toByteArray();
    } catch (ASN1Exception ex) {
      ex.printStackTrace();
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
    }
    return req;
  }

  public String getID() {
    return OID;
  }
}
