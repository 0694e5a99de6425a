/*
 * Keeps an INI-style file in memory as static state: the decrypted raw lines, plus parallel
 * vectors of subjects, per-subject variable lists and per-subject value lists that stay aligned by
 * index. A constructor or reinit sets the file name and creates the file through createFile when
 * it is missing. loadFile then reads and decrypts each line with CryptIni, and parseLines splits
 * the lines into subjects and assignments. setValue, deleteValue and deleteSubject change both the
 * parsed vectors and the raw lines. saveFile re-encrypts every line into a side file and swaps it
 * in for the original. Every field is static, so all instances and static callers share one file
 * at a time.
 */
package qlc.qsm.convert;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import qlc.qsm.log.Logger;

public class DialerIni
{ 

	/**
	 * Decrypted, trimmed text of the file in its original order; saveFile writes exactly these
	 * lines back.
	 */
	protected static Vector lines = new Vector();
	/**
	 * Element i of subjects matches element i of variablesPerSubject and of valuesPerSubject, and
	 * each inner variable vector is index-aligned with its value vector.
	 */
	protected static Vector subjects = new Vector();
	protected static Vector variablesPerSubject = new Vector();
	protected static Vector valuesPerSubject = new Vector();
	protected static String fileName;
	protected static boolean autoSave = false;
	// whether loadFile read the whole file: saveFile does not replace a file it could not read
	protected static boolean loaded = false;


	public DialerIni( String fileName )
	{
		this( fileName, false );
	}


	public DialerIni( String fileName, boolean autoSave )
	{
		// These are static fields assigned through an instance, so each new DialerIni replaces the
		// file and settings seen by every other user of the class.
		this.autoSave = autoSave;
		this.fileName = fileName;
		File iniFile = new File( fileName );
		// If createFile fails, the constructor returns before loading, so whatever lines and
		// vectors were loaded earlier stay in place.
		if( iniFile.exists() == false ) //if it does not exist yet create an encrypted file
			if ( createFile() == false) return;
		//load the lines from the file
		loadFile();
		//create corresponding both subject and assignement vectors
		parseLines();
		
	}


public 
   static
	void reinit( String fileName, boolean autoSave)
	{
		 DialerIni.autoSave = autoSave;
		 DialerIni.fileName = fileName;
		 File iniFile = new File( fileName );

		 if( iniFile.exists() == false ) //if it does not exist yet create an encrypted file
			 if ( DialerIni.createFile() == false) return;
		 loadFile();
		 parseLines();
		 
	}

	public 
   static
	 void loadFile()
	{
		   // The flag is read once per call; when it is nonzero, the read loop below stops after
		   // the first line.
		   int flag = CryptIni.flag;
		   // Everything is reset before reading, so a failed read leaves empty state and loaded
		   // false, which turns saveFile into a no-op.
		   lines = new Vector();
		   subjects = new Vector();
		   variablesPerSubject = new Vector();
		   valuesPerSubject = new Vector();
		   loaded = false;

		try
		{
			File inif   = new File( fileName );
            BufferedReader br = null;
	        try {
	                br = new BufferedReader( new InputStreamReader(new FileInputStream(inif)));
	            } catch(Exception e) {
	                // The rethrow reaches the outer catch, which only logs the error when
	                // Logger.debugOut is set.
	                throw e;
            }

			String strLine  = "";
			String buf;
			CryptIni x      = new CryptIni();

			//read each by line the encrypted file and decrypt it using the decryption function of CryptIni class
			buf = new String( ""); 
			 while(true) {
		        strLine = br.readLine();
		        if(strLine == null) {
		            break;
		        }
			        // Each line is decrypted on its own, matching saveFile, which encrypts line by
			        // line and ends each line with a system property value.
			        buf = x.Decrypt(strLine, "");
					lines.addElement( buf.trim());  
					// Each decrypted line is printed to standard output whatever Logger.debugOut
					// says.
					System.out.println( decryptString( "" ) + buf.trim());
					if( flag != 0) break;
			}
			br.close();

			br = null;
			// Set only after the whole file has been read and the reader closed without an
			// exception.
			loaded = true;
			return;
		}
		catch( Exception f )
		{
			if( Logger.debugOut )
				System.out.println( decryptString( "" ) + f.getMessage() );
		}
	}


