package com.ibm.ldap.bp.util;

import com.ibm.ldap.bp.asn1.ASN1Exception;
import com.ibm.ldap.bp.asn1.BERDecoder;
import com.ibm.ldap.bp.asn1.BEREncoder;

/**
 * LDAP utility class to handle BERDecoding of things and special purpose encoding
 */

public class BERUtils {

    private BERUtils() {
        // nothing. Only static methods.
    }

    /**
     * @param data - berecoded data containing a sequence with an enc' single Int
     * @param start to decode
     * @param len to decode
     * @return the decoded int
     *
     * @throws ASN1Exception on decoding error
     */
    public static int getSingleIntInSequence(final byte[] data, final int start, final int len) throws ASN1Exception {
        BERDecoder decoder = new BERDecoder(data, start, len);
        int seq = decoder.decodeSequenceOf();
        int value = decoder.decodeInteger().intValue();
        // This closes the sequence opened above using its marker, so the integer is the only
        // content read in between.
        decoder.endOf(seq);
        return value;
    }
    
    /**
     * @param data - berecoded data containing a sequence with an enc' single enumerated value
     * @param start to decode
     * @param len to decode
     * @return the decoded enumeration value
     *
     * @throws ASN1Exception on decoding error
     */
    public static int getSingleEnumInSequence(final byte[] data, final int start, final int len) throws ASN1Exception {
        BERDecoder decoder = new BERDecoder(data, start, len);
        int seq = decoder.decodeSequenceOf();
        int value = decoder.decodeEnumeration();
        decoder.endOf(seq);
        return value;
    }

    /**
     * BER encodes a sequence containing a single int.
     *
     * @param value the int to encode
     * @return the encoded sequence
     * @throws ASN1Exception on encoding error
     */
    public static byte[] createSeqWithSingleInt(final int value) throws ASN1Exception {
        BEREncoder enc = new BEREncoder();
        final int seq = enc.encodeSequence();
        enc.encodeInteger(value);
        // The integer is written between opening and closing the sequence so that it becomes its
        // content; the bytes are read only after endOf.
        enc.endOf(seq);
        return enc.toByteArray();
    }
    
}
