/*
 * Reads license text into a table of features and records the outcome as a numeric sessionCount.
 * The constructor first loads language resources into the static resourceHash used by
 * getTextForKey. It then calls setSession, which parses the license and exits the JVM with an
 * error dialog if a required key is absent. sessionCount is 3 when setSession returns, 2 just
 * before exiting on a FileNotFoundException, and 1 on any other failure.
 */
package qlc.qsm.framework;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import qlc.qsm.QSMConf;
import qlc.qsm.lang.IQLangConf;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.license.LicenseReader;
import qlc.qsm.log.Logger;

/**
 * <p>Holds the session features read from the license</p>
 *
 */
public class PMSession
{
		/**
		 * Maps feature name to value; features listed without a value map to the empty string.
		 */
		Hashtable sessions;
		int sessionCount;
		/**
		 * Static, so each new instance replaces it for all instances. A failed first load leaves
		 * it null.
		 */
		private static Hashtable resourceHash;

		public PMSession()
			{
				sessions = new Hashtable();
				sessionCount = 0;

				try
					{
						try
							{
								LangResourceWrapper resources = null;

								// With debug output on, the configured wrapper is skipped and a
								// fresh one is built from langConf, which is created if missing.
								if( Logger.debugOut == false )
										resources	= QSMConf.QSMLangResourceWrapper ;
								if( resources == null )
									{
										if( QSMConf.langConf == null )
												QSMConf.langConf = new IQLangConf();
										resources = new LangResourceWrapper( QSMConf.langConf );
									}
								// A failure here is only printed and setSession still runs. If the
								// table stays null, getTextForKey catches the resulting exception
								// and returns "".
								resourceHash = resources.getAllResourcesHash( decodeString("") );
							}
						catch( Exception e )
							{
								e.printStackTrace();
							}

						setSession( decodeString("") );
						sessionCount = 3;
					}
				catch( Throwable e )
					{
						e.printStackTrace();
						// Only a FileNotFoundException thrown while reading ends the program here.
						// Any other throwable leaves an object with sessionCount 1.
						if( e instanceof FileNotFoundException )
							{
								sessionCount = 2;
								JOptionPane.showMessageDialog( null, getTextForKey( decodeString("") ), "" , JOptionPane.ERROR_MESSAGE );
								System.exit(0);
								return;
							}
						sessionCount = 1;
					}
			}

		public int getSessionCount()
			{
				return sessionCount;
			}

		public void setSession( String s ) throws Exception
			{
				String readText = new LicenseReader().readLicense( decodeString("") );
				StringTokenizer st = new StringTokenizer( readText, decodeString("") );
				// The count is taken once before the loop because nextToken consumes tokens and
				// would shrink countTokens.
				int j = st.countTokens();
				for( int i = 0; i < j; i++ )
					{
						StringTokenizer stull = new StringTokenizer( st.nextToken(), "" );
						// Two tokens become a key/value pair and one token becomes a feature with
						// an empty value. Entries with three or more tokens are dropped, and a
						// repeated key overwrites the earlier value.
						if( stull.countTokens() == 2 )
							{
								String key = stull.nextToken();
								String val = stull.nextToken();
								sessions.put( key, val );
							}
						else if( stull.countTokens() == 1 )
							{
								String FeatureName = stull.nextToken();
								sessions.put( FeatureName, "" );
							}
					}

				// The license must contain this key, otherwise an error dialog is shown and the
				// JVM exits.
				if( sessions.containsKey( decodeString("") ) )
					{
						return;
					}
				else
					{
						JOptionPane.showMessageDialog( null, getTextForKey( decodeString("")), "" , JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
			}

		public Hashtable getAllSession()
			{
				// Returns the live table, so a caller's changes affect this session.
				return sessions;
			}

		public String getTextForKey( String key )
			{
				String keyval = "";
				try
					{
						keyval = (String)resourceHash.get( key );
					}
				catch( Exception e )
					{
						if(Logger.debugOut) System.out.println( decodeString("") );
					}

				// A missing key yields "" instead of null; a found value is trimmed.
				if( keyval == null )
						return "";
				return keyval.trim();
			}

		/***  Decode  **/ 
		private static String decodeString( String st )
			{
				// Each character is XORed with one of five constants chosen by its index mod 5.
				char[] content = st.toCharArray();
				int length = content.length;
				for( int i = 0; i < length; i++ )
					{
						char c = content[ i ];
						switch( i % 5 )
							{
								case 0:
									c ^= 28;
									break;
								case 1:
									c ^= 42;
									break;
								case 2:
									c ^= 91;
									break;
								case 3:
									c ^= 98;
									break;
								default:
									c ^= 53;
									break;
							}
						content[ i ] = c;
					}

				return new String( content );
			}
	}
