/*
 * Handles login for the web UI. A POST checks the login and password with the user manager. On
 * success it registers a session with SessionManager and redirects to a start page picked from the
 * run mode, the login and the user's app binding. If that login already holds a session, it
 * renders the error template and marks this browser for takeover. A GET applies the network ACL
 * taken from the configuration file and, for a marked browser, replaces the existing session. The
 * static ACL and mode fields, and QSMConf.LOGGEDINIP, are shared by every request and rewritten as
 * requests arrive.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateModelException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.ConfigurationException;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;
import qlc.qsm.framework.ACLManager;
import qlc.qsm.framework.NetworkACL;
import qlc.qsm.framework.ServiceManager;
import qlc.qsm.framework.Serviceable;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;
import qlc.qsm.manager.QSMUserManager;
import qlc.qsm.util.Utils;

/**
 * Servlet implementation class LoginServlet
 */
public class LoginServlet extends HttpServlet {

	/**
	 * Built once in init in the order error, login, main; an IOException while building one leaves
	 * it and every template after it null.
	 */
	private freemarker.template.Template mainTemplate, errorTemplate,
			loginTemplate;

	/**
	 * Platform path separator from File, used here as the glue between the segments of each
	 * redirect URL.
	 */
	private String separator = File.separator;

	/**
	 * Looked up from QSMRuntime when the container constructs the servlet, so the runtime must
	 * already have its managers registered by then.
	 */
	QSMUserManager userManager = (QSMUserManager) QSMRuntime
	.getManager(decryptString(""));
	/**
	 * Static, so the ACL and the two flags below are shared by all instances; init resets the ACL
	 * and flag, and each GET overwrites both flags from the configuration.
	 */
	private static NetworkACL acl = new NetworkACL();
	private static boolean aclEnabled = true;
	private static boolean secureMode = false;

	/**
	 * configElement keeps the last configuration that loaded, because a failed reload in doGet
	 * does not clear it.
	 */
	private static Configuration configuration; 
	private static Element configElement; 
	/**
	 * Joined once at class load from two parts around the platform separator.
	 */
	private static String configPath = decryptString("")
	+ File.separator
	+ decryptString("");
	/** session attribute naming the login whose password this browser gave while that login was in use */
	private static final String TAKEOVER_LOGIN = "wpm.takeover.login";

	/**
	 * @see HttpServlet#HttpServlet()
	 */
	public LoginServlet() {
		super();
	}

