package qlc.qsm.server.ldap.ldapv3;

public class CompareRequest 
{
  public byte[] entry;            /* LDAPDN */
  public AttributeValueAssertion ava = new AttributeValueAssertion();
  
  
  public CompareRequest()
   {
   }

  public CompareRequest(CompareRequest val)
   {
      this.entry = new byte[val.entry.length];
      System.arraycopy(val.entry,0,this.entry,0,val.entry.length);

     this.ava = new AttributeValueAssertion(val.ava);
   }
    

  }
