/*
 * Carries out an add request: buildEntry turns the decoded DN and attribute list into a backend
 * Entry, and execute hands that Entry to the BackendHandler singleton. execute then wraps the
 * returned result code in an AddResponse, inside a reply that echoes the request's message ID. The
 * reply is left in the response field for the caller to read after execute returns.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Vector;

import qlc.qsm.server.ldap.backend.BackendHandler;
import qlc.qsm.server.ldap.backend.Entry;

public class AddOperation extends Operation
{
  LDAPMessage request = null;
  LDAPMessage response = null;
  
  public AddOperation(LDAPMessage request)
  {
    this.request = request;
  }
  
  public void execute()
  {  
    BackendHandler handler = BackendHandler.getInstance();
    LDAPResultEnum resultCode = handler.add(buildEntry());
    
    response = new LDAPMessage();
    AddResponse addResponse = new AddResponse();
    addResponse.resultCode = resultCode;
    addResponse.matchedDN = new byte[0];
    addResponse.errorMessage = new byte[0];
    addResponse.referral = new Referral();
    
    LDAPMessageChoice choice = new LDAPMessageChoice();
    choice.choice = LDAPMessageChoice.addResponseTag;
    choice.addResponse = addResponse;
    
    response.messageId = request.messageId;
    response.protocolOp = choice;
  }
  
  public Entry buildEntry() 
  {
    // The DN bytes become a String with the platform default charset, and so does each value
    // below.
    Entry entry = new Entry(new String(request.protocolOp.addRequest.entry));
   
    Enumeration elements = request.protocolOp.addRequest.attributes.elements();
    
    while(elements.hasMoreElements())
    {
      AttributeListSeq attr = (AttributeListSeq)elements.nextElement();
      String key = new String(attr.type);
      Vector values = new Vector();
      
      // The values come from a Hashtable, so their order in the Vector need not match their order
      // in the request.
      Enumeration valueElements = attr.values.elements();
      while(valueElements.hasMoreElements())
      {
        String value = new String((byte[])valueElements.nextElement());
        values.addElement(value);          
      }
      entry.put(key, values);
    } 
    return entry;     
  }
}
