package qlc.qsm.server.ldap.ber.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ASN.1 INTEGER (universal tag 0x02), in the int range.
 */
public class BerInteger extends BerFlags
{
    static final int TAG = 0x02;

    /** The value */
    private int value;

    /**
     * BerInteger constructor
     * @param value the value
     */
    public BerInteger(int value)
    {
        this.value = value;
    }

    public int getTag()
    {
        return TAG;
    }

    /** @return the value */
    public int getValue()
    {
        return value;
    }

    /** @return the value */
    public int intValue()
    {
        return value;
    }

    /**
     * Writes the value in the fewest two's complement octets.
     */
    void encodeContents(OutputStream out) throws IOException
    {
        int octets = 4;
        // drop leading octets that only repeat the sign of the next one
        while (octets > 1)
        {
            int top9 = value >> (8 * octets - 9);
            if (top9 != 0 && top9 != -1)
                break;
            octets--;
        }
        for (int i = octets - 1; i >= 0; i--)
            out.write(value >> (8 * i));
    }

    /**
     * Reads two's complement contents octets.
     */
    static int toInt(byte[] contents)
    {
        int v = contents.length > 0 && contents[0] < 0 ? -1 : 0;
        for (int i = 0; i < contents.length; i++)
            v = (v << 8) | (contents[i] & 0xff);
        return v;
    }
}
