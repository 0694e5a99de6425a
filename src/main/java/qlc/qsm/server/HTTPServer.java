/*
 * Runs an embedded Catalina servlet container as a QSM service, with start, stop, configuration
 * loading and saving, and a network ACL. load() first makes sure three XML files can be parsed,
 * writing a default file for any that fails, then reads this service's own tree into root to set
 * the enabled flag, port, ACL switch, ACL mode and ACL patterns. If one of those reads throws
 * ConfigurationException, load() rebuilds a default tree and saves it. start() does nothing unless
 * enabled is set, by load() or setEnabled(). It builds an engine, a host, a root context with a
 * 404 error page, one context for each service the service manager lists and one for each jar
 * found for it, then adds a connector on port and starts the container. enabled, running, root,
 * networkACL and enableACL are static and shared by every instance, while port and embedded belong
 * to the instance.
 */
package qlc.qsm.server;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.catalina.Connector;
import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.http.HttpConnector;
import org.apache.catalina.deploy.ErrorPage;
import org.apache.catalina.logger.FileLogger;
import org.apache.catalina.realm.MemoryRealm;
import org.apache.catalina.startup.Embedded;

import qlc.qsm.QSM;
import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.QSMStats;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.ConfigurationException;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;
import qlc.qsm.config.WriteConfiguration;
import qlc.qsm.framework.ACLService;
import qlc.qsm.framework.Configurable;
import qlc.qsm.framework.Initialisable;
import qlc.qsm.framework.NetworkACL;
import qlc.qsm.framework.QSMService;
import qlc.qsm.framework.QSMServiceManager;
import qlc.qsm.framework.Service;
import qlc.qsm.log.Logger;

public class HTTPServer implements Service, Configurable, Initialisable, ACLService {

//  ACL
  private static NetworkACL networkACL = new NetworkACL();
  private static boolean enableACL = true;

//  local members/variables
  private int port;
  private ServerSocket serversocket = null;
  private static boolean enabled = false;
  /**
   * Volatile, so a change made by start or stop is visible to threads that call isRunning.
   */
  private static volatile boolean running = false;
  private static Configuration conf = null;
  private static int timeout;
  private static Element root = null;
  private static String fileSeparator = File.separator;
  /**
   * Built once when the class loads; load reads this path and save writes to it.
   */
  private static String confFile = decode("") + File.separator + decode("");
  private Embedded embedded = null;

  public HTTPServer() {
    // Replaces the shared static ACL and turns ACL filtering off, so constructing any instance
    // resets the ACL seen by all instances.
    networkACL = new NetworkACL();
    enableACL = false;
  }

