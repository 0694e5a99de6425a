package qlc.qsm.server.ldap.ber.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ASN.1 BOOLEAN (universal tag 0x01).
 */
public class BerBoolean extends BerFlags
{
    static final int TAG = 0x01;

    /** The value */
    private boolean value;

    /**
     * BerBoolean constructor
     * @param value the value
     */
    public BerBoolean(boolean value)
    {
        this.value = value;
    }

    public int getTag()
    {
        return TAG;
    }

    /** @return the value */
    public boolean getValue()
    {
        return value;
    }

    /** @return the value */
    public boolean booleanValue()
    {
        return value;
    }

    void encodeContents(OutputStream out) throws IOException
    {
        out.write(value ? 0xff : 0x00);
    }
}
