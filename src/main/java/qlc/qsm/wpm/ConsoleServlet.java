/*
 * Serves a web console that lists the services known to the service manager and lets a POST switch
 * one service's auto-start flag. init parses three FreeMarker templates once, and doGet and doPost
 * both funnel into processRequest; GET passes blank values and POST passes two request parameters.
 * processRequest builds a model from language resources, then validates the session through
 * SessionManager. If the session is valid it adds one hash per service and renders
 * serviceTemplate; a session or authorization exception renders errorTemplate with the same model
 * instead.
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
import javax.servlet.http.HttpSession;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.framework.QSMService;
import qlc.qsm.framework.QSMServiceManager;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;

/**
 * Provides web based service administration capability for QSM services.
 */
public class ConsoleServlet extends HttpServlet {

	/**
	 * Parsed once in init and reused by every request this servlet instance handles.
	 */
	Template serviceTemplate,helpTemplate,errorTemplate;

	private static final String blankValue = "";
	private static final String blankLabel = "";

	/**
	 * processRequest declares its own local model and takes the service name and auto-start value
	 * as parameters of the same names, so each request's values stay within its own call rather
	 * than in these instance fields.
	 */
	private SimpleHash templateModel = null;
	private String selectedServiceName = blankValue;
	private String autoStartParam = blankValue;

