/*
 * Runs a TCP listener that accepts client connections on a configured port (389 by default),
 * closes any client whose address fails the network access list when the ACL is on, and hands
 * every other accepted socket to a ConnectionHandler on the shared QSM thread pool. start opens
 * the server socket with a 1.5 second accept timeout and launches a daemon thread that executes
 * run. stop clears the static running flag and joins that thread, and run closes the socket once
 * it sees the cleared flag. Settings are read from an IniFile by load(IniFile), which falls back
 * to defaults on any exception, and are written back by save. The running flag, ACL, enabled flag,
 * timeout and listeners are static, so all instances share them.
 */
package qlc.qsm.server.ldap.ldapv3;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.QSMStats;
import qlc.qsm.QSMWindow;
import qlc.qsm.config.Configuration;
import qlc.qsm.framework.ACLService;
import qlc.qsm.framework.Configurable;
import qlc.qsm.framework.Initialisable;
import qlc.qsm.framework.NetworkACL;
import qlc.qsm.framework.Service;
import qlc.qsm.framework.ServiceManager;
import qlc.qsm.log.LogManager;
import qlc.qsm.log.Logger;
import qlc.qsm.log.QSMLogConf;
import qlc.qsm.log.SocketStatusWriter;
import qlc.qsm.server.ldap.listeners.PMAccountManagerListener;
import qlc.qsm.server.ldap.listeners.PMDomainManagerListener;
import qlc.qsm.server.ldap.listeners.PMGlobalAddressBookListener;
import qlc.qsm.util.IniFile;

public class LDAPCore implements Runnable, Configurable, qlc.qsm.framework.Service, Initialisable, ACLService {
    /**
     * start binds to whatever value this holds when it is called; load() and the fallback defaults
     * reset it to 389, while load(IniFile) and setPort can replace it.
     */
    private int port = 389; 
    /**
     * start sets this before launching the thread and stop clears it; run checks it after each
     * accept attempt to decide when to close the socket and exit.
     */
    private static boolean running = false;
    /**
     * run consults this for each accepted client while enableACL is true; the constructor replaces
     * it with a fresh instance.
     */
    private static NetworkACL networkACL = new NetworkACL();
    private LogManager myLogManager;
    /**
     * While enabled is false, start returns false without opening a socket.
     */
    private static boolean enableACL = true,
                           enabled=false;
    /**
     * load(IniFile) reads this and save writes it; the fallback defaults set it to 10.
     */
    private static int timeout;
    /**
     * The listener fields start as null and are created by getListener on first request.
     */
    private static PMAccountManagerListener pmaclistener;
    private static PMDomainManagerListener pmdmlistener;
    private static PMGlobalAddressBookListener pmgablistener;
    public static final String ACCOUNTMANAGER = "",
                               DOMAINMANAGER = "",
                               GLOBALADB = ""; 
    private String confFile, ldapIniVersion = decodeString("");
    private ServerSocket serversocket = null; // socket
    /**
     * Non-null while a listener thread exists; start will not launch a second one, and stop sets
     * this back to null after the join.
     */
    private Thread thread=null;
    private Logger LdapLog = ((LogManager)QSMRuntime.getManager(decodeString(""))).openLog(QSMLogConf.ldapLog);
    SocketStatusWriter statWriter = SocketStatusWriter.getInstance();
    
    public LDAPCore() {
        networkACL = new NetworkACL();
        enableACL = true;
    }
    
    /**
     * The keys are tested in order, so the first match wins; a matching listener is created on its
     * first request and reused afterwards, and an unknown key gives null.
     */
    public static Object getListener(String which) {
        if (which.equals(decodeString(""))) {
            if (pmaclistener == null)
                pmaclistener = new PMAccountManagerListener();
            return pmaclistener;
        } else if (which.equals(decodeString(""))) {
            if (pmdmlistener == null)
                pmdmlistener = new PMDomainManagerListener();
            return pmdmlistener;
        } else if (which.equals(decodeString(""))) {
            if (pmgablistener == null)
                pmgablistener = new PMGlobalAddressBookListener();
            return pmgablistener;
        } else
            return null;
    }
    
