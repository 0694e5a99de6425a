/*
 * A Swing window that lets the user pick a file and then gates opening a Converter window on
 * checks read through MemoryProcessor. Browsing fills the path field and enables the convert
 * button, and the three nested listener classes forward each button's click to one handler method.
 * The convert handler renames one fixed file, copies the chosen file over a fixed destination, and
 * loads MemoryProcessor. It then either shows an ExitDialog warning or hides this frame and opens
 * a Converter. Several branches read CryptIni.flag, so behaviour differs depending on whether that
 * value is 0.
 */
package qlc.qsm.convert;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import qlc.qsm.util.Utils;
import qlc.qsm.util.help.MemoryProcessor;

public class StartConverter extends JFrame
{
  /**
   * Filled from a system property in jbInit and compared against two strings to pick the window
   * title.
   */
  private String osName;
  private final String title = StartConverter.xorText("");
  private final String message = StartConverter.xorText("");
  JTextField pathField = new JTextField();
  JButton browseButton = new JButton();
  JLabel statusLabel = new JLabel();
  JButton convertButton = new JButton();
  JButton exitButton = new JButton();

  public StartConverter()
  {
    // An exception from jbInit is only printed, so the frame is still built, with any layout steps
    // after the failure left undone.
    try
    {
      jbInit();
    } catch (Exception ex)
    {
      ex.printStackTrace();
      if (CryptIni.flag != 0);
    }

  }

  public static void main(String args[])
  {
    StartConverter sc = new StartConverter();
    sc.show();
  }

  private void jbInit()
          throws Exception
  {
    int flag = CryptIni.flag;
    this.osName = System.getProperty(StartConverter.xorText(""));
    // The window's close box does nothing, so the exit button's handler is the only shown way to
    // end the program.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    boolean matches = this.osName.equalsIgnoreCase(StartConverter.xorText(""));
    // With flag 0, a first match sets the first title and breaks out, and otherwise a second
    // comparison decides the second title. With flag nonzero, the first comparison alone decides
    // whether the second title is set.
    titleSet:
    {
      if (flag == 0)
      {
        if (matches)
        {
          this.setTitle(StartConverter.xorText(""));
          if (flag == 0)
            break titleSet;
        }

        matches = this.osName.equalsIgnoreCase(StartConverter.xorText(""));
      }

      if (matches)
        this.setTitle(StartConverter.xorText(""));
    }

    this.setSize(400, 170);
    this.pathField.setEditable(false);
    this.pathField.setBounds(new Rectangle(12, 48, 255, 28));
    // A null layout means every setBounds rectangle here is used as given; resizing the frame
    // needs these rectangles adjusted by hand.
    this.getContentPane().setLayout(null);
    this.browseButton.setText(StartConverter.xorText(""));
    this.browseButton.setBounds(new Rectangle(281, 48, 91, 28));
    // Convert stays disabled until the browse handler succeeds in filling the path field.
    this.convertButton.setEnabled(false);
    this.browseButton.addActionListener(new BrowseButtonListener(this));
    this.statusLabel.setForeground(Color.black);
    this.statusLabel.setText(StartConverter.xorText(""));
    this.statusLabel.setBounds(new Rectangle(12, 14, 362, 21));
    this.convertButton.setText(StartConverter.xorText(""));
    this.convertButton.setBounds(new Rectangle(86, 101, 91, 25));
    this.convertButton.addActionListener(new ConvertButtonListener(this));
    this.exitButton.setText(StartConverter.xorText(""));
    this.exitButton.setBounds(new Rectangle(193, 101, 91, 26));
    this.exitButton.addActionListener(new ExitButtonListener(this));
    this.getContentPane().add(this.browseButton, null);
    this.getContentPane().add(this.statusLabel, null);
    this.getContentPane().add(this.pathField, null);
    this.getContentPane().add(this.convertButton, null);
    this.getContentPane().add(this.exitButton, null);
  }

  void jButton1_actionPerformed(ActionEvent e)
  {
    // The convert button is enabled before the dialog opens and disabled again in the catch below,
    // so a cancelled dialog leaves it off.
    this.statusLabel.setText(StartConverter.xorText(""));
    this.statusLabel.setForeground(Color.black);
    this.convertButton.setEnabled(true);
    JFileChooser fc = new JFileChooser(System.getProperty(StartConverter.xorText("")));
    fc.showOpenDialog(this);

    try
    {
      // getSelectedFile is null when the dialog is closed without a choice, which raises the
      // caught NullPointerException; the path field then keeps its earlier text.
      this.pathField.setText(fc.getSelectedFile().getAbsolutePath());
    } catch (NullPointerException ex)
    {
      // no file was chosen
      this.statusLabel.setForeground(Color.red);
      this.statusLabel.setText(StartConverter.xorText(""));
      this.convertButton.setEnabled(false);
      if (CryptIni.flag != 0)
      {
        ;
      }
    }

  }

