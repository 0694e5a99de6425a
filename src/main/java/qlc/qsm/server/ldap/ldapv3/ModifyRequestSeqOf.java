/*
 * Ordered list of modification entries, one per change in a modify request.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Vector;

public class ModifyRequestSeqOf extends Vector 
{

  public ModifyRequestSeqOf(){
  }

  /**
   * The copy shares element references with the source; with debug set, the copy is empty.
   */
  public ModifyRequestSeqOf(ModifyRequestSeqOf source){
    for (Enumeration i  = source.elements(); 
                     !LDAPResult.debug && i.hasMoreElements(); ) {

      this.addElement((ModifyRequestSeqOfSeq)i.nextElement());

    }
  }
};
