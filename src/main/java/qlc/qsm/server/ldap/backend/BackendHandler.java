package qlc.qsm.server.ldap.backend;

import java.util.Vector;

import qlc.qsm.server.ldap.ldapv3.Filter;
import qlc.qsm.server.ldap.ldapv3.LDAPResultEnum;

/**
 * Singleton handler that delegates to the in-memory backend
 */

public class BackendHandler
{
	/** Declares variable instance of Backend Handler  */
	private static BackendHandler instance = null;
	/** Declares variable instance of Backend in-memory       */
	private static BackendMemory memory = null;
	/** Shared counter read and updated by Entry      */
	public static int counter; 
	/** Constructor for BackendHandler       */
	private BackendHandler()
	{

		memory = new BackendMemory();

	}
	/**
	 *This is the instance method for the BackendHandler
	 *@return instance.
	 */

	public static BackendHandler getInstance()
	{
		if(instance == null)
			instance = new BackendHandler();
		
		return instance;
	
	}
	/**
	 *This is the search method for the BackendHandler
	 *@param base base for the search
	 *@param scope scope of the searching
	 *@param filter filter for the searching
	 *@param flag flag value
     *@param vsearch search results vector
	 *@return search object.
	 */

	public Vector search(String base, int scope, Filter filter, boolean flag, Vector vsearch)
	{
		return this.memory.search(base, scope, filter, flag, vsearch);
	}

	/**
	 *Adds the new entry to the existing entry based on the dn
	 *@param entry entry object
	 *@return memory.add.
	 */
	public LDAPResultEnum add(Entry entry)
	{
		return this.memory.add(entry);
	}
	/**
	 * Adds the search results to the dn
	 * @param dn dn value of the Directory Service
	 * @param scope scope of the LDAP
	 * @param filter filter of the modifying process
     *@param searchResults search results vector
	 *@return success, or noSuchObject
	 */	
	public LDAPResultEnum modify(String dn, int scope, String filter, Vector searchResults)
	{
		return memory.modify(dn, scope, filter, searchResults);
	}
	/**
	 * Deletes the specific object from the dn
	 * @param dn dn value of the particular Directory Service
	 */	
	public LDAPResultEnum delete(String dn)
	{
		return memory.delete(dn);
	}

	/** 
	 * Renames the entry of the dn: its first component becomes the new rdn
	 * @param dn dn value of the directory service
	 * @param attribute the new rdn
	 * @return success, noSuchObject, or entryAlreadyExists
	 */			
	public LDAPResultEnum rename(String dn, String attribute)
	{
		return memory.rename(dn, attribute);
	}

	/**
	 * Tells whether the entry of the dn holds the password as its userPassword
	 * @param dn dn value of the directory service
	 * @param password the password given
	 */
	public boolean checkPassword(String dn, String password)
	{
		return memory.checkPassword(dn, password);
	}
}