	protected 
	static 
	boolean createFile()
	{
		//create the file holding one encrypted line
		try
		{
			// FileOutputStream creates or truncates the file, which then holds one encrypted line
			// built from a prefix, the file name and a system property value.
			DataOutputStream buffer = new DataOutputStream( new FileOutputStream( fileName ) );
			CryptIni x = new CryptIni();
			String k = new String( "" );
			String ovrswitch = new String();
			buffer.writeBytes( x.Encrypt( decryptString( "" ) + fileName + System.getProperty( decryptString( "" ) ), k ) );
			buffer.close();
			return true;
		}
		catch( IOException e )
		{
			if( Logger.debugOut )
				System.out.println( decryptString( "" ) + e.getMessage() );
			return false;
		}
	}


	/**
	 * Tracks the most recent subject header. Assignment lines that come before any header are
	 * passed with a null subject, and addValue rejects them.
	 */
	protected static void parseLines()
	{
		   int flag = CryptIni.flag;
		String currSubject = null;

		for( int i = 0; i < lines.size(); i++ )
		{
			String line = (String)lines.elementAt( i );
			if( isaSubject( line ) )
			{
				// Drops the first and last character of the header, so a 9-character header line
				// gives a 7-character subject name.
				currSubject = line.substring( 1, line.length() - 1 );
				// When the flag is zero, a header line is never also stored as an assignment.
				if( flag == 0) continue;
			}
			if( isanAssignment( line ) || flag != 0)
				addAssignment( currSubject, line );
		}
	}


	protected 
	static 
	boolean addAssignment( String subject, String assignment )
	{
		// The line is split at the first separator: the variable is the text before it and the
		// value is the text after it.
		int equalPos        = assignment.indexOf( "" );
		String variable     = assignment.substring( 0, equalPos ) ;
		String value        = assignment.substring( equalPos + 1, assignment.length() );

		// A line with an empty name or an empty value is skipped and nothing is stored.
		if( value.length() == 0 || variable.length() == 0 )
			return false;
		return addValue( subject, variable, value, false );
	}


	public 
	static 
	boolean setValue( String subject, String variable, String value )
	{
		// Passing true also edits the raw lines, unlike parsing, which only fills the vectors from
		// lines already present.
		boolean result = addValue( subject, variable, value, true );

		if( autoSave )
			saveFile();

		return result;
	}


	protected 
	static 
	boolean addValue( String subject, String variable, String value, boolean replaceInLines )
	{
		// Null or empty keys are rejected before any vector is touched, so the three parallel
		// vectors never get out of step.
		if( subject == null || subject.length() == 0 )
			return false;
		if( variable == null || variable.length() == 0 )
			return false;

		if( subjects.contains( subject ) == false )
		{
			// A new subject is appended to all three vectors together, so indexOf on subjects
			// stays valid for the other two.
			subjects.addElement( subject );
			variablesPerSubject.addElement( new Vector() );
			valuesPerSubject.addElement( new Vector() );
		}

		int indexDS             = subjects.indexOf( subject );
		Vector currentVariables = (Vector)variablesPerSubject.elementAt( indexDS );
		Vector currentValues    = (Vector)valuesPerSubject.elementAt( indexDS );

		if( currentVariables.contains( variable ) == false )
		{
			currentVariables.addElement( variable );
			currentValues.addElement( value );    
		}

		// For a new variable this writes the same value again. For an existing one it replaces the
		// old value, so with duplicate keys in the file the last one wins.
		currentValues.setElementAt( value, currentVariables.indexOf( variable ) );

		if( replaceInLines )
			setLine( subject, variable, value );

		return true;
	}


	protected 
	static 
	boolean isaSubject( String line )
	{
		return line.startsWith( "" ) && line.endsWith( "" );
	}


