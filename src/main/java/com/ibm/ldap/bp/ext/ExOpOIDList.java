/*
 * A package-private table of extended operation object identifiers, pairing each request OID with
 * its response OID. Some operations alias the response constant to the request constant, while
 * others give the response a distinct value. The request and response classes copy these into
 * their public OID fields and return them from getID. Because the interface is not public, code
 * outside the package sees the values only through those classes.
 */
package com.ibm.ldap.bp.ext;

/*
 * internal list of OIDs for extended operations
 */
interface ExOpOIDList
{
   /**
    * Interface fields are implicitly public static final, so each string is a compile-time
    * constant that is inlined into every class that refers to it.
    */
   String REGISTER_EVENT_REQ = "1.3.18.0.2.12.1";
   /**
    * Aliased to the request constant, so this response carries the same OID as its request; every
    * other *_RESP = *_REQ line works the same way.
    */
   String REGISTER_EVENT_RESP = REGISTER_EVENT_REQ;
   String UNREGISTER_EVENT_REQ = "1.3.18.0.2.12.3";
   String UNREGISTER_EVENT_RESP = "1.3.18.0.2.12.4";
   String START_TRANSACTION_REQ = "1.3.18.0.2.12.5";
   String START_TRANSACTION_RESP = START_TRANSACTION_REQ;
   String END_TRANSACTION_REQ = "1.3.18.0.2.12.6";
   String END_TRANSACTION_RESP = END_TRANSACTION_REQ;

   String LOG_CLEAR_REQ = "1.3.18.0.2.12.20";
   String LOG_CLEAR_RESP = "1.3.18.0.2.12.21";
   String LOG_READ_REQ = "1.3.18.0.2.12.22";
   String LOG_READ_RESP = "1.3.18.0.2.12.23";
   String LOG_SIZE_REQ = "1.3.18.0.2.12.24";
   String LOG_SIZE_RESP = "1.3.18.0.2.12.25";
   String START_STOP_SERVER_REQ = "1.3.18.0.2.12.26";
   String START_STOP_SERVER_RESP = "1.3.18.0.2.12.27";
   String REREAD_CONFIG_REQ = "1.3.18.0.2.12.28";
   String REREAD_CONFIG_RESP = "1.3.18.0.2.12.29";

   String NORMALIZE_DN_REQ = "1.3.18.0.2.12.30";
   String NORMALIZE_DN_RESP = NORMALIZE_DN_REQ;

   String REPL_CASCADE_CONTROL_REQ = "1.3.18.0.2.12.15";
   String REPL_CASCADE_CONTROL_RESP = REPL_CASCADE_CONTROL_REQ;
   String REPL_CONTROL_REQ = "1.3.18.0.2.12.16";
   String REPL_CONTROL_RESP = REPL_CONTROL_REQ;
   String REPL_CONTROL_QUEUE_REQ = "1.3.18.0.2.12.17";
   String REPL_CONTROL_QUEUE_RESP = REPL_CONTROL_QUEUE_REQ;
   String REPL_QUIESCE_REQ = "1.3.18.0.2.12.19";
   String REPL_QUIESCE_RESP = REPL_QUIESCE_REQ;

   String EVAL_GROUPS_REQ = "1.3.18.0.2.12.50";
   /**
    * Differs from the request OID (52 against 50), so EvaluateGroupsResponse.getID reports a value
    * other than the one its request sends.
    */
   String EVAL_GROUPS_RESP = "1.3.18.0.2.12.52";

   String GET_ATTR_REQ = "1.3.18.0.2.12.46";
   String GET_ATTR_RESP = "1.3.18.0.2.12.47";

   String UNBIND_REQ = "1.3.18.0.2.12.35";
   String UNBIND_RESP = "1.3.18.0.2.12.36";

   String UNIQUE_ATTR_REQ = "1.3.18.0.2.12.44";
   String UNIQUE_ATTR_RESP = "1.3.18.0.2.12.45";

   String USER_TYPE_REQ = "1.3.18.0.2.12.37";
   String USER_TYPE_RESP = "1.3.18.0.2.12.38";

   String EFFECTIVE_PASSWD_POLICY_REQ = "1.3.18.0.2.12.75";
   /**
    * EffectivePwdPolicyResponse uses this value, which differs from its request's OID ending in
    * 75.
    */
   String EFFECTIVE_PASSWD_POLICY_RESP = "1.3.18.0.2.12.77";

   String CONTROL_SERVER_TRACING_REQ = "1.3.18.0.2.12.40";
   /**
    * ControlTracingResponse takes its OID from here, so its getID reports this value.
    */
   String CONTROL_SERVER_TRACING_RESP = "1.3.18.0.2.12.42";
   
   String REMOTE_TRACE_EXEC_REQ = "1.3.18.0.2.12.41";
   String REMOTE_TRACE_EXEC_RESP = "1.3.18.0.2.12.43";
   
   String ACCOUNT_STATUS_REQ = "1.3.18.0.2.12.58";
   String ACCOUNT_STATUS_RESP = "1.3.18.0.2.12.59";

   String REPL_TOPOLOGY_REQ = "1.3.18.0.2.12.54";
   String REPL_TOPOLOGY_RESP = "1.3.18.0.2.12.55";

   String REPL_CONTROL_ERROR_REQ = "1.3.18.0.2.12.56";
   String REPL_CONTROL_ERROR_RESP = "1.3.18.0.2.12.57";
   
   String LOG_MGMT_REQ = "1.3.18.0.2.12.70";
   String LOG_MGMT_RESP = LOG_MGMT_REQ;

}
