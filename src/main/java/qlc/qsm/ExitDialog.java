/*
 * Builds a fixed-size dialog whose OK button shuts the program down, using localized texts and
 * image files under the QSMName folder. The constructor first loads the button and message texts
 * from a language resource hash, then jbInit places every widget at absolute positions and wires
 * the handlers. OK disposes the dialog, deletes the watchdog's file through QSM.wd and calls
 * QSMRuntime.safeShutdown. Cancel and the window's close box only dispose the dialog. Setup and
 * shutdown failures are written to the runtime error log through writeELog.
 */
package qlc.qsm;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;

public class ExitDialog extends JDialog {
  private String okButtonText;
  private String cancelButtonText;
  private String titleText;
  /**
   * Filled by LoadLabelProperties with one group of language resources; the three text fields are
   * read from it.
   */
  private Hashtable resourceHash;
  
  JLabel backgroundLabel = new JLabel();
  JButton okButton = new JButton();
  String fileSeparator = File.separator;
  /**
   * Field initializers run in textual order, so fileSeparator must stay declared above this line
   * or null would be joined in. Reading QSM.QSMName also runs QSM's static initializer if it has
   * not yet run.
   */
  private String imageBasePath = QSM.QSMName + this.fileSeparator + decodeString("") + this.fileSeparator;
  JButton cancelButton = new JButton();
  JLabel messageLabel = new JLabel();
  
  public ExitDialog(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Texts must be loaded before jbInit, because jbInit copies okButtonText, cancelButtonText and
    // titleText into the widgets and nothing updates them later.
    try
    {
      LoadLabelProperties();
      LoadLabelProperties();
      jbInit();
      setSize(new Dimension(350, 120));
    }
    catch (Exception e)
    {
      // A setup failure is printed and logged, but the dialog object is still created, possibly
      // only partly laid out.
      e.printStackTrace();
      writeELog(decodeString(""), "", e.getMessage());
      if (QSMConf.guardFlag != 0) {}
    }
  }
  
  public ExitDialog(Frame owner)
  {
    this(owner, "", false);
  }
  
  public ExitDialog(Frame owner, boolean modal)
  {
    this(owner, "", modal);
  }
  
  public ExitDialog(Frame owner, String title)
  {
    this(owner, title, false);
  }
  
