/*
 * Discovers service plugins at startup: initialise gets root folders from JarLocater, scans a
 * subfolder of each for jars that pass JarFileFilter and whose manifest carries the service-class
 * attribute, then builds a URLClassLoader over those jars and instantiates each named class.
 * Classes that are QSMService instances are kept by full name. The jarClassNames map carries class
 * names from the scan to instantiation, and the static class loader is shared between them, so the
 * steps must run in initialise's order. Callers then look services up by name, and
 * getServiceUserManager asks a service's runtime for its user manager. Diagnostic output reaches
 * stdout only when a system property is set.
 */
package qlc.qsm.framework;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import qlc.qsm.QSM;
import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.QSMWindow;
import qlc.qsm.log.Logger;
import qlc.qsm.manager.ServiceUserManager;

public class QSMServiceManager {
    /**
     * Maps each service's full name to its instance; only setupClasses fills it, and the first
     * instance registered under a name is kept.
     */
    private HashMap services = new HashMap();//<String-QSMService>
    /**
     * Maps each accepted jar's URL to the class name from its manifest; getJars writes it and
     * setupClasses reads its values, so a jar reached twice by the same URL yields one entry.
     */
    private HashMap jarClassNames = new HashMap();//<URL-ClassName>
    private static String fileSeparator = File.separator;
    /**
     * Null until initialise runs, so getJars and getRootFolders depend on initialise having been
     * called.
     */
    private ArrayList rootFolders;
    private static String jarFolderName = "";
    // tested by ServiceManager before it loads and starts the services
    public static boolean flagEnabled = false;

    // manifest attribute naming the service class of a jar
    private static String manifestKey = decodeString("");

    public ArrayList getRootFolders(){
        return rootFolders;
    }

    public Collection getServices() {
        return services.values();
    }

    /**
     * Returns null when the lookup or either cast fails, since any exception is caught and written
     * to the error log instead of being thrown.
     */
    public ServiceUserManager getServiceUserManager(String qsmServiceName){
        dOut(decodeString(""));
        QSMService qsmService = getPlusService(qsmServiceName);
        dOut(decodeString(""));
        ServiceUserManager um = null;
        try {
            if (qsmService == null) {
                dOut(decodeString(""));
            }
            RunTime qsmRuntime = (RunTime)qsmService.getRuntime();
            dOut(decodeString(""));
            um = (ServiceUserManager)qsmRuntime.getSManager(decodeString(""));
            dOut(decodeString(""));
        } catch (Exception e) {
            writeELog(decodeString("") + e.getMessage());
        }
        return um;
    }

    public QSMService getPlusService(String serviceName) {
        return(QSMService)services.get(serviceName);
    }

    public Object[] getPlusServices() {
        return services.values().toArray();
    }


    /**
     * The order matters: setupClassLoader needs the URLs from getJars, and setupClasses loads the
     * names getJars stored in jarClassNames through that loader.
     */
    public void initialise() {
        JarLocater jarl = new JarLocater();
        rootFolders = jarl.getListFolder(jarFolderName);
        out(decodeString(""));
        URL[] urls = getJars(decodeString(""));
        setupClassLoader(urls);
        setupClasses();
    }


