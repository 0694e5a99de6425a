/*
 * Builds a small fixed-layout Swing window that picks a source directory and a target path, then
 * starts a conversion. The constructor lays out the controls and fills both read-only fields with
 * defaults. The Browse button can then change the source. On OK, a static flag in CryptIni and the
 * host OS name decide which conversion class runs. That class receives the two field texts, a
 * LogView for its output and the gatewayEnabled setting. The three buttons reach their handlers
 * through small static listener classes. Cancel ends the program.
 */
package qlc.qsm.convert;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import qlc.qsm.util.Utils;

public class Converter extends JFrame {

    /**
     * Set in jbInit from a system property and then compared with fixed names by every handler and
     * by populateDefault, which relies on it being non-null.
     */
    private String osName;
    /**
     * Defaults to false and is read only when OK is pressed, where it is passed to the chosen
     * conversion, so it must be set before then.
     */
    private boolean gatewayEnabled;

    /**
     * jbInit must run first because populateDefault reads osName; any exception from either is
     * printed, and the window is left as far as it got.
     */
    public Converter() {
        try {
            jbInit();
            populateDefault();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        Converter x = new Converter();
        x.show();
    }

    JLabel messageLabel = new JLabel();
    JLabel hintLabel = new JLabel();
    JTextField sourceField = new JTextField();
    JTextField targetField = new JTextField();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    String lastPath = "";
    String lastName = "";
    JButton browseButton = new JButton();

    private void jbInit()
        throws Exception {
        // CryptIni.flag is a static int that defaults to 0; with 0 a second OS name is tried when
        // the first fails, otherwise the first comparison alone decides.
        int flag = CryptIni.flag;
        String str = "";
        osName = System.getProperty(decodeText(""));
        boolean matches = osName.equalsIgnoreCase(decodeText(""));
        // Three outcomes lead to a title: flag 0 with the first name matching gives the first
        // title and message; flag 0 with the second name matching gives the other pair; a nonzero
        // flag with the first name matching also takes the second pair. With no match the title
        // stays unset and the message is an empty string.
        if(flag == 0 && matches) {
            setTitle(decodeText(""));
            str = decodeText("");
        }
        else {
            if(flag == 0) {
                matches = osName.equalsIgnoreCase(decodeText(""));
            }
            if(matches) {
                setTitle(decodeText(""));
                str = decodeText("");
            }
        }
        setSize(400, 170);
        messageLabel.setText(str);
        messageLabel.setBounds(new Rectangle(7, 15, 287, 19));
        // With a null layout every component is placed only by its setBounds rectangle inside the
        // 400 by 170 frame.
        getContentPane().setLayout(null);
        hintLabel.setBounds(new Rectangle(7, 60, 287, 19));
        hintLabel.setText(decodeText(""));
        sourceField.setEditable(false);
        sourceField.setBounds(new Rectangle(7, 34, 287, 23));
        targetField.setEditable(false);
        targetField.setBounds(new Rectangle(7, 79, 287, 23));
        okButton.setToolTipText("");
        okButton.setText(decodeText(""));
        okButton.setBounds(new Rectangle(56, 114, 85, 22));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.setBounds(new Rectangle(146, 114, 85, 22));
        cancelButton.addActionListener(new CancelButtonListener(this));
        cancelButton.setText(decodeText(""));
        // The close box does nothing, so the frame is left only through Cancel, which exits, or
        // OK, which hides it.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        browseButton.setText(decodeText(""));
        browseButton.setBounds(new Rectangle(301, 34, 84, 23));
        browseButton.addActionListener(new BrowseButtonListener(this));
        getContentPane().add(hintLabel, null);
        getContentPane().add(sourceField, null);
        getContentPane().add(targetField, null);
        getContentPane().add(messageLabel, null);
        getContentPane().add(okButton, null);
        getContentPane().add(cancelButton, null);
        getContentPane().add(browseButton, null);
    }

    /**
     * Uses the same flag and OS test as jbInit: flag 0 with the first name runs ConvertVersion35,
     * and any other match runs ConvertVersion. For example, a nonzero flag with the first name
     * matching takes the ConvertVersion path. With no match nothing happens and the frame stays
     * visible.
     */
    void okButton_actionPerformed(ActionEvent e) {
        int flag = CryptIni.flag;
        boolean matches = osName.equalsIgnoreCase(decodeText(""));
        if(flag == 0) {
            if(matches) {
                // The frame is hidden before the log window opens, and convert() runs on this
                // event thread with the source and target field texts.
                hide();
                LogView logView = new LogView(getTitle());
                logView.show();
                ConvertVersion35 convert = new ConvertVersion35(logView, sourceField.getText(), targetField.getText());
                convert.setGatewayEnabled(getGatewayEnabled());
                convert.convert();
                // Returning here keeps the ConvertVersion branch below from also running.
                return ;
            }
            matches = osName.equalsIgnoreCase(decodeText(""));
        }
        if(matches) {
            hide();
            LogView logView = new LogView(getTitle());
            logView.show();
            ConvertVersion convert = new ConvertVersion(logView, sourceField.getText(), targetField.getText());
            convert.setGatewayEnabled(getGatewayEnabled());
            convert.convert();
        }
    }

    /**
     * System.exit ends the whole JVM, including any LogView still open.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        dispose();
        System.exit(0);
    }

    /**
     * Source gets an OS-specific directory built from fixed parts joined by File.separator; target
     * gets the leading part of a resolved absolute path.
     */
    private void populateDefault() {
        String dir = null;
        String path = new File(decodeText("")).getAbsolutePath();
        // Cuts the absolute path just before the last occurrence of a fixed string, so that string
        // must occur in the path.
        path = path.substring(0, path.lastIndexOf(decodeText("")));
        if(osName.equalsIgnoreCase(decodeText(""))) {
            dir = new StringBuffer().append(decodeText("")).append(File.separator)
                    .append(decodeText("")).append(File.separator)
                    .append(decodeText("")).append(File.separator)
                    .append(decodeText("")).toString();
        }
        else
        if(osName.equalsIgnoreCase(decodeText(""))) {
            dir = new StringBuffer().append(decodeText("")).append(File.separator)
                    .append(decodeText("")).append(File.separator)
                    .append(decodeText("")).toString();
        }
        // Falls back to the target path when the OS matched neither name (dir is still null) or
        // the built directory does not exist, so both fields then show the same path.
        if(dir == null || !new File(dir).exists()) {
            dir = path;
        }
        sourceField.setText(dir);
        targetField.setText(path);
    }

    /**
     * Both fields are read-only, so this chooser is the only way to change the source.
     */
    void browseButton_actionPerformed(ActionEvent e) {
        int flag = CryptIni.flag;
        JFileChooser chooser = null;
        // With an empty source the chooser starts from a fixed location; otherwise it starts at
        // the source text and gets a title chosen by the same flag and OS test as jbInit.
        if(sourceField.getText().trim().length() == 0) {
            chooser = new JFileChooser(new File(decodeText("")).getAbsoluteFile());
            chooser.setCurrentDirectory(chooser.getCurrentDirectory().getAbsoluteFile());
            chooser.setDialogTitle(decodeText(""));
        }
        else {
            chooser = new JFileChooser(sourceField.getText().trim());
            boolean matches = osName.equalsIgnoreCase(decodeText(""));
            if(flag == 0 && matches) {
                chooser.setDialogTitle(decodeText(""));
            }
            else {
                if(flag == 0) {
                    matches = osName.equalsIgnoreCase(decodeText(""));
                }
                if(matches) {
                    chooser.setDialogTitle(decodeText(""));
                }
            }
        }
        int option = chooser.showOpenDialog(this);
        if(option == JFileChooser.APPROVE_OPTION) {
            java.io.File file = chooser.getSelectedFile();
            String tempName = file.getName();
            boolean isFile = !tempName.trim().equals(decodeText(""));
            // Only the directory the chooser is showing is stored, not the selected entry, so
            // picking a file records its folder.
            sourceField.setText(chooser.getCurrentDirectory().getAbsolutePath());
        }
    }

    /**
     * Copies one file byte for byte through Utils.copyStream; FileOutputStream creates or
     * truncates the target, and a missing source throws FileNotFoundException before the target is
     * opened.
     */
    private void copyLicense(String sourceFile, String targetFile)
        throws IOException {
        File src = new File(sourceFile);
        File target = new File(targetFile);
        FileInputStream srcStream = new FileInputStream(src);
        FileOutputStream targetStream = new FileOutputStream(target);
        Utils.copyStream(srcStream, targetStream);
        srcStream.close();
        targetStream.close();
    }

    public void setGatewayEnabled(boolean flag) {
        gatewayEnabled = flag;
    }

    public boolean getGatewayEnabled() {
        return gatewayEnabled;
    }

    // XOR-decodes an obfuscated string literal with a five-value rolling mask
    private static String decodeText(String text) {
        // Each char is XORed with a mask chosen by its index mod 5, so index 7 uses 110; XORing
        // twice with the same mask restores the value, so one routine both encodes and decodes.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 111;
                break;
            case 1:
                mask = 78;
                break;
            case 2:
                mask = 110;
                break;
            case 3:
                mask = 1;
                break;
            default:
                mask = 61;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < length);
        return new String(chars);
    }

    /**
     * Each listener keeps the frame and forwards the event to that button's package-private
     * handler.
     */
    static class OkButtonListener
        implements ActionListener {

        OkButtonListener(Converter converter) {
            this.converter = converter;
        }

        public void actionPerformed(ActionEvent e) {
            converter.okButton_actionPerformed(e);
        }

        private final Converter converter;
    }

    static class CancelButtonListener
        implements ActionListener {

        CancelButtonListener(Converter converter) {
            this.converter = converter;
        }

        public void actionPerformed(ActionEvent e) {
            converter.cancelButton_actionPerformed(e);
        }

        private final Converter converter;
    }

    static class BrowseButtonListener
        implements ActionListener {

        BrowseButtonListener(Converter converter) {
            this.converter = converter;
        }

        public void actionPerformed(ActionEvent e) {
            converter.browseButton_actionPerformed(e);
        }

        private final Converter converter;
    }
}
