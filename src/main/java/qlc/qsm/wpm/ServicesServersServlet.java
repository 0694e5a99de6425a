/*
 * Serves a page that shows and changes the ports and running state of an LDAP service and an HTTP
 * server, both fetched from a ServiceManager. doGet and doPost follow the same path: they build a
 * FreeMarker model from language resources, validate the session, fill the model, and render one
 * of three templates that init loads once (the main page, an error page or a session error page).
 * doPost also parses and range-checks two port parameters. It then runs at most one action, chosen
 * by a parameter-name prefix, and saves any changed ports before rendering. Running flags live in
 * static fields shared by every request, and every string literal passes through decodeString
 * before use.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.framework.ServiceManager;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;
import qlc.qsm.server.HTTPServer;
import qlc.qsm.server.ldap.ldapv3.LDAPCore;
import qlc.qsm.util.Utils;

/**
 * Servers management servlet. This servlet handles server management related
 * tasks and services.
 */
public class ServicesServersServlet extends HttpServlet {
	/**
	 * Static, so every instance and request shares it; doGet refreshes it from the LDAP service,
	 * and doPost sets it when that service is started or stopped.
	 */
	private static boolean ldapRunning;

	/**
	 * Static like ldapRunning, but only doGet refreshes it, so doPost renders whatever value the
	 * last GET left here.
	 */
	private static boolean httpRunning;

	/**
	 * Looked up once per servlet instance at construction, before init runs; both handlers fetch
	 * the LDAP and HTTP services from it on every request.
	 */
	private ServiceManager serviceManager = (ServiceManager) QSMRuntime
			.getManager(decodeString(""));

	/**
	 * These templates are parsed once in init and then reused by every request.
	 */
	private Template mainTemplate;

	private Template errorTemplate;

	private Template sessionErrorTemplate;

	private Template fallbackTemplate;

	private final static String emptyValue = ""; //$NON-NLS-1$

	private final static String emptyText = ""; //$NON-NLS-1$

