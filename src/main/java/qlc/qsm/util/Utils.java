package qlc.qsm.util;

import com.oroinc.text.perl.Perl5Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import qlc.qsm.log.Logger;

/**
 * Collection of utility methods.
 *
 */
public final class Utils
{
    private static boolean enabled = true;
    public static int modeFlag = 0;
    private static long lastTimeStamp = -1;
    static Perl5Util regex = new Perl5Util();

    private static Sequence idSequence = new Sequence();
    
    /** Used to calculate bytes into kilo, mega, giga..bytes **/
    private static final long GIGABYTE = 1024L*1024L*1024L;
    private static final long MEGABYTE = 1024L*1024L;
    private static final long KILOBYTE = 1024L;

    /**
     * Reads the data from <code>is</code> stream and writes it to <code>os</code> stream.
     * @param is inputStream
     * @param os outputStream
     * @throws IOException	If an I/O error occurs
     */
    public static void copyStream(InputStream is, OutputStream os) 
	throws IOException {
	int i;
	byte[] buffer = new byte[8192];
	
	while ((i = is.read(buffer)) != -1)
	    os.write(buffer, 0, i);
	    
	os.flush();
    }

    /**
     * Reads the data from the reader and writes it to <code>out</code> writer.
     * @param in Reader
     * @param out writer
     * @throws IOException	If an I/O error occurs
     */
    public static void copyStream(Reader in, Writer out) 
	throws IOException {
	int i;
	char[] buffer = new char[8192];
	
	while (true) {
	    i = in.read(buffer);
	    if(i == -1)	break;
	    out.write(buffer, 0, i);
	}
	out.flush();
    }

    /**
     * <P>Returns the specified token from the line. Index count starts from <code>one</code>, not from zero. The tokens are
     * identified by <code>delimiter</code> characters.</P>
     * <P>e.g.If you have a string "<code>he13llo hi</code>" and ask <code>getToken (line, "13", 2)</code>,
     * the method would then return the token <code>"llo hi"</code>, because it is the second token 
     * separated by <code>"13"</code>. For example, you ask <code>getToken (line, " ", 2)</code>,
     * the method would then return <code>"hi"</code>, because it is the second token separated by
     * <code>"space"</code></P>
     * 
     * @param line String
	 * @param delimiter String delimiter used to decompose the line.
	 * @param index The index of the token to retrieve.
	 * @throws NoSuchElementException	If index is more than the tokens present.
     */
    public static String getToken(String line, String delimiter, int index)
	throws NoSuchElementException {
	
	StringTokenizer st = new StringTokenizer(line, delimiter);
	for (int i=0; i<index-1; i++) {
	    st.nextToken();
	}

	return st.nextToken();

    }

    /**
     * Returns the <code>digest</code> information in a string. The digest information can then be later
     * used to verify the authenticity of a data.
     * @param digest	byte streams of bytes to return digest format.
     */
    public static String digestToString(byte[] digest)
    {
        StringBuffer digestBuffer = new StringBuffer();

        for (int l=0; l<16; l++)
        {
            if ((digest[l] & 0xFF) < 0x10)
            {
                digestBuffer.append("");
            }

            digestBuffer.append(Integer.toHexString(0xFF & digest[l]));
        }

        return (digestBuffer.toString ());
    }


    /**
     * <P>Returns a unique string identifier based on the current time, to the closest millisecond. If this method
     * is called at a slower rate than every millisecond, then it is guaranteed to return unique
     * identifiers.</P>
     * <P>If two requests to this method occur within the same millisecond, then the one requesting
     * a unique identifier will wait until a new identifier is available.</P>
     */
    public static synchronized String getTimeStamp()
    {
        long now = System.currentTimeMillis();

        /* Wait until time has changed, and do not return the
         * same value as was returned last time.
         */
        while ((now == lastTimeStamp))
        {
            /* Give a chance for another thread to take our place */
            Thread.currentThread().yield();
            now = System.currentTimeMillis();
        }

        lastTimeStamp = now;

        return (Long.toString(now));
    }
    
    /**
     * Returns today's date and time.
     */
    public static Calendar getCurrentTime() {
	Date todayDate = new java.util.Date();		  //constructs a date
	Calendar todayCal = new GregorianCalendar();   //constructs a Calendar
	todayCal.setTime(todayDate);
	
	return todayCal;
    }
    
    /**
     * Applies three regex substitutions to the user name.
     */
    public static String sanitiseUserName (String userName) {
	String newUsername = new String(userName);
	newUsername = regex.substitute(decodeString(""), newUsername);
	newUsername = regex.substitute(decodeString(""), newUsername);
	newUsername = regex.substitute(decodeString(""), newUsername);
	
	return newUsername;
    } 
    