    /**
     * The method from the java.lang.Runnable class.
     */
    public void run() {
    	statWriter.show(QSMConf.ProductName  + decodeString("") + getPort() + "");
    	LdapLog.log(Logger.LOG_NOTICE, decodeString(""));

        // Each pass checks running first and then waits up to 1.5 seconds in accept; a timeout
        // throws an IOException that re-enters the loop, so a cleared flag is seen within about
        // that delay.
        while (true) {
    		if (running == false) {
    	    	// The socket is closed on the listener thread itself once stop has cleared the
    	    	// flag, which frees the port; a failed close is logged with the port and the loop
    	    	// still exits.
    	    	try {
    	    	    //Close the server socket
    	    	    serversocket.close();
    	        }catch (IOException e) {
    	        	LdapLog.log(decodeString("") + getPort());
    	        }
    	    	break;
    	    } 
    		//Listen and handle client's request
    		Socket client;
    		try {
    			client = serversocket.accept();
    		} catch (IOException e) {
    			// accept timed out or failed; check the running flag again
    			continue;
    		}
    		try {
    			// With the ACL enabled, a client whose address fails the check is closed at once
    			// and never reaches a handler.
    			if (enableACL && !getACL().check(client.getInetAddress())) {
    				client.close(); // refused by the network access list
    				continue;
    			}
    			// Each connection runs on the shared pool, so this loop returns to accept at once.
    			ConnectionHandler ch = new ConnectionHandler(client);
					
    			QSMConf.QSMThreadPool.execute(ch);
    			
    		} catch (IOException e) {
    			// An IOException here affects only this client, and the loop keeps listening.
    			LdapLog.log(decodeString(""));
    			e.printStackTrace();
    		}
    	}
        running = false; // Stops the listener

        statWriter.show(QSMConf.ProductName  + decodeString(""));
        System.out.println(QSMConf.ProductName  + decodeString(""));
        LdapLog.log(Logger.LOG_NOTICE, decodeString(""));
    }

