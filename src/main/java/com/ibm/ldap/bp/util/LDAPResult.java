package com.ibm.ldap.bp.util;

/**
 * LDAP RESULTS
 * 
 */
public interface LDAPResult {
    /** success */
    int SUCCESS = 0;
    /** operation error */
    int OPERATIONS_ERROR = 1;
    /** time limit exceeded */
    int TIMELIMIT_EXCEEDED = 3;
    /* strong authentication required */
    int STRONG_AUTH_REQUIRED = 8;
    /** administration limit exceeded */
    int ADMIN_LIMIT_EXCEEDED = 11;
    /** no such attribute */
    int NO_SUCH_ATTRIBUTE = 16;
    /** attribute type not supported by server */
    int UNDEFINED_ATTRIBUTE_TYPE = 17;
    /** inappropriate matching */
    int INAPPROPRIATE_MATCHING = 18;
    /** invalid syntax */
    int INVALID_SYNTAX = 21;
    /** no entry found */
    int NO_SUCH_OBJECT = 32;
    /** Insufficient Rights */
    int INSUFFICIENT_RIGHTS = 50;
    /** Server busy */
    int BUSY = 51;
    /** Server unwilling to perform */
    int UNWILLING_TO_PERFORM = 53;
    /** other error */
    int OTHER = 80;
    /** local error */
    int LOCAL_ERROR = 82;
    /** local encoding error */
    int ENCODING_ERROR = 83;
    /** timeout */
    int TIMEOUT = 85;
    /** client api parameter error */
    int PARAM_ERROR = 89;
    /** local out of memory error */
    int NO_MEMORY = 90;
    /** Repl Quiesce Bad State */
    int REPL_QUIESCE_BAD_STATE = 257;
}