  void jButton2_actionPerformed(ActionEvent e)
  {
    int flag = CryptIni.flag;
    System.out.println(StartConverter.xorText(""));
    String licensePath = this.pathField.getText();
    File blocks = new File(StartConverter.xorText(""));
    File block = new File(StartConverter.xorText(""));
    // renameTo returns false on failure, and the handler carries on either way.
    blocks.renameTo(block);

    try
    {
      // The chosen file overwrites a fixed destination; an IOException is only printed, and
      // loading MemoryProcessor is still attempted.
      this.copyLicense(licensePath, StartConverter.xorText(""));
    } catch (IOException ex)
    {
      ex.printStackTrace();
    }

    MemoryProcessor mp;
    try
    {
      // If getInstance fails, one fixed file is copied over another, a warning dialog is shown,
      // and the handler returns without opening Converter.
      mp = MemoryProcessor.getInstance();
    } catch (Exception ex)
    {
      try
      {
        this.copyLicense(StartConverter.xorText(""), StartConverter.xorText(""));
      } catch (IOException ex1)
      {
        System.out.println(StartConverter.xorText("") + ex1.getMessage());
      }

      ExitDialog ed1 = new ExitDialog(this, StartConverter.xorText(""));
      ed1.setWarning(StartConverter.xorText(""));
      ed1.show();
      System.out.println(StartConverter.xorText(""));
      return;
    }

    String key1 = mp.getMemoryBlocks(StartConverter.xorText(""));
    System.out.println(StartConverter.xorText("") + key1 + StartConverter.xorText(""));
    System.out.println(StartConverter.xorText("") + mp.getMemoryBlocks(StartConverter.xorText("")));
    System.out.println(StartConverter.xorText("") + this.isValidDate(mp.getMemoryBlocks(StartConverter.xorText("")), mp.getMemoryBlocks(StartConverter.xorText(""))));
    System.out.println(StartConverter.xorText("") + mp.getMemoryBlocks(StartConverter.xorText("")));
    System.out.println(StartConverter.xorText("") + mp.getMemoryBlocks(StartConverter.xorText("")));
    // A case-insensitive match marks the values invalid at once. Otherwise, with flag 0, the
    // date-range check decides, and its true result means outside the range.
    boolean invalid = mp.getMemoryBlocks(StartConverter.xorText("")).equalsIgnoreCase(StartConverter.xorText(""));
    if (flag == 0)
    {
      if (!invalid)
        invalid = this.isValidDate(mp.getMemoryBlocks(StartConverter.xorText("")), mp.getMemoryBlocks(StartConverter.xorText("")));
    }

    if (invalid || mp.getMemoryBlocks(StartConverter.xorText("")) == "")
    {
      ExitDialog ed = new ExitDialog(this, StartConverter.xorText(""));
      ed.setWarning(StartConverter.xorText(""));
      ed.show();
      System.out.println(StartConverter.xorText(""));
    } else
    {
      // hide keeps this frame alive rather than disposing it, so it can be shown again.
      this.hide();
      Converter converter = new Converter();

      // With flag 0 the value is parsed as an int: "3" enables the gateway, while "0" or "-1"
      // disables it, and a non-number such as "abc" lands in the catch and disables it. With flag
      // nonzero the gateway is always disabled.
      gatewaySet:
      {
        try
        {
          if (flag == 0)
          {
            int gw = Integer.parseInt(mp.getMemoryBlocks(StartConverter.xorText("")));
            if (gw <= 0)
            {
              converter.setGatewayEnabled(false);
              break gatewaySet;
            }

            converter.setGatewayEnabled(true);
          }

          if (flag != 0)
            converter.setGatewayEnabled(false);
        } catch (Exception ex)
        {
          converter.setGatewayEnabled(false);
        }
      }

      converter.show();
      System.out.println(StartConverter.xorText(""));
    }

  }

  void jButton3_actionPerformed(ActionEvent e)
  {
    // dispose releases this window before System.exit ends the whole JVM, including a Converter
    // window if one is showing.
    this.dispose();
    System.exit(0);
  }

