/*
 * Renders a context-sensitive help page. init parses three templates and, only if all three load,
 * fills a topic table. doGet takes the context from a request parameter, or else from a session
 * attribute. It maps null, blank and a few fixed contexts to one default, looks the context up in
 * the table, falling back to a fixed key's entry, and renders pageTemplate with the topic and
 * product names.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import qlc.qsm.QSMConf;
import qlc.qsm.log.Logger;

/**
 * Display the Context Help page. Uses templates to display the Help information.
 */
public class ContextHelpServlet extends HttpServlet {

    private Template helpTemplate;
    private Template pageTemplate;
    private Template errorTemplate;
    private static final String blankValue = "";
    private static final String blankLabel = "";

    /**
     * Replaced by populateHelpTopics during init and only read afterwards; Hashtable's methods are
     * synchronized.
     */
    private Hashtable helpTopics = new Hashtable();

    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // getRealPath returns null when the container cannot map the path to a file, hence the
        // null check before any template is parsed.
        String templateFile =  getServletContext().getRealPath(decryptString(""));
        String pageTemplateFile =  getServletContext().getRealPath(decryptString(""));
        if (Logger.debugOut) {System.out.println(decryptString(""));}
        String errorTemplateFile =  getServletContext().getRealPath(decryptString(""));
        if ((templateFile == null) || (pageTemplateFile == null) || (errorTemplateFile == null)) {
            throw new UnavailableException(decryptString(""));
        }

        try {
            this.helpTemplate = new Template(templateFile);
            this.pageTemplate = new Template(pageTemplateFile);
            this.errorTemplate = new Template(errorTemplateFile);

        } catch (IOException e) {
            throw new UnavailableException(decryptString("")+ helpTemplate + decryptString("")+ e.toString());
        }
        // Runs only if all three templates parsed, because a failure throws out of init first.
        populateHelpTopics();
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
        // Set the content type for the response
        res.setContentType(decryptString(""));
        // The content type is set before getWriter so the writer uses any charset it declares.
        PrintWriter out = res.getWriter();

        SimpleHash templateModel = new SimpleHash();

        templateModel.put(decryptString(""),QSMConf.ProductName);
        SessionManager manager = SessionManager.getInstance();

        try {
            String sessionID = null;
            // Using false means the help page never creates a session; the session only supplies a
            // fallback context.
            HttpSession httpSession = req.getSession(false);

            // Get the context paramter
            String context = req.getParameter(decryptString(""));

            // Without a context parameter, fall back to the value kept in the session
            if (context == null) {
                // These prints go to standard output on every such request, unlike the debug-gated
                // print in init.
                System.out.println(decryptString(""));
                if (httpSession != null) {
                    context = (String) httpSession.getAttribute(decryptString(""));
                    System.out.println(decryptString("") + context);
                } else {
                    System.out.println(decryptString(""));
                }
            }

            // Null, blankValue and several fixed context values all collapse to one default
            // context before the lookup.
            if ((context == null)
                    || (context.equals(decryptString("")))
                    || (context.equals(decryptString("")))
                    || (context.equals(decryptString("")))
                    ||(context.equals(decryptString("")))
                    || (context.equals(decryptString("")))	|| (context.equals(blankValue)))
            {
                context = decryptString("");
            }


            // A context with no table entry uses the entry stored under a fixed key instead;
            // either value gets a fixed prefix before it enters the model.
            if (helpTopics.get(context) == null) {
                templateModel.put(decryptString(""),decryptString("")+ helpTopics.get(decryptString("")));
            } else {
                templateModel.put(decryptString(""),decryptString("")+ helpTopics.get(context));
            }

            templateModel.put(decryptString(""),QSMConf.prodName);
            pageTemplate.process(templateModel,out);
            templateModel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        out.close();
    }

    /**
     * Later puts with an equal key replace earlier ones, so the table may hold fewer than eleven
     * entries; Hashtable rejects null keys and values, which decryptString never returns.
     */
    private void populateHelpTopics(){

        helpTopics = new Hashtable();

        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
        helpTopics.put(decryptString(""),decryptString(""));
    }

    /**
     * Same routine as in ConsoleServlet, but with this class's KEY.
     */
    private static String decryptString(String inputval) {
		char[] chars = inputval.toCharArray();
		for ( int i = 0, length = chars.length; i < length; i++ ) {
		chars[i] =  (char) (chars[i] ^ (char)KEY[i%5]);
		}
		return new String(chars);
	}
	/**
	 * Differs from ConsoleServlet's key, so the same input gives different output through the two
	 * classes' routines.
	 */
	private static final int[] KEY = { 100 ,33 ,3 ,103 ,50 };
	
}
