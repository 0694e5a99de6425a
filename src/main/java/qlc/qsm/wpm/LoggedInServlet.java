/*
 * Serves a page that only a user with a valid session can see. doPost hands the request to doGet.
 * doGet answers any session failure with HTTP 403. Otherwise it builds a new model holding the
 * product name, a text entry and two session-encoded links made from request parameters, and
 * renders the main template loaded in init. No per-request state is kept in fields.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qlc.qsm.QSMConf;

/**
 * This servlet is responsible for putting the Page of Login Page.
 * 
 */
public class LoggedInServlet extends HttpServlet {

    /**
     * Authenticated content Templates.
     */
    private Template mainTemplate, secondaryTemplate;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        // super.init stores the config that getServletContext needs below.
        super.init(config);
        String mainTemp = decodeString("");
        String secondaryTemp = decodeString("");

        // get the real path of templates
        mainTemp = getServletContext().getRealPath(mainTemp);
        secondaryTemp = getServletContext().getRealPath(secondaryTemp);

        // getRealPath returns null when the container cannot map the path to the file system.
        // Because of the else-if, only the first null path is reported.
        if (mainTemp == null)
            System.out.println(decodeString(""));

        else if (secondaryTemp == null)
            System.out.println(decodeString(""));

        // A load failure is only printed; init still completes, and any template that failed to
        // load stays null.
        try {
            mainTemplate = new Template(mainTemp);
            // set the secondary Template.
            secondaryTemplate = new Template(secondaryTemp);
        } catch (java.io.IOException ie) {
            System.out.println(decodeString("")
                    + mainTemp + decodeString("")
                    + ie.toString());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.
     * HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // POST is handled exactly like GET.
        doGet(req, resp);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.
     * HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // get the instance of the session manager
        SessionManager sessionManager = SessionManager.getInstance();
        // The session is checked before anything is written, so sendError can still set the
        // status. All four failures give the same 403 and end the request.
        try {
            sessionManager.valSession(req, "");
        } catch (NoSuchSessionException se) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        } catch (SessionTimedoutException ste) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        } catch (UnAuthorizedException use) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        } catch (SessionLockedException locked) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        // The content type is set before getWriter, so the charset it names applies to the writer.
        resp.setContentType(decodeString(""));
        PrintWriter out = resp.getWriter();
        SimpleHash model = new SimpleHash();

        model.put(decodeString(""), QSMConf.prodName);
        model.put(decodeString(""), decodeString(""));
        // The link is a fixed prefix joined to a raw request parameter, then passed through
        // encodeURL so a session id can be added. A missing parameter adds the text "null".
        model.put(decodeString(""), resp
                .encodeURL(decodeString("")
                        + req.getParameter(decodeString(""))));
        // The second link joins two request parameters with a fixed separator between them.
        model
                .put(
                        decodeString(""),
                        resp
                                .encodeURL(decodeString("")
                                        + req.getParameter(decodeString(""))
                                        + decodeString("")
                                        + req.getParameter(decodeString(""))));

        mainTemplate.process(model, out);

    }

    /**
     * Decodes an obfuscated string literal.
     * 
     * @param args the encoded string
     * @return the decoded string
     */
    private static String decodeString(String args) {
        // Same position-cycled XOR as in LogDisplayServlet, with a different set of five values.
        // Applying it twice returns the input.
        char[] theString = args.toCharArray();
        int n = theString.length;
        for (int i = 0; i < n; i++) {
            char c = theString[i];
            int x;
            switch (i % 5) {
            case 0:
                x = 91;
                break;
            case 1:
                x = 78;
                break;
            case 2:
                x = 23;
                break;
            case 3:
                x = 76;
                break;
            default:
                x = 22;
            }
            theString[i] = (char) (c ^ x);
        }
        return new String(theString);
    }
}
