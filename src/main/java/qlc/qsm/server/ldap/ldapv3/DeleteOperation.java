/*
 * Answers a delete request. execute turns the DN into a String and passes it to the BackendHandler
 * singleton. It puts the returned result code in a DelResponse and leaves a reply that echoes the
 * request's message ID in response.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.backend.BackendHandler;

public class DeleteOperation extends Operation
{
  LDAPMessage request = null;
  LDAPMessage response = null;
  
  public DeleteOperation(LDAPMessage request)
  {
    this.request = request;
  }
  
  public void execute()
  {  
    BackendHandler handler = BackendHandler.getInstance();
    // The backend's result code object is used directly, without being copied.
    LDAPResultEnum resultCode = handler.delete(new String(request.protocolOp.delRequest.entry));
    
    response = new LDAPMessage();
    LDAPMessageChoice choice = new LDAPMessageChoice();
    DelResponse delResponse = new DelResponse();
    delResponse.resultCode = resultCode;
    delResponse.matchedDN = new byte[0];
    delResponse.errorMessage = new byte[0];
    delResponse.referral = new Referral();
    
    choice.choice = LDAPMessageChoice.delResponseTag;
    choice.delResponse = delResponse;
    
    response.messageId = request.messageId;
    response.protocolOp = choice;
  }
}
