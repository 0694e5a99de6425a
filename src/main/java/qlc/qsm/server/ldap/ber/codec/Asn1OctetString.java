package qlc.qsm.server.ldap.ber.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ASN.1 OCTET STRING (universal tag 0x04).
 */
public class Asn1OctetString extends BerFlags
{
    static final int TAG = 0x04;

    /** The octets */
    private byte[] value;

    /**
     * Asn1OctetString constructor
     * @param value the octets
     */
    public Asn1OctetString(byte[] value)
    {
        this.value = value;
    }

    public int getTag()
    {
        return TAG;
    }

    /** @return the octets */
    public byte[] getValue()
    {
        return value;
    }

    /** @return the octets */
    public byte[] getBytes()
    {
        return value;
    }

    void encodeContents(OutputStream out) throws IOException
    {
        out.write(value);
    }
}
