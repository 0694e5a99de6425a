/*
 * Servlet that loads three FreeMarker templates once in init and, on GET, shuts down the whole JVM
 * for a caller whose session passes validation. init resolves template paths through the servlet
 * context and marks the servlet unavailable if a path cannot be resolved or a template fails to
 * load. doGet checks the session with the SessionManager singleton: a passing check renders the
 * shutdown page and halts, while each session exception renders the error template with its own
 * model entries. Every literal string is stored encoded and recovered through decodeString at each
 * use.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qlc.qsm.QSMConf;
import qlc.qsm.log.Logger;

public class ShutdownServlet extends HttpServlet
{

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException
    {
        // super.init must run first so that getServletContext has a stored config to read from.
        super.init(config);
        String tmpPath = null;
        String realPathError = null;
        String realPathShutdown = null;

        tmpPath = getServletContext().getRealPath(decodeString(encodedNameA));
        realPathError = getServletContext().getRealPath(
                decodeString(encodedNameB));
        if(Logger.debugOut)
        	System.out.println(decodeString(encodedNameB));
        realPathShutdown = getServletContext().getRealPath(
                decodeString(encodedNameB));
        // getRealPath returns null when the container cannot map a resource to a file, so the
        // servlet is made unavailable instead of keeping unloaded templates.
        if(tmpPath != null && realPathShutdown != null)
        {
            try
            {
                mainTemplate = new Template(tmpPath);
                shutdownTemplate = new Template(realPathShutdown);
                errorTemplate = new Template(realPathError);
            }
            catch(java.io.IOException ioe)
            {
                throw new UnavailableException(decodeString(encodedNameA)
                        + mainTemplate + decodeString(encodedNameB)
                        + ioe.toString());
            }
        }
        else
        {
            throw new UnavailableException(decodeString(encodedNameA));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, ServletException
    {
        // The content type is set before getWriter so that its charset applies to the writer.
        response.setContentType(decodeString(encodedNameA));
        java.io.PrintWriter out = response.getWriter();

        //clear root for new...
        SimpleHash templateData = new SimpleHash();
        templateData.put(decodeString(encodedNameB), QSMConf.ProductName);

        SessionManager sm = SessionManager.getInstance();
        try
        {
            // If any of the four caught exceptions is thrown here, the shutdown template is never
            // rendered and halt is never reached.
            sm.valSession(request, decodeString(encodedNameA));
            shutdownTemplate.process(templateData, out);
            // Flushing and closing first is needed because halt stops the JVM at once, without
            // shutdown hooks or finally blocks, and unflushed output would be lost.
            out.flush();
            out.close();
            Runtime.getRuntime().halt(0);
        }
        catch(NoSuchSessionException ns)
        {
        	templateData.put(decodeString(encodedNameB), false);
        	// encodeURL keeps the session ID in the link when the client does not accept cookies.
        	templateData.put(decodeString(encodedNameB), response.encodeURL(decodeString(encodedNameB)));
        	templateData.put(decodeString(encodedNameB), decodeString(encodedNameB));
        	templateData.put(decodeString(encodedNameB), decodeString(encodedNameB));
            templateData.put(decodeString(encodedNameB), true);
            errorTemplate.process(templateData, out);
        }
        catch(SessionTimedoutException st)
        {
            templateData.put(decodeString(encodedNameB), false);
            templateData.put(decodeString(encodedNameB),
            		response.encodeURL(decodeString(encodedNameB)));
            templateData.put(decodeString(encodedNameB), decodeString(encodedNameB));
        	templateData.put(decodeString(encodedNameB), decodeString(encodedNameB));
            templateData.put(decodeString(encodedNameB), true);
            errorTemplate.process(templateData, out);
        }
        catch(UnAuthorizedException unAuth)
        {
        	// The unauthorized case adds no encoded URL, unlike the missing and timed-out session
        	// cases.
        	templateData.put(decodeString(encodedNameB), false);
            templateData.put(decodeString(encodedNameB), decodeString(encodedNameB));
            templateData.put(decodeString(encodedNameB), true);
            errorTemplate.process(templateData, out);
        }
        catch(SessionLockedException sl)
        {
            templateData.put(decodeString(encodedNameB), decodeString(encodedNameB));
            templateData.put(decodeString(encodedNameB), true);
            errorTemplate.process(templateData, out);
        }
        finally
        {
            // This runs only on the error paths, since halt never returns.
            templateData = null;
        }
    }

    private Template mainTemplate;
    /**
     * Both templates are shared by every request after init.
     */
    private Template shutdownTemplate;
    private Template errorTemplate;
    private static final String encodedNameA = "";
    private static final String encodedNameB = "";
    
    // XORs each character with a repeating five-value key
    private static String decodeString(String key)
    {
		char cdata[] = key.toCharArray();
		int size = cdata.length;
		int mod = 5;
		int params[] = new int[mod];
		params[0] = 52;
		params[1] = 39;
		params[2] = 94;
		params[3] = 44;
		params[4] = 18;
		int index = 0;
		do
		{
			// The key position cycles with index % 5, so character 5 reuses params[0] and
			// character 7 uses params[2]; because XOR is its own inverse, the same routine both
			// encodes and decodes.
			int keyValue = params[index % mod];
			int ch = cdata[index];
			cdata[index] = (char)(ch ^ keyValue);
			index++;
		}
		while (index < size);
		return new String(cdata);
	}

}
