package qlc.qsm.framework;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Listing a path that is no folder. Listing a real folder logs through Logger, whose static
 * init stops on a blanked string, so only this path can run.
 */
public class JarLocaterTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pathThatIsNoFolderListsNothing() throws Exception
    {
        String plainFile = tmp.newFile("service.jar").getPath();
        assertTrue(new JarLocater().getListFolder(plainFile).isEmpty());
    }
}