	public ServicesServersServlet() {
		super();
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// getRealPath maps each context-relative path to a file system path, and the Template
		// objects are built from those paths.
		String mainTemplatePath = getServletContext().getRealPath(decodeString("")); //$NON-NLS-1$
		String errorTemplatePath = getServletContext().getRealPath(decodeString("")); //$NON-NLS-1$
		String sessionErrorTemplatePath = getServletContext().getRealPath(decodeString("")); //$NON-NLS-1$
		try {
			mainTemplate = new Template(mainTemplatePath);
			errorTemplate = new Template(errorTemplatePath);
			sessionErrorTemplate = new Template(sessionErrorTemplatePath);
		} catch (IOException e) {
			// Any IOException makes the servlet unavailable; the message carries the main
			// template's path and the exception text, whichever template failed.
			throw new UnavailableException(this,
					decodeString("") + mainTemplatePath //$NON-NLS-1$
							+ decodeString("") + e); //$NON-NLS-1$
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// checkFlag is read once per request and gates most branches below; the behaviour these
		// comments describe is the path taken when it is 0.
		int checkFlag = PMSessionException.checkFlag;
		SessionManager sessionManager = SessionManager.getInstance();
		response.setContentType(decodeString("")); //$NON-NLS-1$

		// A PrintWriter on the raw stream buffers its text, so the page is only certain to be sent
		// once out.close flushes it.
		PrintWriter out = new PrintWriter(response.getOutputStream());
		SimpleHash templateModel = null;

		try {

			LangResourceWrapper langResourceWrapper = null;
		
			// With debug output off, the shared QSMConf wrapper is reused; when debug is on, or
			// the shared one is null, a new wrapper is built from QSMConf.langConf.
			if (!Logger.debugOut) {
				langResourceWrapper = QSMConf.QSMLangResourceWrapper;
			}
			if (checkFlag == 0) {
				if (langResourceWrapper == null) {
					langResourceWrapper = new LangResourceWrapper(
							QSMConf.langConf);
				}
			}
			// The localized strings come back as a SimpleHash, which becomes the model that every
			// later put extends.
			templateModel = langResourceWrapper.getAllResources(decodeString("")); //$NON-NLS-1$
			langResourceWrapper = null;
		} catch (Exception e) {
			if (Logger.debugOut) {
				e.printStackTrace();
			}
		}

		templateModel.put(decodeString(""), QSMConf.ProductName); //$NON-NLS-1$

		try {
			// When the request's session fails validation, valSession throws one of the four
			// session exceptions caught below, and nothing after it in this block runs.
			sessionManager.valSession(request, decodeString("")); //$NON-NLS-1$

			LDAPCore ldapService = (LDAPCore) serviceManager
					.getService(ServiceManager.LDAP);
			HTTPServer httpService = (HTTPServer) serviceManager
					.getService(ServiceManager.HTTP);

			// Ports enter the model as text; for example, port 389 becomes the scalar "389".
			int ldapServerPort = ldapService.getPort();
			int httpServerPort = httpService.getPort();

			String ldapPort = Integer.toString(ldapServerPort);
			String httpPort = Integer.toString(httpServerPort);

			templateModel.put(decodeString(""), new SimpleScalar(ldapPort)); //$NON-NLS-1$
			templateModel.put(decodeString(""), new SimpleScalar(httpPort)); //$NON-NLS-1$

			this.ldapRunning = ldapService.isRunning();
			this.httpRunning = httpService.isRunning();

			// A running flag is put in the model only when true, so for a stopped service the
			// template sees no entry rather than false.
			boolean flag = httpRunning;
			if (checkFlag == 0) {
				if (flag) {
					Boolean httpServerRunning = new Boolean(httpRunning);
					templateModel
							.put(decodeString(""), new SimpleScalar( //$NON-NLS-1$
									httpServerRunning.booleanValue()));
				}
				flag = ldapRunning;
			}
			if (flag) {
				Boolean ldapServerRunning = new Boolean(ldapRunning);
				templateModel.put(decodeString(""), new SimpleScalar( //$NON-NLS-1$
						ldapServerRunning.booleanValue()));
			}

			// encodeURL adds the session id to the link when the container needs URL rewriting for
			// this client.
			templateModel.put(decodeString(""), response //$NON-NLS-1$
					.encodeURL(decodeString(""))); //$NON-NLS-1$

			mainTemplate.process(templateModel, out);
		} catch (NoSuchSessionException e) {
			templateModel.put(decodeString(""), false); //$NON-NLS-1$
			templateModel.put(decodeString(""), response.encodeURL( //$NON-NLS-1$
					decodeString(""))); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), //$NON-NLS-1$
					true);
			sessionErrorTemplate.process(templateModel, out);
			templateModel = null;
		} catch (SessionTimedoutException e) {
			templateModel.put(decodeString(""), false); //$NON-NLS-1$
			templateModel.put(decodeString(""), response.encodeURL( //$NON-NLS-1$
					decodeString(""))); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), //$NON-NLS-1$
					true);
			sessionErrorTemplate.process(templateModel, out);
			templateModel = null;
		} catch (UnAuthorizedException e) {
			templateModel.put(decodeString(""), false); //$NON-NLS-1$
			templateModel
					.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), //$NON-NLS-1$
					true);
			sessionErrorTemplate.process(templateModel, out);
			templateModel = null;
		} catch (SessionLockedException e) {
			templateModel
					.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), //$NON-NLS-1$
					true);
			sessionErrorTemplate.process(templateModel, out);
			templateModel = null;
		} finally {
			templateModel = null;
		}

		// Closing flushes the buffered page to the client.
		out.close();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		int checkFlag = PMSessionException.checkFlag;
		SessionManager sessionManager = SessionManager.getInstance();
		response.setContentType(decodeString("")); //$NON-NLS-1$

		PrintWriter out = new PrintWriter(response.getOutputStream());
		SimpleHash templateModel = null;

		// Debug trace only.
		if (Logger.debugOut) {
			System.out.println(decodeString("")); //$NON-NLS-1$
		}

		try {
			LangResourceWrapper langResourceWrapper = null;
		
			if (!Logger.debugOut) {
				langResourceWrapper = QSMConf.QSMLangResourceWrapper;
			}
			if (checkFlag == 0) {
				if (langResourceWrapper == null) {
					langResourceWrapper = new LangResourceWrapper(
							QSMConf.langConf);
				}
			}
			templateModel = langResourceWrapper.getAllResources(decodeString("")); //$NON-NLS-1$
			langResourceWrapper = null;
		} catch (Exception e) {
			if (Logger.debugOut) {
				e.printStackTrace();
			}
		}

		templateModel.put(decodeString(""), QSMConf.ProductName); //$NON-NLS-1$

		try {
			sessionManager.valSession(request, decodeString("")); //$NON-NLS-1$
			LDAPCore ldapService = (LDAPCore) serviceManager
					.getService(ServiceManager.LDAP);
			HTTPServer httpService = (HTTPServer) serviceManager
					.getService(ServiceManager.HTTP);
			// Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
			// parameter, so both ports are in effect required.
			String httpPortString = request.getParameter(decodeString("")); //$NON-NLS-1$
			String ldapPortString = request.getParameter(decodeString("")); //$NON-NLS-1$
			int ldapPort = 0;
			int httpPort = 0;
			try {
				// When parsing fails, a localized message is read from the model and thrown as
				// ValidationFailureException, which the handler at the end turns into the error
				// page.
				ldapPort = Integer.parseInt(ldapPortString);
			} catch (NumberFormatException e) {
				String message = null;
				try {
					message = ((SimpleScalar) templateModel
							.get(decodeString(""))).getAsString(); //$NON-NLS-1$
				} catch (TemplateModelException tE) {
					if (Logger.debugOut) {
						tE.printStackTrace();
					}
				}
				throw new ValidationFailureException(message);
			}
			try {
				httpPort = Integer.parseInt(httpPortString);
			} catch (NumberFormatException e) {
				String message = null;
				try {
					message = ((SimpleScalar) templateModel
							.get(decodeString(""))).getAsString(); //$NON-NLS-1$
				} catch (TemplateModelException tE) {
					if (Logger.debugOut) {
						tE.printStackTrace();
					}
				}
				throw new ValidationFailureException(message);
			}
			// With checkFlag 0, each port must lie in 1..65536; for example, ldapPort 0 or 70000
			// sets flag and throws, while 389 passes. The LDAP port is checked first, so its error
			// hides any HTTP one.
			boolean flag = ldapPort <= 0;
			if (checkFlag == 0) {
				flag |= ldapPort > 65536;
			}
			if (checkFlag == 0) {
				if (flag) {
					String message = null;
					try {
						message = ((SimpleScalar) templateModel
								.get(decodeString(""))).getAsString(); //$NON-NLS-1$
					} catch (TemplateModelException tE) {
						if (Logger.debugOut) {
							tE.printStackTrace();
						}
					}
					throw new ValidationFailureException(message);
				}
				flag = httpPort <= 0;
			}
			if (checkFlag == 0) {
				flag |= httpPort > 65536;
			}
			if (flag) {
				String message = null;
				try {
					message = ((SimpleScalar) templateModel
							.get(decodeString(""))).getAsString(); //$NON-NLS-1$
				} catch (TemplateModelException tE) {
					if (Logger.debugOut) {
						tE.printStackTrace();
					}
				}
				throw new ValidationFailureException(message);
			}
			// When several parameter names match a prefix, the order that getParameterNames
			// returns decides which action runs.
			Enumeration params = request.getParameterNames();
			// handles the first parameter naming an action; others are skipped
			while (params.hasMoreElements()) {
				if (Logger.debugOut) {
					System.out.println(decodeString("")); //$NON-NLS-1$
				}
				String next = (String) params.nextElement();
				// First prefix: set the HTTP port, enable the server and save it, then leave the
				// loop so the main page is rendered below.
				flag = next.startsWith(decodeString(""));
				if (checkFlag == 0) {
					if (flag) {
						httpService.setPort(httpPort);
						httpService.setEnabled(true);
						httpService.save();
						break;
					}
					flag = next.startsWith(decodeString(""));
				}
				if (checkFlag == 0) {
					// Second prefix: set the HTTP port and save; the result of save picks which
					// message is shown. Both outcomes render errorTemplate and return, which skips
					// the port reconciliation and the main page.
					if (flag) {
						httpService.setPort(httpPort);
						// In debug mode a trace is printed first, and then the result of save
						// overwrites the flag.
						boolean startSuccessful = Logger.debugOut;
						if (checkFlag == 0) {
							if (startSuccessful) {
								System.out.println(decodeString("")); //$NON-NLS-1$
							}

							startSuccessful = httpService.save();
						}
						if (startSuccessful) {

							templateModel.put(decodeString(""), //$NON-NLS-1$
									false);
							templateModel.put(decodeString(""), //$NON-NLS-1$
									decodeString("")); //$NON-NLS-1$
							templateModel.put(decodeString(""), response //$NON-NLS-1$
									.encodeURL(decodeString("")));//$NON-NLS-1$
							String message = null;
							try {
								message = ((SimpleScalar) templateModel
										.get(decodeString(""))).getAsString();//$NON-NLS-1$
								// The port replaces a placeholder in the message; for example,
								// httpPort 8080 plus emptyValue gives "8080". replaceMessageString
								// then inserts the product name.
								message = Utils.replaceString(message,
										decodeString(""), httpPort //$NON-NLS-1$
												+ emptyValue);
								message = Utils.replaceMessageString(message,
										QSMConf.ProductName);
							} catch (TemplateModelException tE) {
								if (Logger.debugOut) {
									tE.printStackTrace();
								}
							}
							templateModel.put(decodeString(""), message); //$NON-NLS-1$
							errorTemplate.process(templateModel, out);
							templateModel = null;
							// Close here because the return skips the close at the end of the
							// method.
							out.close();
							return;

						}

						// save returned false: a different message is taken from the model, with
						// no port substituted.
						templateModel.put(decodeString(""), //$NON-NLS-1$
								false);
						templateModel
								.put(decodeString(""), decodeString("")); //$NON-NLS-1$
						templateModel.put(decodeString(""), response //$NON-NLS-1$
								.encodeURL(decodeString(""))); //$NON-NLS-1$
						String message = null;
						try {
							message = ((SimpleScalar) templateModel
									.get(decodeString(""))).getAsString(); //$NON-NLS-1$
						} catch (TemplateModelException tE) {
							if (Logger.debugOut) {
								tE.printStackTrace();
							}
						}
						templateModel.put(decodeString(""), message); //$NON-NLS-1$
						errorTemplate.process(templateModel, out);
						templateModel = null;
						out.close();
						return;
					}
					flag = next.startsWith(decodeString(""));
				}
				if (checkFlag == 0) {
					// Third prefix: enable the LDAP service, start it, record the start result in
					// the static ldapRunning, and save.
					if (flag) {
						ldapService.setPort(ldapPort);
						ldapService.setEnabled(true);
						ldapRunning = ldapService.start();
						ldapService.save();
						break;
					}
					flag = next.startsWith(decodeString(""));
				}
				// Names matching none of the four prefixes are passed over.
				if (!flag) {
					continue;
				}
				// Fourth prefix: disable and stop the LDAP service; ldapRunning is cleared only
				// when stop reports success, and the settings are saved either way.
				ldapService.setPort(ldapPort);
				ldapService.setEnabled(false);
				boolean stopped = ldapService.stop();
				if (checkFlag == 0) {
					if (stopped) {
						ldapRunning = false;
					}

					ldapService.save();
				}
				break;
			}

			// A port is saved only when it differs from the service's current one; for example, a
			// requested 8081 against a current 8080 leads to setPort and save, while equal ports
			// cause no save.
			int requestedPort = httpPort;
			int existingPort = httpService.getPort();
			if (checkFlag == 0) {
				if (requestedPort != existingPort) {
					httpService.setPort(httpPort);
					httpService.save();
				}
				requestedPort = ldapPort;
			}
			if (checkFlag == 0) {
				existingPort = ldapService.getPort();
			}
			if (requestedPort != existingPort) {
				ldapService.setPort(ldapPort);
				ldapService.save();
			}
			// Read the ports back from the services so the page shows what the services hold.
			existingPort = httpService.getPort();
			int ldapServerPort = ldapService.getPort();

			String httpPortStr = Integer.toString(existingPort);
			String ldapPortStr = Integer.toString(ldapServerPort);

			templateModel.put(decodeString(""), new SimpleScalar(ldapPortStr)); //$NON-NLS-1$
			templateModel.put(decodeString(""), new SimpleScalar(httpPortStr)); //$NON-NLS-1$

			// httpRunning is never updated in doPost, so this reflects the last doGet.
			boolean running = httpRunning;
			if (checkFlag == 0) {
				if (running) {
					templateModel.put(decodeString(""), //$NON-NLS-1$
							new SimpleScalar(httpRunning));
				}
				running = ldapRunning;
			}
			if (running) {
				templateModel
						.put(decodeString(""), new SimpleScalar(ldapRunning)); //$NON-NLS-1$
			}
			templateModel.put(decodeString(""), response //$NON-NLS-1$
					.encodeURL(decodeString(""))); //$NON-NLS-1$
			mainTemplate.process(templateModel, out);
			templateModel = null;

		} catch (NoSuchSessionException e) {
			templateModel.put(decodeString(""), false); //$NON-NLS-1$
			templateModel.put(decodeString(""), response.encodeURL( //$NON-NLS-1$
					decodeString(""))); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), //$NON-NLS-1$
					true);
			sessionErrorTemplate.process(templateModel, out);
			templateModel = null;
		} catch (SessionTimedoutException e) {
			templateModel.put(decodeString(""), false); //$NON-NLS-1$
			templateModel.put(decodeString(""), response.encodeURL( //$NON-NLS-1$
					decodeString(""))); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), //$NON-NLS-1$
					true);
			sessionErrorTemplate.process(templateModel, out);
			templateModel = null;
		} catch (UnAuthorizedException e) {
			templateModel.put(decodeString(""), false); //$NON-NLS-1$
			templateModel.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), //$NON-NLS-1$
					true);
			sessionErrorTemplate.process(templateModel, out);
			templateModel = null;
		} catch (SessionLockedException e) {
			templateModel
					.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), //$NON-NLS-1$
					true);
			sessionErrorTemplate.process(templateModel, out);
			templateModel = null;
		} catch (ValidationFailureException e) {

			templateModel.put(decodeString(""), false); //$NON-NLS-1$
			templateModel
					.put(decodeString(""), decodeString("")); //$NON-NLS-1$
			templateModel.put(decodeString(""), response //$NON-NLS-1$
					.encodeURL(decodeString(""))); //$NON-NLS-1$
			// The page text is whatever follows the first colon of e.toString(); for example, "X:
			// Invalid port" gives " Invalid port", leading space included. With no colon, indexOf
			// returns -1 and the whole string is kept.
			int indexColon = e.toString().indexOf(':');
			String msg = e.toString().substring(indexColon + 1);
			templateModel.put(decodeString(""), msg); //$NON-NLS-1$
			errorTemplate.process(templateModel, out);
		} finally {
			templateModel = null;
		}

		out.close();
	}

	/**
	 * Each character is XORed with one of five constants chosen by its index mod 5; because XOR
	 * undoes itself, applying this twice returns the input.
	 */
	private static String decodeString(String s) {
		char[] ca = s.toCharArray();
		int p = ca.length;
		int i = 0;
		do {
			int m;
			switch (i % 5) {
			case 0:
				m = 126;
				break;
			case 1:
				m = 77;
				break;
			case 2:
				m = 20;
				break;
			case 3:
				m = 86;
				break;
			default:
				m = 50;
			}
			ca[i] = (char) (ca[i] ^ m);
			i++;
		} while (i < p);
		return new String(ca);
	}
}
