/*
 * A delete result; its fields and its copying come from LDAPResult.
 */
package qlc.qsm.server.ldap.ldapv3;

public class DelResponse extends LDAPResult
{
  public DelResponse()
   {
     super();
   }

  public DelResponse(DelResponse val)
   {
      super(val);
   }
    

  }
