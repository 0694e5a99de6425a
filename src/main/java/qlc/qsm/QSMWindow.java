package qlc.qsm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main (dashboard) window: the services and their sub-services as a tree,
 * the port and status of the HTTP and LDAP servers, and the dashboard lines.
 * Its methods are called from the service threads too; they hand their work
 * to the event thread.
 */
public class QSMWindow extends JFrame {

	// name of the service node under which the HTTP and LDAP servers are listed
	public static final String baseServiceName = "QSM";
	// key given with the base service
	public static final String keyText = "";

	private static QSMWindow instance = null;

	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
	DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
	JTree serviceTree = new JTree(treeModel);
	JScrollPane treeScrollPane = new JScrollPane();
	JTextArea dashBoardArea = new JTextArea();
	JScrollPane dashBoardScrollPane = new JScrollPane();
	JLabel httpLabel = new JLabel();
	JLabel httpPortLabel = new JLabel();
	JLabel httpStatusLabel = new JLabel();
	JLabel ldapLabel = new JLabel();
	JLabel ldapPortLabel = new JLabel();
	JLabel ldapStatusLabel = new JLabel();
	JMenuBar menuBar = new JMenuBar();
	JMenu fileMenu = new JMenu();
	JMenuItem exitItem = new JMenuItem();
	JMenu helpMenu = new JMenu();
	JMenuItem caItem = new JMenuItem();
	JMenuItem aboutItem = new JMenuItem();

