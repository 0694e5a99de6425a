package qlc.qsm.server.ldap.backend;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import qlc.qsm.server.ldap.ldapv3.AttributeValueAssertion;
import qlc.qsm.server.ldap.ldapv3.Filter;
import qlc.qsm.server.ldap.ldapv3.LDAPResultEnum;
import qlc.qsm.server.ldap.ldapv3.ModifyRequestSeqOfSeqEnum;
import qlc.qsm.server.ldap.ldapv3.SearchRequestEnum;
import qlc.qsm.server.ldap.ldapv3.SubstringFilterSeqOfChoice;

/**
 * In-memory directory. The entries are shared by every instance and filled by
 * the listeners: one entry per mail address, with the attributes cn and mail.
 * Each attribute has one String value.
 */
public class BackendMemory
{
	/** The entries, by their dn in lower case */
	private static Hashtable entries = new Hashtable();

	/** Constructor for BackendMemory */
	public BackendMemory()
	{
	}

	/**
	 * Removes every entry.
	 */
	public static void clearEntries()
	{
		entries.clear();
	}

	/**
	 * Adds (or replaces) the entry of a mail address.
	 * @param name the name shown for the address (attribute cn)
	 * @param mail the mail address (attribute mail, and the dn mail=address)
	 */
	public static void addEntry(String name, String mail)
	{
		Entry entry = new Entry("mail=" + mail);
		entry.put("cn", name);
		entry.put("mail", mail);
		entries.put(entry.dn.toLowerCase(), entry);
	}

	/**
	 * Searches the entries below the base that match the filter.
	 * The entries are returned whole.
	 * @param base base dn of the search (blanks around it are ignored)
	 * @param scope one of the SearchRequestEnum scopes
	 * @param filter filter the entries must match
	 * @param typesOnly typesOnly flag of the request
	 * @param attrs attributes asked for
	 * @return the matching entries
	 */
	public Vector search(String base, int scope, Filter filter, boolean typesOnly, Vector attrs)
	{
		String b = base.trim().toLowerCase();
		Vector found = new Vector();
		for (Enumeration e = entries.elements(); e.hasMoreElements();)
		{
			Entry entry = (Entry) e.nextElement();
			if (inScope(entry, b, scope) && matches(entry, filter))
				found.addElement(entry);
		}
		return found;
	}

	/**
	 * Adds a new entry; a list of values keeps its first value.
	 * @param entry entry to add
	 * @return success, or entryAlreadyExists
	 */
	public LDAPResultEnum add(Entry entry)
	{
		String key = entry.dn.toLowerCase();
		if (entries.containsKey(key))
			return new LDAPResultEnum(LDAPResultEnum.ENTRY_ALREADY_EXISTS);
		for (Enumeration e = new Vector(entry.keySet()).elements(); e.hasMoreElements();)
		{
			Object type = e.nextElement();
			Object value = entry.get(type);
			if (value instanceof Vector)
			{
				if (((Vector) value).isEmpty())
					entry.remove(type);
				else
					entry.put(type, ((Vector) value).firstElement());
			}
		}
		entries.put(key, entry);
		return new LDAPResultEnum(LDAPResultEnum.SUCCESS);
	}

	/**
	 * Modifies one attribute of an entry.
	 * @param dn dn of the entry
	 * @param operation add (0), delete (1) or replace (2)
	 * @param type attribute type
	 * @param values the String values of the modification
	 * @return success, or noSuchObject
	 */
	public LDAPResultEnum modify(String dn, int operation, String type, Vector values)
	{
		Entry entry = (Entry) entries.get(dn.toLowerCase());
		if (entry == null)
			return new LDAPResultEnum(LDAPResultEnum.NO_SUCH_OBJECT);
		String key = attributeKey(entry, type);
		switch (operation)
		{
			case ModifyRequestSeqOfSeqEnum.operationAdd: // add
				if (!values.isEmpty() && !entry.containsKey(key))
					entry.put(key, values.firstElement());
				break;
			case ModifyRequestSeqOfSeqEnum.operationDelete: // delete: all values, or the one given
				Object current = entry.get(key);
				if (values.isEmpty() || (current != null && containsIgnoreCase(values, (String) current)))
					entry.remove(key);
				break;
			case ModifyRequestSeqOfSeqEnum.operationReplace: // replace
				if (values.isEmpty())
					entry.remove(key);
				else
					entry.put(key, values.firstElement());
				break;
		}
		return new LDAPResultEnum(LDAPResultEnum.SUCCESS);
	}

	/**
	 * Deletes an entry.
	 * @param dn dn of the entry
	 * @return success, or noSuchObject
	 */
	public LDAPResultEnum delete(String dn)
	{
		if (entries.remove(dn.toLowerCase()) == null)
			return new LDAPResultEnum(LDAPResultEnum.NO_SUCH_OBJECT);
		return new LDAPResultEnum(LDAPResultEnum.SUCCESS);
	}

