/*
 * Serves an administration page for three network access lists: a global one held by QSMRuntime,
 * and HTTP and LDAP ones held by an ACLManager. A user can view them, switch them on or off, set
 * grant or deny mode, and add, remove, replace or test patterns. Every GET and POST loads a
 * language resource hash into the shared templateData field and validates the session through
 * SessionManager; a session failure renders sessionErrorTemplate. POST picks one handler by an
 * action prefix; the handler changes and saves the chosen ACL, then a render helper finishes the
 * model and processes a FreeMarker template. Because templateData and aclManager are per-request
 * state kept in fields, both request methods are synchronized, and templateData is nulled in a
 * finally block.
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
import qlc.qsm.framework.ACLManager;
import qlc.qsm.framework.NetworkACL;
import qlc.qsm.framework.ServiceManager;
import qlc.qsm.framework.Serviceable;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.log.Logger;

/**
 * The container calls init once before any request, so the three templates loaded there are shared
 * by every later doGet and doPost on this instance.
 */
public class ACLServlet extends HttpServlet {

  /**
   * Model for the current request. It is replaced at the start of each doGet and doPost, extended
   * by handlers and render helpers, and set to null in their finally blocks, so any helper that
   * touches it must run while the request is still inside the try.
   */
  private SimpleHash templateData = null;
  /**
   * aclTemplate renders all three ACL views (HTTP, LDAP and global); they differ only in the data
   * put into the model before processing.
   */
  private Template aclTemplate;
  /**
   * Used only by renderErrorPage, for failed saves and rejected blank patterns.
   */
  private Template messageTemplate;
  /**
   * Used by every session-validation catch block in doGet and doPost.
   */
  private Template sessionErrorTemplate;
  /**
   * Rebuilt near the start of each doGet and doPost from the manager that QSMRuntime returns. The
   * toggle, handler, collect and render methods all read this field, so they must only run after
   * that assignment in the same request.
   */
  private ACLManager aclManager;
  private static final String EMPTY_TEXT = "";
  private static final String BLANK_TEXT = "";
  
  /* Sets up the servlet. */
  public void init(ServletConfig config) throws ServletException {
    // super.init stores the config, which getServletContext in the following lines relies on.
    super.init(config);

    // getRealPath maps a path inside the web application to a file system path, and each Template
    // below is built from one of these paths.
    String templatePath = getServletContext().
                                getRealPath(ACLServlet.decode(""));
    String sessionErrorPath = getServletContext().
                                getRealPath(ACLServlet.decode(""));
    String messagePath = getServletContext().
                                getRealPath(ACLServlet.decode(""));

    // If loading any of the three templates throws IOException, init fails with
    // UnavailableException carrying the exception text, so the container does not put the servlet
    // into service.
    try {
      aclTemplate = new Template(templatePath);
      messageTemplate = new Template(messagePath);
      sessionErrorTemplate = new Template(sessionErrorPath);
    } catch (IOException e) {
      throw new UnavailableException(ACLServlet.decode("")+ e.toString());
    } 
  }

  /* Services a GET request. */
  public synchronized void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {

         /* set the content type before opening the stream */ 
         response.setContentType(ACLServlet.decode(""));
         
         // Renders one of the ACL views or a session error page. Outside debug mode the shared
         // wrapper from QSMConf is reused; in debug mode, or when no shared wrapper exists, a new
         // wrapper is built from QSMConf.langConf on this request.
         LangResourceWrapper langResource = null;
         try{
 			if(!Logger.debugOut) langResource = QSMConf.QSMLangResourceWrapper;
 			if (langResource == null){
 				langResource = new LangResourceWrapper(QSMConf.langConf);
 			}
         		 // getAllResources returns the resource set that becomes the model. Any exception
         		 // here is only printed in debug mode and is otherwise ignored.
         		 templateData = langResource.getAllResources(ACLServlet.decode(""));
         		 langResource= null;
          }catch(Exception ex)
           {
          	if (Logger.debugOut) ex.printStackTrace();
          }
         // The product name goes into the model before any branch, so every page rendered for this
         // request can show it.
         templateData.put(ACLServlet.decode(""), QSMConf.ProductName);
        
         // This writer over the response stream is shared by the normal page and all four session
         // error pages below; each path that uses it closes it after processing.
         PrintWriter out = new PrintWriter(response.getOutputStream());
         SessionManager sessionManager = SessionManager.getInstance();
         
         /* build  aclManager */
          aclManager = new ACLManager((Serviceable)
  		   QSMRuntime.getManager(ACLServlet.decode("")));
         // valSession returns normally only for an acceptable session; otherwise it throws one of
         // the four exceptions caught below, so no ACL data is read for a rejected session.
         try {
                  sessionManager.valSession(request,ACLServlet.decode(""));
                  String addACLFlag = request.getParameter(ACLServlet.decode(""));
                  // With the flag parameter present, a second parameter's value picks the HTTP
                  // view or the LDAP view, and each of these returns at once. A missing flag or
                  // any other value falls through to the global view built below.
                  if(addACLFlag!=null){
                  	if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
                		if(Logger.debugOut) System.out.println(ACLServlet.decode(""));
                		// The entry list goes into the model first; renderAclPage then adds the
                		// links, enable flags and HTTP mode, and renders.
                		templateData = collectAclEntries(templateData, ServiceManager.HTTP);
                		templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                 		renderAclPage(request, response, templateData);
                 		return;
                        }
                  
                        if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
                		templateData = collectAclEntries(templateData, ACLServlet.decode(""));
                		templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                 		renderLdapAclPage(request, response, templateData);
                 		return;
                        }
                  }
                 	
