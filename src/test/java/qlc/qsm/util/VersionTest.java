/*
 * Checks that a Version built again from the same numbers and suffix is found in a HashSet, so
 * equals and hashCode agree.
 */
package qlc.qsm.util;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class VersionTest
{
    @Test
    public void equalVersionsAreFoundInASet()
    {
        HashSet versions = new HashSet();
        versions.add(new Version(3, 5, 2, "b"));
        assertTrue(versions.contains(new Version(3, 5, 2, "b")));
    }
}
