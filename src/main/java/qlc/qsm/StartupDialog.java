/*
 * Builds a fixed-size dialog with a background image, a header, a read-only message area, a
 * checkbox and a close button, and starts a countdown thread as soon as it is constructed. The
 * close button, the window-close event and the countdown thread all end in closeIt. closeIt stores
 * whether the dialog should appear again in QSMRuntime, saves it, and then disposes the dialog.
 * QSMConf.guardFlag is read in jbInit, closeIt and the thread, and jbInit may raise it, so it
 * decides which branch each of them takes.
 */
package qlc.qsm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import qlc.qsm.server.ldap.ber.codec.BerFlags;

/**
 * Startup dialog that closes itself after a timeout.
 */
public class StartupDialog extends JDialog
{
	private String fileSeparator = File.separator;
	/**
	 * Field initializers run before the constructor body, so this path is ready by the time jbInit
	 * loads the images from it.
	 */
	private String basePath = QSM.QSMName + fileSeparator + decrypt("") + fileSeparator;
    /**
     * Static and not final, so one value is shared by every dialog. Timex rereads it on each pass,
     * so changing it also affects a countdown that is already running.
     */
    static int timeoutSeconds = 30;

    JLabel bgLabel = new JLabel();
    JLabel headerLabel = new JLabel();
    JCheckBox showItCheckBox = new JCheckBox();
    JTextArea msgTextArea = new JTextArea();
    Border border;
    JButton closeButton = new JButton();

    public StartupDialog(Frame frame, String title, boolean flag)
    {
        // Any exception from jbInit is only printed, so the dialog can still be returned with only
        // part of its layout done.
        super(frame, title, flag);
        try
        {
            jbInit();
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
    }

    public StartupDialog()
    {
        // No owner frame, an empty title and not modal.
        this(null, "", false);
    }

    /**
     * Lays out the components by absolute bounds inside a 350x180 window, adds the listeners and
     * starts the countdown, so the timeout is counted from construction rather than from when the
     * dialog is shown.
     */
    void jbInit() throws Exception
    {
        int guard = QSMConf.guardFlag;
        border = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.gray, new Color(147, 147, 147), new Color(102, 102, 102));
        setSize(350, 180);
        bgLabel.setForeground(Color.black);
        bgLabel.setIcon(new ImageIcon(basePath +  decrypt("")));
        bgLabel.setBounds(new Rectangle(-1, 0, 350, 170));
        bgLabel.addMouseListener(new BgLabelMouseAdapter(this));
        setResizable(false);
        addWindowListener(new WindowCloseAdapter(this));
        // With a null layout, the setBounds calls below alone decide where each component sits.
        getContentPane().setLayout(null);
        headerLabel.setFont(new Font(decrypt(""), Font.BOLD, 13));
        headerLabel.setForeground(Color.white);
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        headerLabel.setIcon(new ImageIcon(basePath + decrypt("")));
        headerLabel.setText(decrypt(""));
        headerLabel.setBounds(new Rectangle(9, 9, 329, 23));
        headerLabel.addMouseListener(new HeaderLabelMouseAdapter(this));
        showItCheckBox.setOpaque(false);
        showItCheckBox.setText(decrypt(""));
        showItCheckBox.setFont(new Font(decrypt(""), Font.BOLD, 11));
        showItCheckBox.setBounds(new Rectangle(12, 134, 222, 17));
        showItCheckBox.addMouseListener(new ShowItCheckBoxMouseAdapter(this));
        msgTextArea.setLineWrap(true);
        msgTextArea.setWrapStyleWord(true);
        msgTextArea.setBackground(new Color(210, 210, 210));
        msgTextArea.setBorder(border);
        msgTextArea.setText(decrypt(""));
        msgTextArea.setEditable(false);
        msgTextArea.setFont(new Font(decrypt(""), Font.PLAIN, 12));
        msgTextArea.setBounds(new Rectangle(11, 30, 325, 100));
        msgTextArea.addMouseListener(new MsgTextAreaMouseAdapter(this));
        closeButton.setFont(new Font(decrypt(""), Font.BOLD, 11));
        closeButton.setBorder(null);
        closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        closeButton.setIcon(new ImageIcon(basePath +  decrypt("")));
        closeButton.setPressedIcon(new ImageIcon(basePath +  decrypt("")));
        closeButton.setRolloverIcon(new ImageIcon(basePath +  decrypt("")));
        closeButton.setText(decrypt(""));
        closeButton.setBounds(new Rectangle(274, 133, 60, 22));
        closeButton.addActionListener(new CloseButtonActionAdapter(this));
        getContentPane().add(headerLabel, null);
        getContentPane().add(msgTextArea, null);
        getContentPane().add(showItCheckBox, null);
        getContentPane().add(closeButton, null);
        // Added last, so the background label has the highest index and is painted beneath the
        // components added before it.
        getContentPane().add(bgLabel, null);
        // The thread gets this dialog and later calls closeIt on it from outside the event thread.
        new Timex(this).start();
        // Raising guardFlag here changes the branch taken by closeIt and by any code that reads
        // the flag after this point.
        if(BerFlags.enabled)
        {
            guard++;
            QSMConf.guardFlag = guard;
        }

    }

    void bgLabel_mouseClicked(MouseEvent mouseevent)
    {
    }

    void showitCheckBox_mouseClicked(MouseEvent mouseevent)
    {
    }

    void msgTextArea_mouseClicked(MouseEvent mouseevent)
    {
    }

    void hdrLabel_mouseClicked(MouseEvent mouseevent)
    {
    }

