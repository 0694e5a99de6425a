/*
 * Pairs an attribute description with a set of values; copying clones the type array and builds a
 * new value set over the same value arrays.
 */
package qlc.qsm.server.ldap.ldapv3;

public class AttributeTypeAndValues 
{
  public byte[] type;   // AttributeDescription 
  public AttributeTypeAndValuesSetOf values = new AttributeTypeAndValuesSetOf();
  
  public AttributeTypeAndValues()
   {
   }

  public AttributeTypeAndValues(AttributeTypeAndValues val)
   {
      this.type = new byte[val.type.length];
      System.arraycopy(val.type,0,this.type,0,val.type.length);

     this.values = new AttributeTypeAndValuesSetOf(val.values);
   }
    

  }
