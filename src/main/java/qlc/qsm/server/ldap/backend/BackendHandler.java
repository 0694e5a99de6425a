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
	 *@param typesOnly typesOnly flag of the request
     *@param attrs attributes asked for
	 *@return search object.
	 */

	public Vector search(String base, int scope, Filter filter, boolean typesOnly, Vector attrs)
	{
		return this.memory.search(base, scope, filter, typesOnly, attrs);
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
	 * Modifies one attribute of the entry of the dn
	 * @param dn dn value of the Directory Service
	 * @param operation add (0), delete (1) or replace (2)
	 * @param type attribute type
     *@param values the String values of the modification
	 *@return success, or noSuchObject
	 */	
	public LDAPResultEnum modify(String dn, int operation, String type, Vector values)
	{
		return memory.modify(dn, operation, type, values);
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
	 * @param newRdn the new rdn
	 * @return success, noSuchObject, or entryAlreadyExists
	 */			
	public LDAPResultEnum rename(String dn, String newRdn)
	{
		return memory.rename(dn, newRdn);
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
