/*
 * Declares one shared constant naming the UTF8 character encoding.
 */
package com.ibm.ldap.bp.util;

public interface Constants {
    
    /**
     * Character encoding
     */
    String ENCODING = "UTF8";

}
