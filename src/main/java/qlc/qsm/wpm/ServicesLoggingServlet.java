/*
 * Renders a log administration page with FreeMarker templates that init loads once, so init must
 * finish before any request is served. doGet and doPost share one flow: gather language resources
 * into a SimpleHash, check the session, add flags for the log switch, the log level and each
 * allowed log, add both log sizes in kilobytes, then render the log page. When the session check
 * fails, one of four catch blocks fills the same hash for the error page instead. doPost first
 * applies an action through updateLogSettings or purgeLogs, so the page it renders already shows
 * the changed state held by the shared logManager field.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.LogManager;
import qlc.qsm.log.Logger;
import qlc.qsm.log.QSMLogConf;

public class ServicesLoggingServlet extends HttpServlet
{
	private Template logPageTemplate;
	private Template configPageTemplate;
	private Template errorPageTemplate;

	
	/**
	 * Looked up once per servlet instance and shared by every request thread, so changes made by
	 * one POST are visible to all later GETs.
	 */
	private LogManager logManager = (LogManager) QSMRuntime.getManager(decrypt(""));
	
	private static final String EMPTY_KEY		= "";
	private static final String EMPTY_VALUE		= "";

	private Logger logger						= null;
	
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

		// getRealPath maps each template path inside the web application to a filesystem path,
		// which the Template constructor then reads and parses.
		String logPageTemplateName		= getServletContext().getRealPath(decrypt(""));
		String configPageTemplateName	= getServletContext().getRealPath(decrypt(""));
		String errorPageTemplateName	= getServletContext().getRealPath(decrypt(""));


		
		try
		{
			logPageTemplate			= new Template(logPageTemplateName);
			configPageTemplate		= new Template(configPageTemplateName);
			errorPageTemplate		= new Template(errorPageTemplateName);
		}
		catch (IOException ioe)
		{
			// A template that cannot be read makes the whole servlet unavailable, with the I/O
			// error text appended to the message.
			throw new UnavailableException(this, decrypt("") + ioe.toString());
		}
	}
	
	/**
	 * Read-only view: it never changes log settings, it only reports them.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		SessionManager sessionManager		= SessionManager.getInstance();
		
		response.setContentType(decrypt(""));
	
		// The writer wraps the raw output stream, and the close after the try block is what
		// flushes the rendered page to the client.
		PrintWriter out = new PrintWriter(response.getOutputStream());
		SimpleHash templateData = null;

		try
		{
			LangResourceWrapper QSMwrapper = null;

			// Outside debug mode the shared wrapper from QSMConf is reused; in debug mode, or when
			// none is configured, a fresh wrapper is built from langConf, so resource edits show
			// up on the next request.
			if (Logger.debugOut == false)
			{
				QSMwrapper = QSMConf.QSMLangResourceWrapper;
			}

			if (QSMwrapper == null)
			{
				QSMwrapper = new LangResourceWrapper(QSMConf.langConf);
			}

			templateData = QSMwrapper.getAllResources(decrypt(""));
			
			QSMwrapper = null;
		}
		catch (Exception lre)
		{
			if (Logger.debugOut)
			{
				lre.printStackTrace();
			}
		}

		templateData.put(decrypt(""), QSMConf.ProductName);
		
		try
		{
			// Each caught exception below comes from this check, so when it fails none of the
			// status lookups run and the error page is rendered instead.
			sessionManager.valSession(request, decrypt(""));
			
			if (logManager.isLogEnabled())
			{
				templateData.put(decrypt(""), new SimpleScalar(true));
			}
			
			// Only NORMAL and DETAILED set a flag; any other level value leaves both flags unset.
			switch (logManager.getLogLevel())
			{
				case LogManager.NORMAL :
				{
					templateData.put(decrypt(""), new SimpleScalar(true));
					break;
				}

				case LogManager.DETAILED :
				{
					templateData.put(decrypt(""), new SimpleScalar(true));
					break;
				}
			}

			// A flag is set only for the system log and the LDAP log; any other allowed log name
			// is ignored.
			for (Enumeration e = logManager.getAllowedLogs(); e.hasMoreElements();)
			{
				String logName					= (String) e.nextElement();

				if (logName.equals(QSMLogConf.systemLog))
				{
					templateData.put(decrypt(""), new SimpleScalar(true));
				}

				if (logName.equals(QSMLogConf.ldapLog))
				{
					templateData.put(decrypt(""), new SimpleScalar(true));
				}
			}

			// The log is opened only to read its size and is closed right away. The size is
			// rounded up to whole kilobytes: 0 bytes gives 0, 1024 gives 1, and 1500 gives 2.
			long logSize = logManager.openLog(QSMLogConf.ldapLog).size();
			logSize					= (long) Math.ceil((double) logSize / 1024);
			logManager.closeLog(QSMLogConf.ldapLog);
			String logSizeText		= Long.toString(logSize);
			templateData.put(decrypt(""), new SimpleScalar(logSizeText));

			if (Logger.debugOut)
			{
				System.out.println(decrypt("") + logSizeText);
			}

			logSize = logManager.openLog(QSMLogConf.systemLog).size();
			logSize					= (long) Math.ceil((double) logSize / 1024);
			logManager.closeLog(QSMLogConf.systemLog);
			logSizeText				= Long.toString(logSize);
			templateData.put(decrypt(""), new SimpleScalar(logSizeText));

			if (Logger.debugOut)
			{
				System.out.println(decrypt("") + logSizeText);
			}
			
			// encodeURL adds the session id to the link when the client does not keep session
			// cookies.
			templateData.put(decrypt(""), new SimpleScalar(response.encodeURL(decrypt(""))));
						
			logPageTemplate.process(templateData, out);
		}
		catch (NoSuchSessionException nse)
		{
			// The missing-session and timed-out cases fill the same five entries, including an
			// encoded link; the unauthorized case fills three and the locked case two.
			templateData.put(decrypt(""), false);
			templateData.put(decrypt(""), response.encodeURL(decrypt("")));
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), true);
			errorPageTemplate.process(templateData, out);
		}
		catch (SessionTimedoutException ste)
		{
			templateData.put(decrypt(""), false);
			templateData.put(decrypt(""), response.encodeURL(decrypt("")));
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), true);
			errorPageTemplate.process(templateData, out);
		}
		catch (UnAuthorizedException uae)
		{
			templateData.put(decrypt(""), false);
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), true);
			errorPageTemplate.process(templateData, out);
		}
		catch (SessionLockedException sle)
		{
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), true);
			errorPageTemplate.process(templateData, out);
		}
		finally
		{
			// Runs on every path, dropping the hash reference once rendering is done or has
			// failed.
			templateData = null;
		}
		
		out.close();
	}

	/**
	 * Same flow as doGet, except that it applies the submitted action before it reads the log
	 * state back for the page.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		SessionManager sessionManager = SessionManager.getInstance();

		String action = null;

		if (Logger.debugOut)
		{
			System.out.println(decrypt(""));
		}

		response.setContentType(decrypt(""));

		PrintWriter out = new PrintWriter(response.getOutputStream());
		SimpleHash templateData = null;

		try
		{
			LangResourceWrapper QSMwrapper = null;

			if (Logger.debugOut == false)
			{
				QSMwrapper = QSMConf.QSMLangResourceWrapper;
			}

			if (QSMwrapper == null)
			{
				QSMwrapper = new LangResourceWrapper(QSMConf.langConf);
			}

			templateData = QSMwrapper.getAllResources(decrypt(""));

			QSMwrapper = null;
		}
		catch (Exception lre)
		{
			if (Logger.debugOut)
			{
				lre.printStackTrace();
			}
		}

		templateData.put(decrypt(""), QSMConf.ProductName);
		
		try
		{
			sessionManager.valSession(request, decrypt(""));
			
			action = request.getParameter(decrypt(""));

			if (Logger.debugOut)
			{
				System.out.println(decrypt("") + action);
			}
			
			// The two prefix tests are independent ifs, not else-if, so an action matching both
			// would run both updates, settings first.
			if (action.startsWith(decrypt("")))
			{
				updateLogSettings(request, response);
			}

			if (action.startsWith(decrypt("")))
			{
				purgeLogs(request, response);
			}
	
			if (logManager.isLogEnabled())
			{
				templateData.put(decrypt(""), new SimpleScalar(true));
			}
			
			switch (logManager.getLogLevel())
			{
				case LogManager.NORMAL :
				{
					templateData.put(decrypt(""), new SimpleScalar(true));
					break;
				}

				case LogManager.DETAILED :
				{
					templateData.put(decrypt(""), new SimpleScalar(true));
					break;
				}
			}

			for (Enumeration e = logManager.getAllowedLogs(); e.hasMoreElements();)
			{
				String logName					= (String) e.nextElement();

				if (logName.equals(QSMLogConf.systemLog))
				{
					templateData.put(decrypt(""), new SimpleScalar(true));
				}

				if (logName.equals(QSMLogConf.ldapLog))
				{
					templateData.put(decrypt(""), new SimpleScalar(true));
				}
			}

			long logSize = logManager.openLog(QSMLogConf.ldapLog).size();
			logSize					= (long) Math.ceil((double) logSize / 1024);
			logManager.closeLog(QSMLogConf.ldapLog);
			String logSizeText		= Long.toString(logSize);
			templateData.put(decrypt(""), new SimpleScalar(logSizeText));

			if (Logger.debugOut)
			{
				System.out.println(decrypt("") + logSizeText);
			}

			logSize = logManager.openLog(QSMLogConf.systemLog).size();
			logSize					= (long) Math.ceil((double) logSize / 1024);
			logManager.closeLog(QSMLogConf.systemLog);
			logSizeText				= Long.toString(logSize);
			templateData.put(decrypt(""), new SimpleScalar(logSizeText));

			if (Logger.debugOut)
			{
				System.out.println(decrypt("") + logSizeText);
			}
			
			templateData.put(decrypt(""), new SimpleScalar(response.encodeURL(decrypt(""))));
						
			logPageTemplate.process(templateData, out);
		}
		catch (NoSuchSessionException nse)
		{
			templateData.put(decrypt(""), false);
			templateData.put(decrypt(""), response.encodeURL(decrypt("")));
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), true);
			errorPageTemplate.process(templateData, out);
		}
		catch (SessionTimedoutException ste)
		{
			templateData.put(decrypt(""), false);
			templateData.put(decrypt(""), response.encodeURL(decrypt("")));
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), true);
			errorPageTemplate.process(templateData, out);
		}
		catch (UnAuthorizedException uae)
		{
			templateData.put(decrypt(""), false);
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), true);
			errorPageTemplate.process(templateData, out);
		}
		catch (SessionLockedException sle)
		{
			templateData.put(decrypt(""), decrypt(""));
			templateData.put(decrypt(""), true);
			errorPageTemplate.process(templateData, out);
		}
		finally
		{
			templateData = null;
		}

		out.close();
	}
	
	private void updateLogSettings(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Checkbox style: the parameter being present turns logging on, and its absence turns it
		// off.
		if (request.getParameter(decrypt("")) != null)
		{
			logManager.setLogEnabled(true);
		}
		else
		{
			logManager.setLogEnabled(false);
		}
		
		String logLevelString = request.getParameter(decrypt(""));
		
		// Only an exact match selects NORMAL; every other submitted value selects DETAILED.
		if (logLevelString.equals(decrypt("")))
		{
			logManager.setLogLevel(LogManager.NORMAL);
		}
		else
		{
			logManager.setLogLevel(LogManager.DETAILED);
		}

		// Each log's membership in the allowed set follows its own parameter: present means add,
		// absent means remove.
		if (request.getParameter(decrypt("")) != null)
		{
			logManager.addAllowedLog(QSMLogConf.ldapLog);
		}
		else
		{
			logManager.removeAllowedLog(QSMLogConf.ldapLog);
		}

		if (request.getParameter(decrypt("")) != null)
		{
			logManager.addAllowedLog(QSMLogConf.systemLog);
		}
		else
		{
			logManager.removeAllowedLog(QSMLogConf.systemLog);
		}

		// All four changes above go to the manager first and are persisted together by this one
		// save call.
		logManager.save();
	}

	private void purgeLogs(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Each log is purged only when its own parameter is present, so one request can clear
		// either log, both or neither.
		if (request.getParameter(decrypt("")) != null)
		{
			logManager.openLog(QSMLogConf.ldapLog).purge();
		}

		if (request.getParameter(decrypt("")) != null)
		{
			logManager.openLog(QSMLogConf.systemLog).purge();
		}
	}	

	// Undoes the XOR mask on obfuscated string literals
	private static String decrypt(String encrypted)
    {
    	// Character i is XORed with key entry i modulo 5, so the key repeats every five
    	// characters; XOR undoes itself, so the same routine also does the masking.
    	char xorChar[] = {(char) 63, (char) 31, (char) 113, (char) 112, (char) 104};
    	int xorLen = xorChar.length;
    	
    	// The output always has the same length as the input, and an empty input gives an empty
    	// string.
    	char encryptedArray[] = encrypted.toCharArray();
    	int encryptedArrayLen = encryptedArray.length;
    
       	for (int i=0;i<encryptedArrayLen;i++) 
    	{
    		encryptedArray[i] = (char)(encryptedArray[i] ^ xorChar[i%xorLen]);
    	}
    	
    	return new String(encryptedArray);    	
    }
}
