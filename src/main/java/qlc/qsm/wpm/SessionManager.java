package qlc.qsm.wpm;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import qlc.qsm.log.Logger;

/*
 *  Utility class for session management
 */

public class SessionManager
{
	
	/**
	 *   mapping of all user sessions
	 */
	private Hashtable sessionMap;

    
    /**
     *   Session expiration period in milli seconds
     */
    private static final int TIMEOUT_MILLIS = 30*(60*1000);

    
    /**
	 *  singleton instance
	 */
	private static SessionManager instance = null;
    
    
    /*
     * session roles
     */
    public static final int ROLE_REGULAR = 0;
    public static final int ROLE_ADMIN = 1;

    private static final String EMPTY_STRING = "";

    
	/**
	 * usage: SessionManager.getInstance()
	 * Cannot create instance of SessionManager by calling new SessionManager,
	 * must use static method getInstance
	 */
	private SessionManager()
	{
		sessionMap = new Hashtable();
	}


    /**
     * Non admin user creates a session 
     */
    public HttpSession createSession(HttpServletRequest req, String sessionKey) 
            throws NoSuchSessionException, SessionInUseException
    {
        HttpSession reqsession = req.getSession(false);
        
        if (reqsession != null)
        {
        	System.out.println(decrypt(""));
            
            //existing session found
            // cleanup session map and existing session object
            synchronized(sessionMap)
            {
                Object oldKey = reqsession.getAttribute(decrypt(""));
                if (oldKey != null)
                    sessionMap.remove(oldKey);
                reqsession.invalidate();
            }
        }
        
        System.out.println(decrypt(""));

        //new session is required.
        // validate current session key against existing keys
        if (sessionMap.containsKey(sessionKey) == true)
	    {
            
            System.out.println(decrypt("") + 
                        sessionKey);
            
	        // throw duplication exeception
	        throw new SessionInUseException((HttpSession)sessionMap.get(sessionKey));
	    }

        System.out.println(decrypt(""));

	    // new session is being created here.
	    HttpSession session = req.getSession(true);
        
	    // validate newly created session
        if (session == null) 
            throw new NoSuchSessionException();

	    // store sessionKey in the session object
	    session.setAttribute(decrypt(""), sessionKey);
        // store role as regular user?
        session.setAttribute(decrypt(""), decrypt(""));
        //set session timeout to infinite
        session.setMaxInactiveInterval( -1 );
        
        synchronized(sessionMap)
        {
        	sessionMap.put(sessionKey, session);
        }
        
	    if(Logger.debugOut)
            System.out.println(decrypt("") + sessionKey);
	    
	    //we got new session, everything is fine here
	    // return current session
	    return session;
    }

    /**
     * Admin user gets a session
     */
    public HttpSession getAdminSession(HttpServletRequest req, String sessionKey) throws NoSuchSessionException, SessionTimedoutException, UnAuthorizedException, SessionLockedException
    {
        HttpSession session = getRegularSession(req, sessionKey, decrypt(""));
        if (!((String)session.getAttribute(decrypt(""))).equals(decrypt(""))) 
            throw new UnAuthorizedException();
        return session;
    }
    

