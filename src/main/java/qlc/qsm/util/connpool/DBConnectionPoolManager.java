/*
 * Keeps one shared registry of named ConnectionPoolConf settings and of the ConnectionPool objects
 * built from them, creating each pool lazily the first time its name is requested. getConnection
 * and freeConnection resolve (or create) the named pool and delegate to it, and removal destroys
 * pools. run() is meant for a daemon thread that walks all pools and calls doHouseKeeping on each,
 * sleeping ConnectionPoolConf.houseKeepingDelay seconds between passes. That delay must be
 * positive before the thread starts, because a negative value makes the sleep call throw. IS_JBOSS
 * is a shared static flag that ConnectionPoolConf also reads.
 */
package qlc.qsm.util.connpool;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import qlc.qsm.log.Logger;

public class DBConnectionPoolManager implements Runnable 
{
	private static DBConnectionPoolManager dBConnectionPoolManager;
    /**
     * Pool name to live ConnectionPool, filled only by addConnectionPool.
     */
    private Hashtable connectionPools  = new Hashtable();
    /**
     * Pool name to ConnectionPoolConf; a name keeps the first conf registered for it.
     */
    private Hashtable confHash = new Hashtable();
    private Thread    runner;
    public static boolean IS_JBOSS;
    
    

    /**
     * Creates the manager on the first call and returns that same instance afterwards.
     */
    public static DBConnectionPoolManager getInstance() 
    {
        if (dBConnectionPoolManager == null) 
            dBConnectionPoolManager = new DBConnectionPoolManager();
            
        return dBConnectionPoolManager;
    }
	

    /**
     * A second conf with an already registered name is ignored rather than replacing the first,
     * and no pool is built here.
     */
    public void addConnectionPoolConf (ConnectionPoolConf conf) 
    {
        if (!confHash.containsKey (conf.getName()))
        {
            confHash.put (conf.getName(), conf);

            if (Logger.debugOut) System.out.println 
                (decodeString ("") + conf.getName());
        }
    }



    /**
     * Returns the existing pool for the name if there is one. Because the method is synchronized,
     * two concurrent first requests cannot both build a pool. An IOException from ConnectionPool
     * is turned into an SQLException naming the pool.
     */
    public synchronized ConnectionPool addConnectionPool (ConnectionPoolConf conf) 
        throws SQLException 
    {
        String name = conf.getName();
        ConnectionPool pool = (ConnectionPool) connectionPools.get (name);

        if (pool != null) 
        
            return pool;

        String driver            = conf.getDriver();
        String server            = conf.getServer();
        String login             = conf.getLogin();
        String password          = conf.getPassword();
        int minConns             = conf.getMinConnections();
        int maxConns             = conf.getMaxConnections();
        String logFileString     = conf.getLogFile();
		boolean logging			 = conf.getLogging();
        System.out.println (decodeString ("") + logging);
        float maxConnTime          = conf.getMaxConnectionTime();
        int growth               = conf.getGrowth();

        try 
        {
            pool = new ConnectionPool (name, driver, server, login, 
                    password, minConns, maxConns, logFileString, logging, maxConnTime, 
					growth);
            
            connectionPools.put (name, pool);
        }
        catch (IOException e) 
        {
            if (Logger.debugOut) e.printStackTrace();
            
            throw (new SQLException (decodeString ("") + name));
        }

        return pool;
    }


    /**
     * getConnectionPool may first build the pool from its conf, only to remove and destroy it
     * right away; an unknown name with no conf throws, and nothing is removed.
     */
    public synchronized void removeConnectionPool (String poolName) 
    	throws SQLException
    {
        ConnectionPool pool = getConnectionPool (poolName);
        connectionPools.remove (poolName);
        pool.destroy (0);
    }


    public void removeAllConnectionPool() 
    {
    	boolean _jb = IS_JBOSS;
        Enumeration e = connectionPools.keys();
        String poolName = null;

        while (true) 
        {
            if (!e.hasMoreElements())
            {
                if (!_jb) return;
                
                continue;
            }
            
            poolName = (String) e.nextElement(); 
     
            try
            {
                removeConnectionPool (poolName);
            }
            catch (SQLException sqle)
            {
                if (Logger.debugOut) sqle.printStackTrace();
            }
        }
    }


