/*
 * Runs an LDAP search request and streams its results. On its first call, execute asks the backend
 * singleton for the matching entries and caches them in entries. It writes one search result entry
 * per cached entry through handler and counts them in sentCount. When every cached entry has
 * already been sent, sendDone puts a success SearchResultDone into response and clears
 * moreResults, and the caller writes that final message. The same response object is reused for
 * every entry message, so handler must be set before execute runs.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.util.Enumeration;
import java.util.Vector;

import qlc.qsm.server.ldap.backend.BackendHandler;
import qlc.qsm.server.ldap.backend.Entry;

public class SearchOperation extends Operation {
    LDAPMessage request = null;
    LDAPMessage response = null;

    /**
     * Stays true until sendDone runs, so a caller can test it to tell whether the search has
     * finished.
     */
    boolean moreResults = true;
    /**
     * Backend results, filled on the first execute and reused by later calls, so the backend is
     * searched only once per operation.
     */
    Vector entries = null;
    /**
     * Number of entries written so far; execute compares it with the result count to decide
     * whether any entries remain.
     */
    int sentCount = 0;

    public MessageHandler handler = null;

    public SearchOperation(LDAPMessage req) {
        super();
        request = req;
    }

    public void execute() {
        boolean debug = LDAPResult.debug;
        response = new LDAPMessage();
        LDAPMessageChoice chx = new LDAPMessageChoice();
        response.messageId = request.messageId;
        Vector found = entries;
        if (!debug) {
            // Only the first call searches; later calls reuse the cached vector.
            if (found == null) {
                String dn = new String(request.protocolOp.searchRequest.baseObject);
                int scope = 0;
                Filter filter = null;
                boolean typesOnly = false;
                Vector attrs = null;
                // The scope is the decoded enumerated value: 0 for base object, 1 for single level
                // and 2 for whole subtree, as the constants in SearchRequestEnum define.
                scope = request.protocolOp.searchRequest.scope.value;
                filter = request.protocolOp.searchRequest.filter;
                typesOnly = request.protocolOp.searchRequest.typesOnly;
                attrs = new Vector();
                // Requested attribute names are turned from bytes into strings with the platform
                // charset before the backend sees them.
                Enumeration e = request.protocolOp.searchRequest.attributes.elements();
                while (e.hasMoreElements()) {
                    byte[] p = (byte[]) e.nextElement();
                    attrs.addElement(new String(p));
                }
                entries = BackendHandler.getInstance().search(dn, scope, filter, typesOnly, attrs);
            }
            found = entries;
        }
        int i = found.size();
        if (!debug) {
            // Example: with 3 cached entries and sentCount already at 3, nothing remains, so only
            // the done message is prepared.
            if (i <= sentCount) {
                sendDone();
                return;
            }
            System.out.println((new StringBuffer(xorChars(""))).append(entries.size()).toString());
            // The loop restarts at index 0, so a call that finds unsent entries writes every
            // cached entry, not only the new ones.
            i = 0;
        }
        // with the flag set, the first entry is sent without checking
        boolean skipCheck = debug;
        while (skipCheck || i < entries.size()) {
            skipCheck = false;
            System.out.println((new StringBuffer(xorChars(""))).append(i).toString());
            Entry e = null;
            e = (Entry) entries.elementAt(i);
            SearchResultEntry seResEntry = new SearchResultEntry();
            seResEntry.objectName = e.dn.getBytes();
            seResEntry.attributes = buildAttributes(e);
            chx.choice = LDAPMessageChoice.searchResultEntryTag;
            chx.searchResultEntry = seResEntry;
            response.protocolOp = chx;
            // Each entry goes out as its own message that carries the request's message ID.
            handler.writeMessage(response);
            sentCount++;
            i++;
        }
        // After the loop, response holds the done message instead of the last entry.
        sendDone();
    }

    /**
     * Converts a backend entry, keyed by attribute name, into an LDAP attribute list with exactly
     * one value per attribute, taken from the entry's string value. Names and values are encoded
     * with the platform charset.
     */
    private PartialAttributeList buildAttributes(Entry e) {
        boolean skipCheck = LDAPResult.debug;
        PartialAttributeList attributes = new PartialAttributeList();
        Enumeration keys = e.keys();
        while (skipCheck || keys.hasMoreElements()) {
            skipCheck = false;
            String attrType = (String) keys.nextElement();
            PartialAttributeListSeq entry = new PartialAttributeListSeq();
            entry.type = attrType.getBytes();
            entry.values = new PartialAttributeListSeqSetOf();
            String attrValue = (String) e.get(attrType);
            // Key and value have the same bytes but come from two separate getBytes calls.
            entry.values.put(attrValue.getBytes(), attrValue.getBytes());
            attributes.addElement(entry);
        }
        return attributes;
    }

    /**
     * Builds a SUCCESS result with an empty matched DN, an empty error message and no referrals.
     * It only stores this in response and writes nothing itself.
     */
    private void sendDone() {
        LDAPMessageChoice chx = new LDAPMessageChoice();
        SearchResultDone done = new SearchResultDone();
        done.resultCode = new LDAPResultEnum(LDAPResultEnum.SUCCESS);
        done.matchedDN = new byte[0];
        done.errorMessage = new byte[0];
        done.referral = new Referral();
        chx.choice = LDAPMessageChoice.searchResultDoneTag;
        chx.searchResultDone = done;
        // MessageHandler.handleSearch writes the response, now the done message
        response.protocolOp = chx;
        moreResults = false;
    }

    /**
     * Returns a string in which each character is XORed with one of five fixed keys, chosen by the
     * character's index mod 5.
     */
    private static String xorChars(String s) {
        char[] c = s.toCharArray();
        int i = c.length;
        int j = 0;
        // the first character is decoded before the length is checked
        do {
            int key;
            switch (j % 5) {
                case 0:
                    key = 28;
                    break;

                case 1:
                    key = 22;
                    break;

                case 2:
                    key = 121;
                    break;

                case 3:
                    key = 104;
                    break;

                default:
                    key = 92;
                    break;
            }
            c[j] ^= key;
            j++;
        } while (j < i);
        return new String(c);
    }
}