    /**
     * With guardFlag at zero, enableStartDlg ends up as the opposite of the checkbox. For example,
     * a ticked box stores false, because flg is recomputed as guard != 0, which is false, so the
     * inner assignment is skipped. With a nonzero guardFlag, the checkbox value is stored as it
     * is.
     */
    void closeIt()
    {
        int guard = QSMConf.guardFlag;
        boolean flg = (showItCheckBox.isSelected());
        if(guard == 0)
        {
            if(flg)
            {
                QSMRuntime.enableStartDlg=false;
                flg = guard != 0;
                if(flg)
                    QSMRuntime.enableStartDlg=true;
             }
            else
            {
                flg = true;
                QSMRuntime.enableStartDlg=true;
            }
        }
        else
            QSMRuntime.enableStartDlg=flg;

        // The flag is saved before the window is hidden and disposed, whichever path caused the
        // close.
        QSMRuntime.save();
        hide();
        dispose();

    }

    /**
     * Replaces the message text that jbInit set, so it only has an effect when called after
     * construction.
     */
    public void setContent(String str)
    {
        msgTextArea.setText(str);
    }

    public void setHeader(String str)
    {
        headerLabel.setText(str);
    }

    public void setCBoxText(String str)
    {
        showItCheckBox.setText(str);
    }

    void this_windowClosing(WindowEvent windowevent)
    {
        closeIt();
    }

    void closeButton_actionPerformed(ActionEvent actionevent)
    {
        closeIt();
    }

    // XOR string decoder; always processes at least the first char
    private static String decrypt(String text)
    {
        char[] chars = text.toCharArray();
        int n = chars.length;
        int i = 0;
        do
        {
            int key;
            // The key cycles through five values by character position: index 0 uses the first
            // key, index 5 uses it again, and so on.
            switch (i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 85;
                    break;
            }
            // XOR with the same key sequence is its own inverse, so applying this twice to the
            // same text gives the input back.
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        while (i < n);
        return new String(chars);
    }

    /**
     * Each adapter is a static nested class, so it keeps an explicit reference to the dialog and
     * forwards its one event to the matching handler method.
     */
    static class BgLabelMouseAdapter extends MouseAdapter
    {

    	   public void mouseClicked(MouseEvent mouseevent)
        {
            adaptee.bgLabel_mouseClicked(mouseevent);
        }

        BgLabelMouseAdapter(StartupDialog dialog)
        {
            adaptee = dialog;
        }

        private   StartupDialog adaptee;
    }

    /**
     * Routes the window's close request through closeIt, so closing the window saves the checkbox
     * state the same way the button does.
     */
    static class WindowCloseAdapter extends WindowAdapter
    {

    	   public void windowClosing(WindowEvent windowevent)
        {
            adaptee.this_windowClosing(windowevent);
        }

        WindowCloseAdapter(StartupDialog dialog)
        {
            adaptee = dialog;
        }

        private   StartupDialog adaptee;
    }

    static class HeaderLabelMouseAdapter extends MouseAdapter
    {

    	   public void mouseClicked(MouseEvent mouseevent)
        {
            adaptee.hdrLabel_mouseClicked(mouseevent);
        }

        HeaderLabelMouseAdapter(StartupDialog dialog)
        {
            adaptee = dialog;
        }

        private   StartupDialog adaptee;
    }

    static class ShowItCheckBoxMouseAdapter extends MouseAdapter
    {

    	   public void mouseClicked(MouseEvent mouseevent)
        {
            adaptee.showitCheckBox_mouseClicked(mouseevent);
        }

        ShowItCheckBoxMouseAdapter(StartupDialog dialog)
        {
            adaptee = dialog;
        }

        private   StartupDialog adaptee;
    }

    static class MsgTextAreaMouseAdapter extends MouseAdapter
    {

    	   public void mouseClicked(MouseEvent mouseevent)
        {
            adaptee.msgTextArea_mouseClicked(mouseevent);
        }

        MsgTextAreaMouseAdapter(StartupDialog dialog)
        {
            adaptee = dialog;
        }

        private   StartupDialog adaptee;
    }

    /**
     * Button presses go to closeButton_actionPerformed, which also calls closeIt.
     */
    static class CloseButtonActionAdapter implements ActionListener
    {

    	   public void actionPerformed(ActionEvent actionevent)
        {
            adaptee.closeButton_actionPerformed(actionevent);
        }

        CloseButtonActionAdapter(StartupDialog dialog)
        {
            adaptee = dialog;
        }

        private   StartupDialog adaptee;
    }

    static class Timex extends Thread
            {

    	int elapsedSeconds; // seconds since the dialog was shown

    	private final StartupDialog dialog;

            Timex(StartupDialog dialog)
            {
                this.dialog = dialog;
                elapsedSeconds = 0;
            }

            /**
             * guardFlag is read once, when the thread starts. Starting with flg false makes the
             * first pass sleep and then count one second.
             */
            public void run()
            {
                int guard = QSMConf.guardFlag;
                try
                {
                    boolean flg = (guard == 0);
                    while (true)
                    {
                        // When flg is true, the elapsed time is checked against the timeout. If
                        // the timeout has not been reached, flg is cleared and the loop goes back
                        // to sleep. For example, with the default of 30, elapsedSeconds reaches 30
                        // after thirty sleeps, and only then is closeIt called.
                        if (flg)
                        {
                            if (elapsedSeconds < StartupDialog.timeoutSeconds)
                            {
                                flg = false;
                                continue;
                            }
                            dialog.closeIt();
                            // With a zero guard, the thread ends right after closing the dialog.
                            if (guard == 0)
                                return;
                        }
                        else
                            Thread.sleep(1000L);
                        elapsedSeconds++;
                        flg = true;
                    }
                 }
                catch(Exception _ex) { }
            }
        }
}
