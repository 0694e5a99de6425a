/*
 * Checks Matcher on address patterns. * stands for any run of characters and ? for exactly one. |
 * separates alternatives, and case is ignored. A star stays inside its own alternative.
 */
package qlc.qsm.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The address patterns of the network ACLs (NetworkACL.check) go through Matcher. */
public class MatcherTest
{
    private final Matcher matcher = new Matcher();

    @Test
    public void wildcardsMatchAddresses()
    {
        assertTrue(matcher.match("127.0.0.*", "127.0.0.1"));
        assertTrue(matcher.match("127.?.0.1", "127.0.0.1"));
        assertFalse(matcher.match("127.0.0.*", "10.0.0.1"));
        // ? takes exactly one character, so the two digits "12" do not fit.
        assertFalse(matcher.match("127.0.0.?", "127.0.0.12"));
    }

    @Test
    public void alternativesAndCaseAreAccepted()
    {
        // Any one alternative matching is enough; here the second, 127.*, does.
        assertTrue(matcher.match("10.*|127.*", "127.0.0.1"));
        assertTrue(matcher.match("LOCALHOST", "localhost"));
        assertFalse(matcher.match("10.*|192.*", "127.0.0.1"));
    }

    @Test
    public void aStarNeedsTheRestOfItsOwnAlternative()
    {
        // The star may match nothing at all.
        assertTrue(matcher.match("192.168.*", "192.168."));
        // The star may match nothing, but the ".1" after it still has to match, and the text ends
        // first.
        assertFalse(matcher.match("192.168.*.1", "192.168."));
        // The first alternative ends in .1, not .5, and the second needs a leading 10. The star of
        // the first cannot reach past the bar.
        assertFalse(matcher.match("192.168.*.1|10.*", "192.168.10.5"));
        assertTrue(matcher.match("192.168.*.1|10.*", "10.0.0.5"));
    }
}
