/*
 * Renders paged views of a log file through three FreeMarker templates loaded once in init. doGet
 * checks the session and renders the page template with the log type left over from earlier
 * requests. doPost checks the session and turns request parameters into a chunk number. It then
 * passes that number through showChunk or showLastChunk, which fill the shared model with lines
 * from a LogDisplayer, and renders the log template. Both handlers keep per-request state in
 * instance fields (model, logType, logTitle, chunkParam), and both are synchronized on the
 * servlet, so only one of them runs at a time. Any session failure is rendered through the error
 * template instead.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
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

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.LogDisplayer;
import qlc.qsm.log.LogManager;
import qlc.qsm.log.Logger;
import qlc.qsm.log.QSMLogConf;

/**
 * This servlet is responsible for display log file on servlet.
 * 
 */
public class LogDisplayServlet extends HttpServlet {

    /**
     * Main Content Templates.
     */
    private Template logTemplate, errorTemplate, pageTemplate;

    /**
     * Chunk to be displayed - as string.
     */
    private String chunkParam = decodeString("");

    /**
     * Selects which log is shown. It stays null until a doPost reads it from a request parameter,
     * and doGet fills in a default while it is null. Because it is an instance field, the last
     * value set carries over to every later request.
     */
    private String logType = null;

    /**
     * Title for the log page
     */
    private String logTitle = decodeString("");

    /**
     * provide data model to Template
     */
    private SimpleHash model = null;

    private static final String defaultTextA = "";

    private static final String defaultTextB = "";

    /**
     * Number of lines in a chunk.
     */
    private final int chunkSize = 100;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        // super.init must run first: GenericServlet stores the config there, and getServletContext
        // below depends on it.
        super.init(config);
        String logTemp = decodeString("");
        String pageTemp = decodeString("");
        String errorTemp = decodeString("");

