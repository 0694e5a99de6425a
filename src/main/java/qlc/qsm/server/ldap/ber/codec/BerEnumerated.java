package qlc.qsm.server.ldap.ber.codec;

/**
 * ASN.1 ENUMERATED (universal tag 0x0A), encoded like an INTEGER.
 */
public class BerEnumerated extends BerInteger
{
    static final int TAG = 0x0a;

    /**
     * BerEnumerated constructor
     * @param value the value
     */
    public BerEnumerated(int value)
    {
        super(value);
    }

    public int getTag()
    {
        return TAG;
    }
}
