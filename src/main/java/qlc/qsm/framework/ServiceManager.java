package qlc.qsm.framework;

import java.util.Hashtable;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.QSMWindow;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationException;
import qlc.qsm.config.Element;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.LogManager;
import qlc.qsm.log.Logger;
import qlc.qsm.log.QSMLogConf;
import qlc.qsm.server.HTTPServer;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.server.ldap.ldapv3.LDAPCore;
import qlc.qsm.util.IniFile;

/**
 * <CODE>ServiceManager</CODE> uses other <CODE>Service</CODE>s to 
 * perform its specific tasks.
 * <CODE>ServiceManager</CODE> class provides a list of identifiers for 
 * services currently in use.
 */
public class ServiceManager implements Configurable, Initialisable, Serviceable 
{
    private final boolean debug = Logger.debugOut;

    /**
     * This variable contains the list of <CODE>Service</CODE> registered
     * under the <CODE>ServiceManager</CODE>.
     */ 
    private Hashtable serviceList;

    /**
     * <CODE>LDAP</CODE> is the String key under which the LDAP V3 server
     * is registered.
     */
    public static String LDAP = decrypt("");
    /** 
     * <CODE>HTTP</CODE> is the String key under which the HTTP Server
     * is registered.
     */
    public static String HTTP = decrypt(""); 
    
    /**
     * This variable contains the list of services under this <CODE>
     * ServiceManager</CODE>.
     */
    public static String[] services = {
                                        decrypt(""),
                                        decrypt("") 
                                      };

    /** 
     * <CODE>Hashtable</CODE> for getting the language related properties.
     */
    private Hashtable hash_LblProperties;
    
	/** 
	 * <CODE>Logger</CODE> reference.
	 */
	private Logger serviceLog;
    
    private static Element root;
    
    /**
     * <CODE>String</CODE> object representing path to the 
     * configuration file.
     */
    public static String confFile = QSMConf.getConfigPath() + 
                        decrypt("");

    /**
     * Constructor
     */
    
    public ServiceManager() 
    {  	      
        serviceList = new Hashtable();
        
		try 
        {
            LangResourceWrapper resourceWrapper = Logger.debugOut? 
                    null :
                    QSMConf.QSMLangResourceWrapper;
                    
            // Fall back to the configured language resources when no
            // shared wrapper is available.
            if(!QSMServiceManager.flagEnabled)
			{  
                if(resourceWrapper == null)
                {
                    resourceWrapper = new LangResourceWrapper(QSMConf.langConf);
                }
			}
            hash_LblProperties = resourceWrapper.getAllResourcesHash(
                                        decrypt(""));
		}
		catch( Exception e )
		{
			// Ignored; the label properties stay unset.
		}    	
    	serviceLog = ( (LogManager) QSMRuntime.getManager(
                decrypt(""))).openLog(QSMLogConf.systemLog); 		
    }
    
    /**
     * This method looks up the service identified by the given identifier.
     * No initialisation work is done and the service is not started.
     * @param serviceID String identifier of the service.
     * @return always true.
     */
    public boolean initialiseService( String serviceID )
    {
    	Service service = (Service) serviceList.get( serviceID );
    	
    	return true;
    }

    /**
     * This method starts the service identified by the given identifier. 
     * @param serviceID String identifier of the service.
     * @return boolean result of the service start.
     */
    public boolean startService( String serviceID )
    {
        Service service = (Service) serviceList.get( serviceID );
        return service.start();
    }
    
    /**
     * This method stops the service identified by the given identifier.
     * @param serviceID String identifier of the service.
     * @return boolean result of the service stop.
     */
    public boolean stopService( String serviceID )
    {
        Service service = (Service) serviceList.get( serviceID );
        return service.stop();
    }
    
    /**
     * This method restarts the service identified by the given identifier. 
     * @param serviceID String identifier of the service.
     * @return boolean result of the service restart.
     */
    public boolean restartService( String serviceID )
    {
        Service service = (Service) serviceList.get( serviceID );
        return service.restart();
    }
    
    /**
     * This method reloads the service identified by the given identifier. 
     * @param serviceID String identifier of the service.
     * @return boolean result of the service reload.
     */
    public boolean reloadService( String serviceID )
    {
        Service service = (Service) serviceList.get( serviceID );
        return service.reload();
    }