    public static String[] split (String str, String delimiters) {
	ArrayList list = new ArrayList ();
	StringTokenizer st = new StringTokenizer (str, delimiters);
	
	while (st.hasMoreElements())
	    list.add (st.nextElement());
	
	String strArr[] = new String[list.size()];
	
	for (int l=0; l<list.size(); l++)
	    strArr[l] = (String) list.get(l);
	
	return strArr;
    }
    
    /**
     * Returns the domain name (the part after '@') from the specified email id,
     * or an empty string if there is none.
     */
    public static String getDomainFromEmail (String emailId) {
	InternetAddress inAddr;
	
	try { inAddr = new InternetAddress (emailId); }
	catch (AddressException e) { 
	    if (Logger.debugOut) System.out.println(decodeString("")+emailId); return ""; 
	}
	String addr = inAddr.getAddress();

	int atIndex = addr.indexOf('@');
	
	if (atIndex == -1)
	    return ("");

	return (addr.substring (atIndex + 1));
    }
    
    /**
     * Returns the login component (the part before '@', in lower case) from the
     * specified email id.
     */
    public static String getLoginFromEmail (String emailId) {
	InternetAddress inAddr;
	
	try { inAddr = new InternetAddress (emailId); }
	catch (AddressException e) {
	    if (Logger.debugOut) System.out.println(decodeString("")+emailId); return ""; 
	}
	String addr = inAddr.getAddress();

	int atIndex = addr.indexOf('@');

	if (atIndex == -1)
	    return (addr.toLowerCase());
	    
	return (addr.substring (0, atIndex).toLowerCase());
    }

    /**
     * Generates a crypt compatible encrypted string from the provided
     * plain text.
     *
     * @param pTXT Plain text that is to be encoded in crypt format.
     */
    public static String encrypt (String pTXT) {
	
	final String key = decodeString("");
	
	String enc = JCrypt.crypt (key, pTXT);

	return (enc);
    }

    /**
     * Replaces <code>find</code> with <code>replaceString</code> in the source string
     * using a regex substitution.
     */
    public static String replaceString (final String sourceString, final String find, final String replaceString )
    {
	final String FIND = decodeString("");
	String findString = FIND+find+""+replaceString+decodeString("");

	String newString = regex.substitute (findString, sourceString);

	return newString;
    }

    /** Applies a substitution built around <code>find</code>, then a second fixed substitution. **/
    public static String replaceMessageString (String sourceString, String find) {
	String findString = decodeString("") + find + (decodeString(""));
	String newString = regex.substitute (findString, sourceString);
	
	String find1 = decodeString("");
	newString = regex.substitute (find1, newString);
	
	return newString;
    }
    
    /**
     * Extracts the cookie value from the cookie request.
     * @param request     request which contains cookies.
     * @param cookieName  name search in the cookie.
     */
    public static Hashtable getCookieInHash(HttpServletRequest request, String cookieName) {
	Cookie[] cookies = request.getCookies();
	String value = "", name = "";
	Hashtable ht = new Hashtable();

	if (cookies == null)
	    return (ht);

	boolean found = false;
	for (int l=0; l<cookies.length; l++) {
	    Cookie cookie = cookies[l];
	    name = cookie.getName();
	    value = cookie.getValue();
	    if (name.equals (cookieName)) {
		found = true;
		break;
	    }
	}
	if (!found)
	    value = "";
	
	String combinations[] = Utils.split (value, "");
	for (int l=0; l<combinations.length; l++) {
	    String combination = combinations[l];
	    String nameValue[] = 
		Utils.split (combination, "");
	    if (nameValue.length == 2)
		ht.put (nameValue[0], nameValue[1]);
	}
	
	return (ht);
    }

    /**
     * Returns the next number from the id sequence.
     */
    public static synchronized long getPid() {
	return (idSequence.nextNumber());
     }

    /**
     * Returns a formatted size string.
     * 
     * This method is used for getting the appropriate 
     * size of a file, In bytes, Kilobytes, Megabytes and Gigabytes
     * sizes are calculated
     */
    public static String getFormattedSize (long size) {
	float floatSize = size;
	String sizeString = floatSize+decodeString("");
	
	if (floatSize >= GIGABYTE)
	    sizeString = getDec (floatSize/(float)GIGABYTE)+decodeString("")
		;
	else if (floatSize >= MEGABYTE)
	    sizeString = getDec(floatSize/(float)MEGABYTE)+decodeString("")
		;
	else if (floatSize >= KILOBYTE)
	    sizeString = getDec (floatSize/(float)KILOBYTE)+decodeString("")
		;

	return sizeString;
    }
    
    /**
     * This method reformats the input string to a HTML compatible format
     * by applying a series of string replacements.
     *
     */
    public static String generateHTMLFormattedString(String inString) {
	String OUTSTRING = inString;

	OUTSTRING = replaceString(OUTSTRING,"",decodeString(""));
	OUTSTRING = replaceString(OUTSTRING,"",decodeString(""));
	OUTSTRING = replaceString(OUTSTRING,"",decodeString(""));
	OUTSTRING = replaceString(OUTSTRING,"",decodeString(""));
	OUTSTRING = replaceString(OUTSTRING,"",decodeString(""));

	return (OUTSTRING);
    }
    
