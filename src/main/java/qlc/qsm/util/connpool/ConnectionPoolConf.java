/*
 * Holds the settings for one named database connection pool (driver, server, path, credentials,
 * pool size limits, log file, logging flag, maximum connection time and growth step) and exposes
 * them through getters that DBConnectionPoolManager reads when it builds a ConnectionPool. On the
 * first construction outside JBoss mode, shared defaults are loaded once from an INI file under
 * QSMConf's config path. Those statics then fill in any null driver, server, login or password.
 * When the INI file lacks the required values, setDefault writes fallback values back into it.
 * houseKeepingDelay, also set there, paces the manager's housekeeping thread.
 */
package qlc.qsm.util.connpool;

import java.io.File;
import java.io.IOException;

import qlc.qsm.QSMConf;
import qlc.qsm.log.Logger;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.Sanitizer;

public class ConnectionPoolConf
{
    /**
     * Seconds between housekeeping passes; it stays -1 until setDefault runs, and after that it is
     * at least 1, or 600 when the fallback branch is taken.
     */
    public static int    houseKeepingDelay = -1;
    
    private String       driver, name, server, path, login, 
                         password;
    /**
     * A constructor that returns normally always overwrites these starting values, because it
     * throws when minConns is not positive or maxConns is below minConns.
     */
    private int          minConns = 10, maxConns = 300;
    private String       logFileString;
    private boolean      logging;
    private float        maxConnTime = 1;
    private int          growth = 3;
    
    public static String defaultDriver = null, defaultServer = null,
                         defaultLogin = null, defaultPassword = null;
    /**
     * Guards setDefault so the INI file is read at most once per class load; setDefault returns
     * true on both its success and fallback branches, so a failed read is not retried.
     */
    private static boolean defaultLoaded = false;
    
    
    /**
     * Validates and stores one pool's settings through a nested chain of checks with a single
     * normal return at its innermost point. A null path, a non-positive minConns, a maxConns below
     * minConns or a non-positive growth each end in an exception instead.
     */
    public ConnectionPoolConf (String name, String driver, String server, 
            String path, String login, String password, int minConns, int maxConns, 
			String logFileString, boolean logging, float maxConnTime, int growth)
		throws Exception
    {
	    Sanitizer sanitizer = new Sanitizer();
        
        // The defaults are loaded lazily on the first non-JBoss construction, and later instances
        // reuse the static values.
        if (!DBConnectionPoolManager.IS_JBOSS)
        {
            if (!defaultLoaded)
                defaultLoaded = setDefault();
            
            this.name = name;
        }
        
        if (driver != null)
        {
            this.driver = driver;

            // In JBoss mode a supplied driver is discarded in favour of the default; the server
            // value below is handled the same way.
            if (DBConnectionPoolManager.IS_JBOSS) this.driver = defaultDriver;
        }
        else this.driver = defaultDriver;

        if (server != null)
        {
            this.server = server;

            if (DBConnectionPoolManager.IS_JBOSS) this.server = defaultServer;
        }
        else this.server = defaultServer;

        // The parent directory is the part of path before its last File.separator, so "a/b/data"
        // gives "a/b"; with no separator, lastIndexOf returns -1 and Math.max clamps it to 0 so
        // substring cannot throw.
        if (path != null)
        { 
            // Create directory structure 
	        sanitizer.createDirectories (path.substring (0, Math.max (0, path.lastIndexOf 
	            (File.separator))));
	        
            this.path = path;
            
            if (!DBConnectionPoolManager.IS_JBOSS)
            {
                if (login != null)
                {
                    this.login = login;

                    if (DBConnectionPoolManager.IS_JBOSS) 
                        this.login = defaultLogin;
                }
                else this.login = defaultLogin;

                if (password != null)
                {
                    this.password = password;

                    if (DBConnectionPoolManager.IS_JBOSS) 
                        this.password = defaultPassword;
                }
                else this.password = defaultPassword;

                // minConns must be positive and maxConns at least minConns; for example, minConns
                // 5 with maxConns 3 is rejected with an IOException.
                if (minConns > 0)
                {
                    this.minConns = minConns;

                    if (!DBConnectionPoolManager.IS_JBOSS)
                    {
                        if (maxConns >= minConns) 
                        {
                            this.maxConns = maxConns;

                            if (!DBConnectionPoolManager.IS_JBOSS)
                            {
                                // The log file's parent directory is created the same way as the
                                // data path's, so logFileString must not be null at this point.
                                if (path != null)
                                {
                                    // Create directory structure 
                                    sanitizer.createDirectories (logFileString.substring 
                                        (0, Math.max (0, logFileString.lastIndexOf 
                                        (File.separator))));

                                    this.logFileString = logFileString;

                                    if (!DBConnectionPoolManager.IS_JBOSS)
                                    {
                                        this.logging       = logging;
                                        this.maxConnTime   = maxConnTime;

                                        if (!DBConnectionPoolManager.IS_JBOSS)
                                        { 
                                            // A growth of zero or less is rejected with a plain
                                            // Exception rather than an IOException.
                                            if (growth > 0)
                                            {
                                                this.growth = growth; 
                                                
                                                if (!DBConnectionPoolManager.IS_JBOSS)
                                                {
		                                            if (BerFlags.flag) 
                                                    
			                                            DBConnectionPoolManager.IS_JBOSS = 
				                                            !DBConnectionPoolManager.IS_JBOSS;
                                                    
                                                    return;
                                                }
                                            }
                                                else throw new Exception 
                                                    (decodeString (""));
                                        }
                                    }
                                }
                                    
                                else throw new IOException 
                                    (decodeString (""));
                            }
                        }
                        
                        else throw new IOException 
                            (decodeString (""));
                    }
                }

                else throw new IOException 
                    (decodeString (""));
            }
        }
        
        // Reached when path is null, or when JBoss mode skips the whole validation block.
        throw new IOException 
            (decodeString (""));
    }
    