    /**
     *   dummy, always returns an empty string
     */
    public String getAdminSession(HttpServletRequest req, String sessionKey, String sessionKeyDummy) throws NoSuchSessionException, SessionTimedoutException, UnAuthorizedException, SessionLockedException
    {
        return "";
    }

    
    /**
     *   Creates a new session 
     */
    public synchronized String createSession(HttpServletRequest req, HttpSession session) throws NoSuchSessionException, SessionInUseException
    {
        //TODO: throw invalid/null userID exception
        if (req.getParameter(decrypt("")) != null)
        {
            //create new SessionInfo object and store metadata
            SessionInfo info = new SessionInfo(req.getParameter(decrypt("")));
            info.setLabel(req.getRemoteAddr());
            info.addSession(session);
            
            //create a new key
            sessionCounter++;
            String key = decrypt("") + sessionCounter;
            
            //add info object to in memory list
            sessionInfos.put(key, info);
            
            return key;
        }
        
        return decrypt("");
    }

    
    /**
     * Regular(non-admin) user gets session - calls other method 
     */
    public HttpSession getRegularSession(HttpServletRequest req, String sessionKey) throws NoSuchSessionException, SessionTimedoutException, SessionLockedException
    {
        HttpSession session = req.getSession(false);
        if(session == null)
            throw new NoSuchSessionException();
        System.out.println(decrypt("") + session.getAttribute(decrypt("")));
                    
        if(session.getAttribute(decrypt("")) != null)
            return getRegularSession(req, sessionKey, (String)session.getAttribute(decrypt("")));

        session = req.getSession(false);
            
        if(session == null)
            throw new NoSuchSessionException();

        String sessKey = (String)session.getAttribute(decrypt(""));

        if (Logger.debugOut)
        {
            System.out.println(decrypt("") + new Date(session.getLastAccessedTime()));
        }
        if (Logger.debugOut)
        {
            System.out.println(decrypt("") + new Date(((HttpSession)sessionMap.get(sessKey)).getLastAccessedTime()));
        }
        boolean timeout = validateSession(session, sessKey);

        if (Logger.debugOut)
        {
            System.out.println(decrypt("") + new Date(session.getLastAccessedTime()));
        }

        if(timeout)
            throw new SessionTimedoutException();

        String role = (String)session.getAttribute(decrypt(""));
        if(role.equals(decrypt("")))
        {
            throw new SessionLockedException();
        }
            
        // session should always be Unlocked at this point only
        System.out.println(decrypt("") + sessionKey);
        session.setAttribute(decrypt(""),sessionKey);
        return session;
    }

    /**
     * Regular(non-admin) user gets session 
     */
    public HttpSession getRegularSession(HttpServletRequest req, String sessionKey, String sessKey) throws NoSuchSessionException, SessionTimedoutException, SessionLockedException
    {
        HttpSession session = (HttpSession)sessionMap.get(sessKey);
            
        if(session == null)
            throw new NoSuchSessionException();

        String sessionReference = (String)session.getAttribute(decrypt(""));
        if (Logger.debugOut)
        {
            System.out.println(decrypt("") + new Date(session.getLastAccessedTime()));
        }
        if (Logger.debugOut)
        {
            System.out.println(decrypt("") + new Date(((HttpSession)sessionMap.get(sessionReference)).getLastAccessedTime()));
        }
        boolean timeout = validateSession(session, sessionReference);

        if(timeout)
            throw new SessionTimedoutException();

        String role = (String)session.getAttribute(decrypt(""));
        if(role.equals(decrypt("")))
        {
            throw new SessionLockedException();
        }
        if ( !(sessionKey.equals(decrypt(""))) && !(sessionKey.equals(decrypt(""))) )
            session.setAttribute(decrypt(""),sessionKey);
        return session;
    }
    
    /**
     * validates session timed out status
     */
    private boolean validateSession(HttpSession session, String sessKey)
    {
        if(session == null)
	    {
            // try retrieving session form our tracking map, might be the tracker
            session = (HttpSession)sessionMap.get(sessKey);
            // still no session found, return no timeout
            if (session == null)
            {
                // return no timedout
                if(Logger.debugOut)
                    System.out.println(decrypt(""));
                return false;
            }
        }

            // we got a session, so work with it
            // don't worry about timeouts of new session objects
        if(! session.isNew())
            {
            Date minute = new Date(System.currentTimeMillis() - 1000*60*60*24);
            Date min = new Date(System.currentTimeMillis() - TIMEOUT_MILLIS); // session timeout period is 30 minutes diffrence
            Date creationTime = new Date(session.getCreationTime());
            Date lastAccessedTime = new Date(session.getLastAccessedTime());
                if(Logger.debugOut)
                    System.out.println(decrypt("") + new Date(session.getLastAccessedTime()));
                if(Logger.debugOut)
                    System.out.println(decrypt("") + (lastAccessedTime.before(min)));
                if(Logger.debugOut)
                    System.out.println(decrypt("") + new Date(System.currentTimeMillis()));

                if (lastAccessedTime.before(min))
                {
                synchronized(sessionMap)
                {
                    sessionMap.remove(sessKey);
                    session.invalidate();
                }

                if(Logger.debugOut)
                    System.out.println(decrypt("") + lastAccessedTime.before(min));

                return true;
            }
        }

        // no conditions indicate access of a bad session, return default case
        if(Logger.debugOut)
            System.out.println(decrypt(""));
        return false;
    }

    
    /**
     * Singleton access method
     */
	public static synchronized SessionManager getInstance()
	{
		if (instance == null)
		{
			instance = new SessionManager();		
		}
		return instance;
	}

