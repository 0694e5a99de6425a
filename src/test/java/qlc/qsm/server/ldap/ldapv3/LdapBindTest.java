/*
 * Runs the bind path of the LDAP server against the JDK's JNDI client over loopback sockets. One
 * test hands the accepted socket to ConnectionHandler and checks where the run ended, through the
 * error its thread recorded. Another sends a request with an indefinite length and checks that the
 * connection is closed without a reply. The bind helper decodes one message as LDAPMessage.parse
 * does, runs BindOperation on it and writes its response, so tests can inspect both the decoded
 * request and the operation's result against the entry stored by storeAdmin.
 */
package qlc.qsm.server.ldap.ldapv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.junit.Test;

import qlc.qsm.server.ldap.backend.BackendHandler;
import qlc.qsm.server.ldap.backend.BackendMemory;
import qlc.qsm.server.ldap.backend.Entry;
import qlc.qsm.server.ldap.ber.codec.Asn1Sequence;
import qlc.qsm.server.ldap.ber.codec.BerDecoder;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ber.codec.BerInteger;

/**
 * A JNDI client binds to the server on a socket of 127.0.0.1.
 * The program's own path (ConnectionHandler -> MessageHandler.readMessage ->
 * LDAPMessage.parse) decodes the request and then stops at parse's read of
 * Logger.debugOut, whose static init fails on a blanked hidden string.
 */
public class LdapBindTest {

