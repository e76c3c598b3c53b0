/*
 * Wraps a caught exception as a NamingException, keeping its message and setting it as the root
 * exception.
 */
package com.ibm.ldap.bp.exception;

import javax.naming.NamingException;

/**
 * Java Exception for passing ASN1Exceptions.
 */
public class BPException extends NamingException {
	private static final long serialVersionUID = -4195291651565614909L;

	public BPException(Exception e) {
		super(e.getMessage());
		rootException = e;
	}
}
