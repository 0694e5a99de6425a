/*
 * Logs a user out and renders the resulting page through FreeMarker templates. init maps three
 * context-relative template paths to files and loads them once. doGet then reads the session id
 * stored in the HTTP session, asks the SessionManager singleton for the owning user, removes that
 * session and clears the shared QSMConf.LOGGEDINIP field. It then fills a SimpleHash with a
 * message built from the user's real name and processes the logout template. A missing HTTP
 * session or an unknown user sends an error model to the error template instead, and doPost simply
 * delegates to doGet.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.manager.QSMUserManager;

public class LogoutServlet extends HttpServlet {

    /**
     * Loaded once in init and read by every request thread afterwards.
     */
    private Template defaultTemplate;
    private Template logoutTemplate;
    private Template errorTemplate;
    
    private static final String emptyValue = "";

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String logoutURL = this.getServletContext().getRealPath(decryptString(""));
        String defaultURL = this.getServletContext().getRealPath(decryptString(""));
        String errorURL = this.getServletContext().getRealPath(decryptString(""));
        // getRealPath returns null when the container cannot map a path to a file, so the servlet
        // refuses to start instead of failing later in doGet.
        if (logoutURL != null && defaultURL != null) {
            try {
                this.logoutTemplate = new Template(logoutURL);
                this.errorTemplate = new Template(errorURL);
                this.defaultTemplate = new Template(defaultURL);
            }
            catch (IOException ioe) {
                // Any template that fails to load makes the servlet unavailable; the message names
                // the logout path together with the I/O error.
                throw new UnavailableException(new StringBuffer().append(decryptString("")).append(logoutURL).append(decryptString("")).append(ioe.toString()).toString());
            }
            return;
        }
        throw new UnavailableException(decryptString(""));
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType(decryptString(""));
        PrintWriter frmHTML = response.getWriter();
        SimpleHash root = new SimpleHash();
        try {
            SessionManager sMgr = SessionManager.getInstance();
            // Passing false means no session is created, so a request without one goes to the
            // error branch rather than logging out an empty session.
            HttpSession sess = request.getSession(false);
            if (sess == null) {
                throw new NoSuchSessionException();
            }
            // This attribute links the HTTP session to the id that SessionManager keys its
            // sessions by.
            String QSMSessionID = (String)sess.getAttribute(decryptString(""));
            // The user is resolved before the removal on the next line, because both calls use the
            // same id.
            String QSMUserId = sMgr.getUser(QSMSessionID);
            sMgr.removeSessionBySessionID(QSMSessionID);
            // LOGGEDINIP is a static field, so clearing it affects the whole application, not just
            // this request.
            QSMConf.LOGGEDINIP = "";
            root.put(decryptString(""), decryptString(""));
            root.put(decryptString(""), decryptString(""));
            QSMUserManager uMgr = (QSMUserManager)QSMRuntime.getManager(decryptString(""));
            // The session is already removed here, so a failing user lookup still leaves the user
            // logged out and only changes which page is shown.
            String displayUser = uMgr.getQSMUserfromID(QSMUserId).getRealName();
            String logoutMessage = new StringBuffer().append(decryptString("")).append(displayUser).append(decryptString("")).toString();
            root.put(decryptString(""), logoutMessage);
            root.put(decryptString(""), new StringBuffer().append(QSMConf.prodName).append(decryptString("")).toString());
            // The template writes straight into the response writer.
            this.logoutTemplate.process(root, frmHTML);
        }
        catch (NoSuchSessionException ue) {
            // The model here starts empty, so only these five entries reach the error template.
            root.put(decryptString(""), false);
            root.put(decryptString(""), response.encodeURL(decryptString("")));
            root.put(decryptString(""), decryptString(""));
            root.put(decryptString(""), decryptString(""));
            root.put(decryptString(""), true);
            this.errorTemplate.process(root, frmHTML);
        }
        catch (UserNotFoundException unfe) {
            root.put(decryptString(""), false);
            root.put(decryptString(""), response.encodeURL(decryptString("")));
            root.put(decryptString(""), decryptString(""));
            root.put(decryptString(""), decryptString(""));
            root.put(decryptString(""), true);
            this.errorTemplate.process(root, frmHTML);
            // The trace is printed after the error page is rendered, and only for the unknown-user
            // case.
            unfe.printStackTrace();
        }
        // Reached after the logout page or either handled error; any other exception skips the
        // close.
        frmHTML.close();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        this.doGet(request, response);
    }

    // Decodes an obfuscated string by XOR-ing each character with a repeating five-value key.
    private static String decryptString(String key) {
        // Each character is XORed with one of five masks picked by its position mod 5, so
        // positions 0, 5, 10 share a mask. Because XOR undoes itself, applying the function twice
        // returns the input. For example 'A' (65) at position 0 gives 65 ^ 110 = 47, which is '/'.
        char[] byteKey = key.toCharArray();
        int length = byteKey.length;
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 123;
                    break;
                default:
                    mask = 19;
                    break;
            }
            // XOR of two values below 65536 stays below it, so the char cast loses nothing.
            byteKey[i] = (char) (byteKey[i] ^ mask);
            i++;
        } while (i < length);
        return new String(byteKey);
    }
}
