/*
 * Holds a modify request, made of the target DN and an ordered list of changes, and decodes it
 * from its tagged BER element.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerEnumerated;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

/*
    ModifyRequest ::= [APPLICATION 6] SEQUENCE {
        object          LDAPDN,
        modification    SEQUENCE OF SEQUENCE {
            operation     ENUMERATED {
                              add     (0) ,
                              delete  (1) ,
                              replace (2)
                              },
            modification  AttributeTypeAndValues
            } }
 */

public class ModifyRequest
{
  public byte []            object;
  public ModifyRequestSeqOf modifications = new ModifyRequestSeqOf();

  public ModifyRequest(){
  }

  /**
   * Copies the DN bytes and rebuilds the change list through the ModifyRequestSeqOf copy
   * constructor.
   */
  public ModifyRequest(ModifyRequest source){

    object = new byte[source.object.length];
    System.arraycopy(
       source.object, 0,
       object, 0,
       source.object.length);

    modifications = new ModifyRequestSeqOf(source.modifications);
  }

  /**
   * Component 0 is the DN and component 1 is the sequence of changes. Each change is an enumerated
   * operation (0 add, 1 delete, 2 replace) followed by an attribute. Changes are appended in wire
   * order, and ModifyOperation applies them in that same order.
   */
  public void decode(BerFlags ber){

    Asn1Sequence all = (Asn1Sequence)((Asn1Tagged)ber).getContent();
    object = ((Asn1OctetString)all.getComponent(0)).getBytes();
    Asn1Sequence changes = (Asn1Sequence)all.getComponent(1);
    for (int i = 0; i < changes.getComponentCount(); i++) {
      Asn1Sequence change = (Asn1Sequence)changes.getComponent(i);
      ModifyRequestSeqOfSeq mod = new ModifyRequestSeqOfSeq();
      mod.operation.value = ((BerEnumerated)change.getComponent(0)).getValue();
      // the modification has the shape of an attribute of an add request
      AttributeListSeq attr = new AttributeListSeq();
      attr.decode(change.getComponent(1));
      mod.modification.type = attr.type;
      // putAll copies the decoded values into the modification's existing container rather than
      // replacing it.
      mod.modification.values.putAll(attr.values);
      modifications.addElement(mod);
    }
  }
};
