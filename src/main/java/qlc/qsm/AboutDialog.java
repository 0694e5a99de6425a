/*
 * Builds the about dialog: a fixed 301x309 AWT dialog whose Swing labels, read-only text area and
 * two logo images are placed by absolute bounds on a panel with no layout manager. The constructor
 * first fills seven info strings from the shared MemoryProcessor, then lays out the components
 * using them, so those strings must be loaded before layout runs. Callers can then change the
 * version label and company lines, and append extra lines to the text area. Closing the window
 * disposes it, and a resize listener keeps forcing the dialog back to its fixed size. Display text
 * passes through the class's own XOR character substitution helper.
 */
package qlc.qsm;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;
import qlc.qsm.util.help.MemoryProcessor;

/**
 * <p>
 * Title: AboutDialog class
 * </p>
 * <p>
 * Description: 关于信息显示对话框
 * </p>
 * 
 */

public class AboutDialog extends Dialog {

	// 文件分隔符
	String fileSeparator = File.separator;

	// 资源文件存在目录
	private String resourceDir = QSM.QSMName + fileSeparator
			+ AboutDialog.decrypt("") + fileSeparator;

	// 信息栏1
	private String infoLine1;

	// 信息栏2
	private String infoLine2;

	// 信息栏3
	private String infoLine3;

	// 信息栏4
	private String infoLine4;

	// 信息栏5
	private String infoLine5;

	// 信息栏6
	private String infoLine6;

	// 信息栏7
	private String infoLine7;

	// 语言资源
	private Hashtable resources;

	// 面板
	Panel contentPanel = new Panel();

	// 状态
	int status;

	// 标记
	boolean flagged;

	// 描述标签
	JLabel titleLabel = new JLabel();

	// 信息栏1
	JLabel labelLine1 = new JLabel();

	// 信息栏2
	JLabel labelLine2 = new JLabel();

	// 信息栏3
	JLabel labelLine3 = new JLabel();

	// 信息栏4
	JLabel labelLine4 = new JLabel();

	// 信息栏5
	JLabel labelLine5 = new JLabel();

	// 信息栏6
	JLabel labelLine6 = new JLabel();

	// 信息栏7
	JLabel labelLine7 = new JLabel();

	// 脚注
	JLabel footerLabel = new JLabel();

	// 备用1
	JLabel spareLabel1 = new JLabel();

	// 备用2
	JLabel spareLabel2 = new JLabel();

	// 脚注详细
	JLabel detailLabel = new JLabel();

	// 公司信息标签
	JLabel companyLabel = new JLabel();

	// 公司信息详细
	JLabel companyDetailLabel = new JLabel();

	// 扩展信息标签
	TextArea extraArea = new TextArea();

	// Logo Top
	JLabel logoTop = new JLabel();

	// Logo Bottom
	JLabel logoBottom = new JLabel();

	// 版本号
	JLabel versionLabel = new JLabel();

