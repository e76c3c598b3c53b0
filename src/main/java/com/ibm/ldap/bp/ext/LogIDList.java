package com.ibm.ldap.bp.ext;

/**
 *
 * This inteface is used to provide
 * symblolic constant value for the log IDs.
 *
 * <p>
 * Possible values for logID are:
 *
 * <p>
 * <ul>
 * <li>SERVER_ERROR_LOG
 * <li>DB2_LOG
 * <li>AUDIT_LOG
 * <li>BULKLOAD_LOG
 * <li>ADMIN_DAEMON_LOG
 * <li>ADMIN_DAEMON_AUDIT_LOG
 * <li>DEBUG_LOG
 * <li>LOST_FOUND_LOG
 * <li>CONFIG_TOOLS_LOG
 */
public interface LogIDList {
    /**
     * Each ID is a distinct power of two, from SERVER_ERROR_LOG = 1 (bit 0) to CONFIG_TOOLS_LOG =
     * 256 (bit 8), so no two IDs share a bit.
     */
    public static final int SERVER_ERROR_LOG = 1;
    public static final int DB2_LOG = 2;
    public static final int AUDIT_LOG =4;
    public static final int BULKLOAD_LOG = 8;
    public static final int ADMIN_DAEMON_LOG = 16;
    public static final int ADMIN_DAEMON_AUDIT_LOG = 32;
    public static final int DEBUG_LOG = 64;
    public static final int LOST_FOUND_LOG = 128;
    public static final int CONFIG_TOOLS_LOG = 256;
}