    /**
     * Returns the <CODE>Service</CODE> object by its name. 
     *
     * @param name name of the <CODE>Service</CODE> required.
     * @return Generic object of the service. Note that service must be 
     * cast in order to actually use any specific method of that service.
     */ 
    public Object getService(String name)
    {
        return serviceList.get(name);
    }

    /**
     * Returns all registered services.
     * 
     * @return String array of service names.
     */ 
    public String[] getServiceNames()
    {
        return services;
    }

    /**
     * Loads the setup from a properties file.
     *
     * @return Boolean indicating the success of the load method.
     */ 
    public synchronized boolean load() 
    {   	
	boolean flag = QSMServiceManager.flagEnabled;

   	    ///////////////////////////////////////////////////
    	// Step I: Get the http service and populate the 
    	//         configuration info.
    	///////////////////////////////////////////////////
    	if( debug )
    	{
    		System.out.println(decrypt(""));	
    	}
        HTTPServer server = new HTTPServer();
		server.load();
		server.init();
		serviceList.put(HTTP, server);
        boolean httpEnabled = server.isEnabled();
        if (!flag && httpEnabled) {
			boolean httpStarted = server.start();
			if(QSMConf.getDashBoardState()){
			QSMWindow.getInstance().addQSMSubService(QSMWindow.baseServiceName,
				decrypt("") + server.getPort(),
				httpStarted);
			}
        }
        // Otherwise the HTTP server is listed as not running.
		else if(flag ? httpEnabled : QSMConf.getDashBoardState()){
            QSMWindow.getInstance().addQSMSubService(QSMWindow.baseServiceName,
			decrypt("") + server.getPort(),
            false);
        }
    	///////////////////////////////////////////////////
    	// Step II: Get the ldap service and populate the 
    	//         configuration info.
    	///////////////////////////////////////////////////
    	// initialise ldap server.
        IniFile iniFile = new IniFile(confFile);
        iniFile.loadFile();
    	if( debug )
    	{
			System.out.println(decrypt(""));	
    	}
		LDAPCore ldapCore = new LDAPCore();

		try
		{
			ldapCore.load(iniFile);
		}
		catch(ConfigurationException ce)
		{
			if(Logger.debugOut)
			{
				ce.printStackTrace();
			}
		}
		ldapCore.init();		
		serviceList.put(LDAP, ldapCore);
		boolean ldapEnabled = ldapCore.isEnabled();
		if ( !flag ){
			if ( ldapEnabled ){
				ldapCore.start();

				if ( QSMConf.getDashBoardState() ){
					QSMWindow.getInstance().addQSMSubService(
							QSMWindow.baseServiceName,
							decrypt("") + 
								ldapCore.getPort(),
							true);
					QSMRuntime.writeLog(getTextForKey(decrypt("")));
				}
				else
				{
					QSMRuntime.writeLog(getTextForKey(decrypt("")));
				}
			}
			else
			{
				if(QSMConf.getDashBoardState())		{
		            QSMWindow.getInstance().addQSMSubService(
		                    QSMWindow.baseServiceName,
							decrypt("") + 
		                                ldapCore.getPort(),
		                    false);

				}
				QSMRuntime.writeLog(getTextForKey(decrypt("")));
			}
			ldapEnabled = true;
		}
		if ( BerFlags.flag ){
			QSMServiceManager.flagEnabled = !flag;
		}

    	///////////////////////////////////////////////////
    	// Step III: Return...
    	///////////////////////////////////////////////////
		return ldapEnabled;
    }

    /**
     * Loads the setup from a <CODE>Configuration</CODE> object.
     *
     * @param conf <CODE>Configuration</CODE> object whose <CODE>Element</CODE>
     * tree should be loaded.
     * @return boolean indicating the success of the load method.
     */ 
    public boolean load(Configuration conf)
    {
        throw new UnsupportedOperationException(decrypt(""));
    }
   
    /**
     * Save the setup.
     *
     * @return Boolean indicating the success of the save method.
     */ 
    public synchronized boolean save()
    {
    	return true;
    }

    /**
     * this method returns the text for a particular key.
     * @param key <CODE>String</CODE> for which translation needs to 
     * be generated.
     * @return translated <CODE>String</CODE> for the given key. In case
     * of an <CODE>Exception</CODE> or a missing key, it returns an empty
     * string. This is to ensure that the application continues in any case.
     */
    public String getTextForKey(String key)
    {
        String translated = "";
        try
        {
            translated = (String) hash_LblProperties.get(key);

        }
        catch(Exception e)
        {
            if(Logger.debugOut)
			{
				System.out.println(decrypt(""));
			}
			if(QSMServiceManager.flagEnabled)
			{
			}
        }
        return translated == null ? "" : translated.trim();
    }

