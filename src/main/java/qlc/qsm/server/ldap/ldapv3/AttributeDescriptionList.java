/*
 * A Vector of attribute description byte arrays; the copy constructor adds each of val's arrays to
 * a new list in order, without copying the arrays.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Vector;

public class AttributeDescriptionList extends Vector
{
  public AttributeDescriptionList()
    {
    }

  public AttributeDescriptionList(AttributeDescriptionList val)
    {

      byte[] elemRef;

      for (Enumeration vEnum = val.elements(); vEnum.hasMoreElements();)
        {
          elemRef = (byte[])vEnum.nextElement();
          this.addElement(elemRef);
        }

    }		

}
