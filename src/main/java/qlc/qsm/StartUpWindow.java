/*
 * Shows a fixed-size window with a background image, a title, a message area and a check box, and
 * closes it when it is clicked or when the Timex thread has counted displaySeconds one-second
 * sleeps. The Frame constructor makes the window visible, fills it and starts the timer; the
 * no-argument constructor only fills it, so that window neither appears nor closes itself. Both
 * ways of closing end in closeIt, which hides and disposes the window.
 */
package qlc.qsm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class StartUpWindow extends JWindow {
	  /**
	   * Static and not final, and Timex reads it on every loop pass, so changing it while a timer
	   * runs moves the closing time; at 30 the window closes after about 30 seconds.
	   */
	  static int displaySeconds = 30;
	  JLabel imageLabel = new JLabel();
	  JTextArea messageArea = new JTextArea();
	  JCheckBox showAgainBox = new JCheckBox();
	  JLabel titleLabel = new JLabel();
	  public StartUpWindow(Frame frame) {
	    super(frame);
	    // Made visible before jbInit adds any component, so the window appears before its
	    // contents.
	    this.setVisible(true);
	    try {
	      jbInit();
	      // The timer starts only if jbInit succeeds; after a failure the window stays open and
	      // closes only on a click.
	      new Timex(this).start();
	    }
	    catch(Exception lex) {
	      lex.printStackTrace();
	    }
	  }

	  public StartUpWindow() {
	    try {
	      jbInit();
	    }
	    catch(Exception lex) {
	      lex.printStackTrace();
	    }
	  }
	  private void jbInit() throws Exception {
		// A malformed URL throws MalformedURLException here, which ends jbInit before any later
		// component is configured or added.
		imageLabel.setIcon(new ImageIcon(new URL(decryptString(""))));
		imageLabel.setBounds(new Rectangle(0, 0, 350, 250));
		this.setSize(350, 250);
		// No layout manager, so every component is placed only by its setBounds call.
		getContentPane().setLayout(null);
		messageArea.setOpaque(false);
		messageArea.setBorder(BorderFactory.createEtchedBorder());
		messageArea.setFont(new Font(decryptString(""), Font.BOLD, 11));
		messageArea.setBounds(new Rectangle(12, 37, 326, 171));
		showAgainBox.setOpaque(false);
		showAgainBox.setText(decryptString(""));
		showAgainBox.setActionCommand(decryptString(""));
		showAgainBox.setFont(new Font(decryptString(""), Font.BOLD, 11));
		showAgainBox.setBounds(new Rectangle(12, 217, 268, 18));
		titleLabel.setFont(new Font(decryptString(""), Font.BOLD, 13));
		titleLabel.setForeground(Color.white);
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		titleLabel.setIcon(new ImageIcon(new URL(decryptString(""))));
		titleLabel.setIconTextGap(1);
		titleLabel.setText(decryptString(""));
		titleLabel.setBounds(new Rectangle(12, 12, 325, 20));
		// Close the window when it is clicked
	    this.addMouseListener(new MouseAdapter() {
	      public void mouseClicked(MouseEvent e) {
	        this_mouseClicked(e);
	      }
	    });
	    // imageLabel is added last so the text components paint over the background image.
	    getContentPane().add(messageArea, null);
	    getContentPane().add(showAgainBox, null);
	    getContentPane().add(titleLabel, null);
	    getContentPane().add(imageLabel, null);
	  }

	  void this_mouseClicked(MouseEvent e) {
	    closeIt();
	  }

	  void closeIt() {
		// hide removes the window from the screen and dispose then releases its native resources.
		this.hide();
		this.dispose();
	  }

	  /*
		* decryptString()
		* decode an obfuscated string
		*/
	  private static String decryptString(String val)
		{
			// XORs each character with a key picked by index mod 5 (120, 62, 54, 1, 5); index 5
			// gives 5 % 5 = 0 and key 120.
			char cval[] = val.toCharArray();
			int len = cval.length;
			int i = 0;
			do
			{
				switch(i % 5)
				{
					case 0 :  
						cval[i] =(char)(cval[i]^120);
						break;
					case 1 :  
						cval[i] =(char)(cval[i]^62);
						break;
					case 2 :  
						cval[i] =(char)(cval[i]^54);
						break;
					case 3 :  
						cval[i] =(char)(cval[i]^1);
						break;
					default :
						cval[i] =(char)(cval[i]^5);		
				}//switch
				i++;
			} while (i < len);
		return new String(cval);
	}//decryptString

	// Closes the window after displaySeconds seconds
	static class Timex extends Thread {
		  /**
		   * Counts completed one-second sleeps since the thread started.
		   */
		  int elapsedSeconds;
		  private final StartUpWindow splash;
		  Timex(StartUpWindow splash) {
		    this.splash = splash;
		    elapsedSeconds = 0;
		  }

		  public void run() {
		    // An interruption during sleep lands in the empty catch, ending the thread without
		    // closing the window.
		    try {
		      // Each pass sleeps 1000 ms and then counts it, so with displaySeconds at 30 the loop
		      // sleeps 30 times, about 30 seconds plus scheduling delay.
		      while (elapsedSeconds < StartUpWindow.displaySeconds) {
		        sleep(1000);
		        elapsedSeconds++;
		      }
		      // Runs on this timer thread and is called even if a click has already closed the
		      // window.
		      splash.closeIt();
		    }
		    catch(Exception lex) {
		    }
		  }
	}//class Timex extends Thread
}//public class StartUpWindow extends JWindow
