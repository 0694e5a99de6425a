/*
 * A compare result; its fields and its copying come from LDAPResult.
 */
package qlc.qsm.server.ldap.ldapv3;

public class CompareResponse extends LDAPResult
{
  public CompareResponse()
   {
     super();
   }

  public CompareResponse(CompareResponse val)
   {
      super(val);   
   }
    

  }
