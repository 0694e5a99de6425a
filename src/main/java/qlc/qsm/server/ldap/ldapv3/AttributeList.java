/*
 * A Vector of AttributeListSeq elements; the copy constructor builds a new list holding the same
 * element objects, in val's order.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Vector;

public class AttributeList extends Vector
{
  public AttributeList()
    {

    }

  public AttributeList(AttributeList val)
    {
      AttributeListSeq elemRef;

      for (Enumeration vEnum = val.elements(); vEnum.hasMoreElements();)
        {
          elemRef = (AttributeListSeq)vEnum.nextElement();
          this.addElement(elemRef);
        }

    }		

}
