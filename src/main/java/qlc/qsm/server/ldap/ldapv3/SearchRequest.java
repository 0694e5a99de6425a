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

    public void decode(BerFlags anyObj) {
        Asn1Sequence c = (Asn1Sequence) ((Asn1Tagged) anyObj).getContent();
        BerFlags b0 = c.getComponent(0);
        baseObject = ((Asn1OctetString) b0).getValue();
        BerEnumerated b1 = (BerEnumerated) c.getComponent(1);
        scope.decode(b1);
        BerFlags b2 = c.getComponent(3);
        sizeLimit = ((BerInteger) b2).getValue();
        BerFlags b3 = c.getComponent(4);
        timeLimit = ((BerInteger) b3).getValue();
        BerFlags b4 = c.getComponent(5);
        typesOnly = ((BerBoolean) b4).getValue();
        Asn1Tagged b5 = (Asn1Tagged) c.getComponent(6);
        filter.decode(b5);
    }
}
