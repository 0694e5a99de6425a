package qlc.qsm.server.ldap.ldapv3;

public class AddRequest 
{
  public byte[] entry;
  public AttributeList attributes = new AttributeList();
  
  public AddRequest()
   {           
   }

  public AddRequest(AddRequest val)
   {
      this.entry = new byte[val.entry.length];
      System.arraycopy(val.entry,0,this.entry,0,val.entry.length);

     this.attributes = new AttributeList(val.attributes);
   }
    

  }
