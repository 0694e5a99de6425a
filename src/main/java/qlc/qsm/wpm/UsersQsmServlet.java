/*
 * Renders and processes a form for creating and editing users, including which plus services each
 * user is bound to. GET checks the session, loads localized resources into a FreeMarker hash, and
 * lists every plus service with a per-service flag. It fills the login fields either from the
 * stored user or with empty values, then renders the main template. POST checks the session and
 * either hands the request back to GET, redirects, or validates the fields; it then creates or
 * updates the user and syncs each service's user manager. The three templates are loaded once in
 * init and shared by all requests; failures render the session-error or error template.
 */
package qlc.qsm.wpm;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;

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
import qlc.qsm.framework.RunTime;
import qlc.qsm.lang.LangResourceWrapper;
import qlc.qsm.license.LicenseException;
import qlc.qsm.log.Logger;
import qlc.qsm.manager.QSMUser;
import qlc.qsm.manager.QSMUserManager;
import qlc.qsm.manager.ServiceUserManager;

/**
 * This servlet displays and processes the form for adding and editing QSM users
 */
public
class UsersQsmServlet extends HttpServlet
{

  private QSMUserManager            userManager        = (QSMUserManager)QSMRuntime.getManager(decodeString(""));

  /**
   * Holds main (success) template
   */
  private Template                  mainTemplate;

  /**
   * Holds the template for validation and license errors
   */
  private Template                  errorTemplate;

  /**
   * Holds the template for session errors
   */
  private Template                  sessionErrorTemplate;

  /**
   * Empty string
   */
  private static final String       emptyText           = "";
  /**
   * Empty string
   */
  private static final String       emptyLabel           = "";
  
  private HttpSession session                      = null;

  /**
   * Each path is resolved with getRealPath, so the template files must exist as real files inside
   * the deployed web application.
   */
  public void init(ServletConfig config) throws ServletException {
      super.init(config);

      //Resolve the real paths of the template files.
      String templatePath = getServletContext().getRealPath(decodeString("")); 
      String  errorTemplatePath = getServletContext().getRealPath(decodeString(""));
      String  sessionTemplatePath = getServletContext().getRealPath(decodeString(""));
      // If any of the three templates fails to load, the servlet is reported unavailable; the
      // message carries only the main template path, even when an error template was the one that
      // failed.
      try {
          //Load the templates
          mainTemplate = new Template(templatePath);
          errorTemplate = new Template(errorTemplatePath);
          sessionErrorTemplate = new Template(sessionTemplatePath);
      }
      catch (IOException e) {
          throw new UnavailableException(this, decodeString("") + templatePath + decodeString("") + e.toString());
      }
  }
  
    /**
     * Handles GET request
     */
  public
  void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    response.setContentType(decodeString(""));
    // The writer wraps the raw output stream and is only flushed by the close at the end of the
    // method.
    PrintWriter out = new PrintWriter(response.getOutputStream());
    SimpleHash templateData = null;
    
    try{
    
      LangResourceWrapper wrapper = null;      
      // With debug output off, the shared wrapper from QSMConf is reused. With debug on, or when
      // no shared wrapper exists, a new wrapper is built from langConf on every request.
      if (!Logger.debugOut){
        wrapper = QSMConf.QSMLangResourceWrapper;
      }
      if (wrapper == null){
        wrapper = new LangResourceWrapper(QSMConf.langConf);
      }
      // The returned hash holds the localized texts and also carries every value put below into
      // the template. A failure here is swallowed and only printed in debug mode.
      templateData = wrapper.getAllResources(decodeString(""));
      
      wrapper = null;
    }catch(Exception e){
      if (Logger.debugOut){
        e.printStackTrace();
      }
    }

