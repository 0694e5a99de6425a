/*
 * Holds a decoded LDAP search request. The default constructor creates empty nested objects, and
 * decode fills them in place. The copy constructor makes deep copies through each nested type's
 * own copy constructor.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerBoolean;
import qlc.qsm.server.ldap.ber.codec.BerEnumerated;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.BerInteger;

public class SearchRequest {
    public byte[] baseObject;

    public SearchRequestEnum scope;

    public DerefAliasesEnum derefAliases;

    public int sizeLimit;

    public int timeLimit;

    public boolean typesOnly;

    public Filter filter;

    public AttributeDescriptionList attributes;

    public SearchRequest() {
        scope = new SearchRequestEnum();
        derefAliases = new DerefAliasesEnum();
        filter = new Filter();
        attributes = new AttributeDescriptionList();
    }

    public SearchRequest(SearchRequest src) {
        // baseObject must be set in the source, because its length is read directly.
        baseObject = new byte[src.baseObject.length];
        System.arraycopy(src.baseObject, 0, baseObject, 0, src.baseObject.length);
        scope = new SearchRequestEnum(src.scope);
        derefAliases = new DerefAliasesEnum(src.derefAliases);
        sizeLimit = src.sizeLimit;
        timeLimit = src.timeLimit;
        typesOnly = src.typesOnly;
        filter = new Filter(src.filter);
        attributes = new AttributeDescriptionList(src.attributes);
    }

    /**
     * Expects a tagged element that wraps a sequence and reads its components by position: 0 is
     * the base DN, 1 the scope, 3 the size limit, 4 the time limit, 5 the types-only flag and 6
     * the filter. Component 2 and the attribute list are not read here, so derefAliases and
     * attributes keep what they held before.
     */
    public void decode(BerFlags anyObj) {
        Asn1Sequence c = (Asn1Sequence) ((Asn1Tagged) anyObj).getContent();
        baseObject = ((Asn1OctetString) c.getComponent(0)).getValue();
        scope.decode((BerEnumerated) c.getComponent(1));
        sizeLimit = ((BerInteger) c.getComponent(3)).getValue();
        timeLimit = ((BerInteger) c.getComponent(4)).getValue();
        typesOnly = ((BerBoolean) c.getComponent(5)).getValue();
        filter.decode((Asn1Tagged) c.getComponent(6));
    }
}