  public boolean start() {
    String webInfPath;
    FileLogger fLogger;
    ErrorPage ePage;
    // The enabled flag comes from load or setEnabled; while it is false nothing is built.
    if (!enabled) {
      return false;
    }
    // When the container is already running, the else branch only records the status and returns
    // false, so a second call never builds a second container.
    if (!running) {
      try {

        webInfPath = QSMConf.catHome;
        // The system property is set before any Catalina object is created below.
        System.setProperty(decode(""), webInfPath);
        System.out.println(decode("") + webInfPath);

//        logger
        fLogger = new FileLogger();
//        memory realm
        MemoryRealm realm = new MemoryRealm();
//        embedded
        embedded = new Embedded(fLogger, realm);
        // The debug level is optional; a null property keeps the default, and a non-numeric value
        // throws NumberFormatException, which the outer catch turns into a false return.
        String debugLevel = System.getProperty(decode(""));
        if (debugLevel != null) {
          int debug = Integer.parseInt(debugLevel.trim());
          embedded.setDebug(debug);
        }
        embedded.setLogger(new FileLogger());


//        engine

        Engine engine = embedded.createEngine();
        // Catalina sends requests that match no other host to the default host named here.
        engine.setDefaultHost(decode(""));

//        host
        Host host = embedded.createHost(decode(""), QSMConf.catHome + "" + QSM.QSMName + decode(""));
        engine.addChild(host);

//        default context
        Context defaultContext = embedded.createContext("", QSMConf.catHome + "" + QSM.QSMName + decode(""));

        if (Logger.debugOut) {
          System.out.println(decode("") + defaultContext.getPath());
        }
//        err handling
        ePage = new ErrorPage();
        ePage.setErrorCode(404);
        ePage.setLocation(decode(""));

        defaultContext.addErrorPage(ePage);
        host.addChild(defaultContext);

        String name = "";
        String dir = "";
        // The manager is looked up in QSMRuntime.managerEntries by a decoded key; if there is no
        // entry, get returns null, the call throws NullPointerException, and the outer catch makes
        // start return false.
        Object[] servicesArray = ((QSMServiceManager) QSMRuntime.managerEntries.get(decode(""))).getServices().toArray();
        for (int i = 0; i < servicesArray.length; i++) {
          name = ((QSMService) servicesArray[i]).getName();

          // Each service gets its own context, whose document base sits under the Catalina home in
          // a folder named after the service.
          Context context = embedded.createContext("" + name, QSMConf.catHome + "" + name + decode(""));
          host.addChild(context);
          if (Logger.debugOut) {
            System.out.println(decode("") + name);
          }
          // The search path is relative, so listJars resolves it against the process working
          // directory rather than the Catalina home.
          dir = name + fileSeparator + decode("") + fileSeparator;
          if (Logger.debugOut) {
            System.out.println(decode("") + dir);
          }
          // listJars returns an empty array rather than null on failure, so the inner loop can run
          // zero times but never throws here.
          String jars[] = listJars(dir);
          for (int ii = 0; jars.length !=ii; ii++) {
            if (Logger.debugOut) {
              System.out.println(decode("") + QSMConf.catHome + "" + name + decode("") + jars[ii]);
            }
            // Each jar found also gets its own context, whose path is built from the jar name.
            context = embedded.createContext("" + jars[ii], QSMConf.catHome + "" + name + decode("") + jars[ii]);
            host.addChild(context);

          }

        }

        // Embedded attaches each added connector to the most recently added engine, so the engine
        // has to be added before the connector.
        embedded.addEngine(engine);
//        create connector
        Connector conn = null;
        try {
          // A null address lets the connector listen on every local interface at the configured
          // port.
          conn = embedded.createConnector(null, port, false);
          String debugLevel2 = System.getProperty(decode(""));
          if (debugLevel2 != null) {
            int debug = Integer.parseInt(debugLevel2.trim());
            ((HttpConnector) conn).setDebug(debug);
          }
          ((HttpConnector) conn).setDebug(0);
          embedded.addConnector(conn);
          embedded.start();
        } catch (LifecycleException ex) {
          if (Logger.debugOut) {
            System.out.println(decode("") + ex);
          }
          if (Logger.debugOut) {
            ex.printStackTrace();
          }
          // on this failure retry the connector on a free port
          if (ex.toString().indexOf(decode("")) != -1) {
            embedded.removeConnector(conn);
            System.out.println(decode(""));
            System.out.println(decode("") + port);
            // The port field is overwritten, so the stats, status and splash footer set after this
            // block report the new port.
            port = generateRandomPort();
            System.out.println(decode("") + port);
            System.out.println(decode("") + InetAddress.getLocalHost().getHostAddress() + "" + port + "");
            System.out.println(decode(""));
            QSMConf.AddServiceStatus(decode(""), decode("") + port + decode(""));
            conn = embedded.createConnector(null, port, false);
            ((HttpConnector) conn).setDebug(5);
            embedded.addConnector(conn);

          }

        }
      } catch (Exception ex) {
        ex.printStackTrace();
        if (Logger.debugOut) {
          System.out.println(decode("") + ex);
        }
        writeELog(decode(""), decode(""), ex.getMessage());
        if (Logger.debugOut) {
          ex.printStackTrace();
        }
        return false;
      }
      // running is set only after the whole container has been built without an escaping
      // exception.
      running = true;
      QSMStats.getInstance().setHttpStatus(running);
      QSMStats.getInstance().setHttpPort(port);
      QSM.setSplashFooter(decode("") + port);
      QSMConf.AddServiceStatus(decode(""), decode("") + port + decode(""));

    } else {
      QSMConf.AddServiceStatus(decode(""), decode("") + port + decode(""));
      return false;
    }

    // This is always true here, because the disabled case returned earlier.
    return enabled;
  }

