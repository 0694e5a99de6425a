package qlc.qsm.server.ldap.ldapv3;

public class ModifyDNRequest
{

  public byte []            entry;
  public byte []            newRdn;
  public boolean            deleteOldRdn;
  // OPTIONAL
  public byte []            newSuperior = null;

  public ModifyDNRequest(){
  }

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

    newSuperior = new byte[source.newSuperior.length];
    System.arraycopy(
       source.newSuperior, 0,
       newSuperior, 0,
       source.newSuperior.length);
  }
};
