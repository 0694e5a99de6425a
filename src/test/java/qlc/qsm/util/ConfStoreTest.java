/*
 * Checks ConfStore against a temporary folder. populateFolder must return the absolute paths of
 * files at every depth, and nothing for folders or for a path that names a file. Repeated
 * loadPropFromAbsPath calls must not leave a descriptor open on each call.
 */
package qlc.qsm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.management.UnixOperatingSystemMXBean;

/** ConfStore lists the files below a folder; with Utils.modeFlag at 0 the folders stay out. */
public class ConfStoreTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void populateFolderListsOnlyFilesOfAllLevels() throws Exception
    {
        File top = tmp.newFile("top.properties");
        tmp.newFolder("a", "b");
        File deep = tmp.newFile("a/b/deep.properties");
        // An empty folder must add no entry of its own.
        tmp.newFolder("empty");

        Vector found = new ConfStore().populateFolder(tmp.getRoot().getPath());

        HashSet expected = new HashSet();
        expected.add(top.getAbsolutePath());
        expected.add(deep.getAbsolutePath());
        assertEquals(expected, new HashSet(found));
        // A path that names a file rather than a folder gives an empty list.
        assertEquals(0, new ConfStore().populateFolder(top.getPath()).size());
    }

    @Test
    public void loadingPropertiesLeavesNoFileOpen() throws Exception
    {
        File file = tmp.newFile("conf.properties");
        // This cast only succeeds where the JVM's operating system bean is the Unix one.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long before = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 50; i++) {
            new ConfStore().loadPropFromAbsPath(file.getPath());
        }
        // A descriptor leaked on each of the 50 calls would raise the count by at least 50.
        assertTrue(os.getOpenFileDescriptorCount() - before < 50);
    }
}