        // get the real path of templates
        logTemp = getServletContext().getRealPath(logTemp);
        pageTemp = getServletContext().getRealPath(pageTemp);
        errorTemp = getServletContext().getRealPath(errorTemp);
        // If any template fails to load, init throws UnavailableException, so the container takes
        // the servlet out of service instead of letting requests reach null templates.
        try {
            logTemplate = new Template(logTemp);
            pageTemplate = new Template(pageTemp);
            errorTemplate = new Template(errorTemp);
        } catch (java.io.IOException ie) {

            throw new UnavailableException(this,
                    decodeString("") + ie.toString());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.
     * HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public synchronized void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // get the instance of the session manager
        SessionManager sessionManager = SessionManager.getInstance();

        resp.setContentType(decodeString(""));
        // The writer wraps the raw output stream without autoflush, so nothing reaches the client
        // until the close at the end of the method.
        PrintWriter out = new PrintWriter(resp.getOutputStream());

        try {
            // With debug output on, the shared QSMConf wrapper is skipped and a new
            // LangResourceWrapper is built from the language config on every request. Otherwise
            // the shared wrapper is used unless it is null.
            LangResourceWrapper res =
                    Logger.debugOut ? null : QSMConf.QSMLangResourceWrapper;
            if (res == null) {
                res = new LangResourceWrapper(QSMConf.langConf);
            }
            // The localized texts become the request's model. Any exception is swallowed and only
            // printed in debug mode.
            model = res.getAllResources(decodeString(""));
        } catch (Exception e) {
            // if debug log is enabled
            if (Logger.debugOut)
                e.printStackTrace();
        }
        // The product name is added before session validation, so the error template receives it
        // as well.
        model.put(decodeString(""), QSMConf.ProductName);
        // valSession either returns normally or throws one of the four session exceptions caught
        // below. Only a normal return leads to the page template.
        try {
            // validate the session. And then view the
            // messages
            sessionManager.valSession(req, decodeString(""));
            model.put(decodeString(""),
                    new SimpleScalar(decodeString("")));
            model.put(decodeString(""),
                    new SimpleScalar(decodeString("")));
            // A GET that arrives before any POST gets a default log type, and that default then
            // stays in the field for later requests.
            if (logType == null)
                logType = decodeString("");
            model.put(decodeString(""),
                    new SimpleScalar(logType));

            // process the output
            pageTemplate.process(model, out);

        } catch (NoSuchSessionException se) {
            // Missing session: a false flag, a URL passed through encodeURL (so the container can
            // add a session id when cookies are off), two text entries and a true flag, then the
            // error template.
            model.put(decodeString(""), false);
            model.put(decodeString(""), resp
                    .encodeURL(decodeString("")));
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), true);
            errorTemplate.process(model, out);
        } catch (SessionTimedoutException ste) {
            // A timed-out session fills the same shape of entries as a missing one.
            model.put(decodeString(""), false);
            model.put(decodeString(""), resp
                    .encodeURL(decodeString("")));
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), true);
            errorTemplate.process(model, out);
        } catch (UnAuthorizedException use) {
            // Unauthorized access gets no URL entry, only the two flags and one text entry.
            model.put(decodeString(""), false);
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), true);
            errorTemplate.process(model, out);
        } catch (SessionLockedException locked) {
            // A locked session gets just one text entry and the true flag.
            model.put(decodeString(""),
                    decodeString(""));
            model.put(decodeString(""), true);
            errorTemplate.process(model, out);
        } finally {
            // Clearing the field means the next request starts from freshly loaded resources and
            // not from this request's entries.
            model = null;
        }

        out.close();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.
     * HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public synchronized void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // get the instance of the session manager
        SessionManager sessionManager = SessionManager.getInstance();

        resp.setContentType(decodeString(""));
        PrintWriter out = new PrintWriter(resp.getOutputStream());

        try {
            LangResourceWrapper res =
                    Logger.debugOut ? null : QSMConf.QSMLangResourceWrapper;
            if (res == null) {
                res = new LangResourceWrapper(QSMConf.langConf);
            }
            // Unlike doGet, the resources are fetched here without an argument.
            model = res.getAllResources();
        } catch (Exception e) {
            // if debug log is enabled
            if (Logger.debugOut)
                e.printStackTrace();
        }
        model.put(decodeString(""), QSMConf.ProductName);
        try {
            // validate the session. And then view the
            // messages
            sessionManager.valSession(req, decodeString(""));

            String buttonName;
            // Every POST overwrites the log type, possibly with null when the parameter is absent.
            // That value then governs later GETs and chunk views.
            logType =
                    req.getParameter(decodeString(""));

            // The button checks run in order. Each one re-reads a parameter into buttonName and
            // compares it with a fixed key, and the first match decides which chunk is shown.
            if ((buttonName =
                    req.getParameter(decodeString(""))) != null
                    && buttonName
                            .equals(decodeString(""))) {
                // get anchored parameter from Request
                String Anchored =
                        req.getParameter(decodeString(""));
                int anchoredInt;
                try {
                    // Moves forward one chunk. new Integer throws NumberFormatException for a null
                    // or non-numeric value, which falls back to chunk 1. Example: "3" becomes 4;
                    // showChunk then caps it, so with 4 chunks, "4" becomes 5 and is capped back
                    // to 4.
                    anchoredInt = new Integer(Anchored).intValue() + 1; // increase
                                                                        // Anchored
                                                                        // number
                                                                        // by
                                                                        // 1
                } catch (NumberFormatException nfe) {
                    anchoredInt = 1;
                }
                showChunk(req, resp, model, anchoredInt);
            } else if ((buttonName = req
                    .getParameter(decodeString(""))) != null
                    && buttonName
                            .equals(decodeString(""))) {
                // get anchored parameter from Request
                String Anchored =
                        req.getParameter(decodeString(""));
                int anchoredInt;
                try {
                    // Moves back one chunk with a floor of 1. "1" becomes 0 and is raised to 1;
                    // "abc" also yields 1.
                    anchoredInt = new Integer(Anchored).intValue() - 1; // decrease
                                                                        // Anchored
                                                                        // number
                                                                        // by
                                                                        // 1
                    // if anchoredInt is less than 0 then
                    // anchoredInt will be 1
                    if (anchoredInt <= 0) {
                        anchoredInt = 1;
                    }
                } catch (NumberFormatException nfe) {
                    anchoredInt = 1;
                }
                showChunk(req, resp, model, anchoredInt);
            } else if ((buttonName = req
                    .getParameter(decodeString(""))) != null
                    && buttonName
                            .equals(decodeString(""))) {
                // show the first chunk
                showChunk(req, resp, model, 1);
            } else if ((buttonName = req
                    .getParameter(decodeString(""))) != null
                    && buttonName
                            .equals(decodeString(""))) {
                // show the last chunk
                showLastChunk(req, resp, model);
            } else if ((buttonName = req
                    .getParameter(decodeString(""))) == null) {
                // no button parameter, show first chunk
                showChunk(req, resp, model, 1);
            } else {
                // Both branches show chunk 1, so any button value that matched none of the keys
                // above lands on the first chunk.
                if (buttonName
                        .equals(decodeString("")))// show
                                                                              // first
                                                                              // chunk
                    showChunk(req, resp, model, 1);
                else
                    showChunk(req, resp, model, 1);
            }
            // Read after the chunk has been placed in the model. It defaults when the parameter is
            // missing and is kept in the field.
            chunkParam =
                    req.getParameter(decodeString(""));
            if (chunkParam == null)
                chunkParam = decodeString("");
            // These entries are added after showChunk has run, so the title reflects what
            // showChunk just set. If the log type matched no key, the title is the one left by an
            // earlier request.
            model.put(decodeString(""),
                    new SimpleScalar(logType));
            model.put(decodeString(""),
            // we know that session is there
                    new SimpleScalar(decodeString("")));
            model.put(decodeString(""),
                    new SimpleScalar(logTitle));
            model.put(decodeString(""),
                    new SimpleScalar(decodeString("")));
            model.put(decodeString(""),
                    new SimpleScalar(chunkParam));
            logTemplate.process(model, out);

        } catch (NoSuchSessionException se) {
            // The four catch blocks fill the same entries as their counterparts in doGet.
            model.put(decodeString(""), false); // if
                                                                                // session
                                                                                // not
                                                                                // exist
            model.put(decodeString(""), resp
                    .encodeURL(decodeString("")));
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), true);
            errorTemplate.process(model, out);
        } catch (SessionTimedoutException ste) {
            model.put(decodeString(""), false); // if
                                                                                // session
                                                                                // timed
                                                                                // out
            model.put(decodeString(""), resp
                    .encodeURL(decodeString("")));
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), true);
            errorTemplate.process(model, out);
        } catch (UnAuthorizedException use) {
            model.put(decodeString(""), false);
            model.put(decodeString(""), decodeString(""));
            model.put(decodeString(""), true);
            errorTemplate.process(model, out);
        } catch (SessionLockedException locked) {
            model.put(decodeString(""),
                    decodeString(""));
            model.put(decodeString(""), true);
            errorTemplate.process(model, out);
        } finally {
            // The model is dropped whatever the outcome; the writer is closed after this block.
            model = null;
        }

        out.close();
    }

    /**
     * This will return the last chunk of the log file
     * 
     * @param req
     * @param resp
     * @param model
     */
    private void showLastChunk(HttpServletRequest req,
            HttpServletResponse resp, SimpleHash model) {

        // The log manager is looked up by key in QSMRuntime and cast.
        LogManager logManager =
                (LogManager) QSMRuntime
                        .getManager(decodeString(""));
        // Defaults to the system log and switches to the second log only when logType equals the
        // fixed key. This displayer is used only to count chunks; showChunk builds its own.
        LogDisplayer logDisplayer =
                new LogDisplayer(logManager, QSMLogConf.systemLog,
                        chunkSize);
        if (logType != null
                && logType
                        .equals(decodeString(""))) {
            logDisplayer =
                    new LogDisplayer(logManager, QSMLogConf.ldapLog,
                            chunkSize);
        }
        // The chunk count is used as the chunk number, which makes showChunk display the final
        // chunk.
        int lastChunkNo = logDisplayer.getNoOfChunks();
        showChunk(req, resp, model, lastChunkNo);
    }

    /**
     * This will retrieve the chunk of the file from the log manager. Finally
     * it will set the appropriate model and template
     * 
     * @param req
     * @param resp
     * @param model
     * @param anchoredInt
     */
    private void showChunk(HttpServletRequest req,
            HttpServletResponse resp, SimpleHash model, int anchoredInt) {

        // pick up the instances of Manager.
        LogManager logManager =
                (LogManager) QSMRuntime
                        .getManager(decodeString(""));
        // Starts with the system log. When logType is null, this displayer's chunk count is the
        // upper limit.
        LogDisplayer logDisplayer =
                new LogDisplayer(logManager, QSMLogConf.systemLog, chunkSize);
        int maxChunksPerPage;
        if (logType == null) {
            maxChunksPerPage = logDisplayer.getNoOfChunks();
        } else {
            // There are two separate ifs, not an else-if. If logType matches neither key, the
            // default system displayer stays, and neither the model entry nor logTitle is changed
            // here.
            if (logType
                    .equals(decodeString(""))) {
                // show the system log if the logType selects it
                logDisplayer =
                        new LogDisplayer(logManager, QSMLogConf.systemLog,
                                chunkSize);
                model
                        .put(decodeString(""),
                                decodeString(""));
                logTitle =
                        decodeString("");
            }
            // show the second log if the logType selects it
            if (logType
                    .equals(decodeString(""))) {

                // The second log's displayer is built from the log config and chunk size alone,
                // without the log manager.
                logDisplayer = new LogDisplayer(QSMLogConf.ldapLog, chunkSize);
                model.put(decodeString(""),
                        decodeString(""));
                logTitle =
                        decodeString("");
            }
            maxChunksPerPage = logDisplayer.getNoOfChunks();
        }

        // Only the upper bound is enforced here: a request for chunk 7 when there are 5 chunks
        // becomes 5. Any lower bound comes from the caller.
        if (anchoredInt > maxChunksPerPage) {
            anchoredInt = maxChunksPerPage;
        }

        String chunk[] = logDisplayer.getChunk(anchoredInt);

        // we have to display the chunk
        SimpleList displayChunk = new SimpleList();

        // contains message
        boolean haveMessage = false;

        // Lines that are empty or whitespace-only are skipped. Each kept line gets a fixed suffix
        // and is wrapped as a SimpleScalar. haveMessage becomes true as soon as one line is kept.
        for (int i = 0; i < chunk.length; i++) {
            if (chunk[i].trim().equals("")) {
                continue;
            } else {
                haveMessage = true;
                String lineRead =
                        chunk[i] + decodeString("");
                displayChunk.add(new SimpleScalar(lineRead));
            }
        }

        // With at least one line, the model gets a message, the chunk number after capping, the
        // total chunk count and the line list. Otherwise it gets only a message, with no chunk
        // number or lines.
        if (haveMessage) {
            // we have the message
            model
                    .put(decodeString(""),
                            decodeString(""));

            // put the parameters to the model
            // put anchored int in the model
            model.put(decodeString(""),
                    new SimpleScalar(Integer.toString(anchoredInt)));
            model.put(decodeString(""),
                    new SimpleScalar(
                            Integer.toString(logDisplayer.getNoOfChunks())));
            model.put(decodeString(""),
                    displayChunk);
        } else {
            // if session is there but no new message
            model.put(decodeString(""),
                    decodeString(""));
        }
    }

    /**
     * Decodes an obfuscated string literal.
     * 
     * @param args the encoded string
     * @return the decoded string
     */
    private static String decodeString(String args) {
        // Each character is XORed with one of five values, chosen by its index mod 5. For example,
        // index 6 uses the case-1 value. Applying the same value twice restores the character, so
        // this routine both encodes and decodes. Empty input returns an empty string.
        char[] theString = args.toCharArray();
        int n = theString.length;
        for (int i = 0; i < n; i++) {
            char c = theString[i];
            int x;
            switch (i % 5) {
            case 0:
                x = 84;
                break;
            case 1:
                x = 16;
                break;
            case 2:
                x = 7;
                break;
            case 3:
                x = 95;
                break;
            default:
                x = 6;
            }
            // Both operands fit in 16 bits, so the cast back to char loses nothing.
            theString[i] = (char) (c ^ x);
        }
        return new String(theString);
    }
}
