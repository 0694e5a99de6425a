/*
 * Result of a modify request; its fields, copying and encoding come from LDAPResult.
 */
package qlc.qsm.server.ldap.ldapv3;

public class ModifyResponse extends LDAPResult
{

  public ModifyResponse(){
  }

  public ModifyResponse(ModifyResponse source){
      super(source);
  }

};
