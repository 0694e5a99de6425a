/*
 * Holds an LDAP result code as a plain int and encodes it as a BerEnumerated; the constants name
 * the codes used with it.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.BerEnumerated;

/**
 * The resultCode of an LDAPResult (ENUMERATED).
 */
public class LDAPResultEnum {
    public int value;

    public LDAPResultEnum() {
    }

    public LDAPResultEnum(int i) {
        value = i;
    }

    public LDAPResultEnum(LDAPResultEnum src) {
        value = src.value;
    }

    /**
     * Builds a new element on every call, so changing value later leaves an element already
     * returned as it was.
     */
    public BerEnumerated encode() {
        return new BerEnumerated(value);
    }

    public static final int SUCCESS = 0;
    public static final int COMPARE_FALSE = 5;
    public static final int COMPARE_TRUE = 6;
    public static final int NO_SUCH_OBJECT = 32;
    public static final int INVALID_CREDENTIALS = 49;
    public static final int ENTRY_ALREADY_EXISTS = 68;
}
