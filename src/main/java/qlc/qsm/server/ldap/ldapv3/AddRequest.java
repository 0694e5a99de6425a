/*
 * Decodes an add request into the target DN bytes and a list of AttributeListSeq elements, one for
 * each attribute sequence in the BER content.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class AddRequest 
{
  public byte[] entry;
  public AttributeList attributes = new AttributeList();
  
  public AddRequest()
   {           
   }

  public AddRequest(AddRequest val)
   {
      // The DN array is copied, but the new AttributeList holds the same AttributeListSeq objects
      // as val.
      this.entry = new byte[val.entry.length];
      System.arraycopy(val.entry,0,this.entry,0,val.entry.length);

     this.attributes = new AttributeList(val.attributes);
   }

  /* AddRequest ::= [APPLICATION 8] SEQUENCE { entry LDAPDN, attributes AttributeList } */
  public void decode(BerFlags ber)
   {
      Asn1Sequence all = (Asn1Sequence)((Asn1Tagged)ber).getContent();
      entry = ((Asn1OctetString)all.getComponent(0)).getBytes();
      Asn1Sequence list = (Asn1Sequence)all.getComponent(1);
      // Decoded attributes are appended, so decoding twice into one object doubles the list.
      for (int i = 0; i < list.getComponentCount(); i++)
       {
         AttributeListSeq attr = new AttributeListSeq();
         attr.decode(list.getComponent(i));
         attributes.addElement(attr);
       }
   }
    

  }