    /**
     * Falls back to the registered conf. A name with a conf but no pool gets a pool built by
     * addConnectionPool, whose own lookup under the lock keeps racing callers from creating two
     * pools. A name with neither a pool nor a conf throws SQLException.
     */
    public ConnectionPool getConnectionPool(String poolName) 
        throws SQLException
    {
        ConnectionPool pool = (ConnectionPool) connectionPools.get (poolName);

        if (pool == null) 
        {
            ConnectionPoolConf conf = (ConnectionPoolConf) 
                confHash.get (poolName);
            
            if (conf == null)
            {
                throw new SQLException 
                    (decodeString ("") + poolName);
            }
            
            
            if (Logger.debugOut) System.out.println 
                (decodeString ("") + conf.toString());
            
            pool = addConnectionPool (conf);
        }

        return pool;
    }


    public Enumeration getConnectionPools() 
    {
        return connectionPools.elements();
    }


    public Connection getConnection(String poolName) 
    	throws SQLException
    {
        // Resolving through getConnectionPool means the first connection request for a name is
        // what creates its pool.
        ConnectionPool pool = getConnectionPool (poolName);
        return pool.getConnection();
    }



    public String freeConnection (String poolName, Connection conn)
    	throws SQLException
    {
        ConnectionPool pool = getConnectionPool (poolName);
        // Returns whatever the pool's own freeConnection returns.
        return pool.freeConnection (conn);
    }
    
    
    /**
     * Starts the housekeeping thread only when none exists, so repeated calls do not spawn
     * duplicates. Marking it daemon keeps it from holding the JVM open.
     */
    private void runHouseKeeping()
        throws SQLException
    {
        try
        {
            if (runner == null)
            {   
                runner = new Thread (this);
                runner.setDaemon (true);
                runner.start();
                
                if (Logger.debugOut) System.out.println 
                    (decodeString (""));
            }
        }
        catch (Exception e)
        {
            if (Logger.debugOut) e.printStackTrace();
            throw new SQLException 
                (decodeString (""));
        }
    }
    
    
    private void stopHouseKeeping()
        throws SQLException
    {
        try
        {
            // The thread is stopped only once no pools remain; the interrupt ends run() through
            // the InterruptedException its sleep throws.
            if (runner != null && connectionPools.size() <= 0)
            {   
                runner.interrupt();
                
                if (Logger.debugOut) System.out.println 
                    (decodeString (""));
                   
                runner = null;
            }
        }
        catch (Exception e)
        {
            if (Logger.debugOut) e.printStackTrace();
            throw new SQLException (decodeString (""));
        }
    }


    /**
     * Each outer pass takes a fresh enumeration, so pools added or removed since the previous pass
     * are picked up on the next one.
     */
    public void run() 
    {
        boolean _jb = IS_JBOSS;
        
        ConnectionPool pool = null;

        while (true)
        {
            Enumeration e = getConnectionPools();
            pool = null;

            while (true)
            {
                if (!e.hasMoreElements())
                {
                    // Wait houseKeepingDelay seconds before the next pass
                    try
                    {
                        // The delay is converted from seconds to milliseconds, so the fallback of
                        // 600 sleeps 600000 ms.
                        Thread.sleep (ConnectionPoolConf.houseKeepingDelay * 1000);
                    }
                    catch (InterruptedException ie)
                    { 
                        return;
                    }
                    
                    if (!_jb) break;
                }
                else pool = (ConnectionPool) e.nextElement(); 
                
                pool.doHouseKeeping();
            }
        }
    }


	// Reverses the rolling five-key XOR applied to stored strings
	private static String decodeString(String s) 
	{
		// The same routine as in ConnectionPoolConf, but with its own five keys.
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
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

				switch (i % 5) 
				{
				case 0:
					key = (char)0x0051;
					break;
				case 1:
					key = (char)0x006d;
					break;
				case 2:
					key = (char)0x0042;
					break;
				case 3:
					key = (char)0x004a;
					break;
				default:
					key = (char)0x0020;
					break;
				}
				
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
