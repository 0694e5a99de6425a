/*
 * Holds a modify-DN request and decodes it from a tagged BER element: the entry, its new RDN,
 * whether the old RDN is deleted, and an optional new superior.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerBoolean;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class ModifyDNRequest
{

  public byte []            entry;
  public byte []            newRdn;
  public boolean            deleteOldRdn;
  // OPTIONAL
  public byte []            newSuperior = null;

  public ModifyDNRequest(){
  }

  /**
   * entry and newRdn must be non-null. newSuperior is copied only when present, so a request
   * without one keeps null in the copy.
   */
  public ModifyDNRequest(ModifyDNRequest source){

    entry = new byte[source.entry.length];
    System.arraycopy(
       source.entry, 0,
       entry, 0,
       source.entry.length);

    newRdn = new byte[source.newRdn.length];
    System.arraycopy(
       source.newRdn, 0,
       newRdn, 0,
       source.newRdn.length);

    deleteOldRdn = source.deleteOldRdn;

    if (source.newSuperior != null) {
    newSuperior = new byte[source.newSuperior.length];
    System.arraycopy(
       source.newSuperior, 0,
       newSuperior, 0,
       source.newSuperior.length);
    }
  }

  /**
   * Components are read by position. With exactly three components, meaning no new superior,
   * newSuperior keeps its null default.
   */
  public void decode(BerFlags ber){

    Asn1Sequence all = (Asn1Sequence)((Asn1Tagged)ber).getContent();
    entry = ((Asn1OctetString)all.getComponent(0)).getBytes();
    newRdn = ((Asn1OctetString)all.getComponent(1)).getBytes();
    deleteOldRdn = ((BerBoolean)all.getComponent(2)).getValue();
    // newSuperior [0] LDAPDN OPTIONAL
    if (all.getComponentCount() > 3)
      newSuperior = ((Asn1OctetString)((Asn1Tagged)all.getComponent(3)).getContent()).getBytes();
  }
};
