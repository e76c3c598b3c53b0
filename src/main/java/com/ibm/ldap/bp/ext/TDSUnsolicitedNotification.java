package com.ibm.ldap.bp.ext;

import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.util.Calendar;
import java.util.TimeZone;

import javax.naming.ldap.ExtendedResponse;
import javax.naming.ldap.UnsolicitedNotification;

/**
 * An unsolicited notification sent by the directory server. It decodes the
 * event ID and the timestamp carried in the notification's encoded value.
 * The <code>getNotification()</code> method retrieves the
 * <code>javax.naming.ldap.UnsolicitedNotification</code> instance this
 * object was created from, if any.
 * 
 * @see javax.naming.ldap.UnsolicitedNotification 
 */
public class TDSUnsolicitedNotification implements ExtendedResponse
{
	private static final long serialVersionUID = -2714640082845980631L;
    /**
     * OID of a TDS unsolicited notification.
     */
    public static final String OID="1.3.18.0.2.12.1";
    private static final String ZULU_TIME_ID="Z";
    private byte berValue[];
    private String eventID;
    private Calendar time;
    private UnsolicitedNotification note;
    private Exception exception;
    
    /**
     * Constructs an instance of this class with a specified
     * <code>javax.naming.ldap.UnsolicitedNotification</code> instance.
     * 
     * @param note  the <code>javax.naming.ldap.UnsolicitedNotification</code>
     *              instance
     */
    public TDSUnsolicitedNotification(UnsolicitedNotification note)
    {
    	// The bytes are decoded by the other constructor first and the note is stored afterwards.
    	// An object built from bytes alone therefore returns null from getNotification.
    	this(note.getEncodedValue());
	    this.note = note;
    }
    
    /*
     *  Utility constructor. 
     */
    public TDSUnsolicitedNotification(byte encoded[])
    {
        // The array is kept as passed, not copied, and is decoded from index 0 to its full length.
        berValue = encoded;
        
        try
        {
            // Expected layout is SEQUENCE { OCTET STRING event ID, OCTET STRING timestamp }, both
            // UTF-8. Any failure, including a null array, is recorded and surfaced by getEventID.
            BERDecoder decoder = new BERDecoder(berValue,0,berValue.length);
            int fullSequence = decoder.decodeSequence();
            eventID = new String(decoder.decodeOctetString(),"UTF8");
            time = parseUTC(new String(decoder.decodeOctetString(),"UTF8"));
	        decoder.endOf(fullSequence);
        }
        catch(Exception e)
        {
            exception = e;
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the notification's timestamp.
     * 
     * @return the notification's timestamp, or <code>null</code> if the time
     *         was not returned in Zulu form.
     */
    public Calendar getTime()
    {
        // The recorded exception is not checked here. After a decode failure this returns whatever
        // was parsed before it failed, usually null.
        return time;
    }

    /**
     * Returns the <code>javax.naming.ldap.UnsolicitedNotification</code>
     * instance included in this unsolicited notification.
     * 
     * @return the
     *         <code>javax.naming.ldap.UnsolicitedNotification</code>
     *         instance of this unsolicited notification.
     */
    public UnsolicitedNotification getNotification()
    {
	    return note;
    }

    /*
     *  Throws any exceptions encountered during unmarshalling. 
     */
    private void checkException() throws BPException
    {
        if(exception!=null) throw new BPException(exception);
    }

    /*
     *  Parses the Zulu time into a Calendar. 
     */
    private Calendar parseUTC(String utc)
    {
        Calendar rc = null;
        
        // A string without a trailing Z yields null rather than an exception.
        if(utc.endsWith(ZULU_TIME_ID))
        {
            // getInstance starts from the current time, but every field from year down to
            // milliseconds is overwritten below.
            rc = Calendar.getInstance();
            
            rc.setTimeZone(TimeZone.getTimeZone(ZULU_TIME_ID));
            
            int year,month,day,hour,min,sec,millis;

            year = Integer.parseInt(utc.substring(0,4));
            month = Integer.parseInt(utc.substring(4,6));
            day = Integer.parseInt(utc.substring(6,8));
            hour = Integer.parseInt(utc.substring(8,10));
            min = Integer.parseInt(utc.substring(10,12));
            sec = Integer.parseInt(utc.substring(12,14));
            // A string too short for these offsets throws here, and the constructor records that
            // as a decode failure.
            millis = Integer.parseInt(utc.substring(15,utc.length()-ZULU_TIME_ID.length()));
            
            // Calendar months are zero-based, so the two-digit month 01 becomes 0.
            rc.set(year,month-1,day);
            rc.set(Calendar.HOUR_OF_DAY, hour);
            rc.set(Calendar.MINUTE, min);
            rc.set(Calendar.SECOND, sec);
            rc.set(Calendar.MILLISECOND, millis);
        }
        
        return rc;
    }

    /**
     * Retrieves the encoded value of this notification.
     * 
     * @return the encoded value of this notification.
     */ 
    public byte[] getEncodedValue()
    {
        return berValue;
    }

    /**
     * Returns the event ID for this unsolicited notification.
     * 
     * @return the event ID for this unsolicited notification.
     * @throws BPException
     */
    public String getEventID() throws BPException
    {
        checkException();
        return eventID;
    }

    /**
     * Returns the OID for this unsolicited notification.
     * 
     * @return the OID for this unsolicited notification.
     */
    public String getID()
    {
        return OID;
    }

}