	/**
	 * Renames an entry: its first dn component becomes the new rdn,
	 * its attributes stay.
	 * @param dn dn of the entry
	 * @param newRdn the new first component
	 * @return success, noSuchObject, or entryAlreadyExists
	 */
	public LDAPResultEnum rename(String dn, String newRdn)
	{
		Entry entry = (Entry) entries.get(dn.toLowerCase());
		if (entry == null)
			return new LDAPResultEnum(LDAPResultEnum.NO_SUCH_OBJECT);
		String newDn = entry.normalizedDn.length() == 0 ? newRdn : newRdn + "," + entry.normalizedDn;
		if (!newDn.equalsIgnoreCase(entry.dn) && entries.containsKey(newDn.toLowerCase()))
			return new LDAPResultEnum(LDAPResultEnum.ENTRY_ALREADY_EXISTS);
		Entry renamed = new Entry(newDn);
		renamed.putAll(entry);
		entries.remove(dn.toLowerCase());
		entries.put(newDn.toLowerCase(), renamed);
		return new LDAPResultEnum(LDAPResultEnum.SUCCESS);
	}

	/**
	 * Tells whether the entry holds the password as its userPassword.
	 * @param dn dn of the entry
	 * @param password the password given
	 */
	public boolean checkPassword(String dn, String password)
	{
		Entry entry = (Entry) entries.get(dn.toLowerCase());
		return entry != null && password.equals(entry.get(attributeKey(entry, "userPassword")));
	}

	/**
	 * Tells whether the entry is within the scope of the base.
	 */
	private static boolean inScope(Entry entry, String base, int scope)
	{
		String dn = entry.dn.toLowerCase();
		switch (scope)
		{
			case SearchRequestEnum.BASE_OBJECT:
				return dn.equals(base);
			case SearchRequestEnum.SINGLE_LEVEL:
				return entry.normalizedDn.toLowerCase().equals(base);
			default:
				return base.length() == 0 || dn.equals(base) || dn.endsWith("," + base);
		}
	}

	/**
	 * Tells whether the entry matches the filter.
	 * Greater and less matches order the values without regard to case;
	 * extensible matches match nothing.
	 */
	private static boolean matches(Entry entry, Filter filter)
	{
		switch (filter.choice)
		{
			case Filter.AND_TAG:
				for (Enumeration e = filter.andFilters.elements(); e.hasMoreElements();)
					if (!matches(entry, (Filter) e.nextElement()))
						return false;
				return true;
			case Filter.OR_TAG:
				for (Enumeration e = filter.orFilters.elements(); e.hasMoreElements();)
					if (matches(entry, (Filter) e.nextElement()))
						return true;
				return false;
			case Filter.NOT_TAG:
				return !matches(entry, filter.notFilter);
			case Filter.EQUALITY_MATCH_TAG:
			{
				String value = value(entry, filter.equalityMatch.attributeDesc);
				return value != null && value.equalsIgnoreCase(new String(filter.equalityMatch.assertionValue));
			}
			case Filter.SUBSTRINGS_TAG:
			{
				String value = value(entry, filter.substrings.type);
				return value != null && substringMatch(value.toLowerCase(), filter);
			}
			case Filter.GREATER_OR_EQUAL_TAG:
			{
				String value = value(entry, filter.greaterOrEqual.attributeDesc);
				return value != null && value.compareToIgnoreCase(new String(filter.greaterOrEqual.assertionValue)) >= 0;
			}
			case Filter.LESS_OR_EQUAL_TAG:
			{
				String value = value(entry, filter.lessOrEqual.attributeDesc);
				return value != null && value.compareToIgnoreCase(new String(filter.lessOrEqual.assertionValue)) <= 0;
			}
			case Filter.PRESENT_TAG:
				return value(entry, filter.presentAttribute) != null;
			case Filter.APPROX_MATCH_TAG:
			{
				AttributeValueAssertion ava = filter.approxMatch;
				String value = value(entry, ava.attributeDesc);
				Metaphone metaphone = new Metaphone();
				return value != null
						&& metaphone.encode(value).equals(metaphone.encode(new String(ava.assertionValue)));
			}
			default:
				return false;
		}
	}

	/**
	 * Matches the initial, any and final parts in their order.
	 */
	private static boolean substringMatch(String value, Filter filter)
	{
		int pos = 0;
		for (Enumeration e = filter.substrings.substrings.elements(); e.hasMoreElements();)
		{
			SubstringFilterSeqOfChoice part = (SubstringFilterSeqOfChoice) e.nextElement();
			switch (part.choiceType)
			{
				case SubstringFilterSeqOfChoice.INITIAL:
				{
					String s = new String(part.initialValue).toLowerCase();
					if (!value.startsWith(s))
						return false;
					pos = s.length();
					break;
				}
				case SubstringFilterSeqOfChoice.ANY:
				{
					String s = new String(part.anyValue).toLowerCase();
					int at = value.indexOf(s, pos);
					if (at < 0)
						return false;
					pos = at + s.length();
					break;
				}
				case SubstringFilterSeqOfChoice.FINAL:
				{
					String s = new String(part.finalValue).toLowerCase();
					if (value.length() - s.length() < pos || !value.endsWith(s))
						return false;
					break;
				}
			}
		}
		return true;
	}

	/**
	 * @return the value of the attribute (its name in any case), or null
	 */
	private static String value(Entry entry, byte[] type)
	{
		return (String) entry.get(attributeKey(entry, new String(type)));
	}

	/**
	 * @return the key under which the entry holds the attribute, else the type itself
	 */
	private static String attributeKey(Entry entry, String type)
	{
		for (Enumeration e = entry.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key.equalsIgnoreCase(type))
				return key;
		}
		return type;
	}

	private static boolean containsIgnoreCase(Vector values, String value)
	{
		for (Enumeration e = values.elements(); e.hasMoreElements();)
			if (value.equalsIgnoreCase((String) e.nextElement()))
				return true;
		return false;
	}
}
