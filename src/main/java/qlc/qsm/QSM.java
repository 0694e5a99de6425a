/*
 * Starts the program. main sets up language resources, a watchdog and configuration, then decides
 * from a system property whether the graphical dashboard runs. It exits early when the dashboard
 * lacks graphics support, or when PM-only mode is set without a dashboard. With the dashboard on,
 * it shows a splash window and then QSMWindow, runs QSMRuntime.startup and finally may show a
 * startup dialog. The static fields are shared with other classes; ExitDialog, for example, reads
 * QSMName and wd. Most steps test QSMConf.guardFlag against zero, and the notes here follow the
 * path taken when it is zero.
 */
package qlc.qsm;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelException;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import qlc.qsm.lang.IQLangConf;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;
import qlc.qsm.util.Sanitizer;
import qlc.qsm.util.WatchDog;
import qlc.qsm.util.help.MemoryProcessor;

public class QSM {
  static String fSpr;
  public static WatchDog wd;
  public static String QSMName;
  /**
   * sp stays null unless the dashboard is on; setSplashFooter and the final hide rely on that.
   */
  static SplashWindow sp;
  /**
   * jf is never shown here; it owns the splash window and carries the wait cursor.
   */
  static JFrame jf;
  
  static
  {
    QSMName = decodeString("");
    fSpr = File.separator;
    
    sp = null;
    

    jf = new JFrame();
    wd = null;
  }
  