	/**
	 * AboutDialog
	 * 
	 * @param parent
	 *            Frame
	 * @param title
	 *            String
	 * @param modal
	 *            boolean
	 */
	public AboutDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		// window监听
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// Loading must come before jbInit, because jbInit copies infoLine1 to infoLine7 into the
		// labels once; values set later would not be shown.
		try {
			// 型号信息格式化
			LoadCompanyInformation();
			jbInit();
			add(contentPanel);

			// pack分布
			pack();
			// 状态
			status = 0;

		} catch (Exception ex) {
			// 打印异常堆栈
			ex.printStackTrace();
			// Any failure in loading, layout or adding the panel is printed and written to the
			// error log, leaving the dialog with whatever components were built so far.
			writeELog(AboutDialog.decrypt(""), "",
					ex.getMessage());
		}
	}

	/**
	 * AboutDialog Constructor
	 * 
	 * @param parent
	 *            Frame
	 */
	public AboutDialog(Frame parent) {
		// The shorter constructors all funnel into the three-argument one, so loading and layout
		// run exactly once per dialog; this one is modeless with an empty title.
		this(parent, "", false);
	}

	/**
	 * AboutDialog Constructor
	 * 
	 * @param parent
	 *            Frame
	 * @param modal
	 *            boolean
	 */
	public AboutDialog(Frame parent, boolean modal) {
		this(parent, "", modal);
	}

	/**
	 * AboutDialog Constructor
	 * 
	 * @param parent
	 *            Frame
	 * @param title
	 *            String
	 */
	public AboutDialog(Frame parent, String title) {
		this(parent, title, false);
	}

	/**
	 * 界面构造
	 * 
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		// 大小
		this.setSize(new Dimension(301, 309));

		// 固定大小
		this.setResizable(false);

		// 面板字体
		contentPanel.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 11));
		// The panel gets the same fixed size as the dialog; with the null layout set below, every
		// child must carry explicit bounds or it stays at zero size and is not seen.
		contentPanel.setSize(new Dimension(301, 309));
		// Any resize of the panel snaps the dialog back to 301x309, which together with
		// setResizable(false) keeps the absolute coordinates below meaningful.
		contentPanel.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				contentPanel_componentResized(e);
			}
		});
		titleLabel.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 11));
		titleLabel.setBounds(new Rectangle(20, 90, 105, 13));
		titleLabel.setText(AboutDialog.decrypt(""));
		labelLine1.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		// Info lines are stacked down the left edge at x=20, from y=178 to y=263, each a few
		// pixels below the last.
		labelLine1.setBounds(new Rectangle(20, 178, 230, 12));
		labelLine2.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		labelLine2.setBounds(new Rectangle(20, 195, 223, 14));
		labelLine3.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		labelLine3.setBounds(new Rectangle(20, 210, 231, 11));
		labelLine4.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		labelLine4.setBounds(new Rectangle(20, 223, 228, 12));
		labelLine5.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		labelLine5.setBounds(new Rectangle(20, 237, 240, 12));
		labelLine6.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		labelLine6.setBounds(new Rectangle(20, 254, 291, 11));
		labelLine7.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		labelLine7.setBounds(new Rectangle(20, 263, 228, 17));
		footerLabel.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		footerLabel.setBounds(new Rectangle(5, 281, 331, 17));
		footerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// These are snapshots of the strings loaded in LoadCompanyInformation; a line whose
		// loading failed is still null here.
		labelLine1.setText(infoLine1);
		labelLine2.setText(infoLine2);
		labelLine3.setText(infoLine3);
		labelLine4.setText(infoLine4);
		labelLine5.setText(infoLine5);
		labelLine6.setText(AboutDialog.decrypt("") + infoLine6);
		labelLine7.setText(infoLine7);
		detailLabel.setForeground(Color.gray);
		detailLabel.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		companyLabel.setBounds(new Rectangle(20, 104, 274, 12));
		companyLabel.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		// Both company lines start empty and are filled only by setCompany.
		companyLabel.setText("");
		companyDetailLabel.setBounds(new Rectangle(20, 116, 269, 12));
		companyDetailLabel.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 10));
		companyDetailLabel.setText("");
		// With no layout manager, the setBounds calls above and below decide every position and
		// size.
		contentPanel.setLayout(null);
		// The extra text area sits between the company detail line (y=116) and the first info line
		// (y=178); it is read-only, so only setPlus changes its content.
		extraArea.setBounds(new Rectangle(20, 131, 261, 41));
		extraArea.setEditable(false);

		logoTop.setHorizontalAlignment(SwingConstants.CENTER);
		// Logo paths are resolved under resourceDir, built from the QSM name and a subdirectory,
		// relative to the working directory; a missing file yields an icon with no image rather
		// than an exception.
		logoTop.setIcon(new ImageIcon(resourceDir
				+ AboutDialog.decrypt("")));
		logoBottom.setHorizontalAlignment(SwingConstants.CENTER);
		logoBottom.setIcon(new ImageIcon(resourceDir
				+ AboutDialog.decrypt("")));
		logoTop.setBounds(new Rectangle(0, 0, 300, 87));
		// The bottom logo spans y=87 to 337, underneath all the text components.
		logoBottom.setBounds(new Rectangle(0, 87, 300, 250));
		// 版本号字体定义
		versionLabel.setFont(new java.awt.Font(AboutDialog
				.decrypt(""), Font.BOLD, 18));
		versionLabel.setForeground(Color.black);
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setText(AboutDialog.decrypt(""));
		// The version label sits at the top right, over the top logo.
		versionLabel.setBounds(new Rectangle(188, 29, 108, 19));
		// In AWT the first child added is drawn on top, so the text area and labels added here
		// appear over the two logos, which are added last.
		contentPanel.add(extraArea, null);
		contentPanel.add(labelLine6, null);
		contentPanel.add(labelLine7, null);
		contentPanel.add(footerLabel, null);
		contentPanel.add(titleLabel, null);
		contentPanel.add(companyLabel, null);
		contentPanel.add(companyDetailLabel, null);
		contentPanel.add(labelLine1, null);
		contentPanel.add(labelLine5, null);
		contentPanel.add(labelLine2, null);
		contentPanel.add(labelLine4, null);
		contentPanel.add(labelLine3, null);
		contentPanel.add(versionLabel, null);
		contentPanel.add(logoBottom, null);
		contentPanel.add(logoTop, null);
	}

	/**
	 * 事件基本处理
	 * 
	 * @param e
	 *            WindowEvent
	 */
	protected void processWindowEvent(WindowEvent e) {
		/**
		 * 窗口关闭按钮按下
		 */
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Disposes first, then passes the event on so default window handling still runs; this
			// method receives the event only because the constructor enabled window events.
			cancel();
		}
		super.processWindowEvent(e);
	}

	/**
	 * 按钮取消事件
	 */
	void cancel() {
		dispose();
	}

	/**
	 * 作成面板Resize事件
	 * 
	 * @param e
	 *            ComponentEvent
	 */
	void contentPanel_componentResized(ComponentEvent e) {
		// Resets the dialog, not the panel, to the fixed size the absolute bounds were laid out
		// for.
		this.setSize(new Dimension(301, 309));
	}

	/**
	 * 设置版本号
	 * 
	 * @param vstr
	 *            String
	 */
	public void setVersion(String vstr) {
		// Replaces the default version text set during layout.
		versionLabel.setText(vstr);
	}

	/**
	 * 设置用户信息
	 * 
	 * @param users1
	 *            String
	 * @param users2
	 *            String
	 */
	public void setUsers(String users1, String users2) {
	}

	/**
	 * 设定公司信息表示
	 * 
	 * @param companyStr
	 *            String
	 */
	public void setCompany(String companyStr) {
		// Splits at the first occurrence of the separator: text before it becomes the company
		// name, text after it (trimmed) the detail line; a null argument throws
		// NullPointerException here.
		int value = companyStr.indexOf("");
		if (value != -1) {
			companyLabel.setText(companyStr.substring(0, companyStr.indexOf("")));
			// The +1 skips exactly one character past the separator's start, so the separator is
			// treated as a single character.
			companyDetailLabel.setText(companyStr.substring(
					companyStr.indexOf("") + 1).trim());
		} else {
			// Without a separator the whole string becomes the company name and any earlier detail
			// text is cleared.
			companyLabel.setText(companyStr);
			companyDetailLabel.setText("");
		}
	}

	/**
	 * 设置网关信息
	 * 
	 * @param portMask
	 *            int
	 */
	public void setGateWay(int portMask) {
	}

	/**
	 * 设置扩展信息。
	 * 
	 * @param plusInfo
	 *            String[]
	 */
	public void setPlus(String[] plusInfo) {
		// Appends each entry as its own line; repeated calls accumulate rather than replace, and a
		// null array throws NullPointerException.
		for (int i = 0; i < plusInfo.length; i++) {
			extraArea.append(plusInfo[i] + "\n");
		}
	}

	/**
	 * 型号信息处理
	 */
	private void LoadCompanyInformation() {

		try {

			LangResourceWrapper tmpLang = null;

			// Outside debug mode the shared language wrapper from QSMConf is reused; in debug
			// mode, or when none has been set, a fresh one is built from QSMConf.langConf.
			if (!Logger.debugOut) {
				tmpLang = QSMConf.QSMLangResourceWrapper;
			}
			if (tmpLang == null) {
				tmpLang = new LangResourceWrapper(QSMConf.langConf);
			}

			// 获取资源数据
			resources = tmpLang
					.getAllResourcesHash(AboutDialog
							.decrypt(""));
			// Drops only the local reference; the shared wrapper itself is left untouched.
			tmpLang = null;
			// 内存占用状态
			MemoryProcessor mp = MemoryProcessor.getInstance();
			// Each info line is fetched by its own key from the single MemoryProcessor instance;
			// an exception on any fetch skips the remaining ones, leaving them null.
			infoLine1 = mp.getMemoryBlocks(AboutDialog
					.decrypt(""));
			infoLine2 = mp.getMemoryBlocks(AboutDialog
					.decrypt(""));
			infoLine3 = mp.getMemoryBlocks(AboutDialog
					.decrypt(""));
			infoLine4 = mp.getMemoryBlocks(AboutDialog
					.decrypt(""));
			infoLine5 = mp.getMemoryBlocks(AboutDialog
					.decrypt(""));
			infoLine6 = mp.getMemoryBlocks(AboutDialog
					.decrypt(""));
			infoLine7 = mp.getMemoryBlocks(AboutDialog
					.decrypt(""));

		} catch (Exception ex) {

			// 打印异常堆栈
			if (Logger.debugOut) {
				// Stack traces are printed only in debug mode, but the error log entry is written
				// in every case.
				ex.printStackTrace();
			}
			writeELog(AboutDialog.decrypt(""), "",
					ex.getMessage());
		}
	}

	/**
	 * 写情报日志
	 * 
	 * @param sysmsg
	 *            String
	 */
	private void writeNLog(String sysmsg) {
		QSMRuntime.writeNormalLog(sysmsg);
	}

	/**
	 * 写异常日志
	 * 
	 * @param funcName
	 *            String
	 * @param dataName
	 *            String
	 * @param portName
	 *            String
	 */
	private void writeELog(String funcName, String dataName, String portName) {
		// 编辑异常对应日志内容
		funcName = AboutDialog.decrypt("") + funcName
				+ AboutDialog.decrypt("") + dataName
				+ AboutDialog.decrypt("") + portName;
		// 异常日志出力
		QSMRuntime.writeErrorLog(funcName);
	}

	/**
	 * 单纯字符串置换处理。
	 * 
	 * @param aeOut
	 *            String
	 * @return String
	 */
	private static String decrypt(String aeOut) {

		// 入力字符串化为字符串数组
		char[] theStringArray = aeOut.toCharArray();
		// 字符串数组长
		int lengthOfAe = theStringArray.length;
		// 首个字符总是置换
		for (int pbCount = 0; pbCount == 0 || pbCount < lengthOfAe; pbCount++) {
			// Each character is XORed with one of five key characters chosen by index modulo 5;
			// for example index 7 gives 7 % 5 = 2 and uses the third key character, while index 10
			// wraps back to the first. XOR is its own inverse, so applying the method twice
			// returns the input.
			theStringArray[pbCount] = (char) (theStringArray[pbCount] ^ (pbCount % 5 == 0 ? 'p'
					: pbCount % 5 == 1 ? 'q'
							: pbCount % 5 == 2 ? 'j' : pbCount % 5 == 3 ? '8'
									: '}'));
		}

		// Builds a new string from the modified char array; toCharArray returned a copy, so the
		// argument is unchanged.
		return new String(theStringArray);
	}
}
