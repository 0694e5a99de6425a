/*
 * Wraps a search scope as an int decoded from a BER enumerated value, with constants for the three
 * scopes.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.BerEnumerated;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class SearchRequestEnum {
    public int value;

    public SearchRequestEnum() {
    }

    public SearchRequestEnum(int i) {
        value = i;
    }

    public SearchRequestEnum(SearchRequestEnum src) {
        value = src.value;
    }

    public void decode(BerFlags anyObj) {
        BerEnumerated b = (BerEnumerated) anyObj;
        // The value is stored as decoded, with no check that it matches one of the three
        // constants.
        value = b.getValue();
    }

    public static final int BASE_OBJECT = 0;
    public static final int SINGLE_LEVEL = 1;
    public static final int WHOLE_SUBTREE = 2;
}
