/*
 * Holds process-wide settings as static state: directory paths built from the install root in
 * QSM.QSMName, platform values read once at class load, the dashboard flag that QSMStats checks
 * before pushing status to QSMWindow, a table of service statuses, window offsets, and shared
 * handles such as the connection pool manager. Edition checks read a value from MemoryProcessor
 * and compare it with EDITION. processProp looks up each configured property name and prefers a
 * system property over QSMProp. Most string constants are produced at runtime by the private
 * decryptString, a position-keyed character transform.
 */
package qlc.qsm;

import java.awt.Frame;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import qlc.qsm.lang.LangConf;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.util.QSMProp;
import qlc.qsm.util.pool2.WorkerPool;
import qlc.qsm.util.connpool.DBConnectionPoolManager;
import qlc.qsm.util.help.MemoryProcessor;

/**
 * Its fields and nearly all methods are static, and the constructor is package-private, so callers
 * use the class directly.
 */
public final class QSMConf 
{
	
	/*
	* Configuration parameters
	*/
	public static final String APP_SEPERATOR="";
	/**
	 * Compared in isPMOnlyMode against the trimmed value that MemoryProcessor returns.
	 */
	static 	String EDITION=decryptString("");
	public static String catHome="";
	public static String prodName;

	/**
	 * Starts as a transformed constant and is replaced wholesale by setWebApp.
	 */
	private static  String webAppVar=decryptString("");
	/**
	 * Both offsets start at 10 and change only through incrementLT in this class.
	 */
	public static int leftPos=10;
	public static int topPos=10;

	// guard value that the startup code tests against zero
	public static int guardFlag=0;

	// stores the status of each service, keyed by service name
	static Hashtable servAll = new Hashtable();

	/**
	 * Shifts the shared offset diagonally by 20 per call: from 10,10 one call gives 30,30 and two
	 * give 50,50, with no bound or reset here.
	 */
	public static void incrementLT()
	{
		leftPos=leftPos+20;
		topPos=topPos+20;
	}

	/**
	 * All root-relative path getters start from this value.
	 */
	private static final String QSMPath= QSM.QSMName;

	private static final String VERSION="";
	private static final String WQSMVERSION="";
	/**
	 * QSMStats reads this through getDashBoardState to decide whether each status change is also
	 * pushed to QSMWindow.
	 */
	private static boolean dash_stat = false; 
	private static final String fSpr = File.separator;
	/**
	 * Lowercased once at class load, so comparisons against it need lowercase text.
	 */
	private static final String OSName = System.getProperty(decryptString("")).toLowerCase();
	public static final String fileSeparator = File.separator;
	public static final String lineSeparator = System.getProperty(decryptString(""));
	public static final String FOOTER1="";
	public static final String FOOTER2="";
	public static final String FOOTER3="";
	public static final String FOOTER4="";
	public static final String FOOTER5="";
	 
	public static final String ORGANISATION="";  
	public static final String CRLF=""; 
	public static final int READLINECOUNT=10;


	public static String ProductName; 
	
	public static String LOGGEDINIP="";

	/**
	 * Obtained during static initialization, so the first use of QSMConf also fetches the pool
	 * manager.
	 */
	public static  DBConnectionPoolManager DBCM = DBConnectionPoolManager.getInstance();
	/**
	 * These three handles start null and are not assigned anywhere in this class.
	 */
	public static WorkerPool QSMThreadPool	= null;
	
	public static LangResourceWrapper QSMLangResourceWrapper = null;

	public  static LangConf langConf = null;
	
	QSMConf(){}
	public static void setDashBoardState(boolean state)
	{
		dash_stat = state;
	}

	public static boolean getDashBoardState()
	{
		return dash_stat;
	}
	
	public static String getOSName()
	{
		return OSName;
	}
	
	/**
	 * Each path getter joins root, separator, segment and separator, so the result ends with a
	 * separator and a file name can be appended directly; with root R, segment S and '/' it gives
	 * R/S/.
	 */
	public static String getBackupPath()
	{
		return (QSMPath+fileSeparator+decryptString("")+fileSeparator);
	}	

	
	/**
	 * Delegates to getTmpPath, so locks and temporary files share one directory.
	 */
	public static String getLocksPath()
	{
		return getTmpPath();
	}

	
	public static String getTmpPath()
	{
		return (QSMPath+fileSeparator+decryptString("")+fileSeparator);
	}
	
	public static String getConfigPath()
	{
		return (QSMPath+fileSeparator+decryptString("")+fileSeparator);
	}

	public static String getWebInfPath()
	{
		// Joins three segments under the root, giving a three-level nested directory that ends
		// with a separator.
		return (QSMPath+fileSeparator+decryptString("")+fileSeparator+decryptString("")+fileSeparator+decryptString("")+fileSeparator);
	}
	
	public static String getLogsPath()
	{
		return (QSMPath+fileSeparator+decryptString("")+fileSeparator);
	}	

	public static String getPropPath()
	{
		return (QSMPath+fileSeparator+decryptString("")+fileSeparator);
	}	

	public static String getSignaturePath()
	{
		// Does not start from QSMPath, so this location does not follow the install root.
		return decryptString("")+fileSeparator+decryptString("")+fileSeparator;
	}	