    SessionManager sMan = SessionManager.getInstance();
    try
    {
      // Runs before any parameter is read; on failure it throws one of the session exceptions
      // handled in the catch blocks below.
      sMan.valSession(request, decodeString(""));

      String action = request.getParameter(decodeString(""));
      String login = request.getParameter(decodeString(""));
      String realName = request.getParameter(decodeString(""));
      String pass = request.getParameter(decodeString(""));
      String confirmPass = request.getParameter(decodeString(""));
      String loginTmp = request.getParameter(decodeString(""));
      String userID = request.getParameter(decodeString(""));
      
      SimpleList sl = new SimpleList();
      SimpleHash srvDet = null;
     
      QSMServiceManager srvMan = (QSMServiceManager)QSMRuntime.getManager(decodeString(""));
      QSMService    srv = null;
      Object[]  services  = srvMan.getPlusServices();

      QSMUser user = null;
      
      // The stored user is fetched only for this action value. The same comparison guards the
      // binding lookup in the loop, so user is set whenever it is read there.
      if( action.equals(decodeString("")) )
      {
        QSMUserManager userManager = (QSMUserManager)QSMRuntime.getManager(decodeString(""));
        user = userManager.getQSMUserfromID(userID);
      }
      
      // Builds one hash per plus service holding its name, full name and a flag. In the
      // user-lookup mode the flag shows whether the stored user is bound to that service; in any
      // other mode every service gets the same fixed value.
      for(int i = 0; i < services.length; i++)
      {
        srvDet = new SimpleHash();
        srv = (QSMService)services[i];

        srvDet.put(decodeString(""), srv.getName());
        srvDet.put(decodeString(""), srv.getFullName());
        
       if( action.equals(decodeString("")) )
       {        
          if(user.containsAppBinding(srv.getName()))
            srvDet.put(decodeString(""), decodeString(""));
          else
            srvDet.put(decodeString(""), decodeString(""));
       }
       else
       {
         srvDet.put(decodeString(""), decodeString(""));
       }
        sl.add(srvDet);
      }
      
      // The stored values are copied in only when no login parameter came with the request,
      // meaning the form is shown for the first time. When doPost forwards a submitted form here,
      // the login parameter is present, so the typed values are echoed back unchanged.
      if( action.equals(decodeString("")) && (login == null) )
      {
        // Editing: fill the form from the stored user
        login = user.getLogin();
        realName = user.getRealName();
        pass = user.getPassword();
        // The confirmation field is prefilled with the stored password, so re-saving without
        // changes passes the match check in doPost.
        confirmPass = pass;
        // The hidden copy of the login lets doPost know the login the user had before any edit.
        loginTmp = login;
      }
      else if( action.equals(decodeString("")) && (login == null) )
      {
        login = emptyText;
        realName = emptyText;
        pass = emptyText;
        confirmPass = emptyText;
        loginTmp = emptyText;
      }
      
      templateData.put(decodeString(""), userID);
      templateData.put(decodeString(""), login);
      templateData.put(decodeString(""), loginTmp);
      templateData.put(decodeString(""), realName);
      templateData.put(decodeString(""), pass);
      templateData.put(decodeString(""), confirmPass);
      templateData.put(decodeString(""), action);
      
      templateData.put(decodeString(""), sl);
      
      // encodeURL adds the session ID to the link when the client does not use cookies, so the
      // session survives the next click.
      templateData.put(decodeString(""), response.encodeURL(decodeString("")));
      templateData.put(decodeString(""), response.encodeURL(decodeString("")));
      
      mainTemplate.process(templateData, out);

    }catch(NoSuchSessionException nsse) // Invalid session
    {
      // Each session-failure branch sets display flags and a link, then renders the session-error
      // template instead of the form.
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""), response.encodeURL(decodeString("")));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);
      
      sessionErrorTemplate.process(templateData, out);
    }catch(SessionTimedoutException ste) // Invalid session
    {
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""), response.encodeURL(decodeString("")));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);
      
      sessionErrorTemplate.process(templateData, out);
    }catch(UnAuthorizedException uae)
    {
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);
      
      sessionErrorTemplate.process(templateData, out);
    }catch(SessionLockedException sle)
    {
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);
      
      sessionErrorTemplate.process(templateData, out);
    }catch(Exception e) // Some other problem
    {
      // Other exceptions are only logged to standard output, so nothing is rendered and the client
      // may get an empty page.
      System.out.println(decodeString(""));
      e.printStackTrace();
    }finally{
      templateData = null;
    }
        
    out.close();
  }

  /**
   * Handles POST request
   */
  public
  void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    SessionManager sMan = SessionManager.getInstance();
    QSMUserManager userManager = (QSMUserManager)QSMRuntime.getManager(decodeString(""));
    QSMUser user = null;
    response.setContentType(decodeString(""));
    PrintWriter out = new PrintWriter(response.getOutputStream());
    SimpleHash templateData = null;

    try{
      LangResourceWrapper wrapper = null;
      if (!Logger.debugOut){
        wrapper = QSMConf.QSMLangResourceWrapper;
      }
      if (wrapper == null){
        wrapper = new LangResourceWrapper(QSMConf.langConf);
      }
      templateData = wrapper.getAllResources(decodeString(""));
      
      wrapper = null;
    }catch(Exception e){
      if (Logger.debugOut){
        e.printStackTrace();
      }
    }
    
    // These defaults exist before the try block so the LicenseException handler can build its link
    // even if the fields were never read.
    String login = emptyText;
    String realName = emptyText;
    String pass = emptyText;
    String confirmPass = emptyText;
    String loginTmp = emptyText;
    String userID = emptyText;

    try
    {
      sMan.valSession(request, decodeString(""));

      // Merely having this parameter hands the whole request to doGet. The return is needed
      // because doGet writes and closes the response itself.
      String submitBtn = request.getParameter(decodeString(""));
      if (submitBtn != null) {
        doGet(request, response);
        return;
      }
      
      String addUserBtn = request.getParameter(decodeString(""));
      
      // Matching this button value sends the client elsewhere without validating or saving
      // anything.
      if( addUserBtn.equals(decodeString("")) )
      {
        response.sendRedirect(decodeString(""));
        return;
      }

      loginTmp = request.getParameter(decodeString(""));
      userID = request.getParameter(decodeString(""));
      
      // The login is trimmed and lowercased before any check, so " Alice " is validated and stored
      // as "alice".
      login = request.getParameter(decodeString("")).trim();
      login = login.toLowerCase();
      
      // Every validation failure below follows one pattern: it reads a localized message from the
      // resource hash as a SimpleScalar and throws ValidationFailureException. The catch block
      // later strips the exception text up to the first colon.
      if(login.trim().equals(emptyText))
      {
        String message = null;
        try {
          message = ((SimpleScalar)templateData.get(decodeString("")))
              .getAsString();
        } catch (TemplateModelException ex) {
          ex.printStackTrace();
        }        
        throw new ValidationFailureException(message);
      }
      else
      {
        // Beyond being non-empty, the login must satisfy QSMValidator's rules.
        if(QSMValidator.validateLogin(login) == false)
        {
          String message = null;
          try {
            message = ((SimpleScalar)templateData.get(decodeString("")))
                .getAsString();
          } catch (TemplateModelException ex) {
            ex.printStackTrace();
          }          
          throw new ValidationFailureException(message);
        }
      }

      realName = request.getParameter(decodeString("")).trim();

      if(realName.equals(emptyText))
      {
        String message = null;
        try {
          message = ((SimpleScalar)templateData.get(decodeString("")))
              .getAsString();
        } catch (TemplateModelException ex) {
          ex.printStackTrace();
        }          
        throw new ValidationFailureException(message);
      }


      // The password is trimmed as well, so leading and trailing spaces never become part of it.
      pass = request.getParameter(decodeString("")).trim();
      if(pass.equals(emptyText))
      {
        String message = null;
        try {
          message = ((SimpleScalar)templateData.get(decodeString("")))
              .getAsString();
        } catch (TemplateModelException ex) {
          ex.printStackTrace();
        }          
        throw new ValidationFailureException(message);
      }


      confirmPass = request.getParameter(decodeString("")).trim();
      if(confirmPass.equals(emptyText))
      {
        String message = null;
        try {
          message = ((SimpleScalar)templateData.get(decodeString("")))
              .getAsString();
        } catch (TemplateModelException ex) {
          ex.printStackTrace();
        }          
        throw new ValidationFailureException(message);
      }

      
      // The two fields are compared after trimming, so "abc " and "abc" count as matching.
      if( !confirmPass.equals(pass))
      {
        String message = null;
        try {
          message = ((SimpleScalar)templateData.get(decodeString("")))
              .getAsString();
        } catch (TemplateModelException ex) {
          ex.printStackTrace();
        }          
        throw new ValidationFailureException(message);
      }

      // This request parameter chooses the mode: one value creates a user, another edits an
      // existing one, and any other value skips straight to the redirect.
      if( request.getParameter(decodeString("")).equals(decodeString("")) )
      {
        user = new QSMUser();
        user.setLogin(login);
        user.setRealName(realName);
        user.setPassword(pass);
        // The creation date is set only here, so edits keep the original date.
        user.setCreationDate(new Date());

        ArrayList appBinding = new ArrayList();
  
        QSMServiceManager srvMan = (QSMServiceManager)QSMRuntime.getManager(decodeString(""));
        QSMService    srv = null;
        Object[]  services  = srvMan.getPlusServices();
  
        boolean checked = false;
   
        // Each service's checkbox parameter is named after the service name plus a fixed suffix.
        // The service is bound only when that parameter equals the checked value.
        for(int i=0; i < services.length; i++)
        {
          checked = request.getParameter(((QSMService)services[i]).getName() + decodeString(""))
              .equals(decodeString(""));
          if(checked)
          {
            appBinding.add( ((QSMService)services[i]).getName() );
          }          
        }
        user.setAppBinding(appBinding);

        // The user is stored centrally before being added to each bound service. If a
        // LicenseException arises here or later, its handler tries to delete the stored user by
        // login and ignores any failure.
        userManager.addUserToQSM(user);
        
        ServiceUserManager smUserManager = null;
        RunTime srvRT = null;

        for(int i=0; i < services.length; i++)
        {
          srv = (QSMService)services[i];
          
          // Only services in the user's binding list receive the new user, through the manager
          // obtained from each service's runtime.
          if(user.containsAppBinding( srv.getName() ))
          {
            srvRT = (RunTime)srv.getRuntime();
            smUserManager = (ServiceUserManager)srvRT.getSManager(decodeString(""));
            smUserManager.add(user);
          }
        }
    
      }
      else if( request.getParameter(decodeString("")).equals(decodeString("")) )
      {
        user = userManager.getQSMUserfromID(userID);

        // The previous login comes from the hidden form field, not from the stored record.
        String oldLogin = loginTmp;
       
        // When the previous login equals one fixed value, that account's login may not change and
        // its real name must equal another fixed value. Breaking either rule throws a
        // ValidationFailureException before anything is written.
        if( oldLogin.equals(decodeString("")) )
        {
          if( oldLogin.equals(login) )
          {
            if( !realName.equals(decodeString("")) )
            {
              String message = null;
              try {
                message = ((SimpleScalar)templateData.get(decodeString("")))
                    .getAsString();
              } catch (TemplateModelException ex) {
                ex.printStackTrace();
              }                
              throw new ValidationFailureException(message);
            }
          }
          else
          {
            String message = null;
            try {
              message = ((SimpleScalar)templateData.get(decodeString("")))
                  .getAsString();
            } catch (TemplateModelException ex) {
              ex.printStackTrace();
            }            
            throw new ValidationFailureException(message);
          }
        }

        // The record keeps both the new login and the old one, so a rename is still tied to the
        // prior login.
        user.setLogin(login);
        user.setOldLogin(oldLogin);
        user.setRealName(realName);
        // The password is replaced only when it differs from the stored one.
        if( !user.getPassword().equals(pass) ){
          user.setPassword(pass);
        }
 
        // The previous bindings are captured before they are replaced; a null list counts as empty
        // so the contains checks below work.
        ArrayList appBinding = user.getAppBinding();
        appBinding = (appBinding == null)?new ArrayList():appBinding;

        ArrayList newAppBinding = new ArrayList();

        boolean checked = false;

        QSMService srv = null;
        QSMServiceManager srvMan = (QSMServiceManager)QSMRuntime.getManager(decodeString(""));
        Object[]  services  = srvMan.getPlusServices();
 
        for(int i=0; i < services.length; i++)
        {
          checked = request.getParameter(((QSMService)services[i]).getName() + decodeString(""))
                  .equals(decodeString(""));

          if(checked)
          {
            newAppBinding.add( ((QSMService)services[i]).getName() );          
          }
          else
          {
            // For one fixed login, leaving any service unchecked is rejected, so that account must
            // stay bound to every plus service.
            if(login.equals(decodeString("")))
            {
              String message = null;
              try {
                message = ((SimpleScalar)templateData.get(decodeString("")))
                    .getAsString();
              } catch (TemplateModelException ex) {
                ex.printStackTrace();
              }              
              throw new ValidationFailureException(message);
            }
          }
        }
        
        user.setAppBinding(newAppBinding);

        // The central record is updated before the per-service managers are synchronized.
        userManager.update(user);
        
        ServiceUserManager smUserManager = null;
        RunTime srvRT = null;

        // Sync each service's user manager with the old and new bindings
        for(int i=0; i < services.length; i++)
        {
          srv = (QSMService)services[i];

          srvRT = (RunTime)srv.getRuntime();

          smUserManager = (ServiceUserManager)srvRT.getSManager(decodeString(""));
          
          boolean bef = appBinding.contains(srv.getName());
          boolean aft = newAppBinding.contains(srv.getName());
          
          if(aft)
          {
            if(bef)
            {
              smUserManager.update(user);
              continue;
            }
          }
          
          if(aft)
          {
            if(!bef)
            {
              smUserManager.add(user);
              continue;
            }
          }

          if(!aft)
          {
            if(bef)
            {
              smUserManager.delete(user.getUniqueStamp(), true);            
              continue;
            }
          }
        }
      }
      
      // Reached after any successful add, edit or unmatched mode, so a reload does not repost the
      // form.
      response.sendRedirect(decodeString(""));
    }catch(NoSuchSessionException nsse) // Invalid session
    {
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""), response.encodeURL(decodeString("")));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);

      sessionErrorTemplate.process(templateData, out);
    }catch(SessionTimedoutException ste) // Invalid session
    {
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""), response.encodeURL(decodeString("")));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);

      sessionErrorTemplate.process(templateData, out);
    }catch(UnAuthorizedException uae)
    {
      templateData.put(decodeString(""), false);
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);

      sessionErrorTemplate.process(templateData, out);
    }catch(SessionLockedException sle)
    {
      templateData.put(decodeString(""), decodeString(""));
      templateData.put(decodeString(""), true);

      sessionErrorTemplate.process(templateData, out);
    }catch(ValidationFailureException vfe){
      templateData.put(decodeString(""),false);

      templateData.put(decodeString(""),decodeString(""));
      templateData.put(decodeString(""),decodeString(""));
      // Throwable.toString gives "ClassName: message", so the text after the first colon is the
      // message with a leading space. With a null message there is no colon, index is -1, and
      // substring(0) yields the whole class name.
      int index = vfe.toString().indexOf(':');
      String errorMessage = vfe.toString().substring(index+1);
      templateData.put(decodeString(""),errorMessage);

      errorTemplate.process(templateData, out);
    }catch(LicenseException le){
      try{
        // Removes a user created before the license check failed. The empty catch also absorbs the
        // case where user was never set.
        userManager.deleteUser(user.getLogin());
      }catch(Exception e){
      }

      templateData.put(decodeString(""),decodeString(""));
      templateData.put(decodeString(""),le.getMessage());

      // The retry link carries the entered values back to the form. The edit variant also appends
      // the previous login and the user ID so the same record is targeted again.
      if (request.getParameter(decodeString("")).equals(decodeString("")))
          templateData.put(decodeString(""), response.encodeURL(decodeString("") + login + decodeString("") + realName + decodeString("") + pass + decodeString("") + confirmPass));
      else
          templateData.put(decodeString(""), response.encodeURL(decodeString("") + login + decodeString("") + realName + decodeString("") + pass + decodeString("") + confirmPass + decodeString("") + loginTmp + decodeString("") + userID));
      errorTemplate.process(templateData, out);
    }finally{
      templateData = null;
    }
    out.close();
  }

  /**
   * Decodes an XOR-encoded string
   * @param s encoded string
   * @return String decoded
   */
  private static String decodeString( String s ) {

     // XORs each character with one of five key characters chosen by its position modulo 5, so
     // positions 0, 5 and 10 share the first key. Applying it twice returns the input unchanged.
     char[] ch = s.toCharArray();
     int len = ch.length;

     int mod = 5;

     for(int i = 0; i < len; i++)
     {
       switch(i % mod){
         case 0: ch[i] ^= 'F'; break;
         case 1: ch[i] ^= ','; break;
         case 2: ch[i] ^= 'M'; break;
         case 3: ch[i] ^= 's'; break;
         default: ch[i] ^= 'j'; break;
       }  

     }
     return new String(ch);
  } 

}