  public static void main(String[] args)
  {
    // Every branch below tests this guard value from QSMConf against zero.
    int guard = QSMConf.guardFlag;
    // Debug output is on whenever the named system property is set, whatever its value.
    Logger.debugOut = System.getProperty(decodeString("")) != null;
    

    QSMConf.langConf = new IQLangConf();
    
    if (guard == 0)
    {
      // In debug mode no shared wrapper is made, so ExitDialog.LoadLabelProperties builds its own.
      if (!Logger.debugOut) {
        QSMConf.QSMLangResourceWrapper = new LangResourceWrapper(QSMConf.langConf);
      }
      QSMConf.prodName = MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
      QSMConf.ProductName = QSMConf.prodName;
      try
      {
        // The WatchDog gets a file path under QSMName and shutdown set to true, then is started.
        // Failures are ignored, so wd may stay null or be only partly set up.
        wd = new WatchDog();
        wd.setFileName(decodeString("") + fSpr + QSMName + decodeString(""));
        wd.setShutDown(true);
        wd.startProcess();
        wd.start();
      }
      catch (Exception ignored) {}
    }
    try
    {
      new Sanitizer().perform();
    }
    catch (Exception ignored) {}
    // Configuration properties are processed before the mode property is read and the dashboard
    // state is decided.
    QSMConf.processProp();
    String property = System.getProperty(decodeString(""));
    String mode = property;
    // With the guard at zero, a missing property turns the dashboard on. A value equal to one
    // literal, ignoring case and surrounding spaces, turns it off, and any other value turns it
    // on.
    dashBoardSetup:
    {
      if (guard == 0)
      {
        if (mode == null)
        {
          QSMConf.setDashBoardState(true);
          if (guard == 0) {
            break dashBoardSetup;
          }
        }
        mode = property.trim();
      }
      boolean matches = mode.equalsIgnoreCase(decodeString(""));
      if (guard == 0)
      {
        if (matches)
        {
          QSMConf.setDashBoardState(false);
          if (guard != 0) {
            QSMConf.setDashBoardState(true);
          }
        }
        else
        {
          QSMConf.setDashBoardState(true);
        }
      }
      else
      {
        QSMConf.setDashBoardState(matches);
      }
    }
    boolean state = QSMConf.getDashBoardState();
    // A dashboard needs graphics support: if the dashboard is on and getGraphicsSupport returns
    // false, a message is printed and the process exits with status 1. With the dashboard off, the
    // check is skipped.
    graphicsCheck:
    {
      if (guard == 0)
      {
        if (!state) {
          break graphicsCheck;
        }
        state = QSMConf.getGraphicsSupport();
        if (guard != 0)
        {
          System.exit(state ? 1 : 0);
          break graphicsCheck;
        }
      }
      if (!state || guard != 0)
      {
        System.out.println(decodeString(""));
        System.exit(1);
      }
    }
    System.out.println(decodeString("") + QSMConf.ProductName + decodeString("") + QSMConf.getVersion());
    

    // memoryInfo starts as one memory block. When another block is non-blank, two literals and two
    // more blocks are appended.
    String memoryInfo = "" + MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
    int condition = MemoryProcessor.getInstance().getMemoryBlocks(decodeString("")).trim().length();
    splashSetup:
    {
      if (guard == 0)
      {
        if (condition != 0)
        {
          String prefix = memoryInfo + decodeString("") + MemoryProcessor.getInstance().getMemoryBlocks(decodeString("")) + decodeString("");
          
          memoryInfo = prefix + MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
        }
        System.out.println(decodeString("") + memoryInfo);
        System.out.println(decodeString("") + System.getProperty(decodeString("")) + decodeString("") + System.getProperty(decodeString("")) + "");
        if (guard != 0) {
          break splashSetup;
        }
        // From here condition holds the dashboard state, so the splash is built only when the
        // dashboard is on.
        condition = QSMConf.getDashBoardState() ? 1 : 0;
      }
      if (condition != 0)
      {
        jf.setCursor(Cursor.WAIT_CURSOR);
        
        // PM-only mode swaps in another splash image path.
        String splashImage = QSMName + fSpr + decodeString("") + fSpr + decodeString("");
        if (guard == 0) {
          if (QSMConf.isPMOnlyMode()) {
            splashImage = QSMName + fSpr + decodeString("") + fSpr + decodeString("");
          }
          sp = new SplashWindow(splashImage, jf);
        }
        String details = "";
        if (guard == 0) {
          // License details are filled only when that block is non-blank; otherwise an empty
          // string is passed.
          if (MemoryProcessor.getInstance().getMemoryBlocks(decodeString("")).trim().length() != 0)
          {
            String prefix = MemoryProcessor.getInstance().getMemoryBlocks(decodeString("")) + decodeString("");
            
            details = prefix + MemoryProcessor.getInstance().getMemoryBlocks(decodeString(""));
          }
          sp.setLicTo(MemoryProcessor.getInstance().getMemoryBlocks(decodeString("")), details);
          sp.setFooterText(decodeString(""));
        }
        sp.show();
      }
      System.out.println(decodeString("") + System.getProperty(decodeString("")));
    }
    // When the property is unset, home is cut from the absolute path of a relative file, ending
    // one char before the first match of a literal so the separator before it is dropped. If the
    // match starts at index 9, home is chars 0 to 7. It is stored in QSMConf.catHome and set as
    // the property so later reads see it.
    if (System.getProperty(decodeString("")) == null)
    {
      String absolutePath = new File(decodeString("")).getAbsolutePath();
      String home = absolutePath.substring(0, absolutePath.indexOf(decodeString("")) - 1);
      QSMConf.catHome = home;
      System.setProperty(decodeString(""), home);
    }
    // The runtime is created here but started only after the window setup below.
    QSMRuntime runtime = new QSMRuntime();
    
    QSMConf.AddServiceStatus(decodeString(""), decodeString(""));
    QSMConf.AddServiceStatus(decodeString(""), decodeString(""));
    boolean windowState = QSMConf.getDashBoardState();
    // With the dashboard on, QSMWindow is created and moved to leftPos/topPos, but shown only
    // outside PM-only mode. With it off, PM-only mode prints a message and exits with status 0;
    // otherwise startup goes on without a window.
    windowSetup:
    {
      if (guard == 0)
      {
        if (windowState)
        {
          QSMWindow qsmWindow = QSMWindow.getInstance();
          if (guard == 0)
          {
            if (!QSMConf.isPMOnlyMode()) {
              qsmWindow.show();
            }
            qsmWindow.move(QSMConf.leftPos, QSMConf.topPos);
            QSMConf.incrementLT();
          }
          if (guard == 0) {
            break windowSetup;
          }
        }
        windowState = QSMConf.isPMOnlyMode();
      }
      if (guard == 0)
      {
        if (windowState)
        {
          System.out.println(decodeString(""));
          System.exit(0);
        }
      }
      else
      {
        System.exit(windowState ? 1 : 0);
      }
    }
    setSplashFooter(decodeString(""));
    startup:
    {
      try
      {
        // Throwable is caught so that errors such as OutOfMemoryError are reported and main still
        // goes on to the splash and startup steps below.
        runtime.startup();
      }
      catch (Throwable failure)
      {
        Throwable reported = failure;
        outOfMemory:
        {
          if (guard == 0)
          {
            // Only OutOfMemoryError gets the detailed dialog; any other failure just prints its
            // message.
            if (!(reported instanceof OutOfMemoryError)) {
              break outOfMemory;
            }
            System.out.println(decodeString(""));
            reported = failure;
          }
          reported.printStackTrace();
          System.out.println(decodeString(""));
          

          String message = decodeString("") + Runtime.getRuntime().totalMemory();
          

          message = "\n" + message + decodeString("") + Runtime.getRuntime().freeMemory();
          

          message = "\n" + message + decodeString("") + Runtime.getRuntime().maxMemory();
          

          // Used memory is total minus free, divided by 1000; for example, total 64,000,000 and
          // free 14,000,000 give 50000.
          message = "\n" + message + decodeString("") + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1000L;
          

          message = "\n" + message + decodeString("") + new Date().toString();
          


          // Garbage collection runs before the dialog is built, so that building the dialog has
          // memory to work with after memory ran out.
          Runtime.getRuntime().gc();
          JOptionPane.showMessageDialog(null, message, "", JOptionPane.ERROR_MESSAGE);
          if (guard == 0) {
            break startup;
          }
        }
        System.out.println(decodeString("") + failure.getMessage());
      }
    }
    setSplashFooter(decodeString(""));
    if (guard == 0)
    {
      // sp exists only when the dashboard is on, so the splash is hidden only then; showStartup
      // runs either way.
      if (QSMConf.getDashBoardState()) {
        sp.hide();
      }
      showStartup();
    }
  }
  
