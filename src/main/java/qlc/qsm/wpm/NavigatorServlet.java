/*
 * Renders the application's main page. Each request loads localized resources into a SimpleHash,
 * checks the caller's session through SessionManager, adds encoded URLs, the server address, the
 * socket logger port and a lock state, then processes the main template. doPost validates the
 * session and maps each session exception to the error template. A locked session can be unlocked
 * with a password, which checkCredentials verifies through QSMUserManager before control passes to
 * doGet. Both handlers are synchronized because they share the dataModel field. The static
 * PMSessionException.checkFlag gates the fallback resource loading, the lock handling and the
 * rendering, which run only when it is 0.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleScalar;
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
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;
import qlc.qsm.log.SocketStatusWriter;
import qlc.qsm.manager.QSMUserManager;

public class NavigatorServlet extends HttpServlet {

    private Template defaultTemplate;
    private Template mainTemplate;
    private Template errorTemplate;
    
    private static final String emptyValue = "";
    private static final String unusedValue = "";
    /**
     * Held as a field, so doPost and the doGet it calls work on the same instance. doPost's error
     * branches render the model doPost built, while doGet replaces it with a fresh resource map.
     * Sharing one field is why both handlers are synchronized, which serializes all requests to
     * this servlet.
     */
    private SimpleHash dataModel = null;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String mainURL = this.getServletContext().getRealPath(decryptString(""));
        String defaultURL = this.getServletContext().getRealPath(decryptString(""));
        String errorURL = this.getServletContext().getRealPath(decryptString(""));
        // All three paths must resolve to files, otherwise the servlet refuses to start.
        if (mainURL != null && defaultURL != null && errorURL != null) {
            try {
                this.mainTemplate = new Template(mainURL);
                this.defaultTemplate = new Template(defaultURL);
                this.errorTemplate = new Template(errorURL);
                return;
            }
            catch (IOException ioe) {
                throw new UnavailableException(new StringBuffer().append(decryptString("")).append(mainURL).append(decryptString("")).append(ioe.toString()).toString());
            }
        }
        throw new UnavailableException(decryptString(""));
    }

    public synchronized void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The static flag is read once, so this whole request sees a single value even if another
        // thread changes it.
        int flag = PMSessionException.checkFlag;
        response.setContentType(decryptString(""));
        PrintWriter out = response.getWriter();
        try {
            LangResourceWrapper langWrapper = null;
            // With debug output on, the shared wrapper is skipped, so when the flag is 0 a new
            // wrapper reads QSMConf.langConf on every request.
            if (!Logger.debugOut) {
                langWrapper = QSMConf.QSMLangResourceWrapper;
            }
            if (flag == 0 && langWrapper == null) {
                langWrapper = new LangResourceWrapper(QSMConf.langConf);
            }
            this.dataModel = langWrapper.getAllResources(decryptString(""));
        }
        catch (Exception e3) {
            if (Logger.debugOut) {
                e3.printStackTrace();
            }
        }
        this.dataModel.put(decryptString(""), QSMConf.ProductName);
        SessionManager sessMgr = null;
        try {
            sessMgr = SessionManager.getInstance();
            // The checked session exceptions caught below come from the calls in this block. Each
            // one chooses either an error page or the unlock path.
            sessMgr.valSession(request, "");
            request.getParameter(decryptString(""));
            if (flag == 0) {
                // Without this parameter the request ends here and nothing is written; the finally
                // block still clears the model.
                if (request.getParameter(decryptString("")) == null) {
                    return;
                }
                sessMgr.lockSession(decryptString(""));
            }
            this.doGet(request, response);
        }
        catch (NoSuchSessionException nse) {
            // All three session-error catches set the same three keys, differing only in the
            // second value. Each renders the error template and returns.
            this.dataModel.put(decryptString(""), false);
            this.dataModel.put(decryptString(""), decryptString(""));
            this.dataModel.put(decryptString(""), true);
            this.errorTemplate.process(this.dataModel, out);
            return;
        }
        catch (SessionTimedoutException se) {
            this.dataModel.put(decryptString(""), false);
            this.dataModel.put(decryptString(""), decryptString(""));
            this.dataModel.put(decryptString(""), true);
            this.errorTemplate.process(this.dataModel, out);
            return;
        }
        catch (UnAuthorizedException uae) {
            this.dataModel.put(decryptString(""), false);
            this.dataModel.put(decryptString(""), decryptString(""));
            this.dataModel.put(decryptString(""), true);
            this.errorTemplate.process(this.dataModel, out);
            return;
        }
        catch (SessionLockedException sle) {
            // The user id is a fixed value rather than one taken from the request, so the password
            // is always checked against that single account.
            String password = request.getParameter(decryptString(""));
            if (password != null) {
                String QSMUserID = decryptString("");
                boolean passwordOK = this.checkCredentials(QSMUserID, password);
                try {
                    // Tracing the cases: with flag 0 and a wrong password, the page is rendered
                    // and the session stays locked. With flag 0 and a right password, the session
                    // is unlocked, rendered, and the method returns at the next check. With any
                    // other flag, the page is rendered without unlocking.
                    if (flag == 0) {
                        if (!passwordOK) {
                            this.doGet(request, response);
                            return;
                        }
                        sessMgr.unlockSession(decryptString(""));
                        this.doGet(request, response);
                    }
                    if (flag == 0) {
                        return;
                    }
                    this.doGet(request, response);
                    return;
                }
                catch (NoSuchSessionException nse1) {
                    // If the session disappears during the unlock, the page is still rendered
                    // through doGet.
                    this.doGet(request, response);
                    if (flag == 0) {
                        return;
                    }
                }
            }
            // Reached when no password was sent, so the page is shown with the session still
            // locked.
            this.doGet(request, response);
        }
        finally {
            // Runs on every exit, returns included, so no model outlives the request.
            this.dataModel = null;
        }
    }

    public synchronized void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        int flag = PMSessionException.checkFlag;
        response.setContentType(decryptString(""));
        String sessionId = null;
        PrintWriter out = response.getWriter();
        try {
            LangResourceWrapper langWrapper = null;
            if (!Logger.debugOut) {
                langWrapper = QSMConf.QSMLangResourceWrapper;
            }
            if (flag == 0 && langWrapper == null) {
                langWrapper = new LangResourceWrapper(QSMConf.langConf);
            }
            this.dataModel = langWrapper.getAllResources(decryptString(""));
            // A session id passed as a parameter wins. Otherwise it comes from the HTTP session,
            // but only when the flag is 0. getSession(false) avoids creating a session just to
            // read this attribute.
            sessionId = request.getParameter(decryptString(""));
            if (sessionId == null) {
                HttpSession sess = request.getSession(false);
                if (flag == 0 && sess != null) {
                    sessionId = (String)sess.getAttribute(decryptString(""));
                }
            }
        }
        catch (Exception e3) {
            if (Logger.debugOut) {
                e3.printStackTrace();
            }
        }
        SessionManager sessionManager = SessionManager.getInstance();
        // encodeURL can add the session id to a link when the client does not use cookies, so
        // every link in the page keeps the session.
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        // The id is escaped before it joins the URL. A missing id makes escapeHtml return null,
        // and StringBuffer.append then adds the four characters null.
        this.dataModel.put(decryptString(""), response.encodeURL(new StringBuffer().append(decryptString("")).append(escapeHtml(sessionId)).toString()));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        this.dataModel.put(decryptString(""), QSMConf.prodName);
        this.dataModel.put(decryptString(""), response.encodeURL(decryptString("")));
        // The host and port come from the request itself, so the address follows how this client
        // reached the server.
        this.dataModel.put(decryptString(""), new StringBuffer().append(decryptString("")).append(request.getServerName()).append("").append(request.getServerPort()).append("").toString());
        int socketLoggerPort = SocketStatusWriter.getInstance().getPort();
        // The port is wrapped as a scalar, so the template receives it as text.
        this.dataModel.put(decryptString(""), new SimpleScalar(Integer.toString(socketLoggerPort)));
        this.dataModel.put(decryptString(""), QSMConf.ProductName);
        // With a non-zero flag the method returns before rendering, so the response body stays
        // empty.
        if (flag != 0) {
            return;
        }
        // When this parameter is present the page is marked locked without asking the manager.
        // Otherwise the manager decides, and an unknown session also counts as locked.
        if (request.getParameter(decryptString("")) != null) {
            this.dataModel.put(decryptString(""), true);
            if (Logger.debugOut) {
                System.out.println(decryptString(""));
            }
        } else {
            try {
                if (!sessionManager.isSessionLocked(decryptString(""))) {
                    this.dataModel.put(decryptString(""), false);
                } else {
                    if (Logger.debugOut) {
                        System.out.println(decryptString(""));
                    }
                    this.dataModel.put(decryptString(""), true);
                }
            }
            catch (NoSuchSessionException nse) {
                if (Logger.debugOut) {
                    System.out.println(decryptString(""));
                }
                this.dataModel.put(decryptString(""), true);
            }
        }
        this.mainTemplate.process(this.dataModel, out);
        out.close();
        // The model is cleared only after a successful render; doPost's finally block covers its
        // own calls.
        this.dataModel = null;
    }

    /**
     * A null user is rejected without contacting the user manager; any other name goes to
     * QSMUserManager.authenticate along with the password.
     */
    private boolean checkCredentials(String userName, String password) {
        if (userName == null) {
            return false;
        }
        QSMUserManager uMgr = (QSMUserManager)QSMRuntime.getManager(decryptString(""));
        return uMgr.authenticate(userName, password);
    }

    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // The initial capacity is only a hint; the buffer grows when entities are added.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Decodes an obfuscated string by XOR-ing each character with a repeating five-value key.
    private static String decryptString(String encryptedString) {
        // This copy uses its own five masks, so its results differ from those of the other
        // servlets' helpers.
        char[] target = encryptedString.toCharArray();
        int length = target.length;
        int indexVal = 0;
        do {
            int mask;
            switch (indexVal % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 43;
                    break;
            }
            target[indexVal] = (char) (target[indexVal] ^ mask);
            indexVal++;
        } while (indexVal < length);
        return new String(target);
    }
}
