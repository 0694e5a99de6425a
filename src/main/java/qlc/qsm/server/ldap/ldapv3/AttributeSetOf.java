/*
 * A Hashtable set of value byte arrays keyed by themselves; copying re-adds each of val's values
 * and shares the arrays.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Hashtable;

public class AttributeSetOf extends Hashtable
{
  public AttributeSetOf()
    {

    }
 
  public AttributeSetOf(AttributeSetOf val)
    {

      byte[] keyRef;

      for (Enumeration keyEnum = val.elements(); keyEnum.hasMoreElements();)
        {
          keyRef = (byte[])keyEnum.nextElement();
          this.put(keyRef, keyRef);
        }

    }		

}