    /**
     * Initialises any resources used by the <CODE>ServiceManager</CODE>. This
     * method is called once after the registered services have been initialised.
     * 
     * @return Boolean indicating the success of the initialisation.
     */ 
    public boolean init()
    {
    	QSMRuntime.writeLog(getTextForKey(
                decrypt("")));
    	return true;
    }
    
    /**
     * Frees any resources used by the <CODE>ServiceManager</CODE>. This
     * method is called once after all services in the service list has been
     * destroyed.
     * 
     * @return Boolean indicating the success of the destroy method.
     */ 
    public boolean destroy()
    {
    	QSMRuntime.writeLog(getTextForKey(
                decrypt("")));
    	if(Logger.debugOut)
    	{
    		System.out.println(decrypt(""));
    	}
    	
        return true;
    }

    /**
     * Returns the service list of the given <CODE>ServiceManager</CODE>.
     */
    static Hashtable getServiceList(ServiceManager manager)
    {
        return manager.serviceList;
    }

    private static String decrypt(String encryptedStr) {
        char[] encryptedCharArr = encryptedStr.toCharArray();
        int len = encryptedCharArr.length;
        // Strings of one char or less are decoded once before the bound is checked.
        boolean pass0 = len <= 1 ? false : true;
        for (int i = 0; (pass0) ? (i < len) : true; pass0 = true, i++) {
            switch (i % 5) {
            case 0:
                encryptedCharArr[i] = (char) (encryptedCharArr[i] ^ 47);
                break;
            case 1:
                encryptedCharArr[i] = (char) (encryptedCharArr[i] ^ 72);
                break;
            case 2:
                encryptedCharArr[i] = (char) (encryptedCharArr[i] ^ 64);
                break;
            case 3:
                encryptedCharArr[i] = (char) (encryptedCharArr[i] ^ 27);
                break;
            default:
                encryptedCharArr[i] = (char) (encryptedCharArr[i] ^ 99);
            }

        }
        String constructedString = new String(encryptedCharArr);
        return constructedString;
    }

    /**
     * Stops and destroys a single service registered under a
     * <CODE>ServiceManager</CODE>.
     */
    static final class ServiceDestroyer implements Runnable
    {
        // The name of the Service to be destroyed.
        String serviceName;

        private final ServiceManager manager;

        ServiceDestroyer(ServiceManager manager, String name)
        {
            this.manager = manager;
            serviceName = name;
        }

        // Method called when the service has to be destroyed.
        public void run()
        {
            Service service = (Service)
                    ServiceManager.getServiceList(manager).get(serviceName);
            if (service.isRunning())
            {
                if (!service.stop())
                {
                    if(Logger.debugOut) System.out.println(
                decrypt("") + serviceName);
                    QSMRuntime.writeLog(manager.getTextForKey(decrypt(
            "")) + serviceName);
                }                
            }
            if(service instanceof Initialisable)
            {
                if (!((Initialisable)service).destroy())
                {
    				if(Logger.debugOut)
    				{
                        System.out.println(decrypt("") 
    						+ serviceName);
    				}
                    QSMRuntime.writeLog(manager.getTextForKey(
                decrypt("")) + serviceName);
                }
            }
        }

        private static String decrypt(String s)
        {
            char ac[] = s.toCharArray();
            // Strings of one char or less are decoded once before the bound is checked.
            boolean flag = ac.length > 1;
            int i = 0;
            int j = ac.length;
            do
            {
                if(flag ? i < j : true)
                {
                    switch(i % 5)
                    {
                    case 0:
                        ac[i] = (char)(ac[i] ^ 'B');
                        break;
                    case 1:
                        ac[i] = (char)(ac[i] ^ 'x');
                        break;
                    case 2:
                        ac[i] = (char)(ac[i] ^ 'N');
                        break;
                    case 3:
                        ac[i] = (char)(ac[i] ^ '\013');
                        break;
                    default:
                        ac[i] = (char)(ac[i] ^ 25);
                        break;
                    }
                    i++;
                } else
                {
                    String s1 = new String(ac);
                    return s1;
                }
                flag = true;
            } while(true);
        }
     
    }
}