    /**
     * Collects the jars in the given subfolder of each root folder whose
     * manifest names a service class
     * @return the URLs of these jars
     */
    private URL[] getJars(String type) {
        // Load the jars into the ArrayList
        ArrayList jars = new ArrayList();
        try {

            // Create a filter
            JarFileFilter jarfilter = new JarFileFilter(this);

            for (int i = 0; i < rootFolders.size(); i++) {
                String fPath = null;
                // Each root entry becomes a path through its toString, so a root of /opt/app and a
                // type of plugins give /opt/app/plugins where the separator is a slash.
                fPath = rootFolders.get(i).toString() + fileSeparator +
                        type;
                File pluginDirectory = new File(fPath);
                out(decodeString("") + fPath);
                // listFiles returns null when the path is not a readable directory, which the
                // check below covers.
                File[] jarfiles = pluginDirectory.listFiles(jarfilter);
                if (null != jarfiles) {
                    for (int k = 0; k < jarfiles.length; k++) {
                        try {
                            JarFile jar = new JarFile(jarfiles[k]);
                            Manifest manifest = jar.getManifest();
                            // A jar without a manifest is closed and skipped.
                            if (null == manifest) {
                                jar.close();
                                continue;
                            }
                            Attributes mainAttributes =
                                    manifest.getMainAttributes();
                            // The attributes have already been read into memory, so the jar can be
                            // closed before the value lookup.
                            jar.close();
                            String value =
                                    mainAttributes.getValue(new Attributes.Name(manifestKey));
                            // Only jars whose manifest holds the attribute are kept, both as a
                            // class-name entry and as a URL for the class loader.
                            if (null != value) {
                                out(decodeString("") + manifestKey + decodeString("") + jarfiles[k]);
                                jarClassNames.put(jarfiles[k].toURL(), value);
                                jars.add(jarfiles[k].toURL());
                            }

                        } catch (IOException e) {
                            // An unreadable jar is logged and skipped, and the scan goes on with
                            // the next file.
                            out(decodeString("") + e.getMessage());
                            writeELog(decodeString("") + e.getMessage());
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any other failure ends the scan early, but the jars gathered up to that point are
            // still returned.
            writeELog(decodeString("") + e.getMessage());
        }

        // need to transform the ArrayList into
        // an Array of URLs.
        URL[] urls = new URL[jars.size()];
        if (Logger.debugOut)
            out(decodeString("") + jars.size());
        for (int j = 0; j < jars.size(); j++) {
            urls[j] = (URL)jars.get(j);
        }

        if (Logger.debugOut)
            out(decodeString("") + urls.length);
        return urls;
    }

    /**
     * URLClassLoader to get the classes from the URLs
     */
    private static URLClassLoader classLoader;

    /**
     * Replaces the static loader shared by every instance; setupClasses loads through it. Making
     * it the thread's context class loader lets code on this thread that consults that loader find
     * classes in the plugin jars.
     */
    private void setupClassLoader(URL[] urls) {
        out(decodeString("") + urls.length + decodeString(""));
        classLoader = URLClassLoader.newInstance(urls);
        //setup threadcontextclassloader
        Thread.currentThread().setContextClassLoader(classLoader);
        classLoader.getURLs();
    }

    /**
     * Creates instances of the service classes named in the jars, registers
     * them in the HashMap and adds them to the dashboard
     */
    private void setupClasses() {
        out(decodeString(""));
        // HashMap iteration order is not defined, so when two classes report the same full name,
        // which one is kept can vary.
        for (Iterator it = jarClassNames.values().iterator();
             it.hasNext(); ) {
            String loadedclass = null;

            try {
                loadedclass = (String)it.next();
                Class c = classLoader.loadClass(loadedclass);
                // newInstance needs an accessible no-argument constructor; any failure here goes
                // to the catch, which logs the class name and moves on.
                Object cObj = c.newInstance();

                // skip classes that are not services
                if (! (cObj instanceof QSMService)) {
                    if (Logger.debugOut)
                        out(loadedclass + decodeString(""));
                    continue;
                }
                out(loadedclass + decodeString(""));

                String qsmServiceName = ((QSMService)cObj).getFullName();
                out(decodeString("") + qsmServiceName);
                // A later service with a name already registered is skipped, so it is neither
                // stored nor shown on the dashboard.
                if (! services.containsKey(qsmServiceName)) {
                    services.put(qsmServiceName,
                                 cObj);
                } else {
                    out(decodeString("") + qsmServiceName);
                    continue;
                }

                QSMService qsmService = (QSMService)cObj;
                out(decodeString("") + qsmService.getFullName());
                // Progress for each registered service is shown on the splash screen and echoed to
                // the diagnostic output.
                QSM.setSplashFooter(decodeString("") +
                                    QSMConf.ProductName + decodeString("") +
                                    qsmService.getFullName());
                out(decodeString("") + QSMConf.ProductName + decodeString("") +
                    qsmService.getFullName());
                //GUI -DashBoard add service to QSMWindow
                if(QSMConf.getDashBoardState()){
                QSMWindow.getInstance()
                       .addQSMService(qsmService.getFullName(),
                                      qsmService.isAutoStartEnabled(),
                                      qsmService.getName() +
                                      fileSeparator + decodeString("") +
                                      fileSeparator +
                                      qsmService.getFullName() +
                                      decodeString(""), true);
                }

            } catch (Exception e) {
                if (Logger.debugOut)
                    out(decodeString("") + loadedclass);
                writeELog(decodeString("") + loadedclass);
            }
        }
    }

    /**
     * Runs discovery on its own, without the rest of the application.
     */
    public static void main(String[] args) {
        QSMServiceManager c = new QSMServiceManager();
        c.initialise();
        out(decodeString(""));
    }

    /**
     * out only prints; dOut prints and also writes the normal log, both only when the property is
     * set.
     */
    private static void out(String s){
        if(System.getProperty(decodeString(""))!=null){
            System.out.println(s);
        }
    }
    private static void dOut(String s){
        if(System.getProperty(decodeString(""))!=null){
            System.out.println(s);
            writeNLog(s);
        }
    }
    private static void writeNLog(String s){
        QSMRuntime.writeNormalLog(s);
    }
    /**
     * Error logging happens whether or not the diagnostic property is set.
     */
    private void writeELog(String s){
        QSMRuntime.writeErrorLog(s);
    }
    /**
     * Simple Decode exclusive XOR
     */
    private static String decodeString(String in) {
        // XORs each character with one of five keys picked by its index modulo 5, so the key cycle
        // repeats every five characters; since XOR undoes itself, the same routine turns an
        // encoded string back.
        char[] ch= in.toCharArray();
        for(int i=0;i<(ch.length);){
            ch[i]=(char)(ch[i]^
            (i%5==0
             ?84:(i%5==1
                  ?108:(i%5==2
                        ?5:(i%5==3
                             ?30:104)))));
                             i++;
        }
        return new String(ch);
    }

    /*
     * Accepts plugin files by their name ending, depending on the PM-only mode
     */
    static class JarFileFilter
    implements FilenameFilter {
      JarFileFilter(QSMServiceManager serviceManager){}

      @Override
      public boolean accept(File dir,String name){
        // Lower-casing makes the ending check case-insensitive; PM-only mode decides which ending
        // is required.
        String lname = name.toLowerCase();
        if(QSMConf.isPMOnlyMode()){
          return lname.endsWith(decodeString(""));
        }else{
          return lname.endsWith(decodeString(""));   
        }
      }
  
      /**
       * Simple Decode exclusive XOR
       */
      private static String decodeString(String in) {
          // Uses the same scheme as the outer decodeString but a different five-key cycle, so
          // strings for one cannot be read with the other.
          char[] ch= in.toCharArray();
          for(int i=0;i<(ch.length);){
              ch[i]=(char)(ch[i]^
              (i%5==0
               ?81:(i%5==1
                    ?85:(i%5==2
                          ?35:(i%5==3
                               ?14:76)))));
                               i++;
          }
          return new String(ch);
      }
  
    }
}