  /**
   * Stop service
   *
   * @return boolean true for success
   */
  public boolean stop() {

    try {
      // If start never built the container, embedded is null, the NullPointerException is caught,
      // and stop returns false with running unchanged.
      embedded.stop();
      System.out.println(decode(""));
    } catch (Exception ex) {
      if (Logger.debugOut) {
        System.out.println(decode("") + ex);
      }
      writeELog(decode(""), decode(""), ex.getMessage());
      return false;
    }
    // Status, stats and the running flag change only when the container stopped without an
    // exception.
    running = false;
    QSMStats.getInstance().setHttpStatus(running);
    QSMStats.getInstance().setHttpPort(port);
    QSMConf.AddServiceStatus(decode(""), decode("") + port + decode(""));

    return true;
  }

  private int generateRandomPort() {
    int port = 0;
    try {
      // Binding port 0 lets the operating system choose a free port, which is read and released at
      // once; when an IOException occurs, 0 is returned.
      ServerSocket s = new ServerSocket(0);
      port = s.getLocalPort();
      s.close();
    } catch (IOException e) {
      writeELog(decode(""), decode(""), e.getMessage());
      System.out.println(decode("") + e);
    }
    return port;
  }

  /**
   * Restart service
   *
   * @return boolean True for success
   */
  public boolean restart() {
    // start is not tried when stop fails; start also returns false when the service is disabled or
    // already running.
    boolean success = stop();
    if (success) {
      success = start();
    }
    return success;
  }

  /**
   * Reload service.
   *
   * @return boolean True for success
   */
  public boolean reload() {
    return true;
  }

  /**
   * Initial load of config.
   *
   * @return boolean
   */
  public boolean load() {
    boolean success = false;

// globalconf
    if (Logger.debugOut) {
      System.out.println(decode(""));
    }
    try {
      // Each of these three parses only checks that the file can be read, and the result is
      // discarded; any exception writes a default file in its place.
      QSMConfiguration.getQSMConfigurationClear(decode("") + File.separator + decode(""));
    } catch (Exception e) {
      if (Logger.debugOut) {
        System.out.println(decode(""));
      }
      writeWebXml();
    }
// user
    try {
      QSMConfiguration.getQSMConfigurationClear(decode("") + File.separator + decode(""));
    } catch (Exception e) {
      if (Logger.debugOut) {
        System.out.println(decode(""));
      }
      writeTomcatUsersXml();
    }

    // inf
    if (Logger.debugOut) {
      System.out.println(decode(""));
    }
    try {
      QSMConfiguration.getQSMConfigurationClear(QSMConf.getWebInfPath() + decode(""));
    } catch (Exception e) {
      if (Logger.debugOut) {
        System.out.println(decode(""));
      }
      writeInfXml();
    }

    if (Logger.debugOut) {
      System.out.println(decode(""));
    }
    // Try to build from xml file
    try {
      // When the file cannot be parsed, root becomes a bare element with only a name, and the
      // reads below then depend on the ConfigurationException catch to rebuild the tree.
      root = QSMConfiguration.getQSMConfigurationClear(confFile);
    } catch (Exception e) {
      root = buildRootElement();
      if (Logger.debugOut) {
        System.out.println(decode(""));
      }
    }

    if (Logger.debugOut) {
      System.out.println(decode(""));
    }
    Configuration webConfiguration = new ConfigurationElement(root);
    String Sprt = "";
    Configuration tempconfig = null;
    try {
      tempconfig = webConfiguration;
//    enabled
//    services
      enabled = tempconfig.getAttributeAsBoolean(decode(""));

      Sprt = decode("");
      tempconfig = webConfiguration;
      // Only children whose name and attribute match the decoded values supply a port; when none
      // match, port keeps its previous value.
      Enumeration webf = webConfiguration.getConfigurations(decode(""));
      for (; webf.hasMoreElements();) {
        Configuration config = (Configuration) webf.nextElement();
        if (config.getName().equals(decode(""))) {
          if (config.getAttribute(decode("")).equals(decode(""))) {
            config.getConfigurationByAttribute(decode(""), decode(""), Sprt);
            Sprt = decode("");
            Configuration tempConf =
                    config.getConfigurationByAttribute(decode(""), decode(""), Sprt);
            port = tempConf.getAttributeAsInt(decode(""));
          }
        }
      }

      Configuration aclconfig = tempconfig.getConfiguration(decode(""));

      enableACL = aclconfig.getAttributeAsBoolean(decode(""));
      if (Logger.debugOut) {
        System.out.println(decode("") + enableACL);
      }

      aclconfig = tempconfig.getConfiguration(decode(""));
      String aclmode = aclconfig.getAttribute(decode(""));
      // The mode must be one of two decoded values; any other value makes load return false at
      // once, after enabled, port and enableACL have already been changed.
      if (aclmode.equals(decode(""))) {
        networkACL.setMode(NetworkACL.GRANT);
      } else if (aclmode.equals(decode(""))) {
        networkACL.setMode(NetworkACL.DENY);
      } else {
        return false;
      }
      if (Logger.debugOut) {
        System.out.println(decode("") + aclmode);
      }
//    pattern
      Enumeration patternf = tempconfig.getConfigurations(decode(""));
      for (; patternf.hasMoreElements();) {
        Configuration pconfig = (Configuration) patternf.nextElement();
        networkACL.addPattern(pconfig.getValue());
      }

      if (Logger.debugOut) {
        System.out.println(decode(""));
      }
      success = true;
    } catch (ConfigurationException e) {
      // buildConfigurationElements always returns true, so a malformed configuration still leads
      // to a successful load, with default values.
      success = buildConfigurationElements(webConfiguration);
    }


    return success;
  }

