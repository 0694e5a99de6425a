/*
 * Result of a modify-DN request; its fields, copying and encoding come from LDAPResult.
 */
package qlc.qsm.server.ldap.ldapv3;

public class ModifyDNResponse extends LDAPResult
{

  public ModifyDNResponse(){
  }

  public ModifyDNResponse(ModifyDNResponse source){
    super(source);
  }

};
