/*
 * Decodes one request control, made of its type, its criticality flag and an optional value, from
 * a BER sequence.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.BerBoolean;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class Control
{
  public byte[] type; 
  public boolean criticality = false;
  public byte[] value = null;

  public Control()
   {
   }

  public Control(Control val)
   {
      this.type = new byte[val.type.length];
      System.arraycopy(val.type,0,this.type,0,val.type.length);

      this.criticality = val.criticality; 

      // val.value must be non-null here, even though it defaults to null and decode sets it only
      // for three-component controls.
      this.value = new byte[val.value.length];
      System.arraycopy(val.value,0,this.value,0,val.value.length);
   }
   
  public void decode(BerFlags ber)
   {
      Asn1Sequence asn1Control = (Asn1Sequence)ber;
      type = ((Asn1OctetString)asn1Control.getComponent(0)).getBytes();
      // Criticality is always read from component 1, so the value, when present, is the third
      // component.
      criticality = ((BerBoolean)asn1Control.getComponent(1)).booleanValue();
      if(asn1Control.getComponentCount() == 3)
       {
          value = ((Asn1OctetString)asn1Control.getComponent(2)).getBytes();
       }
   }
  
}