  /**
   * Clears the given configuration and fills it with a default tree of nested elements and
   * attributes, then applies the matching field defaults and saves. setDefaultValues runs before
   * save, so the file written holds enabled true, port 80, ACL off and GRANT mode, not whatever
   * load had read before the failure.
   */
  private boolean buildConfigurationElements(Configuration cfgserver) {
    Configuration tempCfg;
    Configuration tempCfg2;
    Configuration tempCfg3;
    Hashtable attributes = new Hashtable();
    cfgserver.clear();
    // Reused one Hashtable for every element below; each group clears it before putting that
    // element's attributes.
    cfgserver.setAttribute(decode(""), true);

    cfgserver.addMainValue(decode(""), decode(""), "");

    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    cfgserver.addMainValue(decode(""), attributes);

    attributes.clear();
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    cfgserver.addMainValue(decode(""), attributes);

    attributes.clear();
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    cfgserver.addMainValue(decode(""), attributes);

    attributes.clear();
    attributes.put(decode(""), "");
    attributes.put(decode(""), decode(""));
    tempCfg = cfgserver.addMainValue(decode(""), attributes);

    // Each of these five names becomes a child element of tempCfg.
    String serviceNames[] = {decode(""), decode(""), decode(""), decode(""), decode("")};
    for (int i = 0; i < serviceNames.length; i++) {
      tempCfg.addMainValue(decode(""), decode(""), serviceNames[i]);
    }

    attributes.clear();
    attributes.put(decode(""), "");
    attributes.put(decode(""), decode(""));
    tempCfg.addMainValue(decode(""), attributes);

    String moreNames[] = {decode(""), decode(""), decode("")};
    for (int i = 0; i < moreNames.length; i++) {
      tempCfg.addMainValue(decode(""), decode(""), moreNames[i]);
    }

    // tempCfg2 and tempCfg3 are nested elements that each receive two attribute-only children.
    tempCfg2 = tempCfg.addMainValue(decode(""), decode(""), decode(""));

    attributes.clear();
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    tempCfg2.addMainValue(decode(""), attributes);

    attributes.clear();
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    tempCfg2.addMainValue(decode(""), attributes);

    tempCfg3 = tempCfg.addMainValue(decode(""), decode(""), decode(""));

    attributes.clear();
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    tempCfg3.addMainValue(decode(""), attributes);

    attributes.clear();
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    tempCfg3.addMainValue(decode(""), attributes);

    attributes.clear();
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), "");
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), "");
    tempCfg.addMainValue(decode(""), attributes);

    attributes.clear();
    attributes.put(decode(""), decode(""));
    attributes.put(decode(""), decode(""));
    cfgserver.addMainValue(decode(""), attributes);

    setDefaultValues();
    save();

    return true;
  }

  /**
   * Defaults used after the configuration tree is rebuilt; port 80 is used until setPort or a
   * later load changes it.
   */
  private void setDefaultValues() {
    enabled = true;
    port = 80;    
    enableACL = false;
    networkACL.setMode(NetworkACL.GRANT);
  }

  private Element buildRootElement() {
    Element root = new Element();
    root.setName(decode(""));
    return root;
  }

  /**
   * Load configuration
   *
   * @param config Configuration
   * @return boolean True for success
   */
  public boolean load(Configuration config) {
    // Configuration can only be read from the file through load().
    throw new UnsupportedOperationException(decode(""));
  }

  /**
   * Save settings
   *
   * @return boolean True for success
   */
  public boolean save() {
    // Works on the shared root tree, so load has to have built root before save is called.
    Configuration cfg = new ConfigurationElement(root);
    if (Logger.debugOut) {
      System.out.println(decode("") + cfg.getName());
    }
    if (Logger.debugOut) {
      System.out.println(decode("") + enabled);
    }
    // Stored as the text form of the boolean, which load reads back with getAttributeAsBoolean.
    cfg.setAttribute(decode(""), new Boolean(enabled).toString());
    
//    webservices
    String Sprt = "";    
    Sprt = decode("");
    // Walks the same kind of matching child that load reads the port from and writes the current
    // port into it.
    Enumeration webs = cfg.getConfigurations(decode(""));
    for (; webs.hasMoreElements();) {
      Configuration tempe = (Configuration) webs.nextElement();
      if (tempe.getName().equals(decode(""))) {
        if (tempe.getAttribute(decode("")).equals(decode(""))) {
          tempe.getConfigurationByAttribute(decode(""), decode(""), Sprt);
          tempe.getConfigurationByAttribute(decode(""), decode(""), decode(""))
                  .setAttribute(decode(""), Integer.toString(getPort()));
        }
      }
    }    

    Configuration aclconfig = cfg.getConfiguration(decode(""));
    aclconfig.setAttribute(decode(""), new Boolean(enableACL).toString());

    // Only the DENY mode is written as its own value; any other mode is saved as the second
    // decoded value.
    if (networkACL.getMode() == NetworkACL.DENY) {
      cfg.getConfiguration(decode("")).setAttribute(decode(""), decode(""));
    } else {

      aclconfig = cfg.getConfiguration(decode(""));
      aclconfig.setAttribute(decode(""), decode(""));
    }

//    pattern
    Vector patternv = new Vector();
    // The current ACL patterns are copied into a Vector so that replaceSubElements can replace the
    // pattern elements in the tree with exactly this list.
    Enumeration aclv = networkACL.elements();
    for (; aclv.hasMoreElements();) {
      patternv.addElement((String) aclv.nextElement());
    }
    cfg.getConfiguration(decode("")).replaceSubElements(decode(""), patternv);

    WriteConfiguration wConf = new WriteConfiguration();
    wConf.makeDocument(root);
    // The whole tree is written to confFile, and true is returned after the write.
    wConf.writeToDiskClear(confFile);
    return true;
  }

  /**
   * Save ACL settings
   *
   * @return boolean True for success
   */
  public boolean saveACL() {
    // The ACL lives in the same tree, so saving it writes the full configuration.
    return save();
  }

  /**
   * Initialize for first use service
   *
   * @return boolean Server status after initialization
   */
  public boolean init() {
    return true;
  }

  /**
   * Destroy service
   *
   * @return boolean True for success
   */
  public boolean destroy() {
    // The result of stop is ignored, so destroy reports success even when the container could not
    // be stopped.
    stop();
    return true;
  }

  /**
   * Return NetworkACL
   *
   * @return NetworkACL
   */
  public NetworkACL getACL() {
    return networkACL;
  }

  /**
   * Set NetworkACL
   *
   * @param acl NetworkACL
   */
  public void setACL(NetworkACL acl) {
    // The field is static, so the new ACL replaces the one seen by every instance.
    networkACL = acl;
  }

  /**
   * Return enable ACL status
   *
   * @return boolean
   */
  public boolean isACLEnabled() {
    return enableACL;
  }

  /**
   * Enable or disable ACL filter
   *
   * @param enable True or false
   */
  public void enableACL(boolean enable) {
    enableACL = enable;
  }

  /**
   * Set TCP port
   *
   * @param port The port
   */
  public void setPort(int port) {
    // A new port takes effect when start next creates the connector and is written to the file by
    // the next save.
    this.port = port;
  }

  /**
   * Get TCP port
   *
   * @return the TCP port
   */
  public int getPort() {
    return port;
  }

  /**
   * Return true if enabled
   *
   * @return True if enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Set status enabled
   *
   * @param en True or false
   */
  public void setEnabled(boolean en) {
    enabled = en;
  }

  /**
   * Return true if running
   *
   * @return True if running
   */
  public boolean isRunning() {
    return running;
  }

  private void writeWebXml() {
    // Writes a default file for load when parsing failed; an IOException is ignored and load
    // carries on.
    String xmlString = decode("");
    try {
      FileWriter fStream = new FileWriter(decode("") + File.separator + decode(""));
      fStream.write(xmlString);
      fStream.close();
    } catch (IOException e) {      
    }
  }

  private void writeTomcatUsersXml() {
    // Same pattern as writeWebXml for the second file that load checks.
    String xmlString = decode("");
    try {
      FileWriter fStream = new FileWriter(decode("") + File.separator + decode(""));
      fStream.write(xmlString);
      fStream.close();
    } catch (IOException e) {      
    }
  }

  private void writeInfXml() {
    // The third default file is written under the WEB-INF path from QSMConf, the same path load
    // tried to parse.
    String xmlString = decode("");
    try {
      FileWriter fStream = new FileWriter(QSMConf.getWebInfPath() + decode(""));
      fStream.write(xmlString);
      fStream.close();
    } catch (IOException e) {      
    }
  }

  /**
   * Find and return the names of the jars in a directory
   *
   * @param start the directory to search
   * @return array of String
   */
  public String[] listJars(String start) {
    String servicename = "";
    String[] services = null;
    ExtensionFilter filef = new ExtensionFilter(this);
    try {
      // listFiles returns null when the path is not a readable directory; jars.length then throws
      // NullPointerException, which the catch turns into an empty array.
      File jars[] = new File(start).listFiles(filef);
      services = new String[jars.length];
      for (int i = 0; i < jars.length; i++) {
        servicename = jars[i].getName();      
        servicename = servicename.substring(0, servicename.indexOf(""));
        services[i] = servicename;
        if (Logger.debugOut) {
          System.out.println(decode("") + servicename);
        }
      }
    } catch (Exception e) {
      services = new String[0];
    }
    return services;
  }

//  logging
  private void writeNLog(String msg) {
    // Plain messages go to the normal log kept by QSMRuntime.
    QSMRuntime.writeNormalLog(msg);
  }

  private void writeELog(String m, String msg, String tw) {
    // Joins the three parts with decoded separators into a single error-log entry.
    QSMRuntime.writeErrorLog(decode("") + m + decode("") + msg + decode("") + tw);
  }

  // Strings in this class are stored XOR-encoded with a repeating five-value key
  private static String decode(String s) {
    // XOR is its own inverse, so the same routine both encodes and decodes. The key is chosen by
    // the character's position modulo 5, for example index 7 gives 7 % 5 = 2, so key 78, and index
    // 5 gives key 100.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 100;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 7;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
