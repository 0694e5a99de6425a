/*
 * Carries out an LDAP modify DN request. It reads the entry DN and the new RDN from the request
 * and asks the backend singleton to rename the entry. It then builds a ModifyDN response that
 * holds the backend's result code, an empty matched DN, an empty error message and an empty
 * referral. execute must run before response is read.
 */
package qlc.qsm.server.ldap.ldapv3;

import qlc.qsm.server.ldap.backend.BackendHandler;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class RenameOperation extends Operation {
    LDAPMessage request = null;
    LDAPMessage response = null;

    public RenameOperation(LDAPMessage req) {
        request = req;
    }

    public void execute() {
        boolean debug = LDAPResult.debug;
        String dn = new String(request.protocolOp.modifyDNRequest.entry);

        String newrdn = new String(request.protocolOp.modifyDNRequest.newRdn);
        boolean delOldRdn = request.protocolOp.modifyDNRequest.deleteOldRdn;
        if (request.protocolOp.modifyDNRequest.newSuperior != null) new String(request.protocolOp.modifyDNRequest.newSuperior);

        BackendHandler handler = BackendHandler.getInstance();
        // Only the DN and the new RDN reach the backend, and the result code it returns goes
        // straight into the response.
        LDAPResultEnum resultCode = handler.rename(dn, newrdn);

        response = new LDAPMessage();
        ModifyDNResponse mdnResp = new ModifyDNResponse();
        mdnResp.resultCode = resultCode;
        mdnResp.matchedDN = new byte[0];
        mdnResp.errorMessage = new byte[0];
        mdnResp.referral = new Referral();
        LDAPMessageChoice chx = new LDAPMessageChoice();
        chx.choice = LDAPMessageChoice.modifyDNResponseTag;
        chx.modifyDNResponse = mdnResp;
        // Copying the message ID lets the client match this response to its request.
        response.messageId = request.messageId;
        response.protocolOp = chx;
        if (BerFlags.flag) LDAPResult.debug = !debug;
    }
}
