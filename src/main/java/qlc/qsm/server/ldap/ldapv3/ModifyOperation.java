/*
 * Applies a decoded modify request to the backend one change at a time, then builds the modify
 * response carrying the request's message id.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Vector;

import qlc.qsm.server.ldap.backend.BackendHandler;

/**
 * A modify operation.
 */
public class ModifyOperation extends Operation {

  LDAPMessage request = null;
  LDAPMessage response = null;

  public ModifyOperation(LDAPMessage msg) {
    request = msg;
  }

  /**
   * The DN, attribute type and values are turned into Strings with the platform default charset
   * before they reach BackendHandler.
   */
  public void execute() {
    String object = new String(request.protocolOp.modifyRequest.object);
    Enumeration mods =
      request.protocolOp.modifyRequest.modifications.elements();
    LDAPResultEnum resultCode = new LDAPResultEnum(LDAPResultEnum.SUCCESS);
    if (!LDAPResult.debug){
      while (true) {
        // No more operations?
        if (!mods.hasMoreElements()) break;
        ModifyRequestSeqOfSeq mr = (ModifyRequestSeqOfSeq)mods.nextElement();
        int operation = mr.operation.value;
        AttributeTypeAndValues data = mr.modification;
        String type = new String(data.type);
        Vector vals = new Vector();
        Enumeration valEnum = data.values.elements();
        if (!LDAPResult.debug){
          while (true) {
            if (!valEnum.hasMoreElements()) break;
            vals.addElement(new String((byte[])valEnum.nextElement()));
          }
        }
        // Each change overwrites resultCode, so the response reports only the last change's
        // outcome. Later changes still run after an earlier one fails, and an empty list leaves
        // SUCCESS.
        resultCode = BackendHandler.getInstance().modify(object, operation, type, vals);
      }
    }
    response = new LDAPMessage();
    ModifyResponse resp = new ModifyResponse();
    resp.resultCode= resultCode;
    resp.matchedDN = new byte[0];
    resp.errorMessage = new byte[0];
    // A non-null Referral means LDAPResult.encode includes a referral element in the response.
    resp.referral = new Referral();
    LDAPMessageChoice message = new LDAPMessageChoice();
    message.choice = LDAPMessageChoice.modifyResponseTag;
    message.modifyResponse = resp;
    // Copying messageId lets the client pair this response with its request. With debug set, no
    // change is applied and protocolOp stays unset.
    response.messageId = request.messageId;
    if (!LDAPResult.debug)
    {
      response.protocolOp = message;
    }
  }
};