	/**
	 * checks whether the session stored under sessionKey has the given id
	 */
	public boolean isIdCorrect(String sessionKey, String sessionId)
	{
		HttpSession session = (HttpSession)sessionMap.get(sessionKey);
		if (session == null)
		{
			return false;
		}		
		if (sessionId.equals(session.getId()))
		{
			return true;
		}
		return false;
	}

	/**
	 * removes sessionKey from the map.
	 */
	public void logout(String sessionKey)throws NoSuchSessionException
	{
		HttpSession session = (HttpSession)sessionMap.get(sessionKey);
		if( session == null )
		{
			// throw invalid session exception
			throw new NoSuchSessionException();
		}
		
    	synchronized(sessionMap)
    	{
    		sessionMap.remove(sessionKey);
    		session.invalidate();
        }
	}
	
	
	/*
     * User Session Management
     */

    /**
     * stores metadata info about current sessions
     *   key = sessionKey
     *   value = SessionInfo object
     */
    private Hashtable sessionInfos = new Hashtable();
    
    
    /**
     * @throws NoSuchSessionException 
     * 
     */
    public void lockSession(String sessionKey) throws NoSuchSessionException 
    {
        SessionInfo info = getSessionInfo(sessionKey);
        boolean isValid = true;
        if (info == null)
        {
            throw new NoSuchSessionException();
        }
        
        Vector sessions = info.getSessions();
        for (int i = 0; i < sessions.size(); i++)
        {
            HttpSession session = (HttpSession)sessions.get(i);
            session.setAttribute(decrypt(""), decrypt(""));
        }
        if (isValid == false)
            throw new NoSuchSessionException();

    }

    
    /**
     * @throws NoSuchSessionException 
     */
    public void unlockSession(String sessionKey) throws NoSuchSessionException 
    {
        SessionInfo info = getSessionInfo(sessionKey);
        if (info == null)
        {
            throw new NoSuchSessionException();
        }

        Vector sessions = info.getSessions();
        for (int i = 0; i < sessions.size(); i++)
        {
            HttpSession session = (HttpSession)sessions.get(i);
            session.setAttribute(decrypt(""), decrypt(""));
        }
    }

    
    /**
     * @param sessionKey
     * @return true = locked,  false = unlocked or unknown key
     * @throws NoSuchSessionException if the lock state cannot be read
     */
    public boolean isSessionLocked(String sessionKey) throws NoSuchSessionException 
    {
    	try
        {
        	if(sessionKey == null)
        		return false;
        	else if(sessionKey.length() == 0)
        		return false;
	        SessionInfo info = getSessionInfo(sessionKey);
	        if (info == null)
	        {
	            return false;
	        }

	        Vector sessions = info.getSessions();
	        for (int i = 0; i < sessions.size(); i++)
	        {
	            HttpSession session = (HttpSession)sessions.get(i);
	            String role = (String)session.getAttribute(decrypt(""));
	            if(role != null && role.equals(decrypt("")))
	            	return true;
            }
        }
        catch(Exception ex )
        {
        	ex.printStackTrace();
        	throw new NoSuchSessionException();
        }
        return false;
    }
    

