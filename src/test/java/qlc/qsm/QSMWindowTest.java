/*
 * Drives the single main window from the test thread, as the server code does, then checks the
 * service tree, the colours it draws and the status labels once the event thread has run the
 * queued work. The window is shown once for the whole class and shared by both tests.
 */
package qlc.qsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as QSM.main, QSMRuntime, the service managers and the
 * servers use it, called from a thread other than the event thread.
 * (QSMStats is not the way in: it asks QSMConf for the dashboard state, and
 * QSMConf's static init stops at a blanked string.)
 */
public class QSMWindowTest
{
    private static QSMWindow window;

    @BeforeClass
    public static void showWindow() throws Exception
    {
        window = QSMWindow.getInstance();
        window.show();
        window.move(10, 10);
    }

    @Test
    public void servicesAndSubServicesAreShownAsTree() throws Exception
    {
        // The base service and Mail are expected as top-level rows and the sub-services under the
        // base service; a sub-service for a service never added is expected not to appear, and
        // LDAP 389 given again is expected to update its row rather than add a second one.
        window.addQSMService(QSMWindow.baseServiceName, true, QSMWindow.keyText, false);
        window.addQSMService("Mail", false, "Mail/x/Mail", true);
        window.addQSMSubService(QSMWindow.baseServiceName, "HTTP 8080", true);
        window.addQSMSubService(QSMWindow.baseServiceName, "LDAP 389", true);
        // LDAPCore.stop lists the same sub-service again, as stopped
        window.addQSMSubService(QSMWindow.baseServiceName, "LDAP 389", false);
        window.addQSMSubService("NoSuchService", "FTP 21", true);
        flush();
        // Until activateTree is called the tree is expected to stay disabled.
        assertFalse(window.serviceTree.isEnabled());

        window.activateTree();
        window.expandTree();
        flush();

        JTree tree = window.serviceTree;
        assertTrue(tree.isEnabled());
        List rows = new ArrayList();
        // getRowCount counts only visible rows, so the sub-services are listed only because
        // expandTree ran before.
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
        }
        List expected = new ArrayList();
        expected.add(QSMWindow.baseServiceName);
        expected.add("HTTP 8080");
        expected.add("LDAP 389");
        expected.add("Mail");
        assertEquals(expected, rows);

        // HTTP 8080 was last given as running and is drawn dark green; LDAP 389, last given as
        // stopped, and Mail are expected in red.
        assertEquals(new Color(0, 128, 0), colourOfRow(1));
        assertEquals(Color.red, colourOfRow(2));
        assertEquals(Color.red, colourOfRow(3));
    }

    @Test
    public void serverStatusAndDashboardLinesAreShown() throws Exception
    {
        window.setHttpPort(8080);
        window.setHttpStatus(true);
        window.setLdapPort(389);
        window.setLdapStatus(false);
        window.setDashBoardText("first");
        window.setDashBoardText("second");
        flush();

        assertEquals("Port 8080", window.httpPortLabel.getText());
        assertEquals("running", window.httpStatusLabel.getText());
        assertEquals("Port 389", window.ldapPortLabel.getText());
        assertEquals("stopped", window.ldapStatusLabel.getText());
        // endsWith is used because the area may already hold earlier text; each line is expected
        // to be followed by a newline.
        assertTrue(window.dashBoardArea.getText().endsWith("first\nsecond\n"));
    }

    private static Color colourOfRow(int row)
    {
        JTree tree = window.serviceTree;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent();
        // Asks the renderer for the component it would paint for this row, unselected and without
        // focus, so its foreground is the colour chosen for the node itself.
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(
                tree, node, false, false, node.isLeaf(), row, false);
        return c.getForeground();
    }

    // waits until the event thread has done what the calls handed it
    private static void flush() throws Exception
    {
        // An empty task run by invokeAndWait can only finish after the events queued before it, so
        // assertions after this call see their effect.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
