package qlc.qsm.server.ldap.ldapv3;

public class BindOperation extends Operation
{
  LDAPMessage request = null;
  LDAPMessage response = null;
  boolean bound = false;
  String name = null;
  
  public BindOperation(LDAPMessage request)
  {
    this.request = request;
  }
  
  public void execute()
  {  
    try
    {
      response = new LDAPMessage();

      LDAPMessageChoice choice = new LDAPMessageChoice();

      BindResponse bindResponse = new BindResponse();
      bindResponse.resultCode = new LDAPResultEnum(0);
      bindResponse.matchedDN = new byte[0];
      bindResponse.errorMessage = new byte[0];
      bindResponse.referral = new Referral();
      bindResponse.serverSaslCreds = new byte[0];

      choice.choice = 1;
      choice.bindResponse = bindResponse;

      response.messageId = request.messageId;
      response.protocolOp = choice;
      
      name = new String(request.protocolOp.bindRequest.name);
      bound = true;
    }
    catch(Exception e)
    {
    }
  }
}
