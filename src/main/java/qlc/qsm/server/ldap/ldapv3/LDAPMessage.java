package qlc.qsm.server.ldap.ldapv3;

import java.io.DataOutputStream;
import java.io.IOException;

import qlc.qsm.log.Logger;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.BerInteger;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;

/**
 * The LDAPMessage represents a single LDAP transport PDU. An 
 * LDAP PDU has at least two parts: An LDAP operation and an
 * optional set of controls modifying the base operation.
 *
 * LDAPMessage ::= SEQUENCE {
 *      messageID       LDAPMessageID,
 *      protocolOp      LDAPOperation,
 *      controls       [0] Controls OPTIONAL }
 *
 * The LDAPOperation CHOICE is contained within the LDAPMessageChoice
 * structure.
 */
public class LDAPMessage {
    
    public int messageId; // An integer to be used by the LDAP server to
    // distinguish a particular LDAP transport PDU from
    // others over the same channel.

    public LDAPMessageChoice protocolOp = new LDAPMessageChoice();
    // A CHOICE of LDAP operation represented by LDAPMessageChoice.
    
    public Controls controls = null;
    // Optional Controls that may be used to extend the LDAP
    // semantics of request and response inforamation.

    public LDAPMessage() {
        // Empty Constructor 
    }
    
    public LDAPMessage(LDAPMessage msg){
        // Copy Constructor
    	this.messageId = msg.messageId;
    	this.protocolOp = new LDAPMessageChoice(msg.protocolOp);
    	this.controls = new Controls(msg.controls);
     }
    
    public boolean parse(BerFlags ber) {

        try {
        	if (ber.getTag() == 5) {
                Asn1Tagged tagged = (Asn1Tagged) ber;
                Asn1Sequence seq = (Asn1Sequence) tagged.getContent();
                return false; // no parse for null sequence sent
        	}
        	       	
            else if (ber.getTag() != 48) {
                return false; // We have not got an LDAPMessage
            }

            Asn1Sequence msg = (Asn1Sequence) ber;
            
            if ( msg.get(0).getTag() != 2 ) {
            	return false; // messageID must be an INTEGER
            }
            
            this.messageId = ((BerInteger) msg.get(0)).getValue();
            if (Logger.debugOut) {
                System.out
                        .println(decodeString("")
                                + messageId);
            }

            // The protocol operation must be a tagged element
            BerFlags request = msg.get(1);
            if (request.getTag() != -1 ) {
                return false;
            }
            
            Asn1Tagged requestTag = (Asn1Tagged) request;
            protocolOp.decode(requestTag);
            
                        
        } catch (Exception e) {
        	return false; 
        }

        return true;
    }
    /**
     * Encodes this message and writes it to the given stream.
     */

    
	public void write(DataOutputStream output) throws IOException {
    	
    	Asn1Sequence pdu = new Asn1Sequence();
    	pdu.add(new BerInteger(this.messageId));
    	BerFlags payload = this.protocolOp.getPayload();
    	if (payload == null) throw new IOException(decodeString(""));
       	pdu.add(payload);
    		
    	pdu.encode(output);
    	
    	output.flush();
        
    }

    private static String decodeString(final String value) {

        char[] chars = value.toCharArray();
        final int length = chars.length;

        for (int i=0; i<length; i++) {

            char c = chars[i];

            int key = 0;

            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 69;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }
}
