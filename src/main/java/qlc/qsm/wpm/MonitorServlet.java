/*
 * Renders a single FreeMarker template from the product name and two request parameters. The
 * parameters are HTML-escaped before they enter the model. init loads the template once from a
 * context-relative path. Each doGet builds a fresh SimpleHash, processes it into a PrintWriter
 * wrapped around the response output stream, and closes that writer. doPost delegates to doGet and
 * swallows any exception, printing it only when Logger.debugOut is set.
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

import qlc.qsm.QSMConf;
import qlc.qsm.log.Logger;

public class MonitorServlet extends HttpServlet {

    /**
     * Loaded once in init and shared by all requests.
     */
    Template template;
    Template secondaryTemplate;
    Template errorTemplate;
    
    private static final String emptyValue = "";
    private static final String unusedValue = "";
    private SimpleHash pageModel = null;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String url = this.getServletContext().getRealPath(decryptString(""));
        try {
            this.template = new Template(url);
        }
        catch (IOException ioe) {
            // The servlet-taking constructor of UnavailableException marks the servlet as
            // permanently unavailable, so the container will not route requests to it.
            throw new UnavailableException(this, new StringBuffer().append(decryptString("")).append(url).append(decryptString("")).append(ioe.toString()).toString());
        }
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType(decryptString(""));
        // Writing through the raw output stream bypasses the response's writer, so characters are
        // encoded with the platform default charset.
        PrintWriter out = new PrintWriter(response.getOutputStream());
        // A new model per request keeps concurrent requests from seeing each other's values.
        SimpleHash root = new SimpleHash();
        root.put(decryptString(""), QSMConf.ProductName);
        String expVal = request.getParameter(decryptString(""));
        String type = request.getParameter(decryptString(""));
        // An absent parameter reaches the template as null, because escapeHtml passes null through
        // unchanged.
        root.put(decryptString(""), escapeHtml(expVal));
        root.put(decryptString(""), escapeHtml(type));
        try {
            // Failures while processing are swallowed, so the client may receive a partial page
            // with no error status.
            this.template.process(root, out);
        }
        catch (Exception e4) {
            if (Logger.debugOut) {
                e4.printStackTrace();
            }
        }
        // Closing flushes the PrintWriter's buffer; without it, buffered output could never reach
        // the client.
        out.close();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            this.doGet(request, response);
        }
        catch (Exception e3) {
            if (Logger.debugOut) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Replaces the five characters that are special in HTML text and attribute values with
     * entities. For example a<b&'c becomes a&lt;b&amp;&#39;c. Null gives null rather than an empty
     * string.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // Capacity starts at the input length and grows as entities lengthen the output.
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
        // This copy uses its own five masks, so its output differs from the same-named helpers in
        // the other servlets.
        char[] encryptionTable = encryptedString.toCharArray();
        int length = encryptionTable.length;
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 94;
                    break;
            }
            encryptionTable[index] = (char) (encryptionTable[index] ^ mask);
            index++;
        } while (index < length);
        return new String(encryptionTable);
    }
}
