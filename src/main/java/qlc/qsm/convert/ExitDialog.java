/*
 * Shows an AWT dialog with a centred message label and two buttons on a fixed 350 by 130 panel
 * with no layout manager. jbInit builds the components, and three nested listener classes forward
 * panel resize and button events to the dialog's handler methods. Exit hides and disposes the
 * dialog and ends the JVM, Cancel only hides it, and closing the window disposes it. Any resize of
 * the panel sets the dialog back to its fixed size.
 */
package qlc.qsm.convert;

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
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class ExitDialog extends Dialog
{
	Panel panel = new Panel();
	Button exitButton = new Button();
	Button cancelButton = new Button();
	Label messageLabel = new Label();

	public ExitDialog( Frame owner, String title, boolean modal )
	{
		super( owner, title, modal );
		// Enabling window events lets processWindowEvent receive the closing event without a
		// listener being registered.
		enableEvents( AWTEvent.WINDOW_EVENT_MASK );
		try
		{
			// If jbInit throws, the stack trace is printed and the panel is never added or sized.
			jbInit();
			add( panel );
			setSize( new Dimension( 350, 130 ) );
		}
		catch( Exception e )
		{
			 e.printStackTrace();
		}
	}


	public ExitDialog( Frame owner )
	{
		this( owner, "", false );
	}


	public ExitDialog( Frame owner, boolean modal )
	{
		this( owner, "", modal );
	}


	public ExitDialog( Frame owner, String title )
	{
		this( owner, title, false );
	}


	void jbInit()
			throws Exception
	{
		   // When the flag is nonzero, the end of jbInit flips the static BerFlags.flag, which is
		   // state shared outside this dialog.
		   int flag = CryptIni.flag;
		panel.setSize( new Dimension( 350, 130 ) );
		panel.addComponentListener( new PanelResizeListener( this ) );
		panel.setBackground( new Color( 212, 208, 200 ) );
		exitButton.setForeground( Color.black );
		exitButton.setFont( new Font( decryptString( "" ), Font.BOLD, 12 ) );
		// Absolute bounds are used because the panel's layout is set to null below.
		exitButton.setBounds( new Rectangle( 61, 53, 75, 21 ) );
		exitButton.setLabel( decryptString( "" ) );
		exitButton.addActionListener( new ExitButtonListener( this ) );
		cancelButton.setForeground( Color.black );
		cancelButton.setFont( new Font( decryptString( "" ), Font.BOLD, 12 ) );
		cancelButton.setBounds( new Rectangle( 162, 53, 79, 21 ) );
		cancelButton.setLabel( decryptString( "" ) );
		cancelButton.addActionListener( new CancelButtonListener( this ) );
		messageLabel.setForeground( new Color( 0, 0, 170 ) );
		messageLabel.setBackground( new Color( 212, 208, 200 ) );
		messageLabel.setFont( new Font( decryptString( "" ), Font.BOLD, 13 ) );
		messageLabel.setBounds( new Rectangle( 0, 18, 350, 23 ) );
		messageLabel.setAlignment( Label.CENTER );
		// The message stays empty until setWarning is called.
		messageLabel.setText( "" );
		panel.setLayout( null );
		panel.add( exitButton, null );
		panel.add( cancelButton, null );
		panel.add( messageLabel, null );
		if( flag != 0 )
			BerFlags.flag = !BerFlags.flag;
	}
	
	protected void processWindowEvent( WindowEvent e )
	{
		// The window close box disposes the dialog, while the Cancel button only hides it, so only
		// a dialog cancelled by the button can be shown again.
		if( ( e.getID() ) == ( e.WINDOW_CLOSING ) )
		{
			cancel();
		}
		super.processWindowEvent( e );
	}
	
	void cancel()
	{
		dispose();
	}
	
	public void setWarning( String message )
	{
		messageLabel.setText( message );
	}
	
	void exitButton_actionPerformed( ActionEvent e )
	{
		hide();
		dispose();
		// Ends the JVM with status 0, so nothing after this dialog runs.
		System.exit( 0 );
	}
	
	void cancelButton_actionPerformed( ActionEvent e )
	{
		hide();
	}
	
	void panel_componentResized( ComponentEvent e )
	{
		// Forces the dialog back to 350 by 130 whenever the panel is resized.
		setSize( new Dimension( 350, 130 ) );
	}
	 /**
	  * Uses the same five-position XOR scheme as DialerIni, but with its own key.
	  */
	 private static String decryptString(String str) {
			char [] charArray = str.toCharArray();
			for ( int i=0, k = charArray.length; 1 <  k ? i < k : ( i < k || i == 0 ); i++ )
				charArray[ i ] = (char) ( charArray[ i ] ^ ( (i%5) == 0 ? 0x7F : (i%5) == 1 ? 0x5F : (i%5) == 2 ? 0x78 : (i%5) == 3 ? 0x69 : 0x17 ) );
			return new String( charArray );
		}

	/**
	 * Each nested listener keeps a reference to its dialog and only forwards the event to the
	 * matching handler method.
	 */
	static class PanelResizeListener extends ComponentAdapter
	{
		private final ExitDialog dialog;

		PanelResizeListener(ExitDialog dialog)
		{
			this.dialog = dialog;
		}

		public void componentResized(ComponentEvent e)
		{
			this.dialog.panel_componentResized(e);
		}
	}

	static class ExitButtonListener
		implements ActionListener
	{
		private final ExitDialog dialog;

		ExitButtonListener(ExitDialog dialog)
		{
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e)
		{
			this.dialog.exitButton_actionPerformed(e);
		}
	}

	static class CancelButtonListener
		implements ActionListener
	{
		private final ExitDialog dialog;

		CancelButtonListener(ExitDialog dialog)
		{
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e)
		{
			this.dialog.cancelButton_actionPerformed(e);
		}
	}
}
