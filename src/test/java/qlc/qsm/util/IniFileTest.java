/*
 * Checks IniFile on paths in a temporary folder. Collecting an instance that never loaded or set a
 * value must leave the file's bytes unchanged. A number stored with leading spaces must still
 * parse.
 */
package qlc.qsm.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** IniFile's values and what it writes back when it is collected. */
public class IniFileTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void collectingAnUnloadedIniLeavesTheFile() throws Exception
    {
        File file = tmp.newFile("qsm.ini");
        Files.write(file.toPath(), "kept\n".getBytes());

        // finalize is called directly, as the collector would call it, with no value read or set
        // beforehand.
        new IniFile(file.getPath()).finalize();

        assertEquals("kept\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void numbersAreReadPastSurroundingSpaces()
    {
        // No file is ever created at this path; the value comes only from setValue.
        IniFile ini = new IniFile(new File(tmp.getRoot(), "qsm.ini").getPath());
        ini.setValue("pool", "size", " 5");
        // " 5" must come back as 5, so the space is stripped before parsing.
        assertEquals(5L, ini.getValueAsLong("pool", "size"));
    }
}
