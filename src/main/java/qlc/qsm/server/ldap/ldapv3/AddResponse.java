/*
 * An add result; all its fields and its copying come from LDAPResult.
 */
package qlc.qsm.server.ldap.ldapv3;

public class AddResponse extends LDAPResult
{
  public AddResponse()
   {
     super();
   }

  public AddResponse(AddResponse val)
   {
      super(val);   
   }
    

  }