                  // Default view: the global ACL that QSMRuntime holds.
                  NetworkACL currentACL = QSMRuntime.getACL();  		  
                  templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                  templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
                  
                   // Each enable state becomes one of two string values under its own key, so the
                   // template receives a value whether the list is on or off.
                   if(QSMRuntime.isACLEnabled()){
                   	templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                  }else {
                   	templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                   }
                   
                   if(aclManager.isACLEnabled(ServiceManager.LDAP)){
                   	templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                   }else {
                   	templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                   }
                   
                   if(aclManager.isACLEnabled(ServiceManager.HTTP)){
                   	templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                   }else {
                   	templateData.put(ACLServlet.decode(""),ACLServlet.decode(""));
                   }
                                      
                   
                   // encodeURL adds the session ID to a link when the container needs it, so the
                   // session survives without cookies.
                   templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
                   templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
                   templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
                   templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
                   // Only GRANT and DENY set the two mode keys. Any other mode leaves them out of
                   // the model.
                   if(currentACL.getMode()==NetworkACL.GRANT){
                  	templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
                  	templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
                  }else if(currentACL.getMode()==NetworkACL.DENY){
                  	templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
                  	templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
                  }
                  
                  // Builds one string from all global patterns. Each pattern is HTML-escaped and
                  // wrapped between the same two fragments; entries a and b give prefix+a+suffix
                  // followed by prefix+b+suffix, and an empty list gives an empty string.
                  StringBuffer qsmPatternsBuffer = new StringBuffer();
                   Enumeration qsmPatterns = currentACL.elements();
                   while (qsmPatterns.hasMoreElements()) {
                   	String qsmPattern = (String)qsmPatterns.nextElement();
                   	qsmPatternsBuffer.append(ACLServlet.decode(""));
                  	qsmPatternsBuffer.append(htmlEscape(qsmPattern));
                  	qsmPatternsBuffer.append(ACLServlet.decode(""));
                   }
                   String qsmPatternsString = new String(qsmPatternsBuffer);
                   // The list is wrapped as a SimpleScalar so FreeMarker sees it as a single
                   // string value.
                   templateData.put(ACLServlet.decode(""), new SimpleScalar(qsmPatternsString));
                   templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
                   // process writes the whole page into out, and close flushes it to the response.
                   aclTemplate.process(templateData, out);
                   out.close();
                   return;

          } catch (NoSuchSessionException e) {
                   // Each session failure fills its own set of message and link values into the
                   // same model and renders sessionErrorTemplate instead of an ACL page.
                   templateData.put(ACLServlet.decode(""), false);
    	          templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
		  templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));		  
		  templateData.put(ACLServlet.decode(""), true);
		  sessionErrorTemplate.process(templateData, out);
		  out.close();    
		  return;
          }catch(SessionTimedoutException e1) {
		  templateData.put(ACLServlet.decode(""), false);		  
		  templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
		  templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), true);
		  sessionErrorTemplate.process(templateData, out);
		  out.close();  
		  return;
         }catch(UnAuthorizedException e2){ 
                  // This branch sets fewer keys than the two before it and puts no encoded link in
                  // the model.
                  templateData.put(ACLServlet.decode(""), false);
    	          templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), true);
		  sessionErrorTemplate.process(templateData, out);
		  out.close();  
		  return;
         }catch(SessionLockedException e3){ 
  		  // This branch has no return statement, so after the finally block the statement
  		  // following the try also runs.
  		  templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), true);
		  sessionErrorTemplate.process(templateData, out);
		  out.close();  
         }finally{
         	// Runs on every exit from the try, including the returns, so the next request always
         	// starts from a freshly loaded model.
         	templateData = null;
         }	                  
                 // Reached only when the try completes without returning, which among the branches
                 // above is the locked-session one.
                 aclManager = null; 
  }

  /* Services a POST request. */
  /* Dispatches the check, add, remove, update and save actions on the ACLs */
  public synchronized void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
         // Handles the five POST actions. The resource loading matches doGet: the shared wrapper
         // is used outside debug mode, and a new wrapper is built otherwise or when none exists.
         LangResourceWrapper langResource = null;
         try{
			if(!Logger.debugOut) langResource = QSMConf.QSMLangResourceWrapper;
			if (langResource == null){
				langResource = new LangResourceWrapper(QSMConf.langConf);
			}
         		    templateData = langResource.getAllResources(ACLServlet.decode(""));
         		    langResource= null;
         }catch(Exception ex)
         {
          	if (Logger.debugOut) ex.printStackTrace();
         }
         templateData.put(ACLServlet.decode(""), QSMConf.ProductName);
		
         // As in doGet, the manager is built before session validation, because the handlers and
         // render helpers read the field.
         aclManager = new ACLManager((Serviceable)QSMRuntime.getManager(ACLServlet.decode("")));
         SessionManager sessionManager = SessionManager.getInstance();
         try {
                  sessionManager.valSession(request,ACLServlet.decode(""));
                  // The action value is tested against five prefixes in turn. These are separate
                  // if statements, not an else-if chain, so after one handler renders and returns,
                  // the later prefixes are still checked against the same value.
                  String actionFlag = request.getParameter(ACLServlet.decode(""));
                  if(actionFlag.startsWith(ACLServlet.decode(""))){
                  	checkPattern(request, response);
		   }
		   if(actionFlag.startsWith(ACLServlet.decode(""))){
		   	addPattern(request, response);
                   }
                  if(actionFlag.startsWith(ACLServlet.decode(""))){
                  	removePattern(request, response);
		   }
                  if(actionFlag.startsWith(ACLServlet.decode(""))){
                  	updatePattern(request, response);
		   }
                  if(actionFlag.startsWith(ACLServlet.decode(""))){
                  	saveAcl(request, response);
		   }
		  
				    	
	   } catch (NoSuchSessionException e) {
	   	// No writer exists before validation in doPost, so each catch opens its own writer; the
	   	// model values mirror the matching branch in doGet.
	   	PrintWriter out = new PrintWriter(response.getOutputStream());
                   templateData.put(ACLServlet.decode(""), false);
    	          templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
		  templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));		  
		  templateData.put(ACLServlet.decode(""), true);
		  sessionErrorTemplate.process(templateData, out);
		  out.close();    
		  return;
           }catch(SessionTimedoutException e1) {
	   	PrintWriter out = new PrintWriter(response.getOutputStream());
		  templateData.put(ACLServlet.decode(""), false);		  
		  templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
		  templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), true);
                   sessionErrorTemplate.process(templateData, out);
		  out.close();  
		  return;
             }catch(UnAuthorizedException e2){ 
	   	PrintWriter out = new PrintWriter(response.getOutputStream());
                  templateData.put(ACLServlet.decode(""), false);
    	          templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		  templateData.put(ACLServlet.decode(""), true);
                   sessionErrorTemplate.process(templateData, out);
		  out.close();  
		  return;
            }catch(SessionLockedException e3){ 
    	  	   	PrintWriter out = new PrintWriter(response.getOutputStream());
    	  	   	templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
		    templateData.put(ACLServlet.decode(""), true);
    	          sessionErrorTemplate.process(templateData, out);
    	    	    out.close();  
    	    	    return;
            }finally{
            	// Clears the model after whichever handler ran, including the handlers' own early
            	// returns, since those return to this try.
            	templateData = null;
            }
                 aclManager = null;
   
  }
      
  /**
   * Makes the LDAP list's enabled state follow the presence of a request parameter, and returns
   * true only on a change. Enabled with the parameter missing becomes disabled (true); disabled
   * with it present becomes enabled (true). Missing while already disabled, or present while
   * already enabled, returns false. This method does not save; saveAcl saves when it returns true.
   */
  private boolean toggleLdapAcl(HttpServletRequest request){
  	// Flag absent while LDAP ACL is enabled: turn it off
  	if(request.getParameter(ACLServlet.decode("")) == null) {
  		if(aclManager.isACLEnabled(ServiceManager.LDAP)){
  			aclManager.setEnabled(ServiceManager.LDAP,false);
  			return true;
  		}
        }
        
        // Flag present while LDAP ACL is disabled: turn it on
  	if(request.getParameter(ACLServlet.decode("")) != null){
  		if(!aclManager.isACLEnabled(ServiceManager.LDAP)){
  			aclManager.setEnabled(ServiceManager.LDAP,true);
  			return true;
  		}    		
  	}
  	return false;
  }
  
  /**
   * Same rule as toggleLdapAcl for the HTTP list: it returns true only when the parameter's
   * presence disagrees with the current state and the state is flipped.
   */
  private boolean toggleHttpAcl(HttpServletRequest request){
  	// Flag absent while HTTP ACL is enabled: turn it off
  	if(request.getParameter(ACLServlet.decode("")) == null) {
  		if(aclManager.isACLEnabled(ServiceManager.HTTP)){
  			aclManager.setEnabled(ServiceManager.HTTP,false);
  			return true;
  		}
        }
        
        // Flag present while HTTP ACL is disabled: turn it on
  	if(request.getParameter(ACLServlet.decode("")) != null){
  		if(!aclManager.isACLEnabled(ServiceManager.HTTP)){
  			aclManager.setEnabled(ServiceManager.HTTP,true);
  			return true;
  		}    		
  	}
  	return false;
  }
  
  /**
   * Same rule for the global list through QSMRuntime. The difference is that each change is saved
   * at once with QSMRuntime.save, and saveAcl saves again when this returns true.
   */
  private boolean toggleGlobalAcl(HttpServletRequest request){
       // Flag absent while global ACL is enabled: turn it off
       if(request.getParameter(ACLServlet.decode("")) == null) {
       	if(QSMRuntime.isACLEnabled()){	            
	           	QSMRuntime.enableACL(false);
	           	QSMRuntime.save();
	           	return true;
            }
        }
       // Flag present while global ACL is disabled: turn it on
       if(request.getParameter(ACLServlet.decode("")) != null) {    
           if(!QSMRuntime.isACLEnabled()){	        
		 QSMRuntime.enableACL(true);
		 QSMRuntime.save();
		 return true;
	    }    
       }
       return false;
  }
  
  
  /**
   * Applies the three enable toggles, saving each list whose state changed, then sets the mode of
   * the list named by a view parameter, saves it, and renders that list's page.
   */
  private void saveAcl(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
  	boolean update = false; 
      boolean status = false; 	
      
      if(Logger.debugOut) System.out.println(ACLServlet.decode(""));
      response.setContentType(ACLServlet.decode(""));
      templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
      //Turn On/Off Ldap acl
      update = toggleLdapAcl(request);
      // Each toggle is applied and saved before the mode change below, so the page rendered
      // afterwards shows both the new enable states and the new mode.
      if(update) aclManager.save(ServiceManager.LDAP);
      //Turn On/Off Http acl
      update = toggleHttpAcl(request);
      if(update) aclManager.save(ServiceManager.HTTP);      
      //Turn On/Off global ACL
      update = toggleGlobalAcl(request);
      if(update) QSMRuntime.save();
      
      //Determine which acl page should be rendered.
      if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
             // The view parameter picks HTTP, LDAP or global. A value that matches none of them
             // leaves the method with no page written.
             NetworkACL processACL=null;
	      processACL = aclManager.getAcl(ServiceManager.HTTP);
	      	    	
	      // One value of the mode parameter selects DENY and another selects GRANT. Any other
	      // value keeps the current mode, but the list is still saved.
	      if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))){
	    	    	processACL.setMode(NetworkACL.DENY);
	      }else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))){
	      	processACL.setMode(NetworkACL.GRANT);
	      }
	      // save returns false on failure. The error page then shows a message looked up in the
	      // resource model; if that lookup throws TemplateModelException, the message stays null.
	      status = aclManager.save(ServiceManager.HTTP); 
	      if(status== false){
	      	String errorMessage = null;
	      	try {
	      		errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
	      	} catch (TemplateModelException ex) {
	      		if (Logger.debugOut) ex.printStackTrace();
	      	}
	      	renderErrorPage(request,response, errorMessage);
		return;
	      }
	      // This view collects its entries by a decoded type name rather than a ServiceManager
	      // constant; renderAclPage then reads the HTTP list's mode.
	      templateData = collectAclEntries(templateData, ACLServlet.decode(""));
	      renderAclPage(request, response, templateData); //Render the page            	           	  	      
             return;
      }else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
          NetworkACL processACL=null;
	      processACL = aclManager.getAcl(ServiceManager.LDAP);
	      if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))){
	    	    	processACL.setMode(NetworkACL.DENY);
	      }else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))){
	      	processACL.setMode(NetworkACL.GRANT);
	      }
	      status = aclManager.save(ServiceManager.LDAP); 
	      if(status == false){
	      	String errorMessage = null;
	      	try {
	      		errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
	      	} catch (TemplateModelException ex) {
	      		if (Logger.debugOut) ex.printStackTrace();
	      	}
	      	renderErrorPage(request,response, errorMessage);
		return;
	      }                  
	      templateData = collectAclEntries(templateData, ServiceManager.LDAP);
	      renderLdapAclPage(request, response, templateData); //Render the page  
	      return;
      }else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
      	   // Global view: the mode is set on the QSMRuntime list, and the whole runtime
      	   // configuration is saved.
      	   NetworkACL globalACL = QSMRuntime.getACL();
           	    	
           if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))){
        	  globalACL.setMode(NetworkACL.DENY);
          }else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))){
         	 globalACL.setMode(NetworkACL.GRANT);
          }
          status = QSMRuntime.save();
	   if(status == false){
	   	String errorMessage = null;
	   	try {
	   		errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
	   	} catch (TemplateModelException ex) {
	   		if (Logger.debugOut) ex.printStackTrace();
	   	}
	   	renderErrorPage(request,response, errorMessage);
		return;
	    }
	   // The global list is built inline here, with the same escaping and wrapping as
	   // collectAclEntries, because collectAclEntries only reads lists through aclManager.
	   StringBuffer qsmPatternsBuffer = new StringBuffer("");
          Enumeration qsmPatterns = globalACL.elements();
          while (qsmPatterns.hasMoreElements()) {
          	String qsmPattern = (String)qsmPatterns.nextElement();
          	qsmPatternsBuffer.append(ACLServlet.decode(""));
         	qsmPatternsBuffer.append(htmlEscape(qsmPattern));
         	qsmPatternsBuffer.append(ACLServlet.decode(""));
          }
          String qsmPatternsString = new String(qsmPatternsBuffer);
          templateData.put(ACLServlet.decode(""), new SimpleScalar(qsmPatternsString));
          renderGlobalAclPage(request, response, templateData);                 
          return;
      }
  }
  
  /**
   * Replaces one pattern with another in the list chosen by the view parameter. It removes the
   * original, adds the new pattern, saves, and re-renders that list's page.
   */
  private void updatePattern(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
  	if(Logger.debugOut) System.out.println(ACLServlet.decode(""));
  	String newPattern = request.getParameter(ACLServlet.decode(""));
  	String originalPattern = request.getParameter(ACLServlet.decode(""));
  	boolean status = false;
  	
  	// A new pattern of only whitespace, such as three spaces, trims to length 0 and goes to the
  	// error page before any list is touched.
  	if(newPattern.trim().length()==0){
  		String errorMessage = null;
  		try {
  			errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
  		} catch (TemplateModelException ex) {
  			if (Logger.debugOut) ex.printStackTrace();
  		}
  		renderErrorPage(request,response, errorMessage);
		return;	
  	}
  
      response.setContentType(ACLServlet.decode(""));
      templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
      
      //Determine which acl page should be render.
      if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
	        NetworkACL processACL = aclManager.getAcl(ServiceManager.HTTP); 
	              	    	
	        // Removal comes before addition, so a new pattern equal to the original is added back
	        // last rather than removed last.
	        processACL.removePattern(originalPattern);
	        processACL.addPattern(newPattern);
	        status = aclManager.save(ServiceManager.HTTP); 
	   
	        if(status == false){
	        	String errorMessage = null;
	        	try {
	        		errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
	        	} catch (TemplateModelException ex) {
	        		if (Logger.debugOut) ex.printStackTrace();
	        	}
	            	renderErrorPage(request,response, errorMessage);
	        		return;
	        }
	        // The list is rebuilt from the saved state, so the page shows the replacement in place
	        // of the original.
	        templateData = collectAclEntries(templateData, ServiceManager.HTTP);
	        renderAclPage(request, response, templateData); //Render the page   
	        return;        		        		      	         		
       }else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
       	NetworkACL processACL = aclManager.getAcl(ServiceManager.LDAP);
	               	   
	       processACL.removePattern(originalPattern);
	       processACL.addPattern(newPattern);
	       status = aclManager.save(ServiceManager.LDAP); 
	                 	     
	       if(status == false){
	       	String errorMessage = null;
	       	try {
	       		errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
	       	} catch (TemplateModelException ex) {
	       		if (Logger.debugOut) ex.printStackTrace();
	       	}
	       	renderErrorPage(request,response, errorMessage);
		return;
	       }
	       templateData = collectAclEntries(templateData, ServiceManager.LDAP);
	       renderLdapAclPage(request, response, templateData); //Render the page   
	       return;        		         		
        }else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
         	// Global view: the same remove-then-add order on the QSMRuntime list, followed by
         	// QSMRuntime.save.
         	NetworkACL globalACL = QSMRuntime.getACL();
        
                globalACL.removePattern(originalPattern);
        	globalACL.addPattern(newPattern);
                status = QSMRuntime.save();
	   	    
	   	if(status == false){
	   		String errorMessage = null;
	   		try {
	   			errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
	   		} catch (TemplateModelException ex) {
	   			if (Logger.debugOut) ex.printStackTrace();
	   		}
	   		renderErrorPage(request,response, errorMessage);
		return;
	   	}
	   
	   	StringBuffer qsmPatternsBuffer = new StringBuffer("");
		   Enumeration qsmPatterns = globalACL.elements();
		   while (qsmPatterns.hasMoreElements()) {
		   	 String qsmPattern = (String)qsmPatterns.nextElement();
		   	 qsmPatternsBuffer.append(ACLServlet.decode(""));
		  	 qsmPatternsBuffer.append(htmlEscape(qsmPattern));
                        qsmPatternsBuffer.append(ACLServlet.decode(""));
		   }
		   String qsmPatternsString = new String(qsmPatternsBuffer);
	           templateData.put(ACLServlet.decode(""), new SimpleScalar(qsmPatternsString));
	           renderGlobalAclPage(request, response, templateData);                  
	           return;
        }	              
	     
  }
  
 
 
  /* The input is literally pattern */ 
 private void checkPattern(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	 // Tests a pattern without changing or saving any list. It puts the escaped pattern and a
	 // wrapped copy of it into the model, then lists the chosen list's other entries, leaving out
	 // any entry exactly equal to the tested text.
	 String pattern="";
 	 
	 if(Logger.debugOut) System.out.println(ACLServlet.decode(""));
     	 pattern = request.getParameter(ACLServlet.decode(""));
	 if(Logger.debugOut) System.out.println(ACLServlet.decode("")+pattern);
	      
	// A missing parameter or a whitespace-only value goes to the error page.
	if(pattern ==null || pattern.trim().equals("")){
		String errorMessage = null;
		try {
			errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
		} catch (TemplateModelException ex) {
			if (Logger.debugOut) ex.printStackTrace();
		}
		renderErrorPage(request,response, errorMessage);
		return;
	}
		
	response.setContentType(ACLServlet.decode(""));
	PrintWriter out = new PrintWriter(response.getOutputStream());
	NetworkACL testACL= null;
	String actionFlag = request.getParameter(ACLServlet.decode(""));
		
	// The tested pattern is escaped before it enters the model, so characters such as < appear on
	// the page as text.
	templateData.put(ACLServlet.decode(""), new SimpleScalar(htmlEscape(pattern)));
		
	// The wrapped copy uses a prefix and suffix of its own around the escaped pattern, so it can
	// be shown separately from the list entries.
	StringBuffer patternBuffer = new StringBuffer(ACLServlet.decode(""));
	patternBuffer.append(htmlEscape(pattern));
	patternBuffer.append(ACLServlet.decode(""));
	String newPattern = new String(patternBuffer);
	templateData.put(ACLServlet.decode(""), new SimpleScalar(newPattern));
		
	templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
	//Determine which acl page should render
	if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
		testACL = aclManager.getAcl(ServiceManager.HTTP);
		// This branch and the LDAP branch use collectAclEntriesInto, which skips the tested
		// pattern, and each returns after rendering.
		templateData = collectAclEntriesInto(pattern, templateData, ACLServlet.decode(""));
	 	renderAclPage(request, response, templateData);  //Render the page     		 		      	         		
	        return;
	}else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
		testACL = aclManager.getAcl(ServiceManager.LDAP);
		templateData = collectAclEntriesInto(pattern, templateData, ServiceManager.LDAP);
	        renderLdapAclPage(request, response, templateData);  //Render the page  		      		 		      	         		
	        return;
	}else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
      	testACL = QSMRuntime.getACL();
       }else return;
                   	  
	   
		StringBuffer patternsBuffer  = new StringBuffer();
	        Enumeration qsmPatterns = testACL.elements();
	        while (qsmPatterns.hasMoreElements()) {
	          	 String qsmPattern = (String)qsmPatterns.nextElement();
	          	// the checked pattern itself is left out of the list
	          	if(pattern.equals(qsmPattern)) continue;
	                // Only entries that differ from the tested pattern reach the list; the
	                // comparison is exact and case-sensitive, so "A" and "a" are different
	                // entries.
	                patternsBuffer.append(ACLServlet.decode(""));
	                patternsBuffer.append(htmlEscape(qsmPattern));
	                patternsBuffer.append(ACLServlet.decode(""));
	        } 
	        
      	  String patternsString = new String(patternsBuffer);
           templateData.put(ACLServlet.decode(""), new SimpleScalar(patternsString));
           renderGlobalAclPage(request, response, templateData);                  
        
		  
  }
  

  /* The input is literally pattern */ 
 private void removePattern(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
 	// Removes the pattern from the chosen list, saves it, and re-renders that list's page with the
 	// remaining entries.
 	if(Logger.debugOut) System.out.println(ACLServlet.decode(""));
 	String pattern = request.getParameter(ACLServlet.decode(""));
	if(Logger.debugOut) System.out.println(ACLServlet.decode("")+pattern);

	
	// A missing or whitespace-only pattern is refused before any list is touched.
	if(pattern ==null || pattern.trim().equals("")){
		String errorMessage = null;
		try {
			errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
		} catch (TemplateModelException ex) {
			if (Logger.debugOut) ex.printStackTrace();
		}
		renderErrorPage(request,response, errorMessage);
		return;
	}
	
	
	
	boolean status = false; 
	response.setContentType(ACLServlet.decode(""));
	templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
	//Determine which acl page should render
        if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
		// The pattern is removed first and saved afterwards; if the save fails, the error page is
		// shown in place of the list.
		NetworkACL processACL = aclManager.getAcl(ServiceManager.HTTP);
		processACL.removePattern(pattern);
		status = aclManager.save(ServiceManager.HTTP); 
		        
		if(status == false){
			String errorMessage = null;
			try {
				errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
			} catch (TemplateModelException ex) {
				if (Logger.debugOut) ex.printStackTrace();
			}
		            	renderErrorPage(request,response, errorMessage);
		        		return;	        	
		 }       
	
		// The entries are collected after the save, so the page shows the list without the removed
		// pattern.
		templateData = collectAclEntries(templateData, ServiceManager.HTTP);
		renderAclPage(request, response, templateData);  //Render the page   
		return;	        		        		      	         		
	}else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
		NetworkACL processACL = aclManager.getAcl(ServiceManager.LDAP);              	   
		processACL.removePattern(pattern);
		status = aclManager.save(ServiceManager.LDAP); 
		             	
		if(status == false) {
			String errorMessage = null;
			try {
				errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
			} catch (TemplateModelException ex) {
				if (Logger.debugOut) ex.printStackTrace();
			}
		             		renderErrorPage(request,response, errorMessage);
		             		return;
		             	}
		
		templateData = collectAclEntries(templateData, ServiceManager.LDAP);
		renderLdapAclPage(request, response, templateData);  //Render the page   
		return;	        		      		 		      	         		
	}else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
		NetworkACL globalACL = QSMRuntime.getACL();
		// Global view: the pattern is removed from the QSMRuntime list, the runtime configuration
		// is saved, and the remaining entries are built inline.
		globalACL.removePattern(pattern);
	        
		status = QSMRuntime.save();
	        
		if(status == false){
			String errorMessage = null;
			try {
				errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
			} catch (TemplateModelException ex) {
				if (Logger.debugOut) ex.printStackTrace();
			}
		             	renderErrorPage(request,response, errorMessage);
		             	return;
		 }
	        
		StringBuffer qsmPatternsBuffer = new StringBuffer("");
		Enumeration qsmPatterns = globalACL.elements();
		while (qsmPatterns.hasMoreElements()) {
			String qsmPattern = (String)qsmPatterns.nextElement();
			qsmPatternsBuffer.append(ACLServlet.decode(""));
			qsmPatternsBuffer.append(htmlEscape(qsmPattern));
			qsmPatternsBuffer.append(ACLServlet.decode(""));
		}
		String qsmPatternsString = new String(qsmPatternsBuffer);
		templateData.put(ACLServlet.decode(""), new SimpleScalar(qsmPatternsString));
		
		renderGlobalAclPage(request, response, templateData);                 	
		return;   
	}	 
 }

  /* The input is literally pattern */ 
  private void addPattern(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
  	// Adds the pattern to the chosen list, saves it, and re-renders that list's page, which then
  	// includes the new entry.
  	if(Logger.debugOut) System.out.println(ACLServlet.decode(""));
  	String pattern = request.getParameter(ACLServlet.decode(""));
  	
  	if(Logger.debugOut) System.out.println(ACLServlet.decode("")+pattern);
  	// A whitespace-only pattern, such as a single space, trims to length 0 and goes to the error
  	// page before any list is changed.
  	if(pattern.trim().length()==0){
  		String errorMessage = null;
  		try {
  			errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
  		} catch (TemplateModelException ex) {
  			if (Logger.debugOut) ex.printStackTrace();
  		}
  		renderErrorPage(request,response, errorMessage);
		return;
	}		  				
	boolean status = false;
	response.setContentType(ACLServlet.decode(""));
	templateData.put(ACLServlet.decode(""), ACLServlet.decode(""));
      
	//Determine which acl page should be render
	if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
		NetworkACL processACL = aclManager.getAcl(ServiceManager.HTTP);
		// The save result decides between the error page and the refreshed list.
		processACL.addPattern(pattern);
		status = aclManager.save(ServiceManager.HTTP);
		
		if(status == false){
			String errorMessage = null;
			try {
				errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
			} catch (TemplateModelException ex) {
				if (Logger.debugOut) ex.printStackTrace();
			}
	            	renderErrorPage(request,response, errorMessage);
	        		return;	        	
	        }       
		// As in saveAcl, this view collects entries by a decoded type name, and renderAclPage then
		// shows the HTTP list's mode.
		templateData = collectAclEntries(templateData, ACLServlet.decode(""));
		renderAclPage(request, response, templateData);  //Render the page   
		return;	        		        		      	         		
	}else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
		NetworkACL processACL = aclManager.getAcl(ServiceManager.LDAP);
		processACL.addPattern(pattern);
		status = aclManager.save(ServiceManager.LDAP); 
		
		if(status == false){
			String errorMessage = null;
			try {
				errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
			} catch (TemplateModelException ex) {
				if (Logger.debugOut) ex.printStackTrace();
			}
	            	renderErrorPage(request,response, errorMessage);
	        		return;
	        }
		templateData = collectAclEntries(templateData, ServiceManager.LDAP);
		renderLdapAclPage(request, response, templateData);  //Render the page   
		return;	        		      		 		      	         		
	}else if(request.getParameter(ACLServlet.decode("")).equals(ACLServlet.decode(""))) {
		NetworkACL globalACL = QSMRuntime.getACL();
        
		// Global view: the pattern goes into the QSMRuntime list, and the whole runtime
		// configuration is saved.
		globalACL.addPattern(pattern);
                
		status = QSMRuntime.save();
		
		if(status == false){
			String errorMessage = null;
			try {
				errorMessage = ((SimpleScalar) templateData.get(ACLServlet.decode(""))).getAsString();
			} catch (TemplateModelException ex) {
				if (Logger.debugOut) ex.printStackTrace();
			}
             		renderErrorPage(request,response, errorMessage);
             		return;
             	}
		
		StringBuffer qsmPatternsBuffer = new StringBuffer("");
		Enumeration qsmPatterns = globalACL.elements();
		while (qsmPatterns.hasMoreElements()) {
	                 String qsmPattern = (String)qsmPatterns.nextElement();
	                 qsmPatternsBuffer.append(ACLServlet.decode(""));
	                 qsmPatternsBuffer.append(htmlEscape(qsmPattern));
	                 qsmPatternsBuffer.append(ACLServlet.decode(""));
		}
		String qsmPatternsString = new String(qsmPatternsBuffer);
		templateData.put(ACLServlet.decode(""), new SimpleScalar(qsmPatternsString));
		renderGlobalAclPage(request, response, templateData);                  
		return;
	}	
  }
  
  

  private void renderAclPage(HttpServletRequest request, HttpServletResponse response, SimpleHash templateDataTemp) throws ServletException, IOException {
  	   // Completes the model for the HTTP view with three encoded links, the three enable flags
  	   // and the HTTP list's mode, then renders aclTemplate and closes the writer. The entry list
  	   // must already be in the model; the callers put it there first.
  	   response.setContentType(ACLServlet.decode(""));
	   PrintWriter out = new PrintWriter(response.getOutputStream());
	   NetworkACL aclTemp = aclManager.getAcl(ServiceManager.HTTP);
	   templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
	   templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
	   templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
	   templateDataTemp.put(ACLServlet.decode(""),response.encodeURL(ACLServlet.decode("")));
	   
	   // The global flag is read from QSMRuntime, while the LDAP and HTTP flags below come from
	   // aclManager.
	   if(QSMRuntime.isACLEnabled()){
             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
            }else {
             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
            }
            
            if(aclManager.isACLEnabled(ServiceManager.LDAP)){
             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
            }else {
             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
            }
            
            if(aclManager.isACLEnabled(ServiceManager.HTTP)){
             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
            }else {
             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
            }
                     
            // Only GRANT or DENY adds the two mode keys; any other mode leaves them out.
            if(aclTemp.getMode()==NetworkACL.GRANT){
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
            }else if(aclTemp.getMode()==NetworkACL.DENY){
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
            }
            
             templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));        
             aclTemplate.process(templateDataTemp, out);
             out.close();
  
  }
  
  
  private void renderLdapAclPage(HttpServletRequest request, HttpServletResponse response, SimpleHash templateDataTemp) throws ServletException, IOException {
  	   	    
	   // Same steps as renderAclPage, except that the mode keys come from the LDAP list.
	   response.setContentType(ACLServlet.decode(""));
	   PrintWriter out = new PrintWriter(response.getOutputStream());
	   NetworkACL aclTemp = aclManager.getAcl(ServiceManager.LDAP);
	   templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
	   templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
	   templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
	   templateDataTemp.put(ACLServlet.decode(""),response.encodeURL(ACLServlet.decode("")));
	   
	   if(QSMRuntime.isACLEnabled()){
	   	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   }else {
	   	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   }
	   
	   NetworkACL  networkACL = aclManager.getAcl(ServiceManager.LDAP);	   
	   if(aclManager.isACLEnabled(ServiceManager.LDAP)){
	   	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   }else {
	   	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   }
	   
	   if(aclManager.isACLEnabled(ServiceManager.HTTP)){
	             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	            }else {
	             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	            }
	                     
            // aclTemp is the LDAP list, so the mode keys describe LDAP rather than HTTP.
            if(aclTemp.getMode()==NetworkACL.GRANT){
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
            }else if(aclTemp.getMode()==NetworkACL.DENY){
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
            }
            
             templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
             
             aclTemplate.process(templateDataTemp, out);
             out.close();
  
  }
  
  private void renderGlobalAclPage(HttpServletRequest request, HttpServletResponse response, SimpleHash templateDataTemp) throws ServletException, IOException {
  	   
	   // Same steps as renderAclPage, except that the mode keys come from the global list held by
	   // QSMRuntime. The entry list is built inline by the callers.
	   response.setContentType(ACLServlet.decode(""));
	   PrintWriter out = new PrintWriter(response.getOutputStream());
	   NetworkACL aclTemp = QSMRuntime.getACL();
	   templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
	   templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
	   templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
	   templateDataTemp.put(ACLServlet.decode(""),response.encodeURL(ACLServlet.decode("")));
	   
	   if(QSMRuntime.isACLEnabled()){
	   	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   }else {
	   	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   }
	   
	   NetworkACL  networkACL = aclManager.getAcl(ServiceManager.LDAP);	   
	   if(aclManager.isACLEnabled(ServiceManager.LDAP)){
	   	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   }else {
	   	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	   }
	   
	   if(aclManager.isACLEnabled(ServiceManager.HTTP)){
	             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	            }else {
	             	templateDataTemp.put(ACLServlet.decode(""),ACLServlet.decode(""));
	            }
	                     
            // The mode keys describe the global list read at the start of this method.
            if(aclTemp.getMode()==NetworkACL.GRANT){
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
            }else if(aclTemp.getMode()==NetworkACL.DENY){
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
             	templateDataTemp.put(ACLServlet.decode(""), ACLServlet.decode(""));
            }
            
             templateDataTemp.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
             
             aclTemplate.process(templateDataTemp, out);
             out.close();
  
  }
  
  private void renderErrorPage(HttpServletRequest request, HttpServletResponse response, String message) throws ServletException, IOException {
	   // Renders messageTemplate with an encoded link, a fixed error text and the given message.
	   // It writes into the templateData field rather than a parameter, so it must run before the
	   // request's finally block clears that field.
	   response.setContentType(ACLServlet.decode(""));
	   PrintWriter out = new PrintWriter(response.getOutputStream());
	   String errorMessage = new String(ACLServlet.decode(""));
	   templateData.put(ACLServlet.decode(""), response.encodeURL(ACLServlet.decode("")));
	   templateData.put(ACLServlet.decode(""), new SimpleScalar(errorMessage));
	   // message can be null when the resource lookup in the caller threw TemplateModelException.
	   templateData.put(ACLServlet.decode(""), new SimpleScalar(message));
	   messageTemplate.process(templateData, out);
	   out.close();
   }
   
   
   private SimpleHash collectAclEntriesInto(String pattern, SimpleHash templateDataTemp,String acltype){
   		// Like collectAclEntries, but skips entries equal to pattern; for entries a, b, c and
   		// pattern b, only a and c are listed. It changes and returns the same hash, so callers
   		// that assign the result back to templateData keep the same object.
   		StringBuffer patternsBuffer  = new StringBuffer();
	        Enumeration qsmPatterns =  aclManager.getAcl(acltype).elements();
	        while (qsmPatterns.hasMoreElements()) {
	          	 String qsmPattern = (String)qsmPatterns.nextElement();
	          	 // the given pattern itself is left out of the list
	          	 if(qsmPattern.equals(pattern)) continue;
	          	 patternsBuffer.append(ACLServlet.decode(""));
	                 patternsBuffer.append(htmlEscape(qsmPattern));
	                 patternsBuffer.append(ACLServlet.decode(""));
	        }  
      	    String patternsString = new String(patternsBuffer);
            templateDataTemp.put(ACLServlet.decode(""), new SimpleScalar(patternsString));
            return templateDataTemp;
   }
  
  /**
   * Puts every entry of the list named by acltype, escaped and wrapped, into the model as one
   * scalar; an empty list gives an empty string. The hash passed in is changed and returned.
   */
  private SimpleHash collectAclEntries(SimpleHash templateDataTemp,String acltype){
   		StringBuffer patternsBuffer  = new StringBuffer();
	        Enumeration qsmPatterns =  aclManager.getAcl(acltype).elements();
	        while (qsmPatterns.hasMoreElements()) {
	          	 String qsmPattern = (String)qsmPatterns.nextElement();
	                 patternsBuffer.append(ACLServlet.decode(""));
	                 patternsBuffer.append(htmlEscape(qsmPattern));
	                 patternsBuffer.append(ACLServlet.decode(""));
	        }  
	        
      	    String patternsString = new String(patternsBuffer);
            templateDataTemp.put(ACLServlet.decode(""), new SimpleScalar(patternsString));
            return templateDataTemp;
   }
  
  // HTML-encodes plain text for output in a page
  private static String htmlEscape(String text)
  {
            // Replaces the five characters that are special in HTML with entities and copies all
            // others; a<b&'c' becomes a&lt;b&amp;&#39;c&#39;. A null input returns null.
            if (text == null) return null;
            // Capacity starts at the input length and grows when entities make the output longer.
            StringBuffer buf = new StringBuffer(text.length());
            for (int i = 0; i < text.length(); i++) {
                   char c = text.charAt(i);
                   switch (c) {
                   case '&': buf.append("&amp;"); break;
                   case '<': buf.append("&lt;"); break;
                   case '>': buf.append("&gt;"); break;
                   case '"': buf.append("&quot;"); break;
                   case '\'': buf.append("&#39;"); break;
                   default: buf.append(c);
                   }
            }
            return buf.toString();
  }

  // decryption routine
  private static String decode(String encString)
  {
            // XORs each character with a key chosen from a cycle of five values by position i%5.
            // Positions 0 and 5 share the first key, and position 7 uses the third. Because XOR is
            // its own inverse, applying decode to its own output gives back the input.
            int mod5;
            // convert to character array
            char [] chStr = encString.toCharArray();
            int i = 0;
            // the first character is processed before the length is checked
            do {
                   mod5 = i%5;
                   int xorChar=0;
                   switch (mod5) {
                   case 0:
                          xorChar = 32;
                          break;
                   case 1:
                          xorChar = 94;
                          break;
                   case 2:
                          xorChar = 46;
                          break;
                   case 3:
                          xorChar = 92;
                          break;
                   default:
                          xorChar = 66;
                   }
                   // The keys are all below 128, so the XOR changes only the low seven bits, and
                   // the cast back to char keeps every other bit of the character.
                   chStr[i] = (char)(chStr[i] ^ xorChar);
                   i++;
            } while (i < chStr.length);
            return new String(chStr);
   }
 
}
