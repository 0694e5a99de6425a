/*
 * Checks ConnectionPool on an in-memory database. The tests cover handing out and taking back
 * connections, growing up to the maximum, and blocking a caller until a connection is freed. They
 * also check that housekeeping replaces closed connections and closes idle ones. Every test ends
 * with destroy(0), which closes the pooled connections.
 */
package qlc.qsm.util.connpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * ConnectionPool on an in-memory HSQLDB. DBConnectionPoolManager's path does not reach
 * the pool (addConnectionPoolConf reads Logger.debugOut, addConnectionPool prints a
 * blanked string before it makes the pool), so the pool is made as the manager makes it.
 */
public class ConnectionPoolTest
{
    private static final String DRIVER = "org.hsqldb.jdbcDriver";
    private static final String SERVER = "jdbc:hsqldb:.";

    /**
     * minConns, maxConns and growth go to the positions the pool takes them from; the other
     * arguments stay the same in every test.
     */
    private ConnectionPool pool(int minConns, int maxConns, int growth) throws Exception
    {
        return new ConnectionPool("test", DRIVER, SERVER, "sa", "", minConns, maxConns,
            null, false, 1, growth);
    }

    @Test
    public void handsOutAndTakesBackConnections() throws Exception
    {
        ConnectionPool pool = pool(1, 5, 1);
        Connection conn = pool.getConnection();
        // CALL 1 returns a single row holding 1, which shows the connection works.
        ResultSet rs = conn.createStatement().executeQuery("CALL 1");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        rs.close();

        // Freeing a connection the pool handed out returns non-null. A second free of the same one
        // returns null, so a duplicate return is noticed.
        assertNotNull(pool.freeConnection(conn));
        assertNull(pool.freeConnection(conn));
        // The freed connection is the one handed out next.
        assertSame(conn, pool.getConnection());

        Connection other = DriverManager.getConnection(SERVER, "sa", "");
        // A connection the pool never made is refused with null.
        assertNull(pool.freeConnection(other));
        other.close();
        pool.destroy(0);
        // destroy closes the connections held by the pool, including one that was handed out and
        // returned.
        assertTrue(conn.isClosed());
    }

    /**
     * The timeout ends the test if the waiting thread never wakes.
     */
    @Test(timeout = 10000)
    public void growsToMaxThenWaitsForAFreedConnection() throws Exception
    {
        final ConnectionPool pool = pool(1, 2, 1);
        Connection first = pool.getConnection();
        Connection second = pool.getConnection();
        // With the first connection still out, the pool opens a second one, up to maxConns of 2.
        assertNotSame(first, second);

        final Connection[] third = new Connection[1];
        Thread waiter = new Thread() {
            public void run() {
                // A failure is swallowed, leaving third[0] null, so the assertSame below fails
                // instead.
                try { third[0] = pool.getConnection(); } catch (Exception e) { }
            }
        };
        waiter.start();
        waiter.join(300);
        // Both connections are out and the maximum is reached, so the third request is still
        // blocked after 300 ms.
        assertTrue(waiter.isAlive());

        pool.freeConnection(second);
        waiter.join();
        // Freeing the second connection wakes the waiter, which receives exactly that connection.
        assertSame(second, third[0]);
        pool.destroy(0);
    }

    @Test
    public void houseKeepingReplacesClosedAndClosesSurplusConnections() throws Exception
    {
        ConnectionPool pool = pool(1, 1, 1);
        Connection dead = pool.getConnection();
        dead.close();
        pool.freeConnection(dead);
        // Housekeeping must find the closed idle connection and put an open one in its place.
        pool.doHouseKeeping();
        Connection fresh = pool.getConnection();
        assertNotSame(dead, fresh);
        assertFalse(fresh.isClosed());
        pool.destroy(0);

        pool = pool(1, 3, 2);
        Connection a = pool.getConnection();
        Connection b = pool.getConnection();
        pool.freeConnection(a);
        pool.freeConnection(b);
        // Both freed connections are idle, and housekeeping closes them. The pool must still hand
        // out an open connection afterwards.
        pool.doHouseKeeping();
        assertTrue(a.isClosed());
        assertTrue(b.isClosed());
        Connection kept = pool.getConnection();
        assertFalse(kept.isClosed());
        pool.destroy(0);
    }
}
