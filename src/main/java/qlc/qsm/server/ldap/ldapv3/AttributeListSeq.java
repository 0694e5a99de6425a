/*
 * Decodes one attribute of an add request, a type and its values, from a BER sequence whose second
 * component is the set of value strings.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class AttributeListSeq 
{
  public byte[] type;     // AttributeDescription
  public AttributeListSeqSetOf values = new AttributeListSeqSetOf();
  
  public AttributeListSeq()
   {
   }

  public AttributeListSeq(AttributeListSeq val)
   {
      this.type = new byte[val.type.length];
      System.arraycopy(val.type,0,this.type,0,val.type.length);

     this.values = new AttributeListSeqSetOf(val.values);
   }

  /* SEQUENCE { type AttributeDescription, vals SET OF AttributeValue } */
  public void decode(BerFlags ber)
   {
      Asn1Sequence seq = (Asn1Sequence)ber;
      type = ((Asn1OctetString)seq.getComponent(0)).getBytes();
      Asn1Sequence vals = (Asn1Sequence)seq.getComponent(1);
      for (int i = 0; i < vals.getComponentCount(); i++)
       {
         byte[] value = ((Asn1OctetString)vals.getComponent(i)).getBytes();
         // Each value is its own key, and byte arrays hash by identity, so two equal values in the
         // request both stay, as two entries.
         values.put(value, value);
       }
   }
    

  }
