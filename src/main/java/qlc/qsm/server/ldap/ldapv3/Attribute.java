/*
 * Pairs an attribute description with its value set; copying duplicates the type array and builds
 * a new set over the same value arrays.
 */
package qlc.qsm.server.ldap.ldapv3;

public class Attribute 
{
  public byte[] type;   // AttributeDescription 
  public AttributeSetOf values = new AttributeSetOf();
  
  public Attribute()
   {  
   }

  public Attribute(Attribute val)
   {
      this.type = new byte[val.type.length];
      System.arraycopy(val.type,0,this.type,0,val.type.length);

     this.values = new AttributeSetOf(val.values);
   }
    

  }