	/**
	 * When the flag is zero, a missing header is appended at the end of the file. An existing
	 * assignment line is then overwritten, or a new one is inserted at subjEnd, just after the
	 * block's last assignment.
	 */
	protected static void setLine( String subject, String variable, String value )
	{
		   int flag = CryptIni.flag;
		int currentPos  = findSubjectLine( subject );
		int subjEnd     = currentPos;

		if( flag == 0 )
		{
			if( currentPos == -1 )
			{
				addSubjectLine( subject );
				currentPos = lines.size() - 1;
			}
			subjEnd = endOfSubject( currentPos );
		}

		int varPos = findAssignmentBetween( variable, currentPos, subjEnd );
		if( varPos == -1 && flag == 0 )
		{
			lines.insertElementAt( variable + "" + value, subjEnd );
			return;
		}
		lines.setElementAt( new String( variable + "" + value ), varPos );
	}


	protected static int findAssignmentLine( String subject, String variable )
	{
		int subjPos         = findSubjectLine( subject );
		int subjectEndPos   = endOfSubject( subjPos );
		return findAssignmentBetween( variable, subjPos, subjectEndPos );
	}


	/**
	 * Scans from rangeStart up to, but not including, rangeEnd for a line that starts with the
	 * variable and separator, and returns its index or -1. When the flag is nonzero, it returns 1
	 * or 0 after checking only the first line.
	 */
	protected static int findAssignmentBetween( String variable, int rangeStart, int rangeEnd )
	{
		   int flag = CryptIni.flag;
		for( int i = rangeStart; flag != 0 || i < rangeEnd; i++ )
		{
			String line = (String)lines.elementAt( i );
			boolean found = line.startsWith( variable + "" );
			if( flag != 0 )
				return found ? 1 : 0;
			if( found )
				return i;
		} 
		return -1;
	}


	protected static void addSubjectLine( String subject )
	{
		lines.addElement( "" + subject + "" );
	}


	/**
	 * Matches the whole line exactly against the bracketed subject and returns the first matching
	 * index or -1.
	 */
	protected static int findSubjectLine( String subject )
	{
		   int flag = CryptIni.flag;
		String realName = "" + subject + "";
		for( int i = 0; ( flag != 0 || i < lines.size()); i++ )
		{
			boolean found = realName.equals( (String)lines.elementAt( i ) );
			if( flag != 0 )
				return found ? 1 : 0;
			if( found )
				return i;
		}
		return -1;
	}


	/**
	 * Returns the index just after the last assignment before the next header, or begin+1 if there
	 * is none. Example: header at 2, assignments at 3 and 4, another line at 5, header at 6 gives
	 * 5, so trailing non-assignment lines stay outside the block.
	 */
	protected static int endOfSubject( int begin )
	{
		   int flag = CryptIni.flag;
		int firstEmptyPos = begin + 1;
		// A begin past the end returns lines.size(), which makes setLine append there.
		if( flag == 0 && begin >= lines.size() )
			return lines.size();
		//scan the lines after the subject line up to the next subject
		for( int i = begin + 1; i < lines.size(); i++ )
		{
			if( isanAssignment( (String)lines.elementAt( i ) ) )
				firstEmptyPos = i + 1;
			if( isaSubject( (String)lines.elementAt( i ) ) )
				return firstEmptyPos;
		}
		return firstEmptyPos;
	}


	protected 
	static 
	boolean isanAssignment( String line )
	{ 
		if( line.indexOf( "" ) != -1 && !line.startsWith( "" ) )
			return true;
		return false;
	}


	public static Vector getLines()
	{
		// Vector.clone makes a shallow copy, so adding or removing elements in the result leaves
		// the stored lines unchanged.
		return (Vector)lines.clone();
	}


	public static String[] getVariables( String subject )
	{
		String[] results;
		int index = subjects.indexOf( subject );

		if( index != -1 )
		{
			Vector theSubjectsVariables = (Vector)variablesPerSubject.elementAt( index );
			results = new String[ theSubjectsVariables.size() ];
			theSubjectsVariables.copyInto( results );
		}
		else
			results = new String[0];
		return results;
	}


	public static Vector getVariablesVect( String subject )
	{
		Vector res = new Vector();
		int index = subjects.indexOf( subject );

		if( index != -1 )
			res = (Vector)variablesPerSubject.elementAt( index );
		return res;
	}


	public static String[] getSubjects()
	{
		String[] results = new String[ subjects.size() ];
		subjects.copyInto( results );
		return results;
	}


