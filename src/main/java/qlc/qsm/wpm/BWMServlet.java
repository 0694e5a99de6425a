/*
 * Serves a bandwidth-management page: a global on/off flag, an overall bandwidth value and a
 * percentage share for each registered service. init loads the page, error and session-error
 * templates. doGet validates the session, reloads BwmConfiguration and renders the flag, overall
 * bandwidth, one row per service with its whole-number share and a fixed option list. doPost
 * validates the session, stores the flag and bandwidth, reads each service's share from a request
 * parameter named after the service, requires the shares to total exactly 100, saves and then
 * calls doGet to render the updated page. Session failures render sessionErrorTemplate and
 * validation failures render errorTemplate with the exception's message.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.config.BwmConfiguration;
import qlc.qsm.framework.QSMService;
import qlc.qsm.framework.QSMServiceManager;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;

public class BWMServlet extends HttpServlet {

  /**
   * Package-private and set once in init; all request threads then read the same Template
   * instances.
   */
  Template pageTemplate, errorTemplate,  sessionErrorTemplate;
  private static  final String _EMPTY_STRING_ = "";
  private static  final String _ENCODE_URL_ = "";

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    String template = getServletContext().getRealPath(decodeString(""));
    String errorTemplate = getServletContext().getRealPath(decodeString(""));
    String sessionerrorTemplate = getServletContext().getRealPath(decodeString(""));

    try {
        this.pageTemplate = new Template(template);
        this.errorTemplate = new Template(errorTemplate);
        this.sessionErrorTemplate = new Template(sessionerrorTemplate);
    } catch (IOException ex) {
      // This constructor form reports the servlet itself as unavailable; the message names only
      // the page template path, whichever template failed.
      throw new UnavailableException(this,
                                     decodeString("")+template+
                                     decodeString("")+ex.toString());
    }
  }
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
    // One SessionManager instance serves every request, so session state is shared across servlets
    // that use it.
    SessionManager sessionManager = SessionManager.getInstance();
    response.setContentType(decodeString(""));
    PrintWriter out = response.getWriter();
    LangResourceWrapper langResource = null;
    SimpleHash templateData = null;

    try{
        // Same resource lookup as doPost: the shared wrapper outside debug mode, a fresh one
        // otherwise or when it is null.
        if(!Logger.debugOut) langResource = QSMConf.QSMLangResourceWrapper;
        if (langResource == null){
             langResource = new LangResourceWrapper(QSMConf.langConf);
        }
        templateData = langResource.getAllResources(decodeString(""));
    }catch(Exception e1){
        if(Logger.debugOut) e1.printStackTrace();
    }

    templateData.put(decodeString(""), QSMConf.ProductName);

    try {
        // valSession throws one of the session exceptions handled below; no page data is built
        // until it returns normally.
        sessionManager.valSession(request,decodeString(""));

        // encodeURL may add the session identifier to the URL when the client does not use
        // cookies, keeping the session across the next request.
        templateData.put(decodeString(""),response.encodeURL(decodeString("")));

        SimpleList appList   = new SimpleList();
        SimpleHash appRow = null;

        // Reloaded on every GET, so values saved by doPost show up when it calls back into this
        // method.
        BwmConfiguration.loadConfiguration();
        // Disabled gives an empty value and enabled a fixed non-empty one, which lets the template
        // test the flag as text.
        if (!BwmConfiguration.getBwmEnabled()){
          templateData.put(decodeString(""), _EMPTY_STRING_);
        }
        else{
          templateData.put(decodeString(""), decodeString(""));
        }
        templateData.put(decodeString(""), BwmConfiguration.getBandwidthStr());

        // Services come from the service manager registered in QSMRuntime under a fixed name.
        QSMServiceManager svcMgr = (QSMServiceManager) QSMRuntime.getManager(decodeString(""));
        Iterator iteratord = svcMgr.getServices().iterator();
        QSMService qsmservice = null;

        for(int i = 0; iteratord.hasNext(); i++) {
            qsmservice = (QSMService) iteratord.next();

            appRow = new SimpleHash();
            String appName = qsmservice.getFullName();
            appRow.put(decodeString(""), appName);
            // The stored share is wrapped in a Float and cut down by intValue, so 33.7 shows as
            // 33; concatenation turns it into text.
            appRow.put(decodeString(""), _EMPTY_STRING_ + new Float(BwmConfiguration.getBandwidthForApp(appName)).intValue());
            appList.add(appRow);
        }
        templateData.put(decodeString(""), appList);
        templateData.put(decodeString(""), buildOptionList());
        pageTemplate.process(templateData, out);
    }
    catch (NoSuchSessionException oex) {
        // Missing and timed-out sessions set the same keys, including an encoded URL, and render
        // sessionErrorTemplate.
        templateData.put(decodeString(""), false);
        templateData.put(decodeString(""), response.encodeURL(decodeString("")));
        templateData.put(decodeString(""), decodeString(""));
        templateData.put(decodeString(""), decodeString(""));
        templateData.put(decodeString(""), true);

        sessionErrorTemplate.process(templateData, out);

      } catch (SessionTimedoutException oex) {
        templateData.put(decodeString(""), false);
        templateData.put(decodeString(""), response.encodeURL(decodeString("")));
        templateData.put(decodeString(""), decodeString(""));
        templateData.put(decodeString(""), decodeString(""));
        templateData.put(decodeString(""), true);

        sessionErrorTemplate.process(templateData, out);

      } catch (UnAuthorizedException uex) {
        // An unauthorized user gets an error flag and message but no URL.
        templateData.put(decodeString(""), false);
        templateData.put(decodeString(""),decodeString(""));
        templateData.put(decodeString(""),true);

        sessionErrorTemplate.process(templateData, out);

     } catch (SessionLockedException slex) {

        // A locked session sets only a message and a flag before rendering the same session error
        // page.
        templateData.put(decodeString(""),decodeString(""));
        templateData.put(decodeString(""),true);
        sessionErrorTemplate.process(templateData, out);

    }
    catch( Exception e ) {
      // Any other failure is only printed, so the client may receive an empty or partial page.
      e.printStackTrace();
    } finally {
      templateData  = null;
    }
    // The writer is closed after whichever branch ran.
    out.close();

  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    SessionManager sessionManager = SessionManager.getInstance();

    response.setContentType(decodeString(""));
    PrintWriter out = response.getWriter();
    LangResourceWrapper langResource = null;
    SimpleHash templateData = null;


    try{
        if(!Logger.debugOut) langResource = QSMConf.QSMLangResourceWrapper;
        if (langResource == null){
             langResource = new LangResourceWrapper(QSMConf.langConf);
        }
        templateData = langResource.getAllResources(decodeString(""));
    }catch(Exception e1){
        if(Logger.debugOut) e1.printStackTrace(); 
    }

    templateData.put(decodeString(""), QSMConf.ProductName);

    try {
        sessionManager.valSession(request, decodeString(""));
        // Checkbox style: BWM counts as enabled when the parameter is present at all, whatever its
        // value.
        boolean bwEnabled = request.getParameter(decodeString("")) != null;
        BwmConfiguration.setBwmEnabled(String.valueOf(bwEnabled));
	String bandwidth = null;
        bandwidth = request.getParameter(decodeString(""));
        // A submitted bandwidth equal to one fixed value, ignoring case, is rejected with a
        // message taken from the language resources; if reading that entry fails the message stays
        // null.
        if (bandwidth.equalsIgnoreCase(decodeString(""))){
             String wrongBandwidthStr = null;            
             try{
                SimpleScalar scalar = (freemarker.template.SimpleScalar)  templateData.get(decodeString(""));
                wrongBandwidthStr = scalar.getAsString();
             }            
             catch(TemplateModelException tme){
                if(Logger.debugOut) tme.printStackTrace();
             }
             throw new  ValidationFailureException(wrongBandwidthStr);
        }
        else{
           BwmConfiguration.setBandwidth(bandwidth);
        }

        QSMServiceManager svcMgr = (QSMServiceManager) QSMRuntime.getManager(decodeString(""));
        Iterator iteratord = svcMgr.getServices().iterator();
        QSMService qsmservice = null;

	// Running total of shares across services, used by both range checks.
	int sumAppBandwidth = 0;
	int newBandWidth = 0;

        while (iteratord.hasNext()) {
            qsmservice = (QSMService) iteratord.next();

            try {
              // The parameter name is the service's full name; a missing or non-numeric value
              // throws here and is caught below.
              newBandWidth = Integer.parseInt(request.getParameter(qsmservice.getFullName()));
              sumAppBandwidth += newBandWidth;
              // Checked after every addition, so a form with 60 then 50 fails on the second
              // service at a total of 110.
              if (sumAppBandwidth > 100)
                throw new ValidationFailureException(decodeString(""));
              BwmConfiguration.setBandwidthForApp(qsmservice.getFullName(),newBandWidth+_EMPTY_STRING_);
            }
            catch (Exception ex1) {
              newBandWidth = 0;
              throw new ValidationFailureException(decodeString(""));
            }
        }

        // the per-application shares must add up to exactly 100
        if (sumAppBandwidth < 100)
           throw new ValidationFailureException(decodeString(""));

        // Reached only when every service parsed and the total is exactly 100, e.g. 40, 30 and 30;
        // 50 and 30 give 80 and are rejected above.
        BwmConfiguration.setConfigChanged(true);
        BwmConfiguration.save();

        // doGet reuses the same response, validating the session again and rendering the page from
        // the freshly saved configuration.
        doGet(request, response);

    }
    catch ( ValidationFailureException vex ) {
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""),decodeString(""));
      templateData.put(decodeString(""),decodeString(""));
      // message text after the first ':' of the exception
      int i = vex.toString().indexOf(58);
      // Throwable.toString gives the class name, a colon and the message, so this keeps the
      // message text with its leading space; without a colon indexOf yields -1 and the whole
      // string is kept.
      String failureMessage = vex.toString().substring(i+1);
      templateData.put(decodeString(""),failureMessage);

      errorTemplate.process(templateData, out);

    }catch (NoSuchSessionException oex) {
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""), response.encodeURL(decodeString("")));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);

      sessionErrorTemplate.process(templateData, out);

    } catch (SessionTimedoutException oex) {
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""), response.encodeURL(decodeString("")));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);

      sessionErrorTemplate.process(templateData, out);

    } catch (UnAuthorizedException uex) {
        templateData.put(decodeString(""), false);
        templateData.put(decodeString(""),decodeString(""));
        templateData.put(decodeString(""),true);

        sessionErrorTemplate.process(templateData, out);

    } catch (SessionLockedException slex) {
        templateData.put(decodeString(""),decodeString(""));
        templateData.put(decodeString(""),true);
        sessionErrorTemplate.process(templateData, out);
    }

    finally{
        templateData  = null;   
    }

    out.close();
    return;
}

    /**
     * Builds a new list on each call from eight fixed values; each entry stores the same value
     * under two keys, so the shown option text and its submitted value always match.
     */
    private SimpleList buildOptionList() {
      SimpleHash entry = null;
      SimpleList list = new SimpleList();

      final String [] vals = {decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString("")};
      for (int i = 0; i < vals.length; i++) {
          entry = new SimpleHash();
          entry.put(decodeString(""), vals[i]);
          entry.put(decodeString(""), vals[i]);
          list.add(entry);
      }
      return list;
    }

    /**
     * Same position-based XOR as AboutServlet's copy but with a different set of five characters,
     * so text prepared for one class does not read correctly through the other.
     */
    private static String decodeString(String encrypted){
      char[] dec = encrypted.toCharArray();
      int decLen =  dec.length;

      for(int i = 0; i < decLen; i++){
          switch(i%5){
              case 0 :  dec[i] = (char)(dec[i] ^ ':');
              break;

              case 1 :  dec[i] = (char)(dec[i] ^ 'J');
              break;

              case 2 :  dec[i] = (char)(dec[i] ^ '\006');
              break;

              case 3 :  dec[i] = (char)(dec[i] ^ '\037');         
              break;

              default :  dec[i] = (char)(dec[i] ^ 'l');

          }
      }

      return new String(dec);
    }
}
