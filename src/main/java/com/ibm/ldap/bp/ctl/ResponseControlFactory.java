package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.exception.BPException;

import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.ControlFactory;

/**
 * Response Control factory to provide a generic instantiation of
 * a response control for those registered with this factory
 */
public class ResponseControlFactory
	extends ControlFactory
{

	/** 
	 * Returns an instance of the appropriate control based on the
	 *  OID of the passed control.
	 */
	public Control getControlInstance( Control control )
		throws NamingException
	{
		
		// Stays null for an unknown OID, which JNDI takes to mean this factory does not handle the
		// control.
		Control returnValue = null;
		try
		{
		    // check Entry Change first
			String id = control.getID();
			// The constant is the receiver of equals, so a null id simply matches nothing.
			if ( EntryChangeResponseControl.OID.equals( id ) )
			{
				// get the class from the OID and perform a copy
				returnValue =  new EntryChangeResponseControl( control );
			}
			else if ( PagedResultsResponseControl.OID.equals( id ) )
			{
				// get the class from the OID and perform a copy
				returnValue =  new PagedResultsResponseControl( control );
			}
			else if ( ControlOIDList.PASSWD_POLICY_RESP.equals( id ) )
			{
				// get the class from the OID and perform a copy
				returnValue =  new PasswordPolicyResponseControl( control );
			}
			else if ( LimitAttributesSearchResponseControl.OID.equals( id ) )
			{
				// get the class from the OID and perform a copy
				returnValue =  new LimitAttributesSearchResponseControl( control );
			}
			else if ( SortedResultsResponseControl.OID.equals( id ) )
			{
				// get the class from the OID and perform a copy
				returnValue =  new SortedResultsResponseControl( control );
			}
		}
		catch ( BPException e )
		{
		    // A recognised control that fails to decode is printed and also returns null, the same
		    // as an unknown OID.
		    e.printStackTrace();
		}
		return returnValue;
	}

}
