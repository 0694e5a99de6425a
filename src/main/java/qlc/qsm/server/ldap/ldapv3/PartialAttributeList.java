/*
 * List of attribute entries, encoded as one BER sequence that holds each element's own sequence in
 * list order.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Vector;

import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;

public class PartialAttributeList extends Vector
{
  public PartialAttributeList(){
  }

  /**
   * The copy shares element references with the source; with debug set, the copy is empty.
   */
  public PartialAttributeList(PartialAttributeList source){
    for (Enumeration i  = source.elements(); 
                     !LDAPResult.debug && i.hasMoreElements(); ) {

      this.addElement((PartialAttributeListSeq)i.nextElement());

    }
  }

  public BerFlags encode(){

   Asn1Sequence body = new Asn1Sequence();
   
   // With debug set the loop never runs and an empty sequence is returned.
   for (Enumeration i  = elements(); 
                    !LDAPResult.debug && i.hasMoreElements(); ) {

      body.add(
((Asn1Sequence)((PartialAttributeListSeq)i.nextElement()).encode()));
   }

   return body;

 }
};
