/*
 * Answers a bind request. execute first prepares a successful BindResponse that echoes the message
 * ID, then checks the name and simple password. When that check fails it downgrades the result to
 * INVALID_CREDENTIALS. The outcome is left in bound and name, and the reply in response.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.backend.BackendHandler;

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
      bindResponse.resultCode = new LDAPResultEnum(LDAPResultEnum.SUCCESS);
      bindResponse.matchedDN = new byte[0];
      bindResponse.errorMessage = new byte[0];
      bindResponse.referral = new Referral();
      bindResponse.serverSaslCreds = new byte[0];

      choice.choice = LDAPMessageChoice.bindResponseTag;
      choice.bindResponse = bindResponse;

      response.messageId = request.messageId;
      response.protocolOp = choice;
      
      name = new String(request.protocolOp.bindRequest.name);
      // SASL binds leave this null, which makes bound false.
      byte[] password = request.protocolOp.bindRequest.authentication.simplePassword;
      // an anonymous bind gives no name and no password, a named one the userPassword of its entry
      bound = password != null && (name.length() == 0 ? password.length == 0
          : password.length > 0 && BackendHandler.getInstance().checkPassword(name, new String(password)));
      // For example, an empty name with an empty password binds anonymously, while a named bind
      // with an empty password fails without consulting the backend.
      if (!bound) bindResponse.resultCode = new LDAPResultEnum(LDAPResultEnum.INVALID_CREDENTIALS);
    }
    catch(Exception e)
    {
    }
  }
}