    public boolean reload() {
        return true;
    }
    
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }


    public int getPort() {
        return port;
    }
    public void setPort(int newPort) {
        port = newPort;
    }

    /**
     * Interface method required by Service.
     */
    
    public boolean restart() {
        // stop always returns true, so the result of restart is the result of start; stop also
        // nulls thread, which lets start create a new one.
        boolean success = false;
        success = stop();
        if (success) {
            success = start();
        }
        return success;
    }

    public boolean start() {

    	// A snapshot of the debug flag, which decides whether progress is printed to the console.
    	boolean out = Logger.debugOut;
    	
        if (!enabled) return false;

        // Guards against a second listener thread on the same instance; after stop has run, thread
        // is null again.
        if (thread != null) {
            return false;
        }

        retrieveAndAdd();

        // open the server port, listen and handle client's requests
        try {
        	//Open the server socket
        	serversocket = new ServerSocket(port);
        	// This 1500 ms timeout also bounds how long stop's join waits for run to notice the
        	// cleared flag.
        	serversocket.setSoTimeout(1500); // lets accept() return so the running flag is checked
        	
        } catch (IOException e) {
        	// If the bind fails, for example because the port is taken, the error is logged and
        	// shown, and start returns false with thread still null, so a later start can retry.
        	if (out) {
        		System.out.println(decodeString("") + port);
        	}
        	LdapLog.log(Logger.LOG_ERROR, decodeString("") + port);
        	statWriter.show(QSMConf.ProductName  + decodeString("") + port + "");

        	return false;
        }
        
    	if (out) {
    		System.out.println(decodeString(""));
    	}
    	
    	//Listen and handle client's request
        thread = new Thread(this, decodeString(""));
        // As a daemon thread, a running listener does not keep the JVM alive.
        thread.setDaemon(true);
        // running must be set before thread.start; otherwise run would see false on its first
        // check and close the socket straight away.
        running = true;
        thread.start();

        
        LdapLog.log(Logger.LOG_NOTICE, decodeString(""));

        // The status reports come after the thread has started, so they record running as true.
        QSMStats.getInstance().setLdapStatus(running);
        QSMStats.getInstance().setLdapPort(port);
        QSMConf.AddServiceStatus(decodeString(""),
            decodeString("") + port + decodeString(""));
        
        if (QSMConf.getDashBoardState())
        	QSMWindow.getInstance().addQSMSubService(QSMWindow.baseServiceName, decodeString("") + this.getPort(), true);
        return true;
    }

    /**
     * Interface method required by Service.
     */
    public boolean stop() {
    	boolean out = Logger.debugOut;
    	// This is passed to the dashboard so that the sub-service entry is shown as not running.
    	boolean dashboard = false;
    	if(out) System.out.println(decodeString(""));
        // Clearing the flag makes run close the server socket within one accept timeout, and the
        // join below waits for that; if no thread was started, the join is skipped.
        running = false;
        
        if (thread != null) {
            try{thread.join();}
            catch (InterruptedException ie) {}
            thread = null;
        }
        
        if(Logger.debugOut) System.out.println(decodeString(""));
        
        System.out.println(QSMConf.ProductName  + decodeString(""));
        
        QSMStats.getInstance().setLdapStatus(running);
        QSMStats.getInstance().setLdapPort(port);
        
        QSMConf.AddServiceStatus(decodeString(""),
        	    decodeString("") + port + decodeString(""));
        
        if (QSMConf.getDashBoardState()) {
            QSMWindow.getInstance().addQSMSubService(QSMWindow.baseServiceName, decodeString("") + this.getPort(), dashboard);
        }
        return true;
    }

    /**
     * Interface method required by Service.
     */
    public boolean destroy() {
        
    	    // stop joins the listener thread before the LDAP log is closed, so run's final log
    	    // calls still reach an open log.
    	    stop();
    	    
    	    System.out.println(QSMConf.ProductName  + decodeString("")); 

        //close logging
        LogManager ln = (LogManager)QSMRuntime.getManager(decodeString(""));
        ln.closeLog(QSMLogConf.ldapLog);
        return true;
    }

    /**
     * Interface method required by Initialisable.
     */
    public boolean init() {
        return true;
    }

    private void retrieveAndAdd() {
        Vector domains = new Vector();
    }

    /**
     * Resets only the port, to 389, and the ACL mode, to GRANT; the enabled flag, timeout and
     * patterns are left as they are.
     */
    public boolean load() {
        port = 389;
        networkACL.setMode(NetworkACL.GRANT);
        return true;
    }

    /**
     * Writes the version, enabled flag, port, timeout, ACL switch, ACL mode and every ACL pattern
     * into ServiceManager.confFile. Any exception, including one from opening the file, gives
     * false, with a stack trace only in debug mode.
     */
    public boolean save() {
       
        IniFile in;

        try {
            in = new IniFile(ServiceManager.confFile);
            in.setValue(decodeString(""), decodeString(""), ldapIniVersion);
            in.setValue(decodeString(""), decodeString(""), enabled);
            in.setValue(decodeString(""), decodeString(""), decodeString(""));
            in.setValue(decodeString(""), decodeString(""), port);
            in.setValue(decodeString(""), decodeString(""), timeout);
            in.setValue(decodeString(""), decodeString(""), enableACL);
            int mode = networkACL.getMode();
            // DENY writes one mode value and every other mode writes the other, so a mode outside
            // these two is saved as the non-DENY value.
            if (mode == NetworkACL.DENY) {
                in.setValue(decodeString(""), decodeString(""), decodeString(""));
            } else
                in.setValue(decodeString(""), decodeString(""), decodeString(""));
            Enumeration list = networkACL.elements();
            String pattern;

            while (list.hasMoreElements()) {
                pattern = (String) list.nextElement();
                // Each pattern becomes a variable name with value 1, which load(IniFile) reads
                // back through getVariables.
                in.setValue(decodeString(""), pattern, 1);
            }

            boolean success = in.saveFile();

            return success;
        } catch (Exception ioe) {
            if (Logger.debugOut) {
                ioe.printStackTrace();
            }

            return false;
        }

    }

    /**
     * Interface method required by ACLService.
     */
    public boolean saveACL() {
        // ACL changes are persisted by saving the whole configuration.
        return save();
    }

    /**
     * Interface method required by ACLService.
     */
    public boolean isACLEnabled() {
        return enableACL;
    }

    /**
     * Interface method required by ACLService.
     */
    public void enableACL(boolean state) {
        enableACL = state;
    }

    /**
     * Interface method required by ACLService.
     */
    public NetworkACL getACL() {
        return networkACL;
    }

    /**
     * Reads the settings in order. Any exception part way through, such as a missing key, switches
     * to the fallback defaults, which overwrite the fields already read. An unrecognised ACL mode
     * is logged and gives false, keeping the fields read so far and adding no patterns.
     */
    public boolean load(IniFile ini) {
        
        try {
            enabled = ini.getValueAsBoolean(decodeString(""), decodeString(""));
            port = ini.getValueAsInt(decodeString(""), decodeString(""));
            timeout = ini.getValueAsInt(decodeString(""), decodeString(""));
            enableACL = ini.getValueAsBoolean(decodeString(""), decodeString(""));
            String str = ini.getValue(decodeString(""), decodeString("")); // string
            if (str.equalsIgnoreCase(decodeString("")))
                networkACL.setMode(NetworkACL.GRANT);
            else if (str.equalsIgnoreCase(decodeString("")))
                networkACL.setMode(NetworkACL.DENY);
            else {
                String msg = decodeString("");
                LdapLog.log(Logger.LOG_ERROR,msg);
                return false;
            }

            // Every variable name in the ACL section is added as a pattern, to whatever the list
            // already holds.
            String[] variables = ini.getVariables(decodeString(""));

            for (int i = 0; i < variables.length; i++) {
                networkACL.addPattern(variables[i]);
            }
            LdapLog.log(decodeString(""));
            
            return true;
        } catch (Exception e) {
            // problem reading the INI file, simply set Ldap to
            // enabled on port 389
        	return buildConfiguartionElements();
        }
        
    }

    /**
     * The fallback used when the INI file cannot be read: enabled on port 389, timeout 10, ACL off
     * in GRANT mode; it always returns true, so load still reports success.
     */
    private boolean buildConfiguartionElements(){
        enabled = true;
        port = 389;
        timeout = 10;
        enableACL = false;
        networkACL.setMode(NetworkACL.GRANT);
        
        return true;
    }
    

    
    public boolean load(Configuration conf) {
        // Always false, so loading from a Configuration does not succeed for this class.
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5. Because XOR
     * undoes itself, applying the method twice gives back the input.
     */
    private static String decodeString(final String value) {

        char[] chars = value.toCharArray();
        final int length = chars.length;

        for (int i=0; i<length; i++) {

            char c = chars[i];

            int key = 0;

            // For example, index 7 gives 7 % 5 = 2, so key 33 is used; index 4 falls to the
            // default key, 20.
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 20;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars);
    }
   
}
