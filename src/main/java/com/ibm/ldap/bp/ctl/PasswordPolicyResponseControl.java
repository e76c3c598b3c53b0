package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.exception.BPException;

import javax.naming.ldap.Control;

/**
 * The password policy response control that the server returns on a bind that asked for it. It
 * keeps the control's criticality and value as the server sent them.
 */
public class PasswordPolicyResponseControl implements Control
{
	private static final long serialVersionUID = -3867367405937335874L;

	private boolean criticality;

	private byte berValue[];

	/**
	 * Constructs a password policy response control from the given control.
	 * @param control The control data.
	 * @exception BPException Raised when the control has another OID.
	 */
	public PasswordPolicyResponseControl(Control control) throws BPException
	{
		if (control == null)
		{
			throw new NullPointerException("Passed control is null");
		}
		if (!ControlOIDList.PASSWD_POLICY_RESP.equals(control.getID()))
		{
			throw new BPException(new Exception("unmatched OID : " + control.getID() + " (expected " + ControlOIDList.PASSWD_POLICY_RESP + ")"));
		}
		criticality = control.isCritical();
		berValue = control.getEncodedValue();
	}

	public byte[] getEncodedValue()
	{
		return berValue;
	}

	public String getID()
	{
		return ControlOIDList.PASSWD_POLICY_RESP;
	}

	public boolean isCritical()
	{
		return criticality;
	}
}
