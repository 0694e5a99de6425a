package qlc.qsm.log;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A displayer whose log file is unknown. The constructors that ask a LogManager for the name
 * stop in LogManager's and Logger's static init on a blanked string; the one taking the name
 * itself returns early the same way.
 */
public class LogDisplayerTest
{
    @Test
    public void unknownLogHasNoFileName()
    {
        assertNull(new LogDisplayer((String) null, 1, true).getLogFileName());
    }
}