	public static String getVersion()
	{
		return decryptString("");
	}

	public static String getWQSMVersion()
	{
		return decryptString("");
	}
	
	
	public static String getOrganization()
	{
		return decryptString("");
	}

	public static String getLicensedToString()
	{
		return decryptString("");
	}

	
	/*
	 * Checks whether an AWT Frame can be created
	 */
	public static boolean getGraphicsSupport()
	{
		// Starts true and only the catch clears it.
		boolean gotIt = true;
		try{
			// Constructing the Frame is the whole test; a headless JVM makes AWT throw
			// HeadlessException, and catching Throwable also covers Errors such as a failed native
			// library load.
			Frame f = new Frame(); 
		}	
		catch (Throwable th) { // Throwable catches Error and Exception...
			gotIt = false;
			// Logs the failure message followed by two line-break entries, then prints three lines
			// to the console.
			writeELog(decryptString(""), decryptString(""),th.getMessage());
			writeELog(decryptString(""),decryptString(""), CRLF);
			writeELog(decryptString(""),decryptString(""), CRLF);
			System.out.println(decryptString(""));
			System.out.println(decryptString(""));
			System.out.println(decryptString(""));
		}
		
		return gotIt;
		
	}


	
	public static void setWebApp(String go)
	{
		webAppVar=go;
	}

	public static String getWebApp()
	{
		return webAppVar;
	}

	public static void getServiceStatus()
	{
		for( Enumeration e1 = servAll.keys(); e1.hasMoreElements(); )
		{
			String o = (String)e1.nextElement();
		}
	}

	/**
	 * Takes the status first and the name second; a repeated name replaces its earlier status, and
	 * Hashtable rejects a null key or value with NullPointerException.
	 */
	public static void AddServiceStatus(String s_status, String servName)
	{
		servAll.put(servName, s_status);
	 	
	}

	public static boolean isPMOnlyMode()
	{
		// A missing value means false; otherwise the trimmed value must equal EDITION exactly,
		// case included.
		String edition = MemoryProcessor.getInstance().getMemoryBlocks(decryptString(""));
		if(edition == null){
			return(false);
		}
		if (edition.trim().equals(EDITION)){
			return(true);
		}
		return(false);
	}

	public static String getPMEdition()
	{
		// Unlike isPMOnlyMode this returns the value untrimmed, and a missing value becomes an
		// empty string.
		String edition = MemoryProcessor.getInstance().getMemoryBlocks(decryptString(""));
		if(edition == null){
			return("");
		}
		return edition;
	}

	/*
	* write a message to the Normal Log
	*/
	private void writeNLog(String mesg)
	{
		QSMRuntime.writeNormalLog(mesg);
	} 

	/*
	* write a error to the error Log
	*/
	private static void writeELog(String moduleName, String eMsg, String exc)
	{
		// Builds one error-log line in the order prefix, module, separator, message, separator,
		// detail.
		QSMRuntime.writeErrorLog(decryptString("")+moduleName+decryptString("")+eMsg+decryptString("")+exc);
	}  
	/****
	 * Collects the configured properties, a system property taking precedence over the property file
	 */	
	public static void processProp()
	{
		QSMProp qsmProp = QSMProp.getInstance();
		Hashtable qsmProperties = new Hashtable();
		String[] propNames = {decryptString(""), decryptString(""),
				decryptString(""), decryptString(""), decryptString(""),
				decryptString(""), decryptString(""),
				decryptString(""),
				decryptString(""),
				decryptString(""),
				decryptString(""),
				decryptString(""),
				decryptString(""),
				decryptString(""),
				decryptString(""),
				decryptString(""),
				decryptString("")};

		for (int i = 0; i < propNames.length; i++)
		{
			// A non-null system property wins and is trimmed; otherwise the QSMProp value is used
			// as returned, without trimming.
			String value = System.getProperty(propNames[i]);
			if (value!=null){
				value = System.getProperty(propNames[i]).trim();
			} else {
				value = qsmProp.getValue(propNames[i]);
			}
			qsmProperties.put(propNames[i], value);
		}
	}//method ends


	/****************************************************************************************/
	/*
	* decode an obfuscated string
	*/
	private static String decryptString(String val)
	{
		// XORs each character with a key chosen by its index mod 5 (125, 28, 28, 31, 114); index 7
		// gives 7 % 5 = 2 and key 28, index 9 gives 4 and key 114. The output has the input's
		// length, and applying the method twice restores the input because XOR undoes itself.
		char cval[] = val.toCharArray();
		int len = cval.length;
		int i = 0;
		do
		{
			switch(i % 5)
			{
				case 0 :  
					cval[i] =(char)(cval[i]^125);
					break;
				case 1 :  
					cval[i] =(char)(cval[i]^28);
					break;
				case 2 :  
					cval[i] =(char)(cval[i]^28);
					break;
				case 3 :  
					cval[i] =(char)(cval[i]^31);
					break;
				default :
					cval[i] =(char)(cval[i]^114);		
			}//switch
			i++;
		} while (i < len);
		return new String(cval);
	}//decryptString
}//public final class QSMConf
