/*
 * Decodes a tagged sequence of controls into Control objects appended to this Vector; the copy
 * constructor shares val's Control objects.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Vector;

import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class Controls extends Vector
{
  public Controls()
   {

   }

  public Controls(Controls val)
   {

      Control elemRef;

      for (Enumeration vEnum = val.elements(); vEnum.hasMoreElements();)
       {
          elemRef = (Control)vEnum.nextElement();
          this.addElement(elemRef);
       }

   }

  public void decode(BerFlags ber)
   {
      Asn1Sequence asn1Controls = (Asn1Sequence)((Asn1Tagged)ber).getContent();
      int count = asn1Controls.getComponentCount();

      // Controls are appended in wire order, and decoding into a non-empty list keeps the earlier
      // elements.
      for(int i = 0; i < count; i++) 
       {
         Control c = new Control();
         c.decode((Asn1Sequence)asn1Controls.getComponent(i));      
         this.addElement(c);
       }
   }
     

 }
