/*
 * Shows log text in a read-only, scrolled text area inside a fixed-size window whose single button
 * ends the whole program. Callers build it with a title, then feed it text through
 * setDashBoardText. jbInit places every component at absolute pixel bounds, and the frame's own
 * close control is ignored.
 */
package qlc.qsm.convert;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LogView extends JFrame {
  JScrollPane scrollPane = new JScrollPane();
  JTextArea textArea = new JTextArea();
  JButton okButton = new JButton();
  String title;

  public LogView(String param) {
    title = param;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(500, 325);
    // Ignoring the close control leaves the button as the only exit.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(null);
    this.setTitle(title);
    scrollPane.setBounds(new Rectangle(11, 19, 475, 247));
    okButton.setText(decodeString(""));
    okButton.setBounds(new Rectangle(195, 271, 110, 23));
    
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    getContentPane().add(scrollPane, null);
    getContentPane().add(okButton, null);
    textArea.setBackground(new Color(255, 255, 209));
    textArea.setEditable(false);
    scrollPane.getViewport().add(textArea, null);
  }

  /**
   * System.exit stops the whole JVM, not just this window.
   */
  void okButton_actionPerformed(ActionEvent e) {
    System.exit(0);
  }
  
  public void setDashBoardText(String text, boolean append)
  {
    // When the text contains the decoded string, the button gets a new decoded label.
    int pos = text.indexOf(decodeString(""));
    if (pos != -1)
    	okButton.setText(decodeString(""));
    if (append)
    {
    	textArea.append(text + "\n");
    }
    else
    {
    	textArea.append(text);
    }	
    // Keeps the caret ten characters before the end, clamped at zero, so the view follows new
    // text; a 4-character text gives position 0.
    textArea.setCaretPosition(Math.max(0, textArea.getText().length() - 10));
  }
  
  /**
   * XORs each character with a key that cycles through five values by index, so the output is as
   * long as the input.
   */
  private static String decodeString(String s) {
      char[] data = s.toCharArray();
      int len = data.length;
      for (int i = 0; i < len; i++) {
        data[i] = (char)(data[i] ^ ((i % 5 == 0) ? 71 :  ((i % 5 == 1) ? 1 :( ( i % 5 == 2) ? 68 : ((i % 5 == 3) ? 57 : 82)))) );
      }
      return new String(data);
  }
}
