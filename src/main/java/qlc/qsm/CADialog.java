/*
 * Shows a small message box: a fixed 235x130 panel with one centred message label and an OK
 * button, both placed by absolute bounds. The constructor first reads the button caption and
 * message text from the language resources, then builds the components that display them, so
 * loading must come first. setLabelText can replace the message afterwards, and either the OK
 * button or the window's close box disposes the dialog.
 */
package qlc.qsm;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;

/**
 * <p>
 * Title: CADialog class
 * </p>
 * <p>
 * Description: 消息提示对话框
 * </p>
 *
 */

public class CADialog
    extends Dialog {

  // 面板
  Panel contentPanel = new Panel();

  // 按钮
  Button okButton = new Button();

  // 消息标签
  Label messageLabel = new Label();

  // 按钮标签
  private String okButtonLabel;

  // 消息内容
  private String messageText;

  // 语言资源
  private Hashtable resources;

  /**
   * 构造函数
   * @param parent Frame
   * @param title String
   * @param modal boolean
   */
  public CADialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);

    //窗口监听
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {

      // Sets okButtonLabel and messageText, which jbInit reads; if loading fails they remain null.
      LoadLabelProperties();

      jbInit();

      // An exception from layout is only printed, not written to the error log, unlike a failure
      // inside LoadLabelProperties, which logs itself.
      add(contentPanel);

      // pack分布
      pack();
    }
    catch (Exception ex) {
      //异常打印
      ex.printStackTrace();
    }
  }

  /**
   * 构造函数
   * @param parent Frame
   */
  public CADialog(Frame parent) {
    // The shorter constructors all delegate to the three-argument one, so resources load and
    // layout runs once; this one is modeless with an empty title.
    this(parent, "", false);
  }

  /**
   * 构造函数
   * @param parent Frame
   * @param modal boolean
   */
  public CADialog(Frame parent, boolean modal) {
    this(parent, "", modal);
  }

  /**
   * 构造函数
   * @param parent Frame
   * @param title String
   */
  public CADialog(Frame parent, String title) {
    this(parent, title, false);
  }

  /**
   * 界面构造
   * @throws Exception
   */
  void jbInit() throws Exception {

    //大小
    contentPanel.setSize(new Dimension(235, 130));
    //背景色
    contentPanel.setBackground(new Color(216, 216, 209));
    // Any panel resize snaps the dialog back to 235x130 so the absolute bounds stay valid.
    contentPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        contentPanel_componentResized(e);
      }
    });
    okButton.setForeground(new Color(0, 0, 170));
    //字体
    okButton.setFont(new java.awt.Font(CADialog.decrypt(""), Font.BOLD,
                                       13));
    // The button sits near the bottom, spanning x=65 to 176 of the 235-wide panel.
    okButton.setBounds(new Rectangle(65, 86, 111, 26));
    okButton.setLabel(okButtonLabel);
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    messageLabel.setForeground(new Color(0, 0, 170));
    // 消息标签字体
    messageLabel.setFont(new java.awt.Font(CADialog.decrypt(""),
                                           Font.BOLD, 12));
    // The label spans the full panel width and centres its text, so messages of different length
    // stay centred; text wider than 235 pixels is cut off.
    messageLabel.setBounds(new Rectangle(3, 37, 235, 21));
    messageLabel.setAlignment(Label.CENTER);
    // 消息内容设置
    messageLabel.setText(messageText);
    // 布置
    contentPanel.setLayout(null);

    contentPanel.add(okButton, null);
    contentPanel.add(messageLabel, null);
  }

  /**
   * 窗口关闭事件
   * @param e WindowEvent
   */
  protected void processWindowEvent(WindowEvent e) {
    // Window events reach here because the constructor enabled them; the close box disposes the
    // dialog before default processing continues.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(e);
  }

  /**
   * 取消释放窗口事件
   */
  void cancel() {
    dispose();
  }

  /**
   * 设定新元素
   * @param ddStrings String
   */
  public void setLabelText(String ddStrings) {

    messageLabel.setText(ddStrings);
  }

  /**
   * 按钮处理
   * @param e ActionEvent
   */
  void okButton_actionPerformed(ActionEvent e) {

    // Hides the dialog, then releases its native resources.
    this.hide();
    this.dispose();
  }

  /**
   * 面版Resize事件
   * @param e ComponentEvent
   */
  void contentPanel_componentResized(ComponentEvent e) {

    this.setSize(new Dimension(235, 130));
  }

  /**
  * 读取语言资源
  */
  public void LoadLabelProperties() {
    try {

      LangResourceWrapper tmpLang = null;

      // Outside debug mode the shared QSMConf wrapper is reused; in debug mode, or when it is
      // unset, a new wrapper is built from QSMConf.langConf.
      if (!Logger.debugOut) {

        tmpLang = QSMConf.QSMLangResourceWrapper;

      }
      if (tmpLang == null) {

        tmpLang = new LangResourceWrapper(QSMConf.langConf);
      }

      // Both captions come from one resource table; a missing key yields null, which then reaches
      // the button and the label.
      resources = tmpLang.getAllResourcesHash(CADialog.decrypt(""));

      tmpLang = null;

      // 获取语言数据
      okButtonLabel = (String)resources.get(CADialog.decrypt(""));
      // 获取语言数据
      messageText = (String)resources.get(CADialog.decrypt(""));

    }
    catch (Exception ex) {

      // 验证当前debug中
      if (Logger.debugOut) {
        ex.printStackTrace();
      }
      // Logs in every mode, while the stack trace above appears only in debug mode.
      writeELog(CADialog.decrypt(""),
                "",
                ex.getMessage());
    }
  }



  /**
   * 情报记录书写
   * @param sysLog String
   */
  private void writeNLog(String sysLog) {
    QSMRuntime.writeNormalLog(sysLog);
  }

  /**
   * 异常日志书写
   * @param methodPos String
   * @param guiName String
   * @param msgText String
   */
  private void writeELog(String methodPos, String guiName, String msgText) {
    // 异常日志存储
    methodPos = CADialog.decrypt("")
        + methodPos
        + CADialog.decrypt("")
        + guiName
        + CADialog.decrypt("")
        + msgText;
    // 异常日志出力
    QSMRuntime.writeErrorLog(methodPos);
  }

  /**
   * 字符串置换。
   * @param encoded String
   * @return String
   */
  private static String decrypt(String encoded) {

    // 入力字符串化为字符数组
    char[] chars = encoded.toCharArray();

    // 入力字符串长
    int length = chars.length;
    // 逐字符置换，首个字符总是置换
    for (int index = 0; index == 0 || index < length; index++) {

      // 置换子置换
      chars[index] = (char) (chars[index] ^ (index % 5 == 0 ? 'v' :
                                             index % 5 == 1 ? 'Q' :
                                             index % 5 == 2 ? '\026' :
                                             index % 5 == 3 ? 'z' : 'H'));
    }
    // 返回置换后字符串

    return new String(chars);
  }
}
