package qlc.qsm.server.ldap.ldapv3;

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
      this.entry = val;
   }
    

  }