  private void copyLicense(String newLicense, String oldLicense)
          throws IOException
  {
    File src = new File(newLicense);
    File dest = new File(oldLicense);
    // Both streams are opened before copying; FileOutputStream creates the destination or
    // truncates an existing one.
    FileInputStream fis = new FileInputStream(src);
    FileOutputStream fos = new FileOutputStream(dest);
    Utils.copyStream(fis, fos);

    fis.close();
    fos.close();
  }

  // Returns true when only one of the two dates is given or today lies outside
  // the range; two empty dates mean no limit. Day, month and year are read at
  // positions 0, 3 and 6.
  private boolean isValidDate(String dateFrom, String dateTo)
  {
    // With flag nonzero, the empty-date checks are skipped and both strings go straight to
    // parsing.
    int flag = CryptIni.flag;
    boolean inRange = true;
    int lenFrom = dateFrom.trim().length();
    if (flag == 0)
    {
      if (lenFrom == 0 && dateTo.trim().length() == 0)
        return false;

      if (lenFrom == 0 || dateTo.trim().length() == 0)
        return true;
    }

    String dFrom = dateFrom;
    String dTo = dateTo;
    int day = Integer.parseInt(dFrom.substring(0, 2));
    // Date months are zero-based and years count from 1900, so "07" at positions 3 to 5 gives 6,
    // and a year of 2030 gives 130.
    int month = Integer.parseInt(dFrom.substring(3, 5)) - 1;
    int year = Integer.parseInt(dFrom.substring(6, 10)) - 1900;
    Date dnFrom = new Date(year, month, day, 0, 0, 0);
    day = Integer.parseInt(dTo.substring(0, 2));
    month = Integer.parseInt(dTo.substring(3, 5)) - 1;
    year = Integer.parseInt(dTo.substring(6, 10)) - 1900;
    // The start is set to the first second of its day and the end to the last second of its day,
    // so both end days count when compared against the current time.
    Date dnTo = new Date(year, month, day, 23, 59, 59);
    Date today = new Date();
    System.out.println(StartConverter.xorText("") + dnFrom);
    System.out.println(StartConverter.xorText("") + dnTo);
    System.out.println(StartConverter.xorText("") + today);

    // Both comparisons are strict, so a moment equal to either bound counts as outside.
    boolean before = today.before(dnTo);
    if (flag == 0)
    {
      if (before)
      {
        System.out.println(StartConverter.xorText(""));
      } else
      {
        inRange = false;
        System.out.println(StartConverter.xorText(""));
      }
    } else
    {
      // In this branch inRange is overwritten by the next check, so only the after test affects
      // the result.
      inRange = before;
      System.out.println(StartConverter.xorText(""));
    }

    boolean after = today.after(dnFrom);
    if (flag == 0)
    {
      if (after)
      {
        System.out.println(StartConverter.xorText(""));
      } else
      {
        inRange = false;
        System.out.println(StartConverter.xorText(""));
      }
    } else
    {
      inRange = after;
      System.out.println(StartConverter.xorText(""));
    }

    // With flag 0 the result is negated to mean outside the range, which is how the convert
    // handler treats it as invalid.
    if (flag == 0)
      return !inRange;

    return inRange;
  }

  // Decodes an obfuscated string constant.
  private static String xorText(String text)
  {
    // Each char is XORed with a key picked by its index modulo 5 from a fixed cycle of five
    // values, so index 7 uses the third key in the cycle.
    char[] values = text.toCharArray();
    int p = values.length;
    int x = 0;

    do
    {
      int key;
      switch (x % 5)
      {
        case 0:
          key = 29;
          break;
        case 1:
          key = 34;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 45;
          break;
      }
      values[x] = (char) (values[x] ^ key);
      ++x;
    } while (x < p);

    String val = new String(values);
    return val;
  }

  /**
   * Each listener keeps the frame it was built with and only forwards the event to that frame's
   * handler.
   */
  static class BrowseButtonListener
          implements ActionListener
  {
    private final StartConverter frame;

    BrowseButtonListener(StartConverter frame)
    {
      this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
      this.frame.jButton1_actionPerformed(e);
    }
  }

  static class ConvertButtonListener
          implements ActionListener
  {
    private final StartConverter frame;

    ConvertButtonListener(StartConverter frame)
    {
      this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
      this.frame.jButton2_actionPerformed(e);
    }
  }

  static class ExitButtonListener
          implements ActionListener
  {
    private final StartConverter frame;

    ExitButtonListener(StartConverter frame)
    {
      this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
      this.frame.jButton3_actionPerformed(e);
    }
  }
}