	/**
	 * Each template name is resolved to a real file path through the servlet context and parsed;
	 * an IOException becomes UnavailableException, whose message carries the service template path
	 * and the exception text.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String serviceTemplateFile = getServletContext().getRealPath(decryptString(""));
		String helpTemplateFile = getServletContext().getRealPath(decryptString(""));
		String errorTemplateFile = getServletContext().getRealPath(decryptString(""));
		try {
			this.serviceTemplate = new Template(serviceTemplateFile);
			this.helpTemplate = new Template(helpTemplateFile);
			this.errorTemplate = new Template(errorTemplateFile);
		} catch (IOException e) {
			throw new UnavailableException(this,decryptString("")+serviceTemplateFile+decryptString("")+e.toString());
		}
	}



	/**
	 * With blankValue for both arguments, an auto-start flag changes only if a service's trimmed
	 * full name equals blankValue.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
		processRequest(req, res, blankValue, blankValue);
	}

	private void processRequest(HttpServletRequest req, HttpServletResponse res, String selectedServiceName, String autoStartParam) throws ServletException,IOException {
		SessionManager manager = SessionManager.getInstance();
		res.setContentType(decryptString(""));
		PrintWriter writer = new PrintWriter(res.getOutputStream());
		SimpleHash templateModel = null;
		try{
			// In debug mode the shared QSMConf wrapper is skipped and a new wrapper is built from
			// QSMConf.langConf on every request; otherwise the new one is built only when the
			// shared wrapper is null.
			LangResourceWrapper resWrapper = (Logger.debugOut?null:QSMConf.QSMLangResourceWrapper);
			if (resWrapper == null) {
				resWrapper =  new LangResourceWrapper(QSMConf.langConf);

			}

			templateModel = resWrapper.getAllResources(decryptString(""));
			resWrapper = null;
		}catch(Exception e){
			if(Logger.debugOut){
					e.printStackTrace();
			}
		}


		templateModel.put(decryptString(""), QSMConf.ProductName);

		try {

			// Get the Session ID from the User
			String sessionID = null;
			// valSession may throw the session and authorization exceptions caught below; only
			// after it passes is the existing session fetched, with getSession(false) so none is
			// created, and its ID checked against the manager.
			manager.valSession(req, "");

			HttpSession httpSession = req.getSession(false);
			if (httpSession == null) {throw new NoSuchSessionException();}

			sessionID = (String) httpSession.getAttribute(decryptString(""));

			if (!manager.checkSessionExists(sessionID)) {throw new NoSuchSessionException();}

			templateModel.put(decryptString(""), new SimpleScalar(res.encodeURL(decryptString(""))));

			// Combines this request's server name and port into one string value.
			templateModel.put(decryptString(""), new StringBuffer().append(decryptString("")).append(req.getServerName()).append("").append(req.getServerPort()).append("").toString());

			templateModel.put(decryptString(""), res.encodeURL(decryptString("")));
			templateModel.put(decryptString(""), req.getParameter(decryptString("")));

			// Now create a sequence with all the services.
			SimpleList serviceSequence = new SimpleList();

			QSMServiceManager ServiceMan = (QSMServiceManager) QSMRuntime.getManager(decryptString(""));
			QSMService aService = null;
			// toArray gives a separate array, so the loop does not walk the manager's live
			// collection.
			for (Object sr : ServiceMan.getServices().toArray()) {
				aService = (QSMService)sr;

				// Only the service whose trimmed full name equals the posted name is changed; a
				// trimmed parameter equal to the fixed value enables auto-start, and any other
				// value, including null, disables it.
				if (selectedServiceName != null && selectedServiceName.equals(aService.getFullName().trim())){
					if (autoStartParam != null && autoStartParam.trim().equals(decryptString(""))) {
						aService.setAutoStartEnabled(true);
					} else {
						aService.setAutoStartEnabled(false);
					}
				}

				// One hash per service, added in the order the manager returns them; the flag is
				// read after the change above, so the page shows the new setting.
				SimpleHash serviceHash = new SimpleHash();

				serviceHash.put(decryptString(""), new SimpleScalar(aService.getName()));
				serviceHash.put(decryptString(""), new SimpleScalar(aService.getFullName()));
				serviceHash.put(decryptString(""), new SimpleScalar(aService.getVersion()));
				serviceHash.put(decryptString(""), new SimpleScalar(aService.getServiceInfo()));
				serviceHash.put(decryptString(""), aService.isAutoStartEnabled());
				serviceHash.put(decryptString(""), aService.getStatus());
				serviceHash.put(decryptString(""), sessionID);

				serviceSequence.add(serviceHash);
				aService = null;
				serviceHash = null;
			}

			templateModel.put(decryptString(""), serviceSequence);
			// Rendering starts only after every service is collected, so an exception during the
			// loop reaches a catch before any service-page output is written.
			this.serviceTemplate.process(templateModel, writer);

		} catch (NoSuchSessionException e) {
			templateModel.put(decryptString(""),false);
			templateModel.put(decryptString(""), res.encodeURL(decryptString("")));
			templateModel.put(decryptString(""),decryptString(""));
			templateModel.put(decryptString(""),decryptString(""));
			templateModel.put(decryptString(""),true);
			this.errorTemplate.process(templateModel, writer);

			// Session has timed out
		} catch (SessionTimedoutException e) {
			templateModel.put(decryptString(""),false);
			templateModel.put(decryptString(""), res.encodeURL(decryptString("")));
			templateModel.put(decryptString(""),decryptString(""));
			templateModel.put(decryptString(""),decryptString(""));
			templateModel.put(decryptString(""),true);
			this.errorTemplate.process(templateModel, writer);

			// Method has UnAuthorized access
		} catch (UnAuthorizedException e) {
			templateModel.put(decryptString(""),false);
			templateModel.put(decryptString(""),decryptString(""));
			templateModel.put(decryptString(""),true);
			this.errorTemplate.process(templateModel, writer);


		} catch (SessionLockedException e) {
			templateModel.put(decryptString(""),decryptString(""));
			templateModel.put(decryptString(""),true);
			this.errorTemplate.process(templateModel, writer);

		} finally {
				templateModel = null;
			}

		// The PrintWriter wraps the raw output stream without auto-flush, so close is what pushes
		// the rendered page to the client.
		writer.close();
	}

	/**
	 * Reads the service name and auto-start parameters; either may be null when absent, and
	 * processRequest treats a null name as matching no service.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
		String selectedServiceName = req.getParameter(decryptString(""));
		String autoStartParam = req.getParameter(decryptString(""));
		processRequest(req, res, selectedServiceName, autoStartParam);
	}

/**
 * XORs each character with KEY[i % 5], so the key repeats every five characters; for example,
 * index 7 uses KEY[2], which is 16. The output has the input's length, and running it twice
 * returns the input.
 */
private static String decryptString(String inputval) {
	char[] chars = inputval.toCharArray();
	for ( int i = 0, length = chars.length; i < length; i++ ) {
	chars[i] =  (char) (chars[i] ^ (char)KEY[i%5]);
	}
	return new String(chars);
}
/**
 * The five entries are cycled by the literal 5 in decryptString, so changing the length of KEY
 * means changing that modulus too.
 */
private static final int[] KEY = { 34 ,10 ,16 ,72 ,36 };

}
