/*
 * Splits a string in the layout of java.util.Date.toString() on whitespace and picks fields by
 * token position: month at index 1, day at 2, time at 3, zone at 4 and year as the last token.
 * Each getter tokenizes the string again through getVector, so the getters share no state and may
 * be called in any order. getDate combines six getters into a Date, and the no-argument overloads
 * run the same getters on the current time's string.
 */
package qlc.qsm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import qlc.qsm.log.Logger;

public class DateFormatting {
	
	/**
	 * Runs getDate on the current time's toString() output and discards the returned Date.
	 */
	public static void main(String args[])
	{
		DateFormatting df = new DateFormatting();
		String str = new java.util.Date().toString();
		df.getDate(str);
		
	}
	
	
	public static Date getDate(String dateStr)
	{
		StringTokenizer st = new StringTokenizer(dateStr);
		st.countTokens();
		Vector v = new Vector();
		while(st.hasMoreElements())
		{
			String s = (String)st.nextElement();
			v.add(s);
		}
		
		// getMonth is one-based and GregorianCalendar counts months from zero, so a month of 3
		// becomes 2 here; the zone token is never read, so the fields are taken in the JVM's
		// default time zone, and any non-numeric field makes Integer.parseInt throw
		// NumberFormatException.
		GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(DateFormatting.getYear(dateStr)),Integer.parseInt(DateFormatting.getMonth(dateStr))-1,Integer.parseInt(DateFormatting.getDateOfMonth(dateStr)),Integer.parseInt(DateFormatting.getHour(dateStr)),Integer.parseInt(DateFormatting.getMinute(dateStr)),Integer.parseInt(DateFormatting.getSecond(dateStr)));
        
		return cal.getTime();
		
		
	}
	
	public static String getYear(String dateStr)
	{
		Vector v = getVector(dateStr);
		// A token count other than six only prints when Logger.debugOut is set and does not stop
		// the method; lastElement takes the final token whatever the count and throws
		// NoSuchElementException when there are no tokens.
		if(v.size()!=6)
			if (Logger.debugOut) System.out.println(decryptString(""));
		String s = (String)v.lastElement();
		return s;
	}
	
	public static String getZone(String dateStr)
	{
		Vector v = getVector(dateStr);
		if(v.size()!=6)
			if (Logger.debugOut) System.out.println(decryptString(""));
		// get(4) throws ArrayIndexOutOfBoundsException when the string has fewer than five tokens.
		String s = (String)v.get(4);
		return s;
	}
	
	public static String getDateOfMonth(String dateStr)
	{
		Vector v = getVector(dateStr);
		if(v.size()!=6)
			if (Logger.debugOut) System.out.println(decryptString(""));
		String s = (String)v.get(2);
		return s;
	}
	
	public static String getMonth(String dateStr)
	{
		Vector v = getVector(dateStr);
		if(v.size()!=6)
			if (Logger.debugOut) System.out.println(decryptString(""));
		// The table is rebuilt on every call, and lookups use the month token trimmed and
		// lowercased, so an entry matches only if its key is stored in lower case.
		Hashtable h = new Hashtable();
		h.put(decryptString(""),new Integer(1));
		h.put(decryptString(""),new Integer(2));
		h.put(decryptString(""),new Integer(3));
		h.put(decryptString(""),new Integer(4));
		h.put(decryptString(""),new Integer(5));
		h.put(decryptString(""),new Integer(6));
		h.put(decryptString(""),new Integer(7));
		h.put(decryptString(""),new Integer(8));
		h.put(decryptString(""),new Integer(9));
		h.put(decryptString(""),new Integer(10));
		h.put(decryptString(""),new Integer(11));
		h.put(decryptString(""),new Integer(12));
		// A month token with no entry makes h.get return null, and calling toString on it throws
		// NullPointerException.
		String s = ((Integer)h.get(((String)v.get(1)).trim().toLowerCase())).toString();
		return s;
	}
	
	
	public static String getTime(String dateStr)
	{
		Vector v = getVector(dateStr);
		if(v.size()!=6)
			if (Logger.debugOut) System.out.println(decryptString(""));
		String s = (String)v.get(3);
		StringTokenizer st = new StringTokenizer(s,"");
		s= st.nextToken()+""+st.nextToken();
		return s;
	}
	
	
	public static String getHour(String dateStr)
	{
		Vector v = getVector(dateStr);
		if(v.size()!=6)
			if (Logger.debugOut) System.out.println(decryptString(""));
		String s = (String)v.get(3);
		StringTokenizer st = new StringTokenizer(s,"");
		s= st.nextToken();
		return s;
		
	}
	
	public static String getMinute(String dateStr)
	{
		Vector v = getVector(dateStr);
		if(v.size()!=6)
			if (Logger.debugOut) System.out.println(decryptString(""));
		String s = (String)v.get(3);
		StringTokenizer st = new StringTokenizer(s,"");
		s= st.nextToken();
		s= st.nextToken();
		return s;
		
	}
	
	public static String getSecond(String dateStr)
	{
		Vector v = getVector(dateStr);
		if(v.size()!=6)
			if (Logger.debugOut) System.out.println(decryptString(""));
		String s = (String)v.get(3);
		StringTokenizer st = new StringTokenizer(s,"");
		s= st.nextToken();
		s= st.nextToken();
		s= st.nextToken();
		return s;
		
	}
		
	
	/**
	 * Splits on StringTokenizer's default delimiters (space, tab, newline, carriage return, form
	 * feed), so runs of blanks yield no empty tokens and an all-blank string gives an empty
	 * Vector.
	 */
	public static Vector getVector(String dateStr)
	{
		StringTokenizer st = new StringTokenizer(dateStr);
		st.countTokens();
		Vector v = new Vector();
		while(st.hasMoreElements())
		{
			String s = (String)st.nextElement();
			v.add(s);
		}
		return v;
	}
	
	
	/**
	 * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
	 * callers; it uses the default locale and time zone.
	 */
	public static String getDateFormatted(Date d)
	{
		SimpleDateFormat sdf  = new SimpleDateFormat(decryptString(""));
		String s = sdf.format(d);
		return s;
	}
	
	
	/**
	 * Each no-argument overload makes its own Date, so calling getHour and then getMinute can
	 * straddle a minute boundary and return fields from different instants.
	 */
	public static String getYear()
	{
		return getYear(new java.util.Date().toString());
	}
	public static String getMonth()
	{
		return getMonth(new java.util.Date().toString());
	}
	public static String getDateOfMonth()
	{
		return getDateOfMonth(new java.util.Date().toString());
	}
	public static String getHour()
	{
		return getHour(new java.util.Date().toString());
	}
	public static String getMinute()
	{
		return getMinute(new java.util.Date().toString());
	}
	public static String getSecond()
	{
		return getSecond(new java.util.Date().toString());
	}
	public static String getDateFormatted()
	{
		return getDateFormatted(new java.util.Date());
	}
	
	/**
	 * XORs each char with a key that cycles through five values by position, so index 5 reuses
	 * index 0's key, and applying the method twice gives back the input.
	 */
	private static String decryptString(String str) {
	       
            // xor each char of 'str' with a key that repeats every five chars
            char[] strChars = str.toCharArray();
            for(int i = 0; i < strChars.length;i++ ) {
                int key;
                switch (i % 5) {
                    case 0: key = 17; break;
                    case 1: key = 3; break;
                    case 2: key = 127; break;
                    case 3: key = 68; break;
                    default: key = 63; break;
                }
                strChars[i] = (char)(strChars[i]^key);
            }

            return new String(strChars);
       }
	
}