  /**
   * Runs only when QSMRuntime.enableStartDlg is set. Texts come from a new LangResourceWrapper,
   * and the content key depends on PM-only mode. A missing key makes get return null, so
   * getAsString throws. The outer catch prints that exception and leaves that string and the later
   * ones empty. The non-modal dialog is still shown at leftPos/topPos.
   */
  static void showStartup()
  {
    int guard = QSMConf.guardFlag;
    if (QSMRuntime.enableStartDlg)
    {
      String content = "";
      String header = "";
      String checkBoxText = "";
      try
      {
        SimpleHash resources = new LangResourceWrapper(QSMConf.langConf).getAllResources(decodeString(""));
        try
        {
          if (guard == 0)
          {
            if (!QSMConf.isPMOnlyMode()) {
              content = ((SimpleScalar)resources.get(decodeString(""))).getAsString();
            } else {
              content = ((SimpleScalar)resources.get(decodeString(""))).getAsString();
            }
          }
          else
          {
            content = ((SimpleScalar)resources.get(decodeString(""))).getAsString();
          }
          header = ((SimpleScalar)resources.get(decodeString(""))).getAsString();
          

          checkBoxText = ((SimpleScalar)resources.get(decodeString(""))).getAsString();
        }
        catch (TemplateModelException e)
        {
          e.printStackTrace();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      StartupDialog startupDialog = new StartupDialog(null, QSMConf.ProductName, false);
      startupDialog.move(QSMConf.leftPos, QSMConf.topPos);
      startupDialog.setContent(content);
      startupDialog.setHeader(header);
      startupDialog.setCBoxText(checkBoxText);
      startupDialog.show();
    }
  }
  
  public static void setSplashFooter(String text)
  {
    // sp is created only when the dashboard is on, so the footer is set only in that state.
    if (QSMConf.getDashBoardState()) {
      sp.setFooterText(text);
    }
  }
  
  // Decodes an obfuscated literal by XOR-ing each char with a repeating five-value key.
  private static String decodeString(String encoded)
  {
    // Same loop as in ExitDialog with different keys. For example, the char at index 6 takes case
    // 1 and is XOR-ed with 21.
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
          key = 38; break;
        case 1: 
          key = 21; break;
        case 2: 
          key = 93; break;
        case 3: 
          key = 112; break;
        default: 
          key = 82;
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