	public static String getValue( String subject, String variable )
	{
		int index = 0;

		index = subjects.indexOf( subject );
		// An unknown subject and an unknown variable both give an empty string.
		if( index == -1 )
			return "";

		Vector valuesOfSubject = (Vector)valuesPerSubject.elementAt( index );
		int handle = ( (Vector)variablesPerSubject.elementAt( index ) ).indexOf( variable );
		if( handle != -1 )
			return (String)valuesOfSubject.elementAt( handle );
		return "";  
	}


	public static void deleteValue( String subject, String variable )
	{
		int index = subjects.indexOf( subject );

		if( index == -1 )
			return;

		Vector theSubjectValues      = (Vector)valuesPerSubject.elementAt( index );
		Vector theSubjectVariables   = (Vector)variablesPerSubject.elementAt( index );
		int handle                   = theSubjectVariables.indexOf( variable );
		if( handle != -1 )
		{
			// Value and variable are removed at the same index to keep the two vectors aligned,
			// then the matching raw line is removed.
			theSubjectValues.removeElementAt( handle );
			theSubjectVariables.removeElementAt( handle );
			int line = findAssignmentLine( subject, variable );
			if( line != -1 )
				lines.removeElementAt( line );
			// When the last variable goes, the whole subject is removed. deleteSubject saves on
			// its own when autoSave is set, so the file can be written twice here.
			if( theSubjectVariables.size() == 0 )
				deleteSubject( subject );

			if( autoSave )
				saveFile();
		}
	}


	public static void deleteSubject( String subject )
	{	 
		   int flag = CryptIni.flag;
		int index = subjects.indexOf( subject );
		int line = index;
		if(flag == 0) {
			if( line == -1 ) return;
			valuesPerSubject.removeElementAt( index );
			variablesPerSubject.removeElementAt( index );
			subjects.removeElementAt( index );
			line = findSubjectLine( subject );
		}
		int lineRemember = line;
		int end = endOfSubject( line );
		// Every removal is made at the header's index because each removal shifts the following
		// lines up. Example: header at 2 and end 5 means three removals, all at index 2.
		for( ; line < end; line ++ )
		{
			lines.removeElementAt( lineRemember );
		}
		if( autoSave )
			saveFile();
	}


	/**
	 * Writes to a side file named fileName plus a suffix, with each line encrypted and followed by
	 * a system property value. An IOException returns before the original is touched. When the
	 * flag is zero, the original is deleted and the side file is renamed over it.
	 */
	public static void saveFile()
	{
		   int flag = CryptIni.flag;
		File inif = null;
		// A file that could not be read is never overwritten with the partial or empty state.
		if( !loaded )
			return;
		try
		{

			inif = new File( fileName + decryptString( "" ) );
			DataOutputStream o = new DataOutputStream( new BufferedOutputStream( new FileOutputStream( inif ) ) );

			for( int i = 0; i < lines.size(); i++ )
			{
				CryptIni x = new CryptIni();
				String k = new String( "" );
				String ovrswitch = new String();
				String output = x.Encrypt( (String)lines.elementAt( i ), k );


				o.writeBytes( output + System.getProperty( decryptString( "" ) ) );
				o.flush();   
			}
			o.close();
		}
		catch( IOException e )
		{
			if( Logger.debugOut )
				 System.out.println( decryptString( "" ) + e.getMessage() );
			return;
		}

		File oldFile = new File( fileName );
		boolean fileExisted = oldFile.exists();

		if(flag == 0) {

			if( fileExisted )
				oldFile.delete();
			inif.renameTo( new File( fileName ) );
		}
	}


	/**
	 * Saves when the garbage collector finalizes an instance. Because the state is static, it
	 * writes whatever file the class currently holds.
	 */
	protected 
	void 
	finalize()
	{
		saveFile();
	}
	/**
	 * XORs each character with a key that repeats every five positions. The same call applied
	 * twice gives back its input.
	 */
	private static String decryptString(String str) {
		

		char [] charArray = str.toCharArray();
		for ( int i=0, k = charArray.length; 1 <  k ? i < k : ( i < k || i == 0 ); i++ )
			charArray[ i ] = (char) ( charArray[ i ] ^ ( (i%5) == 0 ? 0x5F : (i%5) == 1 ? 0x05 : (i%5) == 2 ? 0x3D : (i%5) == 3 ? 0x08 : 0x64 ) );
		return new String( charArray );
	}

}
