/*
 * Holds a substring filter, which is an attribute type plus its ordered list of initial, any and
 * final parts. It decodes these from a sequence with the type octet string at position 0 and the
 * parts sequence at position 1.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class SubstringFilter {
    public byte[] type;

    public SubstringFilterSeqOf substrings;

    public SubstringFilter() {
        substrings = new SubstringFilterSeqOf();
    }

    public SubstringFilter(SubstringFilter src) {
        type = new byte[src.type.length];
        System.arraycopy(src.type, 0, type, 0, src.type.length);
        substrings = new SubstringFilterSeqOf(src.substrings);
    }

    public void decode(BerFlags anyObj) {
        Asn1Sequence c = (Asn1Sequence) anyObj;
        c.componentCount();
        type = ((Asn1OctetString) c.getComponent(0)).getValue();
        new String(type);
        // Parts are appended to the existing list, so decoding twice into one object keeps the
        // earlier parts.
        substrings.decode(c.getComponent(1));
    }
}
