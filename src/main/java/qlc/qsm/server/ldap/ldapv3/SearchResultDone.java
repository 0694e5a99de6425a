/*
 * Encodes a search-done result by taking the common LDAPResult sequence and wrapping it in a
 * tagged element with identifier 101. Copying relies on LDAPResult for the shared fields.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class SearchResultDone extends LDAPResult {
    public SearchResultDone() {
    }

    public SearchResultDone(SearchResultDone src) {
        super(src);
    }

    public BerFlags encode() {
        Asn1Sequence body = null;
        // The cast requires the superclass encoding to be a sequence.
        body = (Asn1Sequence) super.encode();
        return new Asn1Tagged(101, body, true);
    }
}
