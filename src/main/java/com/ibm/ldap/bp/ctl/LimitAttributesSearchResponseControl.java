package com.ibm.ldap.bp.ctl;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.exception.BPException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.ldap.Control;

/**
 * Class to hold the SMS Limit attributes values response control.
 * The response control tells the client what attributes have been omitted
 * from the returned entries.  For each omitted attribute, it provides
 * both the number of values that were sent, and the number of values that are
 * available.
 * 
 * The getFetchedCount() method returns what values are sent back, and the
 * getAvailableCount() returns how many values are available.  Two attributes
 * possibly might have an different number of values sent.  If an attribute
 * does not appear in the list above, then all of the values of that
 * attribute were retrieved, and hence you should check the entry for
 * the possible existence of this attribute.
 * 
 */
public class LimitAttributesSearchResponseControl implements Control
{

	private static final long serialVersionUID = -6600218214203370080L;
    /**
     * The LDAP OID for the limit attribute search response control.
     */
    public static final String OID = "1.3.18.0.2.10.30";

    /**
     * These are the slots in each int[2] stored in attrMap. For example, {3, 10} means 3 values
     * were sent out of 10 available.
     */
    private static final int ATTR_VALS_FETCHED_INDEX = 0;
    private static final int ATTR_VALS_AVAIL_INDEX = 1;

    private byte[] berValue;
    private boolean criticality;

    private String dn;

    /**
     * Keys are lower-cased attribute names. The map stays null when no attribute sequence follows
     * the DN.
     */
    private Map attrMap;
    
    /**
     * Constructs a limit attribute values response control using the given
     * control.
     * @param control The control to parse.
     * @exception BPException This exception is raised when there is an
     * unmatched OID passed into the constructor or the value cannot be parsed.
     */
    public LimitAttributesSearchResponseControl(Control control)
            throws BPException
    {
        // A null control throws NullPointerException instead of BPException.
        if (control == null)
        {
            throw new NullPointerException("Passed control is null");
        }

        if (!OID.equals(control.getID()))
        {
            throw new BPException(new Exception("unmatched OID : "
                    + control.getID() + " (expected " + OID + ")"));
        }

        criticality = control.isCritical();
        berValue = control.getEncodedValue();

        BERDecoder decoder = new BERDecoder(berValue);
        try
        {
            int mainSeq = decoder.decodeSequence();

            // The DN is required and is decoded as UTF-8.
            dn = new String(decoder.decodeOctetString(), "UTF8");
            // The main sequence is closed right after the DN, and the attribute sequences are read
            // after it.
            decoder.endOf(mainSeq);
           
            // 16 is the sequence tag
            if (decoder.peekNextTag() == 16)
            {
                // The map is created only if at least one attribute sequence is present.
                attrMap = new HashMap();
                
                do
                {
                    int attrSeq = decoder.decodeSequence();
                    String attrName = new String(decoder.decodeOctetString(), "UTF8");
                    
                    int[] values = new int[2];
                    values[ATTR_VALS_FETCHED_INDEX] = decoder.decodeInteger().intValue();
                    values[ATTR_VALS_AVAIL_INDEX] = decoder.decodeInteger().intValue();
                    
                    // Names are lower-cased so that lookups ignore case. A repeated name
                    // overwrites the earlier counts.
                    attrMap.put(attrName.toLowerCase(), values);
                    
                    decoder.endOf(attrSeq);
                }
                while (decoder.peekNextTag() == 16);
            }
        }
        catch (ASN1Exception e)
        {
            throw new BPException(e);
        } 
        catch (UnsupportedEncodingException e)
        {
            throw new BPException(e);
        }
    }
    
    /**
     * Returns the DN of the entry being returned.
     * @return The DN.
     */
    public String getDN()
    {
    	return dn;
    }
    
    /**
     * Returns the list of attributes for which some values have
     * been omitted.
     * @return The list of attributes.
     */
    public String[] getAttributes()
    {
        if (attrMap == null)
        {
            // Never returns null; when there is no attribute information the result is an empty
            // array.
            return new String[0];
        }
        String[] attributes = new String[attrMap.size()];
        // Names come back lower-cased and in HashMap order, which is unspecified.
        System.arraycopy(attrMap.keySet().toArray(),0,attributes,0,attributes.length);
        
    	return attributes;
    }
    
    /**
     * Returns the number of attribute values for the given attribute that
     * were actually returned in the search results.
     * @param attribute The attribute to check.
     * @return The number of returned values, or -1 if all of the
     * attribute's values were returned.
     */
    public int getFetchedCount(String attribute)
    {
        return getPartialAttributeInfo(attribute,
                ATTR_VALS_FETCHED_INDEX);
    }

    /**
     * Returns the number of attribute values available for the given
     * attribute.
     * @param attribute The attribute to check.
     * @return The number of attribute values available, or -1 if all
     * of the attribute's values were returned.
     */
    public int getAvailableCount(String attribute)
    {
        return getPartialAttributeInfo(attribute,
                ATTR_VALS_AVAIL_INDEX);
    }

    private int getPartialAttributeInfo(String attribute, int index)
    {
        // -1 means the attribute is not listed, so all of its values were returned.
        int returnValue = -1;
        if (attrMap == null)
        {
            return returnValue;
        }
        // Lower-cased to match the stored keys. A null attribute throws NullPointerException once
        // the map exists.
        int[] values = (int[]) attrMap.get(attribute.toLowerCase());
        if (values != null)
        {
            returnValue = values[index];
        }
        return returnValue;
    }

    public byte[] getEncodedValue()
    {
        return berValue;
    }

    public String getID()
    {
        return OID;
    }

    public boolean isCritical()
    {
        return criticality;
    }
}
