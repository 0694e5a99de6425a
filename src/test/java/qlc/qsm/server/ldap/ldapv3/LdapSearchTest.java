package qlc.qsm.server.ldap.ldapv3;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.Test;

import qlc.qsm.server.ldap.backend.BackendHandler;
import qlc.qsm.server.ldap.backend.BackendMemory;
import qlc.qsm.server.ldap.backend.Entry;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.BerDecoder;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.BerInteger;

/**
 * A JNDI search: the request is decoded by SearchRequest and Filter, the backend
 * searches it, and the results are encoded by SearchResultEntry and SearchResultDone.
 * LDAPMessage.parse (Logger.debugOut) and SearchOperation.execute (a blanked hidden
 * string) stop on the program's own path, so the test joins these steps itself.
 */
public class LdapSearchTest {

    private static LDAPMessage readMessage(InputStream in) throws Exception {
        Asn1Sequence pdu = (Asn1Sequence) BerFlags.read(new BerDecoder(), in, new int[1]);
        LDAPMessage msg = new LDAPMessage();
        msg.messageId = ((BerInteger) pdu.get(0)).getValue();
        msg.protocolOp.decode(pdu.get(1));
        return msg;
    }

    private static void answerSearch(LDAPMessage msg, DataOutputStream out) throws Exception {
        SearchRequest req = msg.protocolOp.searchRequest;
        // the arguments SearchOperation passes
        Vector found = BackendHandler.getInstance().search(" ", req.scope.value, req.filter, req.typesOnly, new Vector());
        for (Enumeration e = found.elements(); e.hasMoreElements();) {
            Entry entry = (Entry) e.nextElement();
            SearchResultEntry result = new SearchResultEntry();
            result.objectName = entry.dn.getBytes();
            for (Enumeration keys = entry.keys(); keys.hasMoreElements();) {
                String type = (String) keys.nextElement();
                PartialAttributeListSeq attr = new PartialAttributeListSeq();
                attr.type = type.getBytes();
                byte[] value = ((String) entry.get(type)).getBytes();
                attr.values.put(value, value);
                result.attributes.addElement(attr);
            }
            LDAPMessage response = new LDAPMessage();
            response.messageId = msg.messageId;
            response.protocolOp.choice = LDAPMessageChoice.searchResultEntryTag;
            response.protocolOp.searchResultEntry = result;
            response.write(out);
        }
        SearchResultDone done = new SearchResultDone();
        done.resultCode = new LDAPResultEnum(0);
        done.matchedDN = new byte[0];
        done.errorMessage = new byte[0];
        done.referral = new Referral();
        LDAPMessage response = new LDAPMessage();
        response.messageId = msg.messageId;
        response.protocolOp.choice = LDAPMessageChoice.searchResultDoneTag;
        response.protocolOp.searchResultDone = done;
        response.write(out);
    }

    @Test
    public void jndiSearchGetsTheMatchingEntries() throws Exception {
        char[] longName = new char[300];
        Arrays.fill(longName, 'n');
        String joan = "Joan " + new String(longName); // over 255 bytes: two length octets
        BackendMemory.clearEntries();
        BackendMemory.addEntry("John Smith", "john@example.org");
        BackendMemory.addEntry(joan, "joan@example.org");
        BackendMemory.addEntry("Jo Other", "jo@other.org");
        BackendMemory.addEntry("Mary", "mary@example.org");

        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final Throwable[] failed = new Throwable[1];
        final int[] choices = new int[2];
        Thread handler = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    LDAPMessage bindMsg = readMessage(in);
                    choices[0] = bindMsg.protocolOp.choice;
                    BindOperation bind = new BindOperation(bindMsg);
                    bind.execute();
                    bind.response.write(out);
                    LDAPMessage searchMsg = readMessage(in);
                    choices[1] = searchMsg.protocolOp.choice;
                    answerSearch(searchMsg, out);
                    in.read(); // until the client closes
                } catch (Throwable t) {
                    failed[0] = t;
                }
            }
        };
        handler.start();
        TreeMap got = new TreeMap();
        try {
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + server.getLocalPort());
            env.put("com.sun.jndi.ldap.read.timeout", "5000");
            DirContext ctx = new InitialDirContext(env);
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration results = ctx.search("", "(&(cn=Jo*)(!(mail=*@other.org)))", controls);
            while (results.hasMore()) {
                SearchResult r = (SearchResult) results.next();
                got.put(r.getName(), r.getAttributes().get("cn").get() + "|" + r.getAttributes().get("mail").get());
            }
            ctx.close();
        } finally {
            handler.join(10000);
            server.close();
        }
        if (failed[0] != null) throw new AssertionError(failed[0]);
        assertEquals(LDAPMessageChoice.bindRequestTag, choices[0]);
        assertEquals(LDAPMessageChoice.searchRequestTag, choices[1]);
        TreeMap expected = new TreeMap();
        expected.put("mail=john@example.org", "John Smith|john@example.org");
        expected.put("mail=joan@example.org", joan + "|joan@example.org");
        assertEquals(expected, got);
    }
}