    /**
     * returns SessionInfo for the sessionKey specified
     */
    private SessionInfo getSessionInfo(String sessionKey)
    {
        SessionInfo info = null;
        Enumeration sesskeys = sessionInfos.keys();
        while(sesskeys.hasMoreElements() )
        {
            String key = (String)sesskeys.nextElement();
            info = (SessionInfo)sessionInfos.get(key);
            if (info.getName().equals(sessionKey))
            {
                //found the required info object
			break;
            }
            info = null;
        }
        
        return info;
    }

    //End User Session
    
        
    /**
     * returns IP address of the user - by searching for userid
     */
    public String getUserIP(String label)
    {

        SessionInfo info = null;
        Enumeration sesskeys = sessionInfos.keys();
        while(sesskeys.hasMoreElements() )
        {
            String key = (String)sesskeys.nextElement();
            info = (SessionInfo)sessionInfos.get(key) ;
            if (info.getName().equals(label))
            {
                //found the required info object
		break;
            }
            info = null;
        }
        if (info == null)
        	return decrypt("");
        return info.getLabel();        
    }
    
    
    /*
     * throws 
     *   NoSuchSessionException 
     *   SessionTimedoutException 
     *   UnAuthorizedException
     * 
     * checks if key exists in sessionoInfo map
     */
    public boolean checkSessionExists(String key) throws NoSuchSessionException, SessionTimedoutException, UnAuthorizedException, SessionLockedException
    {
    	boolean result = false;
        Enumeration sesskeys = sessionInfos.keys();

        while(sesskeys.hasMoreElements() )
        {
            String k = (String)sesskeys.nextElement();
            if (k.equals(key) == true)
            {
                result = true;
                break;
            }
        }
        
        return result;
    }