  /**
   * A null layout is used, so each widget keeps exactly the bounds given here and the window
   * cannot be resized to disturb them.
   */
  void jbInit() throws Exception
  {
    this.backgroundLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.backgroundLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    this.backgroundLabel.setIcon(new ImageIcon(this.imageBasePath + decodeString("")));
    this.backgroundLabel.setBounds(new Rectangle(1, 1, 342, 94));
    getContentPane().setLayout(null);
    setSize(350, 120);
    this.okButton.setFont(new Font(decodeString(""), Font.BOLD, 11));
    this.okButton.setForeground(Color.white);
    this.okButton.setBorder(null);
    this.okButton.setHorizontalTextPosition(SwingConstants.CENTER);
    this.okButton.setIcon(new ImageIcon(this.imageBasePath + decodeString("")));
    this.okButton.setRolloverIcon(new ImageIcon(this.imageBasePath + decodeString("")));
    this.okButton.setPressedIcon(new ImageIcon(this.imageBasePath + decodeString("")));
    // okButtonText is null if resource loading failed, and the button then shows its icon with no
    // text.
    this.okButton.setText(this.okButtonText);
    this.okButton.setBounds(new Rectangle(96, 59, 70, 25));
    
    this.okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        ExitDialog.this.okButton_actionPerformed(event);
      }
    });
    this.cancelButton.setBounds(new Rectangle(180, 59, 70, 25));
    
    this.cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        ExitDialog.this.cancelButton_actionPerformed(event);
      }
    });
    this.cancelButton.setText(this.cancelButtonText);
    this.cancelButton.setFont(new Font(decodeString(""), Font.BOLD, 11));
    this.cancelButton.setForeground(Color.white);
    this.cancelButton.setBorder(null);
    this.cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
    this.cancelButton.setIcon(new ImageIcon(this.imageBasePath + decodeString("")));
    this.cancelButton.setRolloverIcon(new ImageIcon(this.imageBasePath + decodeString("")));
    this.cancelButton.setPressedIcon(new ImageIcon(this.imageBasePath + decodeString("")));
    this.messageLabel.setFont(new Font(decodeString(""), Font.BOLD, 13));
    
    this.messageLabel.setForeground(Color.black);
    this.messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // The message is the title text, one space, then QSMConf.ProductName.
    this.messageLabel.setText(this.titleText + " " + QSMConf.ProductName);
    this.messageLabel.setBounds(new Rectangle(46, 21, 283, 21));
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent event)
      {
        ExitDialog.this.this_windowClosing(event);
      }
    });
    setResizable(false);
    // Order matters: with a null layout Swing paints children added earlier on top, so the
    // background label, added last, stays behind the buttons and the message.
    getContentPane().add(this.cancelButton, null);
    getContentPane().add(this.messageLabel, null);
    getContentPane().add(this.okButton, null);
    getContentPane().add(this.backgroundLabel, null);
  }
  
  /**
   * Chooses a language resource wrapper and reads three strings from one resource group. With the
   * guard at zero, the shared QSMConf.QSMLangResourceWrapper is used unless debug output is on or
   * the wrapper is null; in those cases a new one is built from QSMConf.langConf. An exception
   * stops the method at the failing step, so fields set before it keep their new values. The
   * exception is logged only when the guard is zero.
   */
  public void LoadLabelProperties()
  {
    int guard = QSMConf.guardFlag;
    try
    {
      LangResourceWrapper wrapper = null;
      if (!Logger.debugOut) {
        wrapper = QSMConf.QSMLangResourceWrapper;
      }
      LangResourceWrapper candidate = wrapper;
      if (guard == 0) {
        if (candidate == null)
        {
          candidate = new LangResourceWrapper(QSMConf.langConf);
          wrapper = candidate;
        }
      }
      this.resourceHash = wrapper.getAllResourcesHash(decodeString(""));
      
      this.okButtonText = ((String)this.resourceHash.get(decodeString("")));
      
      this.cancelButtonText = ((String)this.resourceHash.get(decodeString("")));
      
      this.titleText = ((String)this.resourceHash.get(decodeString("")));
      
    }
    catch (Exception e)
    {
      if (guard == 0)
      {
        // The stack trace is printed only in debug mode, while the error-log entry is always
        // written.
        if (Logger.debugOut) {
          e.printStackTrace();
        }
        writeELog(decodeString(""), "", e.getMessage());
      }
    }
  }
  
  private void writeNLog(String message)
  {
    QSMRuntime.writeNormalLog(message);
  }
  
  /**
   * Joins method, detail and message into one error-log line, using fixed separators between them.
   */
  private void writeELog(String method, String detail, String message)
  {
    QSMRuntime.writeErrorLog(decodeString("") + method + decodeString("") + detail + decodeString("") + message);
  }
  
  /**
   * The dialog is hidden and disposed before shutdown begins. If QSM.wd is null or deleteFile
   * throws, the exception is logged and safeShutdown is not reached.
   */
  void okButton_actionPerformed(ActionEvent event)
  {
    hide();
    dispose();
    try
    {
      QSM.wd.deleteFile();
      
      QSMRuntime.safeShutdown(true);
    }
    catch (Exception e)
    {
      writeELog(decodeString(""), "", e.getMessage());
      if (QSMConf.guardFlag != 0) {}
    }
  }
  
  /**
   * Cancel only closes this dialog and leaves program state unchanged.
   */
  void cancelButton_actionPerformed(ActionEvent event)
  {
    hide();
    dispose();
  }
  
  void this_windowClosing(WindowEvent event)
  {
    hide();
    dispose();
  }
  
  // Decodes an obfuscated literal by XOR-ing each char with a repeating five-value key.
  private static String decodeString(String encoded)
  {
    // Each pass of the inner loop rewrites one char with the key chosen by index % 5, then sets
    // checkEnd so the outer loop returns once index reaches length. For example, the char at index
    // 7 takes case 2 and is XOR-ed with 59. Since XOR undoes itself, running the result through
    // again gives back the input.
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int index = 0;
    boolean checkEnd = length > 1;
    while (true)
    {
      if (checkEnd)
      {
        if (index >= length) {
          return new String(chars);
        }
        checkEnd = false;
        continue;
      }
      char[] target = chars;
      int position = index;
      while (true)
      {
        char current = target[position];
        int key;
        switch (index % 5)
        {
        case 0: 
          key = 119; break;
        case 1: 
          key = 106; break;
        case 2: 
          key = 59; break;
        case 3: 
          key = 76; break;
        default: 
          key = 31;
        }
        target[position] = (char)(current ^ key);
        index++;
        if (length != 0)
        {
          checkEnd = true;
          break;
        }
        target = chars;
        position = length;
      }
    }
  }
}
