/*
 * Decodes a bind request's version, DN and authentication choice from the tagged BER sequence that
 * BindOperation reads.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.BerInteger;

public class BindRequest 
{
  public int version;   //  INTEGER 
  public byte[] name;   //  LDAPDN 
  public AuthenticationChoice authentication = new AuthenticationChoice();
  
  public BindRequest()
  {
  }

  public BindRequest(BindRequest val)
  {
    this.version = val.version;
    // val.name must be non-null; decode guarantees that once it gets past the component count
    // check.
    this.name = new byte[val.name.length];
    System.arraycopy(val.name,0,this.name,0,val.name.length);
    this.authentication = new AuthenticationChoice(val.authentication);
  }
  
   /*
    * 
    * <PRE>
    * BindRequest ::=  [APPLICATION 0] SEQUENCE 
    * {
    *    version         INTEGER, 
    *    name            LDAPDN, 
    *    authentication  AuthenticationChoice 
    * } 
    * </PRE> 
    */

  public void decode(BerFlags ber)
  {
    Asn1Sequence all = (Asn1Sequence)((Asn1Tagged)ber).getContent();
    int count = all.getComponentCount();
    // With fewer than three components, decoding stops and leaves version, name and authentication
    // as they were.
    if(count < 3) return;
    version =  ((BerInteger)all.getComponent(0)).intValue();
    
    name  = ((Asn1OctetString)all.getComponent(1)).getBytes();
    // A null name becomes an empty array, which BindOperation then treats as an anonymous bind
    // instead of failing on null.
    if (name == null){name = new byte[0];}
    
    Asn1Tagged auth  = (Asn1Tagged)all.getComponent(2);
    authentication.decode(auth);
  }
}
