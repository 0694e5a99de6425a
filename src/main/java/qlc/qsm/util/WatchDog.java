package qlc.qsm.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;

/**
* Watchdog thread that periodically writes the current date to a file.
* {@link #startProcess()} reads the file twice over an interval and compares
* the values; if they differ and shutdown is set, the system exits.
*
*/
public class WatchDog extends Thread {
	String fileName="";
	
	//First value read from the file
	String firstValue = "";
	
	//Second value read from the file
	String secondValue = "";
	
	//Delay in milliseconds between file updates
	int interval = 300;
	
	//If set, system exits
	boolean shutDown = false;
	
	static String fileSeparator = File.separator;
	
	//Set by deleteFile to end the writing loop
	volatile boolean stopped = false;
	
	/**
	* Write access to fileName variable
	*
	* @param name Absolute name of the file for watchdog
	*/
	public void setFileName (String name) { fileName = name; }

	/**
	* Set shutdown to <code>true</code> to ensure that the system terminates
	* when this fails.
	*
	*/
	public void setShutDown (boolean flag) { shutDown = flag; }

	/**
	* Call this method to start a watchdog.
	*
	*/
	public void startProcess() {
	    try {
		File file = new File (fileName);
		if (!file.exists()) {
		    System.out.println(decodeString(""));
		    return;
		}
		
		firstValue = readValue();
		Thread.sleep (interval*5);
		secondValue = readValue();
		
		if (firstValue.equals (secondValue)) {
		    System.out.println(decodeString(""));
		    return;
		}
		
		if (shutDown) {
		    System.out.println(decodeString(""));
		    System.exit (0);
		}
	    }
	    catch (Exception e) {}
	}
	
	/**
	* Continusouly write a file
	*
	*/
	public void run() {
	    while (!stopped) {
		try {
		    File file1 = new File (fileName);
		    FileWriter fstream = new FileWriter (file1);
		    BufferedWriter out = new BufferedWriter (fstream);
		    
		    String tempString = (new Date()).toString();
		    out.write (tempString, 0, tempString.length());
		    out.flush();
		    out.close();
		    fstream.close();
		    
		    Thread.sleep (interval);	    
		}
		catch (Exception e) {}
	    }
	}
	/**
	* Stops this thread and deletes the watchdog file.
	*
	*/
	public void deleteFile() {
	    try {
		stopped = true;
		interrupt();
		join();
		
		File file1 = new File (fileName);
		if (file1.delete())
		    System.out.println(decodeString(""));
	    }
	    catch (Exception e) {}
	}
	
	public static void main (String args[]) {
	    
	}
	
	/**
	* Reads the first line of the watchdog file.
	*
	* @return the trimmed first line of the file
	*/
	private String readValue() throws Exception {
	    String tempString = "";
	    
		File file = new File (fileName);
		FileReader fr = new FileReader (file);
		BufferedReader br = new BufferedReader (fr);
		tempString = (br.readLine()).trim(); 	    
		fr.close();
		br.close();

		return tempString;
	}
	
	/**
	* Method used to make the lock file.
	*
	* @param userName name used to build the file name
	*/
	public void makeFile (String userName) {
	    try {
		FileWriter outputStream = new FileWriter (decodeString("")+
			fileSeparator+userName+decodeString(""));
		outputStream.close();
	    }
	    catch (Exception e) {}
	}
	
	/**
	* Method used to delete the lock file.
	*
	* @param userName name used to build the file name
	*/

	public void delFile (String userName) {
	    try {
		File file1 = new File (decodeString("")+
				fileSeparator+userName+decodeString(""));
		if (file1.delete())
		    System.out.println(decodeString(""));
	    }
	    catch (Exception e) {}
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
			key = 112;
			break;
		    case 1:
			key = 114;
			break;
		    case 2:
			key = 37;
			break;
		    case 3:
			key = 122;
			break;
		    default:
			key = 45;
		}
		
		char temp = arr[l];
		temp = (char) (temp ^ key);
		
		arr[l] = temp;
	    }
		
	    return (new String(arr));
	}
	
}
