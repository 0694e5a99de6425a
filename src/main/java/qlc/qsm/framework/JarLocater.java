/*
 * Lists the immediate subdirectories of a folder path and returns their paths. getListFolder first
 * lists the folder's entries into the fileNames field, then keeps the entries that are
 * directories. Debug lines go through out, which prints only when Logger.debugOut is set.
 */
package qlc.qsm.framework;

import java.io.File;
import java.util.ArrayList;

import qlc.qsm.log.Logger;

/**
 *		<p>This class lists the sub folders found in a folder</p>
 */

public class JarLocater
{
		private String[] fileNames = null;
		private String label = decodeString( "" );

		public JarLocater()
			{
				// Empty	
			}

		protected ArrayList getListFolder( String s )
			{
				ArrayList jarlist = new ArrayList();
				// Reset so that a call on a non-directory or failing path yields an empty list
				// rather than entries left from an earlier call.
				fileNames = null;
				try
					{
						File file = new File( s );
						if( file.isDirectory() )
							{
								out( decodeString( "" ) +s+ decodeString( "" ) );
								// File.list returns null on an I/O error. The length read then
								// throws and is caught below, leaving fileNames null so the
								// returned list stays empty.
								fileNames = file.list();
								out( s+ decodeString( "" ) +fileNames.length+ decodeString( "" ) );
							}
					}
				catch( Exception e )
					{
						out( decodeString( "" )+e ) ;
					}

				// uses the names from the folder just listed, if it could be listed
				for( int i = 0; fileNames != null && i < fileNames.length; i++ )
					{
						File file1 = new File( s, fileNames[ i ] );
						if( file1.isDirectory() )
							{
								// getPath joins s and the entry name, for example "lib" and "ext"
								// give "lib/ext" on Unix-like systems.
								jarlist.add( file1.getPath() );
							}
					}

				return jarlist;
			}			

/**
 * Empty entry point.
 * @param args	the command line arguments
 */
		public static void main( String[] args )
			{
			}

		private static void out( String text )
			{
				if( Logger.debugOut )
					System.out.println( text );
			}

		/***  Decode  **/ 
		private static String decodeString( String st )
			{
				// Each character is XORed with one of five constants picked by its index mod 5, so
				// index 5 reuses the first constant. Applying the same XOR twice restores the
				// input.
				char[] content = st.toCharArray();
				int length = content.length;
				for( int i = 0; i < length; i++ )
					{
						char c = content[ i ];
						switch( i % 5 )
							{
								case 0:
									c ^= 126;
									break;
								case 1:
									c ^= 84;
									break;
								case 2:
									c ^= 99;
									break;
								case 3:
									c ^= 62;
									break;
								default:
									c ^= 122;
									break;
							}
						content[ i ] = c;
					}

				return new String( content );
			}
	}
