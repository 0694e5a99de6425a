/*
 * Times reads and writes through the throttled streams against the limits set and checks that all
 * the data comes through. debugMode is static, so the test that sets it clears it in finally so
 * the other tests run with it off.
 */
package qlc.qsm.bwm.throttle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** The throttled streams hand on all the data and keep to the limit set by setLimit(bytes, window). */
public class ThrottledStreamsTest
{
    @Test
    public void readsKeepToTheLimit() throws Exception
    {
        byte[] data = new byte[100];
        ThrottledInputStream in = new ThrottledInputStream(new ByteArrayInputStream(data));
        in.setLimit(1000, 1000);
        byte[] buf = new byte[100];
        long start = System.currentTimeMillis();
        assertEquals(100, in.read(buf));
        // At 1000 bytes per 1000 ms, 100 bytes take about 100 ms; 90 leaves room for timer
        // granularity.
        assertTrue(System.currentTimeMillis() - start >= 90);
    }

    @Test
    public void writesKeepToTheLimit()
    {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ThrottledPrintStream out = new ThrottledPrintStream(sink);
        out.setLimit(50, 100);
        long start = System.currentTimeMillis();
        out.write(new byte[100], 0, 100);
        // At 50 bytes per 100 ms, 100 bytes need about 200 ms; the test asks for at least 180.
        assertTrue(System.currentTimeMillis() - start >= 180);
        assertEquals(100, sink.size());
    }

    @Test
    public void debugModeWritesTheData()
    {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ThrottledPrintStream out = new ThrottledPrintStream(sink);
        ThrottledInputStream.debugMode = true;
        try
        {
            out.write("hello".getBytes(), 0, 5);
        }
        finally
        {
            ThrottledInputStream.debugMode = false;
        }
        assertArrayEquals("hello".getBytes(), sink.toByteArray());
    }
}
