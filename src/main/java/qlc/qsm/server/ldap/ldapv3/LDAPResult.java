/*
 * Common body of LDAP result messages: a result code, matched DN, error message and optional
 * referral, encoded as one BER sequence in that order. It also holds the static debug flag that
 * the other message classes consult.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;

/*
 * Base class of the LDAP result messages
 */

public class LDAPResult
{

  public LDAPResultEnum   resultCode  = new LDAPResultEnum();
  public byte []          matchedDN;
  public byte []          errorMessage;
  public Referral         referral    = null;

  public static boolean debug = false;

  public LDAPResult(){
  }

  /**
   * Deep-copies each field. The source's matchedDN and errorMessage must be non-null because their
   * lengths are read directly.
   */
  public LDAPResult(LDAPResult source){

    resultCode = new LDAPResultEnum(source.resultCode);

    matchedDN = new byte[source.matchedDN.length];
    System.arraycopy(
       source.matchedDN, 0,
       matchedDN, 0,
       source.matchedDN.length);

    errorMessage = new byte[source.errorMessage.length];
    System.arraycopy(
       source.errorMessage, 0,
       errorMessage, 0,
       source.errorMessage.length);

    referral = new Referral(source.referral);
  }

  public BerFlags encode(){

   Asn1Sequence body = new Asn1Sequence();

   // resultCode
   body.add(resultCode.encode());
   // matchedDN
   body.add(new Asn1OctetString(this.matchedDN));
   // errorMessage
   body.add(new Asn1OctetString(this.errorMessage));
   // referral, OPTIONAL
   if (referral != null) body.add((Asn1Tagged)referral.encode());
 
   return body;
 }
};