	/**
	 * Resolves the three template paths through getRealPath, which yields null when the context
	 * cannot map a path to a file, then builds the templates.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		acl = new NetworkACL();
		// ACL checking stays off until a GET reads the configured value.
		setAclEnabled(false);
		String errorTemplatePath = getServletContext().getRealPath(
				decryptString(""));

		String loginTemplatePath = getServletContext().getRealPath(
				decryptString(""));

		String mainTemplatePath = getServletContext().getRealPath(
				decryptString(""));

		// only the first missing template path is reported
		if (errorTemplatePath == null) {
			System.out.println(
					decryptString(""));
		} else if (loginTemplatePath == null) {
			System.out.println(
					decryptString(""));
		} else if (mainTemplatePath == null) {
			System.out.println(
					decryptString(""));
		}

		// Whichever template fails, the printed message names the error template path.
		try {
			errorTemplate = new Template(errorTemplatePath);
			loginTemplate = new Template(loginTemplatePath);
			mainTemplate = new Template(mainTemplatePath);
		} catch (java.io.IOException ex) {
			System.out.println(
					decryptString("")
					+ errorTemplatePath + decryptString("") + ex.toString());
		}
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Stays null if the language resources fail to load; every branch below writes into it.
		freemarker.template.SimpleHash model = null;
		try {
			// In debug output mode the shared QSMConf wrapper is skipped, and a new wrapper is
			// built from langConf on each request; the same happens when the shared one is null.
			LangResourceWrapper lrw = Logger.debugOut ? null
					: QSMConf.QSMLangResourceWrapper;
			if (lrw == null) {
				lrw = new LangResourceWrapper(QSMConf.langConf);
			}
			model = lrw.getAllResources(decryptString(""));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		response.setContentType(decryptString(""));
		PrintWriter out = response.getWriter();

		String login = request.getParameter(decryptString(""));
		String password = request.getParameter(decryptString(""));

		// Each success branch follows one pattern: throw SessionInUseException if SessionManager
		// already tracks the login; otherwise create a session, store its id and the login as
		// attributes, record the caller's address in QSMConf.LOGGEDINIP, then redirect or render.
		if (userManager.authenticate(login, password)) {
		
			try {
			
				// PM-only mode is tested first, so it wins over every login-specific route below.
				if (QSMConf.isPMOnlyMode()) {
					SessionManager sessionManager = SessionManager.getInstance();
					if (sessionManager.checkUserExists(login)) {
						throw new SessionInUseException(request.getSession(true));
					} else {
						HttpSession session = request.getSession(true);
						String sessionId = sessionManager.createSession(request, session);
						session.setAttribute(decryptString(""), sessionId);
						session.setAttribute(decryptString(""), login);
						QSMConf.LOGGEDINIP = request.getRemoteAddr();
						response.sendRedirect(response.encodeURL(decryptString("") + separator
								+ decryptString("") + separator
								+ decryptString("") + separator
								+ decryptString("") + login
								+ decryptString("") + sessionId));
					}
				} else if (login.equals(decryptString(""))
						&& QSMConf.getWebApp().equals(decryptString(""))) {
					// This branch applies only when both the login and the configured web app
					// match their expected values.
					SessionManager sessionManager = SessionManager.getInstance();
					if (sessionManager.checkUserExists(login)) {
						throw new SessionInUseException(request.getSession(true));
					} else {
						HttpSession session = request.getSession(true);
						String sessionId = sessionManager.createSession(request, session);
						session.setAttribute(decryptString(""), sessionId);
						session.setAttribute(decryptString(""), login);
						// identity comparison: a freshly decoded string never matches
						if (sessionId != decryptString("")) {
							QSMConf.LOGGEDINIP = request.getRemoteAddr();
							response.sendRedirect(response.encodeURL(decryptString("")
									+ login + decryptString("") + sessionId));
						}
					}
				} else {
					// When the first login test matches and the web app differs, that login is
					// redirected into the configured web app and the method returns at once; any
					// other login gets reservedLogin from a single comparison.
					boolean reservedLogin;
					if (login.equals(decryptString(""))) {
						if (!QSMConf.getWebApp().equals(decryptString(""))) {
							SessionManager sessionManager = SessionManager.getInstance();
							if (sessionManager.checkUserExists(login)) {
								throw new SessionInUseException(request.getSession(true));
							} else {
								HttpSession session = request.getSession(true);
								String sessionId = sessionManager.createSession(
										request, session);
								session.setAttribute(decryptString(""), sessionId);
								session.setAttribute(decryptString(""), login);
								QSMConf.LOGGEDINIP = request.getRemoteAddr();
								response.sendRedirect(response.encodeURL(decryptString("") + separator
										+ QSMConf.getWebApp() + separator
										+ decryptString("") + separator
										+ decryptString("") + login
										+ decryptString("") + sessionId));
								// Closes the writer and returns here, so none of the binding
								// checks below run for this login.
								out.close();
								return;
							}
						}
						reservedLogin = login.equals(decryptString(""));
					} else {
						reservedLogin = login.equals(decryptString(""));
					}

					if (!reservedLogin && QSMConf.isPMOnlyMode()) {
						SessionManager sessionManager = SessionManager.getInstance();
						if (sessionManager.checkUserExists(login)) {
							throw new SessionInUseException(request.getSession(true));
						} else {
							HttpSession session = request.getSession(true);
							String sessionId = sessionManager.createSession(
									request, session);
							session.setAttribute(decryptString(""), sessionId);
							session.setAttribute(decryptString(""), login);
							QSMConf.LOGGEDINIP = request.getRemoteAddr();
							response.sendRedirect(response.encodeURL(decryptString("") + separator
									+ QSMConf.getWebApp() + separator
									+ decryptString("") + separator
									+ decryptString("") + login
									+ decryptString("") + sessionId));
						}
					} else {
						// One login skips the user lookup and gets an empty binding; any other
						// login takes it from its QSMUser, and a null result is treated as empty.
						String appBinding = login.equals(decryptString(""))
								? ""
								: userManager.getQSMUser(login).getAppBinding()
										.toString();

						if (appBinding == null) {
							appBinding = "";
						}

						// A binding containing the marker gets a redirect; without it the session
						// is still created, but the main template is rendered in place instead.
						if (appBinding.indexOf(decryptString("")) != -1) {
							SessionManager sessionManager = SessionManager.getInstance();
							if (sessionManager.checkUserExists(login)) {
								throw new SessionInUseException(request.getSession(true));
							} else {
								HttpSession session = request.getSession(true);
								String sessionId = sessionManager.createSession(request,
										session);
								session.setAttribute(decryptString(""), sessionId);
								session.setAttribute(decryptString(""), login);
								QSMConf.LOGGEDINIP = request.getRemoteAddr();
								response.sendRedirect(response.encodeURL(decryptString("") + separator
										+ decryptString("") + separator
										+ decryptString("") + separator
										+ decryptString("") + login
										+ decryptString("") + sessionId));
							}

						} else {

							SessionManager sessionManager = SessionManager.getInstance();
							if (sessionManager.checkUserExists(login)) {
								throw new SessionInUseException(request.getSession(true));
							} else {
								HttpSession session = request.getSession(true);
								String sessionId = sessionManager.createSession(request,
										session);
								session.setAttribute(decryptString(""), sessionId);
								session.setAttribute(decryptString(""), login);
								QSMConf.LOGGEDINIP = request.getRemoteAddr();
								String message = null;
								try {
									// A failed cast or lookup in the resource model leaves message
									// null, and null is what gets stored back.
									message = ((SimpleScalar) model.get(decryptString(""))).getAsString();
								} catch (TemplateModelException tme) {
									tme.printStackTrace();
								}
								model.put(decryptString(""), message);
								model.put(decryptString(""), false);
								model.put(decryptString(""), decryptString(""));
								model.put(decryptString(""), decryptString(""));
								model.put(decryptString(""), decryptString(""));
								mainTemplate.process(model, out);
								out.close();
							}
						}
					}
				}
				
			} catch (SessionInUseException sessionInUseException) {
				// Marks this browser as having given this login's password, which doGet requires
				// before it replaces the existing session.
				request.getSession(true).setAttribute(TAKEOVER_LOGIN, login);
				model.put(decryptString(""), true);
				model.put(decryptString(""), decryptString(""));
				model.put(decryptString(""), login);
				model.put(decryptString(""), decryptString(""));
				model.put(decryptString(""), decryptString("") + login);

				String inUseMessage = null;
				try {
					inUseMessage = ((SimpleScalar) model.get(decryptString(""))).getAsString();
				} catch (TemplateModelException tme) {
					tme.printStackTrace();
				}
				// Built in two passes: replaceString puts the existing holder's IP in place of a
				// placeholder, then replaceMessageString inserts the exception's creationTime
				// formatted by Date.toString.
				String userErr = Utils.replaceMessageString(Utils.replaceString(inUseMessage, decryptString(""),
						SessionManager.getInstance().getUserIP(login)),
						(new Date(sessionInUseException.creationTime)).toString());

				model.put(decryptString(""), true);
				model.put(decryptString(""), userErr);

				errorTemplate.process(model, out);
			} catch (NoSuchSessionException nsse) {
				model.put(decryptString(""), false);
				model.put(decryptString(""), decryptString(""));
				String err1 = "";
				try {
					err1 = ((SimpleScalar) model.get(decryptString(""))).getAsString();
				} catch (TemplateModelException tme) {
					tme.printStackTrace();
				}
				model.put(decryptString(""), err1);
				model.put(decryptString(""), decryptString(""));
				model.put(decryptString(""), decryptString(""));
				mainTemplate.process(model, out);
			}
		} else {
			// Failed authentication creates no session and re-renders the main template with the
			// resource error message.
			model.put(decryptString(""), false);
			model.put(decryptString(""), decryptString(""));
			model.put(decryptString(""), decryptString(""));
			model.put(decryptString(""), decryptString(""));
			String err = null;
			try {
				err = ((SimpleScalar) model.get(decryptString(""))).getAsString();
			} catch (TemplateModelException tme) {
				tme.printStackTrace();
			}
			model.put(decryptString(""), err);
			mainTemplate.process(model, out);
		}

		out.close();
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Starts empty, so the ACL denial page below is rendered with only the keys put there,
		// before language resources are loaded.
		freemarker.template.SimpleHash model = new freemarker.template.SimpleHash();
		response.setContentType(decryptString(""));
		PrintWriter out = response.getWriter();
		
		// LOGGEDINIP is filled with this caller's address only when it is blank after trimming; a
		// value set by an earlier login is kept.
		String remoteIP = QSMConf.LOGGEDINIP.trim();
		
		if(remoteIP.length() == 0) {
	        String userIP = request.getRemoteAddr();
	        QSMConf.LOGGEDINIP = userIP;
		}
		
		try {
			// Reread from disk on every GET; on failure the static field keeps the previous
			// successful load.
			configElement = QSMConfiguration
					.getQSMConfigurationClear(configPath);
			
		} catch (Exception e) {
			System.out.println(decryptString(""));
		}
		

		Configuration configuration = new ConfigurationElement(configElement);
		try {
			// The reads stop at the first ConfigurationException, so a failure after secureMode is
			// read leaves aclEnabled at its previous value.
			secureMode = configuration
					.getAttributeAsBoolean(decryptString(""));
			setAclEnabled(configuration.getConfiguration(
					decryptString(""))
					.getAttributeAsBoolean(decryptString("")));
			configuration.getConfiguration(decryptString("")).getAttribute(
					decryptString(""));
		} catch (ConfigurationException e) {
			System.out.println(decryptString("")+
					e);
		}

		QSMRuntime.getACL();
		NetworkACL realACL = null;
		// The local flag shadows the static one. When the configured flag is on, the ACL comes
		// from ACLManager for the HTTP service. Otherwise the runtime-wide ACL is used if the
		// runtime reports it enabled. With neither, realACL stays null and no check is made.
		boolean aclEnabled = isAclEnabled();
		if (aclEnabled){
			ACLManager aclManager = new ACLManager(
					(Serviceable) QSMRuntime
							.getManager(decryptString("")));
			realACL = aclManager.getAcl(ServiceManager.HTTP);
		} else {
			aclEnabled = QSMRuntime.isACLEnabled();
			if(aclEnabled)
				realACL = QSMRuntime.getACL();
		}
		// the page rendered here ends the request
		if (realACL != null) {
			// getRemoteHost may return a host name, which getByName then resolves; an
			// UnknownHostException propagates out of doGet as an IOException.
			boolean allowed = realACL.check(InetAddress
					.getByName(request.getRemoteHost()));
			if (!allowed) {
				model.put(decryptString(""), false);
				model.put(decryptString(""), decryptString(""));
				model.put(decryptString(""), decryptString(""));
				model.put(decryptString(""), decryptString(""));
				String message = decryptString("")
						+ request.getRemoteAddr()
						+ decryptString("");
				model.put(decryptString(""), message);
				model.put(decryptString(""), decryptString(""));
				mainTemplate.process(model, out);
				out.close();
				return;
			}
		}
		

		try {
			LangResourceWrapper lrw = Logger.debugOut ? null
					: QSMConf.QSMLangResourceWrapper;
			if (lrw == null) {
				lrw = new LangResourceWrapper(QSMConf.langConf);
			}
			model = lrw.getAllResources(decryptString(""));

		} catch (Exception ex) {
			ex.printStackTrace();
		}


		// The product name and one of two mode-dependent values are added after the resources, so
		// they override any resource of the same key.
		model.put(decryptString(""), QSMConf.prodName);
		if (QSMConf.isPMOnlyMode()) {
			model.put(decryptString(""), decryptString(""));
		} else {
			model.put(decryptString(""), decryptString("")
			);
		}
		
		String err = null;
		try {
			err = ((SimpleScalar) model.get(decryptString(""))).getAsString();
		} catch (TemplateModelException tme) {
			tme.printStackTrace();
		}
		model.put(decryptString(""), err);

		String param = request.getParameter(decryptString(""));

		String login = request.getParameter(decryptString(""));

		// Without the parameter no session work happens, and only the error template is shown.
		if (param == null) {
			model.put(decryptString(""), err);
			errorTemplate.process(model, out);
		} else {
			SessionManager sessionManager = SessionManager.getInstance();
			// getSession(false) avoids creating a session for a caller that has none, and such a
			// caller can never take over.
			HttpSession caller = request.getSession(false);

			// only a browser that gave this login's password may take its session over
			if (sessionManager.checkUserExists(login) && caller != null
					&& login.equals(caller.getAttribute(TAKEOVER_LOGIN))) {
				System.out.println(decryptString(""));
				try {
					System.out.println(decryptString("")+param);
					// The old session is dropped first; if it is already gone the failure is only
					// printed, and a new session is still created.
					sessionManager.removeSessionByLogin(login);
				} catch (NoSuchSessionException noSuchSessionException) {
					System.out.println(decryptString(""));
				}
				HttpSession session;
				try {
					session = request.getSession(true);
					String sessionId = sessionManager.createSession(request,
							session);
					session.setAttribute(decryptString(""), sessionId);
					session.setAttribute(decryptString(""), login);
					QSMConf.LOGGEDINIP = request.getRemoteAddr();
					
					// Built here but used only by the branch where the login test matches and the
					// web app differs.
					String newUserStartPage = decryptString("") + separator
							+ QSMConf.getWebApp() + separator
							+ decryptString("") + separator
							+ decryptString("") + sessionId;

					// The redirect order mirrors doPost: PM-only mode first, then the login and
					// web app tests, then the app binding.
					if (QSMConf.isPMOnlyMode()) {
						response.sendRedirect(response.encodeURL(decryptString("") + separator
								+ decryptString("") + separator
								+ decryptString("") + separator
								+ decryptString("") + login
								+ decryptString("") + sessionId));
					} else if (login.equals(decryptString(""))
							&& QSMConf.getWebApp().equals(decryptString(""))) {
						response.sendRedirect(response.encodeURL(decryptString("")
								+ sessionId));
					} else if (login.equals(decryptString(""))
							&& !QSMConf.getWebApp().equals(decryptString(""))) {
						response.sendRedirect(response.encodeURL(newUserStartPage));
					} else if (!login.equals(decryptString("")) && QSMConf.isPMOnlyMode()) {
						response.sendRedirect(response.encodeURL(decryptString("") + separator
								+ QSMConf.getWebApp() + separator
								+ decryptString("") + separator
								+ decryptString("") + sessionId));
					} else {
						// Here the binding is read from the QSMUser for every login that reaches
						// this branch, with no empty special case.
						String appBinding = userManager.getQSMUser(login).getAppBinding()
										.toString();
						
						if (appBinding == null) {
							appBinding = "";
						}

						if (appBinding.indexOf(decryptString("")) != -1) {
							response.sendRedirect(response.encodeURL(decryptString("") + separator
									+ decryptString("") + separator
									+ decryptString("") + separator
									+ decryptString("") + login
									+ decryptString("") + sessionId));
						} else {
							model.put(decryptString(""), false);
							model.put(decryptString(""), decryptString(""));
							model.put(decryptString(""), decryptString(""));
							model.put(decryptString(""), decryptString(""));
							String err2 = null;
							try {
								err2 = ((SimpleScalar) model.get(decryptString(""))).getAsString();
							} catch (TemplateModelException tme) {
								tme.printStackTrace();
							}
							model.put(decryptString(""), err2);

							mainTemplate.process(model, out);
							out.close();
						}
					}

				} catch (SessionInUseException sessionInUseException) {
					// Unlike the POST handler, this page also stores the conflicting session's id
					// from the exception in the model.
					model.put(decryptString(""), true);
					model.put(decryptString(""), decryptString(""));
					model.put(decryptString(""), login);
					model.put(decryptString(""), sessionInUseException.sessionId);
					model.put(decryptString(""), decryptString("") + login);

					String inUseMessage = "";
					try {
						inUseMessage = ((SimpleScalar) model.get(decryptString(""))).getAsString();
					} catch (TemplateModelException tme) {
						tme.printStackTrace();
					}
					String userIP = sessionManager.getUserIP(login);
					String userErr = Utils.replaceString(inUseMessage, decryptString(""), 
							userIP);
					userErr = Utils.replaceMessageString(userErr,
							(new Date(sessionInUseException.creationTime)).toString());

					model.put(decryptString(""), true);
					model.put(decryptString(""), userErr);
					
					errorTemplate.process(model, out);

				} catch (NoSuchSessionException noSuchSessionException) {
					System.out.println(decryptString(""));
					model.put(decryptString(""), false);
					model.put(decryptString(""), decryptString(""));

					String err1 = "";
					try {
						err1 = ((SimpleScalar) model.get(decryptString(""))).getAsString();
					} catch (TemplateModelException tme) {
						tme.printStackTrace();
					}
					model.put(decryptString(""), err1);
					model.put(decryptString(""), decryptString(""));
					model.put(decryptString(""), decryptString(""));
					mainTemplate.process(model, out);
				}
			} else {
				// Reached when the login is not in use, the caller has no session, or the caller
				// was never marked for this login; the main template is shown with a message and
				// sessions are left unchanged.
				model.put(decryptString(""), false);
				model.put(decryptString(""), decryptString(""));
				String message = null;
				try {
					message = ((SimpleScalar) model.get(decryptString(""))).getAsString();
				} catch (TemplateModelException tme) {
					tme.printStackTrace();
				}
				model.put(decryptString(""), message);
				model.put(decryptString(""), decryptString(""));
				model.put(decryptString(""), decryptString(""));
				
				mainTemplate.process(model, out);
			}

		}
		out.close();
	}

	/**
	 * Returns false for any login and binding.
	 */
	private boolean isAllowed(String login, String appBinding) {
		return false;
	}

	
	private NetworkACL getAcl() {
		return acl;
	}

	/**
	 * Writes the static field, so the new ACL is seen by every instance.
	 */
	private void setAcl(NetworkACL realACL) {
		LoginServlet.acl = realACL;
	}

	private boolean isAclEnabled() {
		return aclEnabled;
	}

	/**
	 * Writes the static field, so the flag is seen by every instance and by later requests.
	 */
	private void setAclEnabled(boolean aclEnabled) {
		LoginServlet.aclEnabled = aclEnabled;
	}

	/**
	 * Each char is XORed with one of five fixed values chosen by its index modulo 5; for example,
	 * index 7 uses the value for case 2. Length is kept, and passing the result through again
	 * restores the input.
	 */
	private static String decryptString(String source)	{
		char[] result = source.toCharArray();
		int N = result.length;
		for(int i = 0; i < N; i++) {
			int z;
			switch(i%5) {
				case 0:
					z = 14;
					break;
				case 1:
					z = 48;
					break;
				case 2:
					z = 117;
					break;
				case 3:
					z = 107;
					break;
				default:
					z = 72;
			}
			result[i] ^= z;
		}
		return new String(result);
	}

}