    /*
     * removes all session infos registered for the login name
     */
    public boolean removeSessionByLogin(String loginName)
            throws NoSuchSessionException
    {
    	boolean result = true;
        try{

        //TODO: cleanup hashtable with each entry at a time before removing entry
        SessionInfo info = null;
        Enumeration sesskeys = sessionInfos.keys();


        while(sesskeys.hasMoreElements() )
        {
            //get next entry in the table
            String sesskey = (String)sesskeys.nextElement();
            //loop to next session key
            info = (SessionInfo)sessionInfos.get(sesskey);
            //check for matching login name
            if (info.getName().equals(loginName))
            {
            	try
            	{            	
                    //cleanup all session objects
                    Vector sessions = info.getSessions();
                    for (int i=0; i < sessions.size(); i++)
                    {
                        ((HttpSession)sessions.get(i)).invalidate();
                    }
            	}
            	catch(IllegalStateException ex)
            	{
            		System.out.println(decrypt("") + loginName);
            	}
                
                //remove this session from sessionInfo table
                sessionInfos.remove(sesskey);
            }
        }
        }
	catch(Exception ex)
	{
		System.out.println(decrypt("") + loginName);

	}
        return result;
    }
    
    
    /*
    * removes the session info stored under sessionID
    */
    public boolean removeSessionBySessionID(String sessionID)
            throws NoSuchSessionException
    {
    	boolean result = true;
        //get session info
        SessionInfo info = (SessionInfo)sessionInfos.get(sessionID);
        if (info == null)
        {
            throw new NoSuchSessionException();
        }
        //cleanup all session objects
        Vector sessions = info.getSessions();
    	try
    	{            	
            for (int i=0; i < sessions.size(); i++)
            {
                ((HttpSession)sessions.get(i)).invalidate();
            }
    	}
    	catch(IllegalStateException ex)
    	{
    		System.out.println(decrypt("") + sessionID);
    	}
        //remove this session from sessionInfo table
        sessionInfos.remove(sessionID);

        return result;
    }
    
    
    public boolean registerSession(String sessionKey, HttpSession session )
    {
        SessionInfo info = (SessionInfo)sessionInfos.get(sessionKey) ;
        info.addSession(session);
        return true;
    }

    
    /*
     * returns true if userid exists 
     */
    public boolean checkUserExists(String userID)
    {

    	boolean result = false;
        SessionInfo info = null;
        Enumeration sesskeys = sessionInfos.keys();
        
        while(sesskeys.hasMoreElements() )
        {
            String sesskey = (String)sesskeys.nextElement();
            info = (SessionInfo)sessionInfos.get(sesskey);
            if (info.getName().equals(userID) == true)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    
    
    /**
     * verify if entry exists in map with specified userID and key
     */
    public boolean verifyCredentials( String key, String userID)
    {

    	boolean result = false;
        Enumeration sesskeys = sessionInfos.keys();
        while(sesskeys.hasMoreElements() )
        {
            String sesskey = (String)sesskeys.nextElement();
            SessionInfo info = (SessionInfo)sessionInfos.get(sesskey);
            if (info.getName().equals(userID) == true)
            {
                if (sesskey.equals(key))
                    result = true;
            }
        }        
        return result;
    }

    
    
    /**
     * returns userID of the key requested
     */
    public String getUser(String key) throws UserNotFoundException
    {
    	SessionInfo info = null;
        info = (SessionInfo)sessionInfos.get(key) ;
        if (info == null)
        {
            throw new UserNotFoundException();
        }
        return info.getName();
    }
    

    /**
     * validation method
     * checks the request and validates it
     */
    public void valSession(HttpServletRequest request, String role) throws NoSuchSessionException, SessionTimedoutException, UnAuthorizedException, SessionLockedException
    {
	 //get session from request
        HttpSession session = request.getSession(false);
        String key = null;

        // null session
        if(session == null)
        {
            throw new NoSuchSessionException();
        }

        // retrieve info required to update trakcer keys
        key = (String)session.getAttribute(decrypt(""));
        String realkey = (String)session.getAttribute(decrypt(""));
        
        //store current role in request session

        session.setAttribute(decrypt(""), role);
        
        if (!checkSessionExists(realkey))
            throw new NoSuchSessionException();
        
        if (isSessionLocked(key))
            throw new SessionLockedException();
    }


    
    /**
     * validation method
     * checks the request and validates it
     */
    public void valSession(HttpServletRequest request, String role, boolean useReferer) throws NoSuchSessionException, SessionTimedoutException, UnAuthorizedException, SessionLockedException
    {
        //get session from request
        HttpSession session = request.getSession(false);
        String key = null;
        String realkey = null;

        // null session
        if(session == null)
        {
            throw new NoSuchSessionException();
        }

        // retrieve info required to update trakcer keys
        key = (String)session.getAttribute(decrypt(""));
        realkey = (String)session.getAttribute(decrypt(""));

        //if use referer is set
        if (useReferer)
        {
            String refererType = request.getParameter(decrypt(""));
            String refererRole = request.getParameter(decrypt(""));
            if (refererRole.equals(key) == false || refererType.equals(realkey) == false )
            {
                //remove current session information from tracker
                //check if readkey still exists or else throw a no such session exceptiom
                removeSessionBySessionID(realkey);
                if (!checkSessionExists(realkey))
                    throw new NoSuchSessionException();

            }
        }
        
        //store current role in request session
        session.setAttribute(decrypt(""), role);

        if (!checkSessionExists(realkey))
            throw new NoSuchSessionException();
        
        if (isSessionLocked(key))
            throw new SessionLockedException();
        
    }    
    
    private int sessionCounter = 1000;
    private String key;
    
    private static String decrypt(String original)
    {
	    // XOR every character with a repeating five-value key
	    char[] mykey = original.toCharArray();
	    int keyLength = mykey.length;
	    char temp;
	    
	    int i = 0;
	    
	    while(true)
	    {
	    	if((i < keyLength) == false)
	    		break;
	    	switch(i % 5)
	    	{
	    	case 0:
	    		temp = (char)60;
	    		break;
	    	case 1:
	    		temp = (char)59;
	    		break;
	    	case 2:
	    		temp = (char)76;
	    		break;
	    	case 3:
	    		temp = (char)17;
	    		break;
	    	default:
	    		temp = (char)84;
	    		break;
	    	}
	    	mykey[i] = (char)(mykey[i]^temp);
	    	i++;
	    }
	    String dec = new String(mykey);
	    
	    return dec;	    
    }
}
