/*
 * One attribute type and its values, encoded as a BER sequence of the type as an octet string
 * followed by the encoded value set.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Set;
import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;

public class PartialAttributeListSeq
{

  public byte []                       type;
  public PartialAttributeListSeqSetOf values = new 
                                               PartialAttributeListSeqSetOf();

  public PartialAttributeListSeq(){
  }

  /**
   * type must be non-null; the values are rebuilt through their own copy constructor.
   */
  public PartialAttributeListSeq(PartialAttributeListSeq source){

    type = new byte[source.type.length];
    System.arraycopy(
       source.type,  0,
       type, 0,
       source.type.length);

    values = new PartialAttributeListSeqSetOf(source.values);
  }

  public BerFlags encode(){
   Asn1Sequence body = new Asn1Sequence();

   new String(type);
   body.add(new Asn1OctetString(type));
   // Requires values.encode to return an Asn1Set; otherwise the cast throws ClassCastException.
   body.add(((Asn1Set)values.encode()));

   return body;
 }
};
