/*
 * A Hashtable used as a set of value byte arrays, each stored as its own key; the copy constructor
 * rebuilds that from val's values and shares the arrays.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Hashtable;

public class AttributeListSeqSetOf extends Hashtable
{
  public AttributeListSeqSetOf()
    {

    }

  public AttributeListSeqSetOf(AttributeListSeqSetOf val)
    {

      byte[] keyRef;

      for (Enumeration keyEnum = val.elements(); keyEnum.hasMoreElements();)
        {
          keyRef = (byte[])keyEnum.nextElement();
          this.put(keyRef, keyRef);
        }

    }		

}
