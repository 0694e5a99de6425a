package qlc.qsm.wpm;

import java.util.Hashtable;

/**
 * Utility class for session dependant data management
 */
public class SessionStorer
{

  /**
   * storage area for data
   */
	private Hashtable store;
	
	/**
	 *  just an instance
	 */
	private static SessionStorer instance = null;

	/**
	 * usage: SessionStorer.getInstance()
	 * Cannot create instance of SessionStorer by calling new SessionStorer,
	 * must use static method getInstance
	 */
	private SessionStorer()
	{
		store = new Hashtable();
	}
	
	/**
	 * Singleton access method
	 */
	public static SessionStorer getInstance()
	{
		if (instance == null)
		{
			instance = new SessionStorer();		
		}
		return instance;
	}

	/**
	 * adds stuff under mapentry - key
	 */
	public void put(String key, Object data)
	{
		store.put(key, data);
	}
	
	/**
	 * retrieves data found under mapentry - key
	 */
	public Object get(String key)
	{
		return store.get(key);
	}
	
	/**
	 * checks if the specified key exists in the map
	 */
	public boolean containsKey(Object key)
	{
		return store.containsKey(key);
	}
    
    /**
	 * clears the map for the session
	 */
    public void clear()
    {
        store.clear();
    }
    
    public void remove(Object key)
    {
    	store.remove(key);
    }
}
