/*
 * Holds a bind result and encodes it for sending. encode builds a BER sequence of the result code
 * as an ENUMERATED, followed by the matched DN and the error message as octet strings. It then
 * wraps that sequence in an Asn1Tagged with identifier 97.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerEnumerated;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class BindResponse 
{
  public LDAPResultEnum resultCode = new LDAPResultEnum();
  public byte[] matchedDN;   // LDAPDN
  public byte[] errorMessage; // LDAPString
  /**
   * referral and serverSaslCreds are carried here, but encode never writes them.
   */
  public Referral referral = null; // OPTIONAL
  public byte[] serverSaslCreds = null;

  public BindResponse()
   {
   }

  public BindResponse(BindResponse val)
   {
      // Every field of val, including referral and serverSaslCreds, must be non-null, since each
      // one is dereferenced here.
      this.resultCode = new LDAPResultEnum(val.resultCode);
      this.matchedDN = new byte[val.matchedDN.length];
      System.arraycopy(val.matchedDN,0,this.matchedDN,0,val.matchedDN.length);

      this.errorMessage = new byte[val.errorMessage.length];
      System.arraycopy(val.errorMessage,0,this.errorMessage,0,val.errorMessage.length);

     this.referral = new Referral(val.referral);

     this.serverSaslCreds = new byte[val.serverSaslCreds.length];
     System.arraycopy(val.serverSaslCreds,0,this.serverSaslCreds,0,val.serverSaslCreds.length);
   }
    
/*
 * <PRE>
 * BindResponse ::=  SEQUENCE
 * {
 *   resultCode    LDAPResultEnum, 
 *   matchedDN     LDAPDN, 
 *   errorMessage  LDAPString
 *   referral      Referral OPTIONAL
 *   serverSaslCreds[7] OCTET STRING OPTIONAL 
 * } 
 * </PRE>
 */

  public BerFlags encode()
  {
    Asn1Sequence bindResponse = new Asn1Sequence();
    BerEnumerated rcEnum = new BerEnumerated(resultCode.value);
    // matchedDN and errorMessage must be set before encoding; BindOperation sets both to empty
    // arrays.
    Asn1OctetString matchedDNString = new Asn1OctetString(matchedDN);
    Asn1OctetString errorMessageString = new Asn1OctetString(errorMessage);
    // The components are added in the order the schema above lists them.
    bindResponse.addComponent(rcEnum);
    bindResponse.addComponent(matchedDNString);
    bindResponse.addComponent(errorMessageString);
    
    Asn1Tagged response = new Asn1Tagged(97,bindResponse,true);
    
    return response;
  }
}
