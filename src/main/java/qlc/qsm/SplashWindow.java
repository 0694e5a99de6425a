/*
 * Shows an undecorated startup image with licence, organisation and footer labels placed over it
 * at fixed pixel positions, centered on the screen. Both constructors build the components through
 * jbInit, but only the two-argument one records the window in the static instance that getInstance
 * returns, so later code can change the labels through setLicTo and setFooterText. Errors during
 * construction are printed and sent to the error log rather than thrown.
 */
package qlc.qsm;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashWindow extends JWindow {

	JLabel licensedToLabel  = new JLabel();
	JLabel organisationLabel = new JLabel();
	JLabel footerLabel = new JLabel();
	String imagePath = "";
	JLabel iconLabel = new JLabel();
	String separator = File.separator;
	/**
	 * Stays null until a two-argument construction finishes jbInit without an exception.
	 */
	static SplashWindow instance = null;
	private String qsmDirPath = QSM.QSMName +separator + decryptString("")+separator; 

	public SplashWindow(String path, Frame frame) {
	    imagePath = path;
	    try {
	    	jbInit();
	        // Assigned after jbInit, so a failed build leaves the previous instance and
	        // getInstance may still return null.
	        instance = this;
	    }
	    catch(Exception lex) {
	      lex.printStackTrace();
	      writeELog(decryptString(""),"", lex.getMessage());
	    }
	  }

	public static SplashWindow getInstance()
	{
		return instance;
	}
	  
	/**
	 * Keeps the initial imagePath and never sets instance, so getInstance does not see windows
	 * built this way.
	 */
	public SplashWindow() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
			writeELog(decryptString(""), "", ex.getMessage());
		}
	}

	private void jbInit() throws Exception {
		this.setSize(424, 347);

		iconLabel.setIcon(new ImageIcon(imagePath));
		iconLabel.setBounds(new Rectangle(0, 0, 424, 347));
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frmSize = iconLabel.getPreferredSize();
		// Centers using the icon's preferred size: on a 1280x1024 screen with a 424x347 icon, x is
		// 640 - 212 = 428 and y is 512 - 173 = 339, with integer division.
		this.setLocation(dim.width / 2 - frmSize.width / 2, dim.height / 2 - frmSize.height / 2);

		licensedToLabel.setFont(new Font(decryptString(""), Font.BOLD, 9));
		licensedToLabel.setForeground(Color.black);
		licensedToLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		licensedToLabel.setText(decryptString(""));
		licensedToLabel.setBounds(new Rectangle(216, 50, 200, 19));
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// With no layout manager each component appears only where its setBounds places it.
		getContentPane().setLayout(null);
		organisationLabel.setFont(new Font(decryptString(""), Font.BOLD, 9));
		organisationLabel.setForeground(Color.black);
		organisationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		organisationLabel.setText(decryptString(""));
		organisationLabel.setBounds(new Rectangle(216, 66, 200, 17));
		footerLabel.setFont(new Font(decryptString(""), Font.PLAIN, 9));
		footerLabel.setForeground(Color.black);
		footerLabel.setText(decryptString(""));
		footerLabel.setBounds(new Rectangle(6, 327, 415, 20));
		// A Swing container paints earlier-added components above later ones, so the three text
		// labels go in before iconLabel to sit over the image.
		getContentPane().add(footerLabel, null);
		getContentPane().add(organisationLabel, null);
		getContentPane().add(licensedToLabel, null);
      	getContentPane().add(iconLabel, null);
	}
	 
	/*
	 * Write a String to the  log file
	 */
	private void writeNLog(String mesgs)
	{
		QSMRuntime.writeNormalLog(mesgs);
	}

	/*
	 * Write a String to the  error loge file
	 */
	private void writeELog(String module,String msg, String ex)
	{
		// Uses the same line format as QSMConf.writeELog, but with this class's own transform
		// keys.
		QSMRuntime.writeErrorLog(decryptString("")+module+decryptString("")+msg+decryptString("")+ex);
	}
	  
	/**
	 * Replaces the licence and organisation texts set in jbInit.
	 */
	public void setLicTo(String main,String pastLine) {
		licensedToLabel.setText(main);
		organisationLabel.setText(pastLine);
	}
	  
	public void setFooterText(String main) {
		footerLabel.setText(main);
		// updateUI reinstalls the label's look-and-feel delegate after the text change.
		footerLabel.updateUI();
	}

	/*
	 * decryptString()
	 * decode an obfuscated string
	 */
	private static String decryptString(String val)
	{
		// XORs each character with a key picked by index mod 5 (50, 27, 11, 74, 10), so index 3
		// uses 74; these keys differ from QSMConf's, so one input gives different results in the
		// two classes.
		char cval[] = val.toCharArray();
		int len = cval.length;
		int i = 0;
		do
		{
			switch(i % 5)
			{
			case 0 : 
				cval[i] =(char)(cval[i]^50);
				break;
			case 1 : 
				cval[i] =(char)(cval[i]^27);
				break;
			case 2 : 
				cval[i] =(char)(cval[i]^11);
				break;
			case 3: 							
				cval[i] =(char)(cval[i]^74);
				break;			
			default :
				cval[i] =(char)(cval[i]^10);		
			}
			i++;
		} while (i < len);
		return new String(cval);
	}
}
