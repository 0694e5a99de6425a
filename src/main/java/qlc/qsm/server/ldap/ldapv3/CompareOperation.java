/*
 * Answers a compare request with two base-object searches on the target entry through the backend.
 * The first uses the request's assertion as an equality filter and the second uses its negation.
 * The reply is a CompareResponse that echoes the message ID.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Vector;

import qlc.qsm.server.ldap.backend.BackendHandler;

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
    // the assertion, and its negation, as a filter on the entry alone
    Filter equal = new Filter();
    equal.choice = Filter.EQUALITY_MATCH_TAG;
    equal.equalityMatch = request.protocolOp.compareRequest.ava;
    Filter unequal = new Filter();
    unequal.choice = Filter.NOT_TAG;
    unequal.notFilter = equal;
    String dn = new String(request.protocolOp.compareRequest.entry);
    BackendHandler handler = BackendHandler.getInstance();
    // A hit on the equality filter gives COMPARE_TRUE, a hit on its negation gives COMPARE_FALSE,
    // and no hit leaves NO_SUCH_OBJECT; one search alone could not tell a false assertion from a
    // missing entry.
    int resultCode = LDAPResultEnum.NO_SUCH_OBJECT;
    if (!handler.search(dn, SearchRequestEnum.BASE_OBJECT, equal, false, new Vector()).isEmpty())
      resultCode = LDAPResultEnum.COMPARE_TRUE;
    else if (!handler.search(dn, SearchRequestEnum.BASE_OBJECT, unequal, false, new Vector()).isEmpty())
      resultCode = LDAPResultEnum.COMPARE_FALSE;

    response = new LDAPMessage();
    LDAPMessageChoice choice = new LDAPMessageChoice();
    CompareResponse compareResponse = new CompareResponse();
    compareResponse.resultCode = new LDAPResultEnum(resultCode);
    compareResponse.matchedDN = new byte[0];
    compareResponse.errorMessage = new byte[0];
    
    choice.choice = LDAPMessageChoice.compareResponseTag;
    choice.compareResponse = compareResponse;
    
    response.messageId = request.messageId;
    response.protocolOp = choice;
  }
}
