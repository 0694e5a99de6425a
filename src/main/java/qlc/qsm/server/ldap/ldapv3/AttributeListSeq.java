package qlc.qsm.server.ldap.ldapv3;

public class AttributeListSeq 
{
  public byte[] type;     // AttributeDescription
  public AttributeListSeqSetOf values = new AttributeListSeqSetOf();
  
  public AttributeListSeq()
   {
   }

  public AttributeListSeq(AttributeListSeq val)
   {
      this.type = new byte[val.type.length];
      System.arraycopy(val.type,0,this.type,0,val.type.length);

     this.values = new AttributeListSeqSetOf(val.values);
   }
    

  }