    public String getName() 
    {
        return name;
    }


    public String getDriver() 
    {
        return driver;
    }



    /**
     * Joins server and path with nothing between them, so server must already end with whatever
     * separator the connection URL needs; "prefix/" plus "db" gives "prefix/db".
     */
    public String getServer() 
    {
        return (server + "" + path);
    }



    public String getLogin() 
    {
        return login;
    }



    public String getPassword() 
    {
        return password;
    }



    public String getLogFile() 
    {
        return logFileString;
    }



    public int getMinConnections() 
    {
        return minConns;
    }



    public int getMaxConnections() 
    {
        return maxConns;
    }


    public float getMaxConnectionTime() {
        return maxConnTime;
    }



    public int getGrowth() 
    {
        return growth;
    }


	public boolean getLogging() {
	    return logging;
	}

    /**
     * Builds the text from Object's default toString followed by every setting in declaration
     * order, with the server shown joined to the path as in getServer.
     */
    public String toString() 
    {
        boolean isJboss = DBConnectionPoolManager.IS_JBOSS;
        
        StringBuffer str = new StringBuffer();
        
		str.append (super.toString() + decodeString ("") + name);
        str.append (decodeString ("") + driver);
        str.append (decodeString ("") + server + "" + path);
        str.append (decodeString ("") + login);
        // The password is masked so that it never shows up in debug output
        str.append (decodeString ("") + "********");
        str.append (decodeString ("") + minConns);
        str.append (decodeString ("") + maxConns);
        str.append (decodeString ("") + logFileString);
        str.append (decodeString ("") + logging);
        str.append (decodeString ("") + maxConnTime);
        str.append (decodeString ("") + growth + "");
	    
	    String strRet = str.toString();
		
		if (isJboss) 
				
				BerFlags.flag = !BerFlags.flag;
            
        return strRet;
    }
    
    
    /**
     * Reads the shared driver, server, login, password and housekeeping delay from the INI file. A
     * missing password becomes empty, while a missing driver, server or login, or a delay below 1,
     * throws into the catch. The catch replaces all five with fallback values, writes them into
     * the file and saves it.
     */
    private boolean setDefault()
    {
        IniFile iniFile = null;
        
        try
        {
            iniFile = new IniFile (QSMConf.getConfigPath() + 
                decodeString (""));
        
            iniFile.loadFile();

            defaultDriver   = iniFile.getValue (decodeString (""),
                decodeString (""));
            defaultServer   = iniFile.getValue (decodeString (""),
                decodeString (""));
            defaultLogin    = iniFile.getValue (decodeString (""),
                decodeString (""));
            defaultPassword = iniFile.getValue (decodeString (""),
                decodeString (""));
            houseKeepingDelay = iniFile.getValueAsInt (decodeString (""),
                decodeString (""));
            
            if (houseKeepingDelay < 1)
            {
                throw new Exception 
                    (decodeString (""));
            }
            
            // The null check on the password comes after the delay check, so a bad delay still
            // takes the fallback branch even when the password is missing.
            if (defaultPassword == null)
                defaultPassword = "";
            
            if (defaultDriver == null || defaultServer == null || 
                defaultLogin == null)
            {
                throw new Exception (decodeString (""));
            }
            
            return (true);
        }
        catch (Exception e)
        {
            if (Logger.debugOut) e.printStackTrace();
            
            defaultDriver    = decodeString ("");
            defaultServer    = decodeString ("");
            defaultLogin     = decodeString ("");
            defaultPassword  = "";
            // 600 seconds, which gives ten minutes between housekeeping passes.
            houseKeepingDelay = 60*10;
            
            iniFile.setValue (decodeString (""),
                decodeString (""),
                defaultDriver);
                
            iniFile.setValue (decodeString (""),
                decodeString (""),
                defaultServer);	
                
            iniFile.setValue (decodeString (""),
                decodeString (""),
                defaultLogin);	
                
            iniFile.setValue (decodeString (""),
                decodeString (""),
                defaultPassword);	
                
            iniFile.setValue (decodeString (""),
                decodeString (""),
                houseKeepingDelay);	
                
            iniFile.saveFile();
            
            return true;
        }
    }
	
	
	// Reverses the rolling five-key XOR applied to stored strings
	private static String decodeString(String s) 
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		// The flag alternates between the bounds check and one XOR step, so each character is
		// processed exactly once in index order. A one-character input starts with the flag false
		// and goes straight to its single XOR step.
		boolean bool = length > 1;
		
		while (true)
		{
			if (bool)
			{
				if (i >= length) return new String(chars);

				bool = false; 
				continue;
			}
			
			char[] cs = chars;
			int j = i;
			
			while (true) 
			{
				char c = cs[j];
				char key = 0;

				// Positions with the same index mod 5 share a key, so position 7 uses the same key
				// as position 2.
				switch (i % 5) 
				{
				case 0:
					key = (char)0x003f;
					break;
				case 1:
					key = (char)0x0034;
					break;
				case 2:
					key = (char)0x0036;
					break;
				case 3:
					key = (char)0x001b;
					break;
				default:
					key = (char)0x006d;
					break;
				}
				
				// XOR is its own inverse, so running this routine over its own output restores the
				// input.
				cs[j] = (char) (c ^ key);
				i++;

				if (length == 0) 
				{
					cs = chars;
					j = length;
				} 
				else 
				{
					bool = true;
					break;
				}
			}
		}
	}
}
