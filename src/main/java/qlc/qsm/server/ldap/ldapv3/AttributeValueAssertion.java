/*
 * Holds an attribute description and an assertion value, decoded from a two-component BER
 * sequence; CompareOperation places it in an equality filter to test an entry.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class AttributeValueAssertion 
{
  public byte[] attributeDesc; // AttributeDescription
  public byte[] assertionValue; // AssertionValue

  public AttributeValueAssertion()
   {
   }

  public AttributeValueAssertion(AttributeValueAssertion val)
   {
      // Both arrays of val must be non-null, since each is read for its length before it is
      // copied.
      this.attributeDesc = new byte[val.attributeDesc.length];
      System.arraycopy(val.attributeDesc,0,this.attributeDesc,0,val.attributeDesc.length);

      this.assertionValue = new byte[val.assertionValue.length];
      System.arraycopy(val.assertionValue,0,this.assertionValue,0,val.assertionValue.length);
   }
    
  
   /**
    * Decodes ber-encoded attr. value assertion.
    * <P>Syntax:<BR>
    * <PRE>
    * AttributeValueAssertion ::= SEQUENCE
    * {
    *     attributeDesc       OCTET STRING,
    *     assertionValue      OCTET STRING,
    * 
    * } 
    * 
    * </PRE>
    * 
    */         
    
   public void decode(BerFlags ber)
     {
        // Components 0 and 1 must both be octet strings; any further components are ignored.
        Asn1Sequence avaList = (Asn1Sequence)ber; 
        attributeDesc = ((Asn1OctetString)avaList.getComponent(0)).getBytes();
        assertionValue = ((Asn1OctetString)avaList.getComponent(1)).getBytes();
        new String(assertionValue);
        new String(attributeDesc);
     }
				
   }
