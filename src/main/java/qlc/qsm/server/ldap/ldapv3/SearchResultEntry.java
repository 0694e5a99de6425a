/*
 * Holds one search result, an entry DN and its attribute list. It encodes them as a sequence of
 * the DN octet string followed by the encoded attributes, wrapped in a tagged element with
 * identifier 100. The copy constructor copies the DN bytes and copies the attribute list through
 * that list's own copy constructor.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class SearchResultEntry {
    public byte[] objectName;

    public PartialAttributeList attributes;

    public SearchResultEntry() {
        attributes = new PartialAttributeList();
    }

    public SearchResultEntry(SearchResultEntry src) {
        objectName = new byte[src.objectName.length];
        System.arraycopy(src.objectName, 0, objectName, 0, src.objectName.length);
        attributes = new PartialAttributeList(src.attributes);
    }

    public BerFlags encode() {
        Asn1Sequence body = new Asn1Sequence();
        new String(objectName);
        body.addComponent(new Asn1OctetString(objectName));
        // The attribute list must encode to a sequence, as the cast requires.
        body.addComponent((Asn1Sequence) attributes.encode());
        return new Asn1Tagged(100, body, true);
    }
}
