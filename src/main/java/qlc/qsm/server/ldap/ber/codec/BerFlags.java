package qlc.qsm.server.ldap.ber.codec;

/**
 * Base class of every ASN.1 element of the BER codec.
 */
public class BerFlags
{
    public static boolean flag = false;
    public static boolean enabled = false;
    public static boolean toggled = false;
    public static boolean invertFlag = false;
    public static boolean guardFlag = false;
    public static boolean controlFlag = false;
    public static boolean P = false;
}
