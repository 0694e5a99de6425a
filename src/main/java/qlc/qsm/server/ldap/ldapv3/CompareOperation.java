package qlc.qsm.server.ldap.ldapv3;

public class CompareOperation extends Operation
{
  LDAPMessage request = null;
  LDAPMessage response = null;
  
  public CompareOperation(LDAPMessage request)
  {
    this.request = request;
  }
  
  public void execute()
  {  
     
  }
}