    /**
     * Returns the display date string for the input date object.
     * 
     * @param inputDate Input date for display
     * @return displayDatestring output date string after modification
	 *
     * The pattern of display of the date string is 
     * <p>
     * Non-today: Mon Apr 07 <p>
     * Today:  15:45:23
     */
    public static String getDisplayDateString(Date inputDate)
    {
	String inputDateStr = inputDate.toString();

	//Now, find the input date's fields
	Calendar inputCal = Calendar.getInstance();
	inputCal.setTime(inputDate);

	int inputYear = inputCal.get(Calendar.YEAR);
	int inputMonth = inputCal.get(Calendar.MONTH);
	int inputDay = inputCal.get(Calendar.DAY_OF_MONTH);

	//now, get today's date and time
	Calendar todayCal = Calendar.getInstance();

	int todayYear = todayCal.get(Calendar.YEAR);
	int todayMonth = todayCal.get(Calendar.MONTH);
	int todayDay = todayCal.get(Calendar.DAY_OF_MONTH);
	
	int left = todayYear, right = inputYear;
	for (int l=0; l<3; l++) {
	    if (l == 1) {
		left = todayMonth;
		right = inputMonth;
	    }
	    else if (l == 2) {
		left = todayDay;
		right = inputDay;
	    }
	    
	    if (left != right)
		return (inputDateStr.substring (0,10));
	}
	
	return (inputDateStr.substring (10,19));
    } 
    
    /**
     * Returns formatted date and time string
     * @return Current date and time
     */
	final static public String displayTime() { // date for display
		 final String DATE_FORMAT = decodeString("");
		 SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
		 String dateString =  ( dateFormat.format(new java.util.Date())).toString();
		 return(dateString);
	}
    
    /**
     * Returns a String of specified number which have decimal points
     * @param number to convert into string with decimal points
     */
    public static String getDec (double number) {
        int INDEX_NOT_FOUND = -1;
    	String retNum = "", pointer = "";
        retNum = new StringBuffer().append(number).append("").toString();
        if (retNum.indexOf (pointer) == INDEX_NOT_FOUND) return retNum;

        retNum = retNum.substring (0, 
                       retNum.indexOf (pointer)+2);
        return (retNum);
    } 
    
    public static String getLockName (String path) {
	String lockName = path;
	lockName = getOnlyFileName (path);
	StringTokenizer strTok = new StringTokenizer (lockName, "");
	if (strTok.countTokens() >= 3) {
	    lockName = strTok.nextToken ();
	    lockName += ("" + strTok.nextToken ());
	}
	
	return (lockName);
    }
    
    public static String getOnlyFileName (String path) {
	int index = path.lastIndexOf (System.
			getProperty (decodeString("")));
	return (path.substring (index + 1));
    }
    
    public static String parseDate (Date date) {
	String dateStr = new String();
	Calendar cal = new GregorianCalendar ();
	cal.setTime (date);

	/* Date */
	int day = cal.get(Calendar.DAY_OF_MONTH);
	dateStr = Integer.toString (day);
	if (dateStr.length() == 1)
	    dateStr = new StringBuffer().append("").append(dateStr).toString();
	dateStr = new StringBuffer().append(dateStr).append("").toString();

	/* Month */
	int month = cal.get (Calendar.MONTH);
	month = month + 1; // Calendar months starts from zero.
	String strMonth = Integer.toString (month);
	if (strMonth.length() == 1)
	    strMonth = new StringBuffer().append("").append(strMonth).toString();
	dateStr = new StringBuffer().append(dateStr).append(strMonth).append("").toString();

	/* Year */
	int year = cal.get (Calendar.YEAR);
	String strYear = Integer.toString (year);
	if (strYear.length() == 1)
	    strYear = new StringBuffer().append("").append(strYear).toString();
	dateStr = new StringBuffer().append(dateStr).append(strYear).toString();

	return (dateStr);
    }
    
    /**
     * Each character in every string shall be xor encoded with a decrypting key.
     * @param input Input string to be decrypted.
     */
    private static String decodeString (String input) {
	char arr[] = input.toCharArray();
	
	final int len = arr.length;
	
	/* Decryption */
	for (int l=0; l<len; l++) {
	    int lMod5 = l%5, key = 1/1;
	    
	    switch (lMod5) {
		case 0:
		    key = 41;
		    break;
		case 1:
		    key = 123;
		    break;
		case 2:
		    key = 72;
		    break;
		case 3:
		    key = 90;
		    break;
		default:
		    key = 98;
	    }
	    
	    char temp = arr[l];
	    temp = (char) (temp ^ key);
	    
	    arr[l] = temp;
	}
	    
	return (new String(arr));
    }
}
