/*
 * Broadcasts status messages to every registered StatusMessageWriter: standard output, plus one
 * handler per client that connects to a local server socket. getInstance builds the single
 * instance, starts a daemon thread that accepts clients, and registers the standard output writer.
 * Each accepted socket becomes a SocketStatusWriterHandler that registers itself. show walks the
 * writer list under its lock, putting a timestamp in front of most messages.
 */
package qlc.qsm.log;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import qlc.qsm.QSMConf;

public final class SocketStatusWriter implements Runnable {

    private static SocketStatusWriter instance;

    private int port;

    private List writers = Collections.synchronizedList(new ArrayList());

    private ServerSocket serverSocket;
 /**
          *  SimpleDateFormat object
          */
    private SimpleDateFormat dateFormat;

    /**
     *  formatted timestamp put in front of messages
     */
    private String timestamp;

    /**
     * Constructor
     */
    private SocketStatusWriter() {
        try {
            // Port 0 lets the system pick a free port and a null host name gives the loopback
            // address, so only local clients can connect; up to 50 connections may wait.
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName(null));
            port = serverSocket.getLocalPort();
        } catch(java.lang.Exception e) {
            // port stays 0 when no server socket could be opened
        }
    }

    /**
     *
     * @return SocketStatusWriter
     */
    public static synchronized SocketStatusWriter getInstance() {
        // Synchronized so only one instance and one accept thread are created; the daemon flag
        // keeps the accept loop from holding the JVM open.
        if (instance == null) {
            instance = new SocketStatusWriter();
            Thread t = new Thread(instance);
            t.setDaemon(true);
            t.start();
            instance.register(new StdOutStatusWriter());
        }
        return instance;
    }

    public int getPort() {
        return port;
    }

    /**
     *
     * @param w StatusMessageWriter
     */
    public void register(StatusMessageWriter w) {
        writers.add(w);
    }

    /**
     *
     * @param w StatusMessageWriter
     */
    public void unRegister(StatusMessageWriter w) {
        writers.remove(w);
    }

    /**
     *
     * @param msg String
     */
    public void show(String msg) {
        // Iterating a Collections.synchronizedList needs a manual lock on the list; the lock also
        // guards the shared dateFormat and timestamp fields, rebuilt for each writer.
        synchronized (writers) {
            for (ListIterator li = writers.listIterator(); li.hasNext();) {


                   dateFormat = new SimpleDateFormat(decode(""));
                   timestamp = dateFormat.format(new Date());


                  // Messages starting with the prefix from decode pass unchanged; all others get
                  // the current timestamp in front.
                  if (!msg.startsWith(decode(""))) {
                              (( StatusMessageWriter) li.next()).show(timestamp + msg);
                  } else {
                              (( StatusMessageWriter) li.next()).show(msg);
                  }
      }
        }
    }

    /**
     *
     * @param msg String
     * @param path String
     */
    public void show(String msg, String path) {
        synchronized (writers) {
            try {
                for (ListIterator li = writers.listIterator(); li.hasNext();) {

                        dateFormat = new SimpleDateFormat(decode(""));
                        timestamp = dateFormat.format(new Date());

                              // Here the marker may appear anywhere in the message; otherwise the
                              // upper-cased path and timestamp go in front, e.g. path "ldap" gives
                              // "LDAP", then the timestamp, then the message.
                              if (msg.indexOf(decode("")) == -1) {
                                    ( (
                                      StatusMessageWriter) li.next()).show( (
                                        path).toUpperCase() + "" + timestamp +msg);
                              } else {
                                    ( ( StatusMessageWriter) li.next()).show(msg);
                              }

            }
            } catch (Exception ex) {
                // a failing writer ends the broadcast
            }
        }
    }

    /**
     * accepts status clients and registers a handler for each
     */
    public void run() {
        while (true) {

            try {
                Socket s = null;
                s = serverSocket.accept();
                // The handler registers itself with this instance; then initAllService asks
                // QSMConf for service status, and any exception is swallowed so the loop keeps
                // accepting.
                new SocketStatusWriterHandler(s);
                initAllService();
            } catch (Exception ex) {
            }
        }
    }
public void initAllService() {
        QSMConf.getServiceStatus();
    }
/**
 * Same per-character XOR scheme as the other decode helpers, keys chosen by index modulo 5.
 */
static private String decode(String encodedStr) { // decodes an obfuscated string constant
  char[] chars = encodedStr.toCharArray();
  int index = (chars.length) ;
  do {
       char encoded = chars[--index];
       char key  = 9;
       switch (index % 5) {
         case 1 : {
              key  = '"';
              break;
         }
         case 2 : {
              key  = 29;
              break;
         }
         case 3 : {
              key  = 'b';
              break;
         }
         default : {
              key  = '-';
              break;
         }
         case 0 : {
              key  = 9;
         }
       }
       chars[index] = (char) (encoded ^ key );
  } while (index > 0);
  return new String(chars);
}
}
