package qlc.qsm.server.ldap.ber.codec;

import java.io.IOException;

/**
 * ASN.1 SET (universal tag 0x31); its elements are kept in the order added.
 */
public class Asn1Set extends Asn1Sequence
{
    static final int TAG = 0x31;

    /**
     * Asn1Set constructor
     * @throws IOException
     */
    public Asn1Set() throws IOException
    {
    }

    public int getTag()
    {
        return TAG;
    }
}
