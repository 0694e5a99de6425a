package qlc.qsm.util.connpool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * The JDBC connections to one database, as DBConnectionPoolManager makes
 * them from a ConnectionPoolConf. The pool opens minConns connections at
 * start and, when all of them are handed out, opens growth more, up to
 * maxConns; past that getConnection waits until one is freed. The house
 * keeping, run by the manager's thread, closes the free connections that
 * are closed, older than maxConnTime days or above minConns, and opens
 * new ones up to minConns. With logging on, what the pool does is written
 * to the log file.
 */
public class ConnectionPool
{
    private String      name, driver, server, login, password;
    private int         minConns, maxConns, growth;
    private long        maxConnMillis;
    private PrintWriter log;
    private boolean     destroyed = false;
    private int         lastId = 0;

    // PooledConnection entries, free and handed out
    private Vector      free = new Vector();
    private Vector      used = new Vector();


    public ConnectionPool (String name, String driver, String server, 
            String login, String password, int minConns, int maxConns, 
            String logFileString, boolean logging, float maxConnTime, 
            int growth)
        throws IOException, SQLException
    {
        this.name     = name;
        this.driver   = driver;
        this.server   = server;
        this.login    = login;
        this.password = password;
        this.minConns = minConns;
        this.maxConns = maxConns;
        this.growth   = growth;
        maxConnMillis = (long) (maxConnTime * 24 * 60 * 60 * 1000);

        if (logging)
            log = new PrintWriter (new FileOutputStream (logFileString, true), true);

        try
        {
            Class.forName (driver);
        }
        catch (ClassNotFoundException e)
        {
            throw new SQLException (e.toString());
        }

        openConnections (minConns);
    }


    public synchronized Connection getConnection()
        throws SQLException
    {
        while (free.isEmpty())
        {
            if (destroyed)
                throw new SQLException ("Pool " + name + " is destroyed");

            if (free.size() + used.size() < maxConns)
                openConnections (growth);
            else
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    throw new SQLException (e.toString());
                }
            }
        }

        PooledConnection pc = (PooledConnection) free.remove (0);
        used.add (pc);

        return pc.conn;
    }


    /**
     * Takes back a connection handed out by getConnection and returns its
     * id, or null if the connection is not one this pool handed out.
     */
    public synchronized String freeConnection (Connection conn)
    {
        PooledConnection pc = null;

        for (int i = 0; i < used.size(); i++)
        {
            if (((PooledConnection) used.get (i)).conn == conn)
            {
                pc = (PooledConnection) used.remove (i);
                break;
            }
        }

        if (pc == null)
            return null;

        if (destroyed)
            close (pc);
        else
            free.add (pc);

        notifyAll();

        return pc.id;
    }


    /**
     * Closes every connection of the pool, the handed out ones after
     * waiting up to <code>millis</code> ms for them to be freed.
     */
    public synchronized void destroy (int millis)
        throws SQLException
    {
        SQLException failure = null;
        long end = System.currentTimeMillis() + millis;

        destroyed = true;
        notifyAll();

        long left = millis;

        while (!used.isEmpty() && left > 0)
        {
            try
            {
                wait (left);
                left = end - System.currentTimeMillis();
            }
            catch (InterruptedException e)
            {
                break;
            }
        }

        used.addAll (free);
        free.clear();

        while (!used.isEmpty())
        {
            SQLException e = close ((PooledConnection) used.remove (0));

            if (failure == null)
                failure = e;
        }

        log ("destroyed");

        if (log != null)
            log.close();

        if (failure != null)
            throw failure;
    }


    public synchronized void doHouseKeeping()
    {
        if (destroyed)
            return;

        long now = System.currentTimeMillis();

        for (int i = free.size() - 1; i >= 0; i--)
        {
            PooledConnection pc = (PooledConnection) free.get (i);
            boolean closed = true;

            try
            {
                closed = pc.conn.isClosed();
            }
            catch (SQLException e)
            {
            }

            if (closed || now - pc.created > maxConnMillis 
                || free.size() + used.size() > minConns)
            {
                free.remove (i);
                close (pc);
            }
        }

        try
        {
            openConnections (minConns - free.size() - used.size());
        }
        catch (SQLException e)
        {
            log (e.toString());
        }
    }


    // Opens up to count connections, never more than maxConns in all
    private synchronized void openConnections (int count)
        throws SQLException
    {
        for (int i = 0; i < count && free.size() + used.size() < maxConns; i++)
        {
            PooledConnection pc = new PooledConnection();

            pc.conn    = DriverManager.getConnection (server, login, password);
            pc.created = System.currentTimeMillis();
            pc.id      = name + "-" + (++lastId);
            free.add (pc);

            log ("opened " + pc.id);
        }
    }


    private SQLException close (PooledConnection pc)
    {
        try
        {
            pc.conn.close();
            log ("closed " + pc.id);

            return null;
        }
        catch (SQLException e)
        {
            log (pc.id + ": " + e);

            return e;
        }
    }


    private void log (String text)
    {
        if (log != null)
            log.println (new Date() + " " + name + " " + text);
    }


    private static class PooledConnection
    {
        Connection conn;
        long       created;
        String     id;
    }
}
