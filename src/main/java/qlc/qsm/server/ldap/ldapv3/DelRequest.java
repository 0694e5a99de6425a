/*
 * Holds the DN of a delete request, decoded from a tag whose content is the DN octet string
 * itself.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class DelRequest implements LDAPv3
{
  public byte[] entry;   // LDAPDN  

  public DelRequest()
   {
   }

  public DelRequest(DelRequest val)
   {
      this.entry = new byte[val.entry.length];
      System.arraycopy(val.entry,0,this.entry,0,val.entry.length);
   }
    
  public DelRequest(byte[] val)
   {
      // The given array is kept as it is, unlike in the copy constructor, which duplicates it.
      this.entry = val;
   }

  /* DelRequest ::= [APPLICATION 10] LDAPDN */
  public void decode(BerFlags ber)
   {
      entry = ((Asn1OctetString)((Asn1Tagged)ber).getContent()).getBytes();
   }
    

  }
