/*
 * Runs LDAP operations of the server, either from the JDK's JNDI client or from requests built in
 * memory, joining the decoding, operation and encoding steps in the test. readMessage decodes one
 * request from a stream. answerSearch runs the backend search and writes one entry message per
 * result, followed by one done message. answerUpdates dispatches bind, add, modify, rename and
 * delete to their operation classes until a delete is answered. Each test that uses the backend
 * first clears the static entries of BackendMemory. The JNDI tests run the server side in a thread
 * that records its failure, and the test rethrows it once the client is done.
 */
package qlc.qsm.server.ldap.ldapv3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.Test;

import qlc.qsm.server.ldap.backend.BackendHandler;
import qlc.qsm.server.ldap.backend.BackendMemory;
import qlc.qsm.server.ldap.backend.Entry;
import qlc.qsm.server.ldap.ber.codec.Asn1OctetString;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.Asn1Tagged;
import qlc.qsm.server.ldap.ber.codec.BerBoolean;
import qlc.qsm.server.ldap.ber.codec.BerDecoder;
import qlc.qsm.server.ldap.ber.codec.BerEnumerated;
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
        // The count array is required by read but not inspected; element 0 of the PDU is the
        // message id and element 1 the protocol operation, whose decode sets its choice and the
        // matching request field.
        Asn1Sequence pdu = (Asn1Sequence) BerFlags.read(new BerDecoder(), in, new int[1]);
        LDAPMessage msg = new LDAPMessage();
        msg.messageId = ((BerInteger) pdu.get(0)).getValue();
        msg.protocolOp.decode(pdu.get(1));
        return msg;
    }

    private static void answerSearch(LDAPMessage msg, DataOutputStream out) throws Exception {
        SearchRequest req = msg.protocolOp.searchRequest;
        // the arguments SearchOperation passes
        Vector found = BackendHandler.getInstance().search(new String(req.baseObject), req.scope.value, req.filter, req.typesOnly, new Vector());
        for (Enumeration e = found.elements(); e.hasMoreElements();) {
            Entry entry = (Entry) e.nextElement();
            SearchResultEntry result = new SearchResultEntry();
            // Each found entry becomes one entry message, with its dn as the object name.
            result.objectName = entry.dn.getBytes();
            for (Enumeration keys = entry.keys(); keys.hasMoreElements();) {
                String type = (String) keys.nextElement();
                PartialAttributeListSeq attr = new PartialAttributeListSeq();
                attr.type = type.getBytes();
                // Each attribute is sent with a single value: entry.get returns one String, the
                // first value when there are several, as the backend test of an added entry shows.
                byte[] value = ((String) entry.get(type)).getBytes();
                // The value bytes serve as both key and value of the values map.
                attr.values.put(value, value);
                result.attributes.addElement(attr);
            }
            LDAPMessage response = new LDAPMessage();
            // Every response repeats the request's message id, which is how the client matches the
            // answers to its search.
            response.messageId = msg.messageId;
            response.protocolOp.choice = LDAPMessageChoice.searchResultEntryTag;
            response.protocolOp.searchResultEntry = result;
            response.write(out);
        }
        // The done message closes the search even when no entry was found: result 0 with empty
        // matched dn, empty error message and an empty referral.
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

    /** an anonymous JNDI client of the server */
    private static DirContext connect(ServerSocket server) throws Exception {
        Hashtable env = new Hashtable();
        // Without security properties the client binds anonymously; only the read timeout is set,
        // so a missing answer ends the client's wait after 5 s.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + server.getLocalPort());
        env.put("com.sun.jndi.ldap.read.timeout", "5000");
        return new InitialDirContext(env);
    }

    @Test
    public void jndiSearchGetsTheMatchingEntries() throws Exception {
        char[] longName = new char[300];
        Arrays.fill(longName, 'n');
        String joan = "Joan " + new String(longName); // over 255 bytes: two length octets
        BackendMemory.clearEntries();
        BackendMemory.addEntry("John Smith", "john@example.org");
        BackendMemory.addEntry(joan, "joan@example.org");
        // Jo Other passes cn=Jo* but its mail ends in @other.org, and Mary fails the cn part, so
        // only two entries should come back.
        BackendMemory.addEntry("Jo Other", "jo@other.org");
        BackendMemory.addEntry("Mary", "mary@example.org");

        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final Throwable[] failed = new Throwable[1];
        // Slots 0 and 1 hold the protocol choices of the first and second request read.
        final int[] choices = new int[2];
        Thread handler = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    // The client sends a bind as it connects, so the bind must be answered before
                    // the search arrives.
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
            DirContext ctx = connect(server);
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // JNDI encodes this as an and of a substrings match on cn and the negation of a
            // substrings match on mail, which Filter.decode must rebuild.
            NamingEnumeration results = ctx.search("", "(&(cn=Jo*)(!(mail=*@other.org)))", controls);
            while (results.hasMore()) {
                SearchResult r = (SearchResult) results.next();
                // With base empty, the relative name of a result is its whole dn; the cn and mail
                // values are joined by | into one comparable string.
                got.put(r.getName(), r.getAttributes().get("cn").get() + "|" + r.getAttributes().get("mail").get());
            }
            ctx.close();
        } finally {
            handler.join(10000);
            server.close();
        }
        // A server-side error is rethrown only here, after the connection is closed and the thread
        // has ended.
        if (failed[0] != null) throw new AssertionError(failed[0]);
        assertEquals(LDAPMessageChoice.bindRequestTag, choices[0]);
        assertEquals(LDAPMessageChoice.searchRequestTag, choices[1]);
        TreeMap expected = new TreeMap();
        expected.put("mail=john@example.org", "John Smith|john@example.org");
        expected.put("mail=joan@example.org", joan + "|joan@example.org");
        // The long cn must come back whole, so its long length form has to survive both encoding
        // and decoding.
        assertEquals(expected, got);
    }

    /** answers bind, add, modify, rename and delete requests with their operations, up to a delete */
    private static Thread answerUpdates(final ServerSocket server, final Throwable[] failed) {
        Thread handler = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    LDAPMessage msg;
                    // The loop ends after a delete is answered, so the client's delete must be its
                    // last request.
                    do {
                        msg = readMessage(in);
                        Operation op = null;
                        // A choice outside these five leaves op null, so execute below throws and
                        // the thread ends with that failure recorded.
                        switch (msg.protocolOp.choice) {
                            case LDAPMessageChoice.bindRequestTag: op = new BindOperation(msg); break;
                            case LDAPMessageChoice.addRequestTag: op = new AddOperation(msg); break;
                            case LDAPMessageChoice.modifyRequestTag: op = new ModifyOperation(msg); break;
                            case LDAPMessageChoice.modifyDNRequestTag: op = new RenameOperation(msg); break;
                            case LDAPMessageChoice.delRequestTag: op = new DeleteOperation(msg); break;
                        }
                        op.execute();
                        // each operation keeps its answer in its field response
                        LDAPMessage response = (LDAPMessage) op.getClass().getDeclaredField("response").get(op);
                        response.write(out);
                    } while (msg.protocolOp.choice != LDAPMessageChoice.delRequestTag);
                    in.read(); // until the client closes
                } catch (Throwable t) {
                    failed[0] = t;
                }
            }
        };
        handler.start();
        return handler;
    }

    /** the entries of the dn that have a mail */
    private static Vector read(String dn) {
        // A present filter on mail with base-object scope returns the entry at dn itself, or an
        // empty vector if there is none.
        Filter withMail = new Filter();
        withMail.choice = Filter.PRESENT_TAG;
        withMail.presentAttribute = "mail".getBytes();
        return BackendHandler.getInstance().search(dn, SearchRequestEnum.BASE_OBJECT, withMail, false, new Vector());
    }

    private static String cn(String dn) {
        // firstElement throws NoSuchElementException when the dn has no entry.
        return (String) ((Entry) read(dn).firstElement()).get("cn");
    }

    @Test
    public void jndiAddModifyRenameAndDeleteChangeTheEntries() throws Exception {
        BackendMemory.clearEntries();
        BackendMemory.addEntry("Mary", "mary@example.org");
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Throwable[] failed = new Throwable[1];
        Thread handler = answerUpdates(server, failed);
        try {
            DirContext ctx = connect(server);
            // The true argument makes attribute ids ignore case in the JNDI attribute set.
            BasicAttributes attrs = new BasicAttributes("cn", "New One", true);
            attrs.put("mail", "new@example.org");
            // The context returned for the new entry is closed at once; only the stored entry
            // matters.
            ctx.createSubcontext("mail=new@example.org", attrs).close();
            assertEquals("New One", cn("mail=new@example.org"));
            try {
                ctx.createSubcontext("mail=mary@example.org", new BasicAttributes("cn", "Other", true));
                fail("a second entry of the dn was added");
            } catch (NameAlreadyBoundException expected) {
            }
            // REPLACE_ATTRIBUTE swaps the cn value New One for Newer.
            ctx.modifyAttributes("mail=new@example.org", DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("cn", "Newer", true));
            assertEquals("Newer", cn("mail=new@example.org"));
            try {
                // No entry has this dn, so the modify fails and the client raises
                // NameNotFoundException.
                ctx.modifyAttributes("mail=none@example.org", DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("cn", "X", true));
                fail("a missing entry was modified");
            } catch (NameNotFoundException expected) {
            }
            // The rename moves the entry together with its attributes, as the cn under the new dn
            // shows.
            ctx.rename("mail=new@example.org", "mail=renamed@example.org");
            assertEquals("Newer", cn("mail=renamed@example.org"));
            try {
                // The old dn no longer exists after the rename, so this rename finds nothing.
                ctx.rename("mail=new@example.org", "mail=again@example.org");
                fail("a missing entry was renamed");
            } catch (NameNotFoundException expected) {
            }
            // The delete is the last request; after answering it the handler only waits for the
            // client to close.
            ctx.destroySubcontext("mail=renamed@example.org");
            assertEquals(0, read("mail=renamed@example.org").size());
            ctx.close();
        } finally {
            handler.join(10000);
            server.close();
        }
        if (failed[0] != null) throw new AssertionError(failed[0]);
    }

    private static Asn1Sequence seq(BerFlags... elements) {
        Asn1Sequence s = new Asn1Sequence();
        for (BerFlags e : elements)
            s.add(e);
        return s;
    }

    private static Asn1OctetString str(String s) {
        return new Asn1OctetString(s.getBytes());
    }

    /** a request of the operation's application tag, as read from the wire */
    private static LDAPMessage request(int tag, BerFlags... body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The message id is 2, and true makes the operation's tag replace the sequence's
        // identifier, so the bytes match a request from the wire before readMessage decodes them.
        seq(new BerInteger(2), new Asn1Tagged(tag, seq(body), true)).encode(bytes);
        return readMessage(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /** a search request for the entries with a mail in the scope of the base */
    private static LDAPMessage searchRequest(String base, int scope) throws Exception {
        // The fields in order are the base and the scope; then 0 for deref aliases, size limit and
        // time limit; typesOnly false; a present filter on mail; and an empty attribute list.
        return request(0x63, str(base), new BerEnumerated(scope), new BerEnumerated(0), new BerInteger(0),
                new BerInteger(0), new BerBoolean(false), new Asn1Tagged(0x87, str("mail"), true), seq());
    }

    @Test
    public void searchOperationSearchesFromItsBaseAndSendsOneDone() throws Exception {
        BackendMemory.clearEntries();
        BackendMemory.addEntry("John Smith", "john@example.org");
        BackendMemory.addEntry("Mary", "mary@example.org");
        final Vector written = new Vector();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket("127.0.0.1", server.getLocalPort())) {
            // The connection only needs a connected socket here; nothing is sent on it, since
            // writeMessage is overridden below.
            Connection connection = new Connection();
            connection.socket = client;
            MessageHandler handler = new MessageHandler(connection) {
                public boolean writeMessage(LDAPMessage msg) {
                    written.add(msg.protocolOp.choice); // what would be sent
                    return true;
                }
            };
            // The base names no entry, so handleSearch finds nothing, reports only a done message
            // and returns true.
            assertTrue(handler.handleSearch(searchRequest("mail=nobody@example.org", SearchRequestEnum.BASE_OBJECT)));
            assertEquals(Arrays.asList(LDAPMessageChoice.searchResultDoneTag), written);

            SearchOperation search = new SearchOperation(searchRequest("mail=john@example.org", SearchRequestEnum.BASE_OBJECT));
            // The operation is given the recording handler before execute runs.
            search.handler = handler;
            try {
                search.execute();
                fail("the count of the entries was printed");
            } catch (ArrayIndexOutOfBoundsException stop) {
                // the count is printed with a blanked hidden string
            }
            // The entry at john's dn is already in entries when execute stops, so the search
            // itself completed.
            assertEquals(1, search.entries.size());
        }
    }

    @Test
    public void compareAnswersWhetherTheEntryHoldsTheValue() throws Exception {
        BackendMemory.clearEntries();
        BackendMemory.addEntry("Mary", "mary@example.org");
        // MARY matches Mary, since the comparison ignores case; John differs, and john's dn has no
        // entry.
        String[][] cases = {{"mail=mary@example.org", "MARY"}, {"mail=mary@example.org", "John"}, {"mail=john@example.org", "Mary"}};
        int[] expected = {LDAPResultEnum.COMPARE_TRUE, LDAPResultEnum.COMPARE_FALSE, LDAPResultEnum.NO_SUCH_OBJECT};
        for (int i = 0; i < cases.length; i++) {
            // 0x6e is the compare request's application tag; its body is the dn and a sequence of
            // attribute type and value.
            CompareOperation compare = new CompareOperation(request(0x6e, str(cases[i][0]), seq(str("cn"), str(cases[i][1]))));
            compare.execute();
            assertEquals(cases[i][0] + " " + cases[i][1], expected[i], compare.response.protocolOp.compareResponse.resultCode.value);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            compare.response.write(new DataOutputStream(bytes));
            // Byte 5 follows 30, the one-octet length and the 3 octets of message id 2, so it is
            // the identifier of the protocol operation.
            assertEquals(0x6f, bytes.toByteArray()[5] & 0xff); // under the compare response's tag
        }
    }

    @Test
    public void resultWithoutReferralIsEncodedWithoutIt() throws Exception {
        // Neither resultCode nor referral is set; the expected bytes show the result code written
        // as enumerated 0 and no referral at all.
        SearchResultDone done = new SearchResultDone();
        done.matchedDN = new byte[0];
        done.errorMessage = new byte[0];
        LDAPMessage msg = new LDAPMessage();
        msg.messageId = 2;
        msg.protocolOp.choice = LDAPMessageChoice.searchResultDoneTag;
        msg.protocolOp.searchResultDone = done;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        msg.write(new DataOutputStream(bytes));
        // The done body holds 3 octets of result code and 2 for each empty string, 7 in all under
        // 0x65; adding the 3 octets of the message id and that 2-octet header gives the outer
        // sequence its 12, 0x0c.
        assertArrayEquals(new byte[] {0x30, 0x0c, 0x02, 0x01, 0x02, 0x65, 0x07, 0x0a, 0x01, 0x00, 0x04, 0x00, 0x04, 0x00},
                bytes.toByteArray());
    }
}