	private QSMWindow() {
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static synchronized QSMWindow getInstance() {
		if (instance == null) {
			instance = new QSMWindow();
		}
		return instance;
	}

	private void jbInit() throws Exception {
		this.setTitle(baseServiceName);
		this.setSize(520, 420);
		this.setResizable(false);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(null);

		serviceTree.setRootVisible(false);
		serviceTree.setShowsRootHandles(true);
		serviceTree.setCellRenderer(new ServiceRenderer());
		// the tree is activated once the services are loaded
		serviceTree.setEnabled(false);
		treeScrollPane.setBounds(new Rectangle(8, 8, 200, 240));
		treeScrollPane.getViewport().add(serviceTree, null);

		httpLabel.setText("HTTP");
		httpLabel.setBounds(new Rectangle(220, 8, 60, 20));
		httpPortLabel.setBounds(new Rectangle(280, 8, 100, 20));
		httpStatusLabel.setBounds(new Rectangle(390, 8, 110, 20));
		ldapLabel.setText("LDAP");
		ldapLabel.setBounds(new Rectangle(220, 32, 60, 20));
		ldapPortLabel.setBounds(new Rectangle(280, 32, 100, 20));
		ldapStatusLabel.setBounds(new Rectangle(390, 32, 110, 20));
		setHttpPort(0);
		setHttpStatus(false);
		setLdapPort(0);
		setLdapStatus(false);

		dashBoardArea.setEditable(false);
		dashBoardArea.setLineWrap(true);
		dashBoardScrollPane.setBounds(new Rectangle(8, 256, 496, 100));
		dashBoardScrollPane.getViewport().add(dashBoardArea, null);

		fileMenu.setText("File");
		exitItem.setText("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitItem_actionPerformed(e);
			}
		});
		helpMenu.setText("Help");
		caItem.setText("CA");
		caItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				caItem_actionPerformed(e);
			}
		});
		aboutItem.setText("About");
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				aboutItem_actionPerformed(e);
			}
		});
		fileMenu.add(exitItem);
		helpMenu.add(caItem);
		helpMenu.add(aboutItem);
		menuBar.add(fileMenu);
		menuBar.add(helpMenu);
		this.setJMenuBar(menuBar);

		// closing the window asks as the exit item does
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitItem_actionPerformed(null);
			}
		});

		getContentPane().add(treeScrollPane, null);
		getContentPane().add(httpLabel, null);
		getContentPane().add(httpPortLabel, null);
		getContentPane().add(httpStatusLabel, null);
		getContentPane().add(ldapLabel, null);
		getContentPane().add(ldapPortLabel, null);
		getContentPane().add(ldapStatusLabel, null);
		getContentPane().add(dashBoardScrollPane, null);
	}

	/**
	 * Lists a service in the tree, or updates the one of that name.
	 * @param name name of the service
	 * @param autoStart whether the service is started
	 * @param key the service's key
	 * @param plus true for a service loaded from a jar, false for the base service
	 */
	public void addQSMService(final String name, final boolean autoStart, final String key, final boolean plus) {
		onEventThread(new Runnable() {
			public void run() {
				DefaultMutableTreeNode node = findChild(rootNode, name);
				if (node == null) {
					node = new DefaultMutableTreeNode(new ServiceEntry(name, autoStart, key, plus));
					treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
					// the hidden root is kept open, so that its services show
					serviceTree.expandPath(new TreePath(rootNode));
				}
				else {
					ServiceEntry entry = (ServiceEntry) node.getUserObject();
					entry.running = autoStart;
					entry.key = key;
					entry.plus = plus;
					treeModel.nodeChanged(node);
				}
			}
		});
	}

	/**
	 * Lists a sub-service under the service named parent, or updates the
	 * sub-service of that text. Nothing is listed when there is no such service.
	 * @param parent name of the service
	 * @param text text of the sub-service
	 * @param running whether the sub-service runs
	 */
	public void addQSMSubService(final String parent, final String text, final boolean running) {
		onEventThread(new Runnable() {
			public void run() {
				DefaultMutableTreeNode parentNode = findChild(rootNode, parent);
				if (parentNode == null) {
					return;
				}
				DefaultMutableTreeNode node = findChild(parentNode, text);
				if (node == null) {
					node = new DefaultMutableTreeNode(new ServiceEntry(text, running, null, false));
					treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());
				}
				else {
					((ServiceEntry) node.getUserObject()).running = running;
					treeModel.nodeChanged(node);
				}
			}
		});
	}

	public void activateTree() {
		onEventThread(new Runnable() {
			public void run() {
				serviceTree.setEnabled(true);
			}
		});
	}

	public void expandTree() {
		onEventThread(new Runnable() {
			public void run() {
				for (int i = 0; i < serviceTree.getRowCount(); i++) {
					serviceTree.expandRow(i);
				}
			}
		});
	}

	/**
	 * Adds a line to the dashboard.
	 */
	public void setDashBoardText(final String text) {
		onEventThread(new Runnable() {
			public void run() {
				dashBoardArea.append(text + "\n");
				dashBoardArea.setCaretPosition(dashBoardArea.getDocument().getLength());
			}
		});
	}

	public void setHttpStatus(boolean status) {
		setLabel(httpStatusLabel, statusText(status));
	}

	public void setHttpPort(int port) {
		setLabel(httpPortLabel, "Port " + port);
	}

	public void setLdapStatus(boolean status) {
		setLabel(ldapStatusLabel, statusText(status));
	}

	public void setLdapPort(int port) {
		setLabel(ldapPortLabel, "Port " + port);
	}

	void exitItem_actionPerformed(ActionEvent e) {
		ExitDialog dialog = new ExitDialog(this, QSMConf.ProductName, true);
		dialog.setLocationRelativeTo(this);
		dialog.show();
	}

	void caItem_actionPerformed(ActionEvent e) {
		CADialog dialog = new CADialog(this, QSMConf.ProductName, true);
		dialog.setLocationRelativeTo(this);
		dialog.show();
	}

	void aboutItem_actionPerformed(ActionEvent e) {
		AboutDialog dialog = new AboutDialog(this, QSMConf.ProductName, true);
		dialog.setVersion(QSMConf.getVersion());
		dialog.setCompany(QSMConf.getOrganization());
		dialog.setPlus((String[]) QSMRuntime.QSMSEVICE.values().toArray(new String[0]));
		dialog.setLocationRelativeTo(this);
		dialog.show();
	}

	private static String statusText(boolean status) {
		return status ? "running" : "stopped";
	}

	private void setLabel(final JLabel label, final String text) {
		onEventThread(new Runnable() {
			public void run() {
				label.setText(text);
			}
		});
	}

	private static DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String name) {
		for (Enumeration e = parent.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			if (((ServiceEntry) child.getUserObject()).name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	private static void onEventThread(Runnable job) {
		if (SwingUtilities.isEventDispatchThread()) {
			job.run();
		}
		else {
			SwingUtilities.invokeLater(job);
		}
	}

	/**
	 * A service or sub-service as the tree lists it.
	 */
	static class ServiceEntry {
		String name;
		boolean running;
		String key;
		boolean plus;

		ServiceEntry(String name, boolean running, String key, boolean plus) {
			this.name = name;
			this.running = running;
			this.key = key;
			this.plus = plus;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Shows a running service in green and a stopped one in red.
	 */
	static class ServiceRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			Object entry = ((DefaultMutableTreeNode) value).getUserObject();
			if (entry instanceof ServiceEntry && !selected) {
				setForeground(((ServiceEntry) entry).running ? new Color(0, 128, 0) : Color.red);
			}
			return this;
		}
	}
}
