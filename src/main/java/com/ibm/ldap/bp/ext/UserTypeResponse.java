package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.ExtendedResponse;

/**
 * This is a response for the UserTypeRequest, which is returned
 * when you call LdapContext.extendedOperation and pass the extended
 * request object of this class to it.
 * 
 * You can retrieve the type of this user, and the list of roles
 * which this user can operate as, using the getType or getRoles methods.
 * 
 */
public class UserTypeResponse implements ExtendedResponse
{
    private static final long serialVersionUID = -7166938407710991979L;
    
    public static final String OID = "1.3.18.0.2.12.38";

    /**
     * The _USERTYPE constants are the values getType may return. The _USERROLE constants are role
     * names that may appear in the list from getRoles.
     */
    public static final String ROOT_ADMIN_USERTYPE = "root_administrator";

    /** The user is a member of the administrator group. */
    public static final String ADMIN_GROUP_MEMBER_USERTYPE = "admin_group_member";

    public static final String GLOBAL_ADMIN_GROUP_MEMBER_USERTYPE = "global_admin_group_member";

    public static final String LOCAL_OS_USERTYPE = "local_os_user";

    public static final String LDAP_USER_USERTYPE = "ldap_user_type";

    public static final String SERVER_CONFIG_ADMIN_USERROLE = "server_config_administrator";

    public static final String SERVER_CONFIG_GROUP_MEMBER_USERROLE = "server_config_group_member";

    public static final String SERVER_CONFIG_GROUP_READONLY_USERROLE = "server_config_read_only";

    /** The user is an LDAP user. */
    public static final String LDAP_USER_USERROLE = "ldap_user_role";

    public static final String SCHEMA_ADMIN_USERROLE = "schema_administrator";

    public static final String SERVER_START_STOP_ADMIN_USERROLE = "server_start_stop_administrator";

    public static final String AUDIT_ADMIN_USERROLE = "audit_administrator";

    public static final String REPLICATION_ADMIN_USERROLE = "replication_administrator";

    public static final String DIRECTORY_ADMIN_USERROLE = "directory_data_administrator";

    public static final String NO_ADMIN_USERROLE = "no_administrator";

    public static final String PASSWORD_ADMIN_USERROLE = "password_administrator";

    private byte berValue[];
    
    private Exception exception;

    private String userType;

    private List userRoles;
    
    /**
     * Expects SEQUENCE { OCTET STRING user type, INTEGER role count }. If the count is nonzero, a
     * second, separate SEQUENCE of UTF-8 role strings follows.
     */
    UserTypeResponse(byte berValue[], int offset, int len)
    {
        this.berValue = new byte[len];
        System.arraycopy(berValue, offset, this.berValue, 0, len);

        try
        {
            BERDecoder decoder = new BERDecoder(berValue, offset, len);
            int fullSequence = decoder.decodeSequenceOf();
            userType = new String(decoder.decodeOctetString(), "UTF8");
            int numRoles = decoder.decodeInteger().intValue();
            // The first sequence is closed before the roles are read, because the role list
            // follows it rather than being nested inside it.
            decoder.endOf(fullSequence);
            // The count only decides whether the role sequence is read. The roles added are
            // whatever octet strings arrive, so a count of 3 with 2 strings yields 2 roles.
            if(numRoles != 0)
            {
                fullSequence = decoder.decodeSequenceOf();
                // 4 is the BER tag of an octet string
                if(decoder.peekNextTag() == 4)
                {
                    // The list is created only when at least one role string is present, so
                    // getRoles returns null, not an empty list, when none arrive.
                    userRoles = new ArrayList();
                    do
                    {
                        userRoles.add(new String(decoder.decodeOctetString(), "UTF8"));
                    }
                    while(decoder.peekNextTag() == 4);
                }
                decoder.endOf(fullSequence);
            }
        }
        catch (Exception e)
        {
            exception = e;
            e.printStackTrace();
        }
    }

    private void checkException() throws BPException
    {
        if (exception != null) throw new BPException(exception);
    }

    public byte[] getEncodedValue()
    {
        return berValue;
    }

    public String getID()
    {
        return OID;
    }
    
    /**
     * Returns the list of roles for this user, or null if no roles were found
     * or sent back from the server.
     * 
     * @return the list of roles or null.
     * @throws BPException if the response could not be decoded.
     */
    public List getRoles() throws BPException
    {
        checkException();
        return userRoles;
    }
    
    /**
     * Returns the string representing the user type, one of
     * the public static members of this class. 
     * 
     * @return the user type.
     * @throws BPException if the response could not be decoded.
     */
    public String getType() throws BPException
    {
        checkException();
        return userType;
    }

}
