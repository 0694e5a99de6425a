/*
 * Holds an extended request's OID name and optional value bytes; copying clones both arrays, so
 * val.requestValue must be non-null.
 */
package qlc.qsm.server.ldap.ldapv3;

public class ExtendedRequest 
{
  public byte[] requestName; // LDAPOID
  public byte[] requestValue = null; //  OCTET STRING

  public ExtendedRequest()
   {
   }

  public ExtendedRequest(ExtendedRequest val)
   {
      this.requestName = new byte[val.requestName.length];
      System.arraycopy(val.requestName,0,this.requestName,0,val.requestName.length);

      this.requestValue = new byte[val.requestValue.length];
      System.arraycopy(val.requestValue,0,this.requestValue,0,val.requestValue.length);
   }
    

  }
