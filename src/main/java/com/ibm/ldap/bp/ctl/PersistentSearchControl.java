package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.BEREncoder;
import com.sun.jndi.ldap.BasicControl;

/**
 * PersistentSearchControl
 * When including an instance of this control in a Search request, the server will return all
 * search results that match the search criteria each time the server processes any
 * update operations until an abandon operation is sent by the client.
 */
public class PersistentSearchControl
	extends BasicControl
{
	private static final long serialVersionUID = 405318184338982594L;
	
	/** Persistent Search Control OID */
	public static final String OID = "2.16.840.1.113730.3.4.3";
	
	/** Types can be specified in decimal or summed Hex values */
	private int changeType;
	private boolean changesOnly;
	private boolean returnECs;
	
	/** Persistent Search Change Type - Add */
	public static final int ADD = 1;
	/** Persistent Search Change Type - Delete */
	public static final int DELETE = 2;
	/** Persistent Search Change Type - Modify */
	public static final int MODIFY = 4;
	/** Persistent Search Change Type - Modify DN */
	public static final int MOD_DN = 8;
	/** Persistent Search Change Type - ANY */
	public static final int ANY = ( ADD | DELETE | MODIFY | MOD_DN );
	
	/**
 	* Supply the parameters
 	* The control is marked critical
 	* @param 	changeType
 	*			Int type of change desired
 	* @param	changesOnly
 	*			Boolean- true to only return entries that are updated
 	* @param	returnECs 
 	*			Boolean - true to return Entry Change Notification controls on each updated entry
 	*/
	public PersistentSearchControl( int changeType, boolean changesOnly, boolean returnECs )
	{
		super( OID );
		// changeType is a bit mask built from the constants above, for example ADD | MODIFY gives
		// 5 and ANY gives 15. The value is not checked against them.
		this.changeType = changeType;
		this.changesOnly = changesOnly;
		this.returnECs = returnECs;
		
		// The control always starts critical. Only setCriticality can clear it afterwards.
		this.criticality = true;
	}
	
	/**
	 * Override BasicControl's getEncodedValue() method to construct the appropriate
	 * BerValue for this control.
	 * @return BerValue  
	 */
	public byte[] getEncodedValue( )
	{

		// If encoding throws, the stack trace is printed and null is returned instead of a value.
		byte[] toReturn = null;
		try
		{
			//Get new BER encoder
			BEREncoder encoder = new BEREncoder();
			
			//Begin encoding
			int topSeq = encoder.encodeSequence( );
			
			// The three fields are positional inside one sequence. Keep this order, or the server
			// will read the two booleans the wrong way round.
			encoder.encodeInteger( this.changeType );
			encoder.encodeBoolean( this.changesOnly );
			encoder.encodeBoolean( this.returnECs );
			
			//Finish encoding
			encoder.endOf( topSeq );
			
			toReturn = encoder.toByteArray();
			
		} catch ( Exception e )
		{
			// drop the ball
			e.printStackTrace();
		}		
		return toReturn;
	}
	
	 /**
    * Sets the criticality of the control Object.
    * @param criticality the flag to determine whether the control 
    * should be marked critical or not.
	 */
	public void setCriticality( boolean criticality )
	{
		this.criticality = criticality;
	}
}