    private static ServerSocket listen() throws Exception {
        // Port 0 lets the system choose a free port, read back with getLocalPort; the socket
        // listens on the loopback address only, with a backlog of one.
        return new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    private static Hashtable env(int port) {
        Hashtable env = new Hashtable();
        // Simple authentication as cn=admin,o=test with password secret; the two timeouts of 5000
        // ms make the client give up with a NamingException instead of waiting forever for an
        // answer that never comes.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + port);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, "cn=admin,o=test");
        env.put(Context.SECURITY_CREDENTIALS, "secret");
        env.put("com.sun.jndi.ldap.connect.timeout", "5000");
        env.put("com.sun.jndi.ldap.read.timeout", "5000");
        return env;
    }

    @Test
    public void bindThroughConnectionHandlerStopsAtLoggerInParse() throws Exception {
        final ServerSocket server = listen();
        // The handler thread records its failure here, and the test reads it only after join.
        final Throwable[] died = new Throwable[1];
        Thread handler = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    new ConnectionHandler(socket).run();
                } catch (Throwable t) {
                    died[0] = t;
                }
            }
        };
        handler.start();
        try {
            // Creating the context connects and binds at once.
            new InitialDirContext(env(server.getLocalPort())).close();
            fail("the bind got an answer");
        } catch (NamingException expected) {
            // no bind response: the handler died before dispatching
        } finally {
            // The join is bounded so a handler that never returns cannot hold the test.
            handler.join(10000);
            server.close();
        }
        // the message was read and decoded as far as its messageID
        assertTrue(String.valueOf(died[0]),
                died[0] instanceof ExceptionInInitializerError || died[0] instanceof NoClassDefFoundError);
        // A static initializer that throws gives ExceptionInInitializerError on first use and
        // NoClassDefFoundError on later uses in the same JVM, so either shows the stop, depending
        // on test order; the innermost frame must then be LDAPMessage.parse.
        StackTraceElement top = died[0].getStackTrace()[0];
        assertEquals(LDAPMessage.class.getName() + ".parse",
                top.getClassName() + "." + top.getMethodName());
    }

    @Test
    public void malformedRequestOrEndOfStreamClosesTheConnection() throws Exception {
        ServerSocket server = listen();
        try (Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket socket = server.accept()) {
            // Bounds the read below, so a server that keeps the connection open fails the test
            // instead of blocking it.
            client.setSoTimeout(5000);
            client.getOutputStream().write(new byte[] {0x30, (byte) 0x80}); // indefinite length
            // Closing the output side after the two bytes gives the handler an end of stream where
            // it expects the length octets.
            client.shutdownOutput();
            // the read fails with an IOException, the message stays unparsed and unanswered
            new ConnectionHandler(socket).run();
            assertTrue(socket.isClosed());
            // A -1 at the client means the server closed its side without writing anything.
            assertEquals(-1, client.getInputStream().read());
        } finally {
            server.close();
        }
    }

    /** answers one JNDI bind with the decoded BindOperation and returns it */
    private static BindOperation bind(Hashtable env, final LDAPMessage[] request) throws Exception {
        final ServerSocket server = listen();
        final BindOperation[] bind = new BindOperation[1];
        final Throwable[] failed = new Throwable[1];
        Thread handler = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    // the steps of LDAPMessage.parse, without its read of Logger.debugOut
                    Asn1Sequence pdu = (Asn1Sequence) BerFlags.read(new BerDecoder(), socket.getInputStream(), new int[1]);
                    LDAPMessage msg = new LDAPMessage();
                    // The PDU is a sequence of the message id and the protocol operation, whose
                    // decode sets the choice and the bind request.
                    msg.messageId = ((BerInteger) pdu.get(0)).getValue();
                    msg.protocolOp.decode(pdu.get(1));
                    request[0] = msg;
                    bind[0] = new BindOperation(msg);
                    bind[0].execute();
                    bind[0].response.write(new DataOutputStream(socket.getOutputStream()));
                    // Reading until the client closes keeps the socket open until the client has
                    // read the response.
                    socket.getInputStream().read(); // until the client closes
                } catch (Throwable t) {
                    failed[0] = t;
                }
            }
        };
        handler.start();
        // The URL is set only now that the listening port is known, replacing the one built from
        // port 0.
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + server.getLocalPort());
        try {
            new InitialDirContext(env).close();
        } catch (AuthenticationException e) {
            // the client closes at once
        } finally {
            handler.join(10000);
            server.close();
        }
        // Any error of the handler thread fails the test, with that error as cause.
        if (failed[0] != null) throw new AssertionError(failed[0]);
        return bind[0];
    }

    private static void storeAdmin(String password) {
        // The entry is built before the store is cleared and then becomes its only entry, carrying
        // the password that bind compares.
        Entry admin = new Entry("cn=admin,o=test");
        admin.put("userPassword", password);
        BackendMemory.clearEntries();
        BackendHandler.getInstance().add(admin);
    }

    @Test
    public void jndiBindIsAnsweredByTheDecodedBindOperation() throws Exception {
        storeAdmin("secret");
        LDAPMessage[] request = new LDAPMessage[1];
        BindOperation bind = bind(env(0), request);
        BindRequest bindRequest = request[0].protocolOp.bindRequest;
        assertEquals(LDAPMessageChoice.bindRequestTag, request[0].protocolOp.choice);
        assertEquals(3, bindRequest.version);
        assertEquals("cn=admin,o=test", new String(bindRequest.name));
        assertEquals(AuthenticationChoice.SIMPLE, bindRequest.authentication.choice);
        // The client's password secret matches the stored one, so the operation records the bind
        // and the bound name.
        assertTrue(bind.bound);
        assertEquals("cn=admin,o=test", bind.name);
    }

    @Test
    public void bindChecksThePasswordOfTheEntryAndKeepsAnonymousBinds() throws Exception {
        storeAdmin("other");
        BindOperation bind = bind(env(0), new LDAPMessage[1]);
        // The stored password other differs from the client's secret, so the bind fails with
        // INVALID_CREDENTIALS.
        assertFalse(bind.bound);
        assertEquals(LDAPResultEnum.INVALID_CREDENTIALS, bind.response.protocolOp.bindResponse.resultCode.value);

        Hashtable anonymous = env(0);
        anonymous.remove(Context.SECURITY_PRINCIPAL);
        anonymous.remove(Context.SECURITY_CREDENTIALS);
        // Without name or password and with authentication none, the bind succeeds with result 0
        // even though the store's only entry has a password.
        anonymous.put(Context.SECURITY_AUTHENTICATION, "none");
        bind = bind(anonymous, new LDAPMessage[1]);
        assertTrue(bind.bound);
        assertEquals(0, bind.response.protocolOp.bindResponse.resultCode.value);
    }
}
