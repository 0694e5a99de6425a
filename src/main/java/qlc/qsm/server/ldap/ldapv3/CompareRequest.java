/*
 * Decodes a compare request into the target DN and an AttributeValueAssertion, taken from the
 * tagged BER sequence.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class CompareRequest 
{
  public byte[] entry;            /* LDAPDN */
  public AttributeValueAssertion ava = new AttributeValueAssertion();
  
  
  public CompareRequest()
   {
   }

  public CompareRequest(CompareRequest val)
   {
      // The DN array is copied and the assertion is duplicated, so the copy shares no arrays with
      // val.
      this.entry = new byte[val.entry.length];
      System.arraycopy(val.entry,0,this.entry,0,val.entry.length);

     this.ava = new AttributeValueAssertion(val.ava);
   }

  /* CompareRequest ::= [APPLICATION 14] SEQUENCE { entry LDAPDN, ava AttributeValueAssertion } */
  public void decode(BerFlags ber)
   {
      Asn1Sequence all = (Asn1Sequence)((Asn1Tagged)ber).getContent();
      entry = ((Asn1OctetString)all.getComponent(0)).getBytes();
      // Component 1 must be the sequence of two octet strings that AttributeValueAssertion.decode
      // casts.
      ava.decode(all.getComponent(1));
   }
    

  }
