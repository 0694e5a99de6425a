/*
 * Reads a log file in chunks of a given number of kilobytes and returns the whole lines of one
 * chunk. The constructors find the file either by asking a LogManager for the file of a named log
 * or from an absolute path. A null file name sets fileMissing, which makes getChunk return an
 * empty array, getNoOfChunks return 0 and getLogFileName return null. getChunk reads a window 0.5%
 * longer than a chunk, trims the partial lines at both ends and splits the rest into lines.
 */
package qlc.qsm.log;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import qlc.qsm.QSMRuntime;

public class LogDisplayer{


	/**
	 * Kept as a double so that the chunk count and overlap sums are fractional; chunkSize 10 gives
	 * 10240.
	 */
	private double chunkBytes;
	private File file;
	private boolean fileMissing = false;
	
	

	public LogDisplayer(LogManager qsmLogManager,String logName, int chunkSize) {
		String logFileName = qsmLogManager.getLogFileName(logName);


		if (logFileName == null){fileMissing = true; return;}
		file = new File(logFileName);
		chunkBytes = chunkSize*1024;
		
	}
	
	public LogDisplayer(String logName, int chunkSize) {
		
		LogManager qsmLogManager = (LogManager)QSMRuntime.getManager(decryptString(""));
		
		String logFileName = qsmLogManager.getLogFileName(logName);
		
		if (logFileName == null){fileMissing = true; return;}
		file = new File(logFileName);
		chunkBytes = chunkSize*1024;
		
	}
	
	/**
	 * The boolean only tells this signature apart from the one taking a log name; its value is
	 * never read.
	 */
	public LogDisplayer(String absLogName, int chunkSize, boolean absLogName_BogusFlag) {
	
		if (absLogName == null){fileMissing = true; return;}
		file = new File(absLogName);
		chunkBytes = chunkSize*1024;
		
	}
	
	
	
	
	public String[] getChunk(int chunkNo) {
		int noOfChunks = 0;
		try {
			if (!fileMissing)
			{
				
				noOfChunks = (int)Math.ceil(file.length()/chunkBytes);
				
			
				BufferedReader bReader = new BufferedReader(new FileReader(file));
				// The buffer is one chunk plus a 0.5% overlap; for 10240 this is round(10291.2) =
				// 10291 chars.
				char[] dataRead = new char[(int)Math.round(chunkBytes+(chunkBytes-chunkBytes*99.5/100))];
				int bytesToSkip = 0;
				
				// The start steps back by the overlap so that a line cut by the previous chunk is
				// read again; chunk 3 of 10240 skips round(20480 - 51.2) = 20429.
				if (chunkNo != 0) bytesToSkip = (int)Math.round((chunkNo-1)*chunkBytes-(chunkBytes-chunkBytes*99.5/100));
				if (chunkNo == 1) bytesToSkip = 0;
				
				if (noOfChunks >= chunkNo)
				{
					bReader.skip(bytesToSkip);
					int bytesRead = bReader.read(dataRead, 0,(int)Math.round(chunkBytes+(chunkBytes-chunkBytes*99.5/100)));
					
					if (bytesRead == -1){
						if (noOfChunks != 0) bytesToSkip = (int)Math.round((chunkNo-1)*chunkBytes-(chunkBytes-chunkBytes*99.5/100));
						if (chunkNo == 1) bytesToSkip = 0;
						
						bReader.skip(bytesToSkip );
						bReader.read(dataRead, 0, (int)Math.round(chunkBytes+(chunkBytes-chunkBytes*99.5/100)));
					}
				}
				else
				{
					if (noOfChunks != 0) bytesToSkip = (int)Math.round((noOfChunks-1)*chunkBytes-(chunkBytes-chunkBytes*99.5/100));
					if (chunkNo == 1) bytesToSkip = 0;
					
					bReader.skip(bytesToSkip);
					bReader.read(dataRead, 0,(int)Math.round(chunkBytes+(chunkBytes-chunkBytes*99.5/100)));
				}
				bReader.close();
				
				int lastIndex = dataRead.length-1;
				int bFrom = 0;
				// after the first chunk, start behind the first line break
				if (chunkNo > 1)
					for (int index = 0; index < dataRead.length; index++)
					{
						bFrom = index;
						if (dataRead[index] == '\n') break;
					}
				// within the file, cut off the incomplete last line
				if (noOfChunks >= chunkNo)
					while (lastIndex >= 0 && dataRead[lastIndex] != '\n') lastIndex--;
				// If no newline follows bFrom, the whole buffer is kept; if no newline was found
				// at the start, reading starts at 0.
				if (lastIndex <= bFrom) lastIndex = dataRead.length-1;
				if (bFrom == dataRead.length-1) bFrom = 0;
				char[] lineBuffer = new char[lastIndex-bFrom];
				// Starting at bFrom+1 skips the newline that ended the dropped first line.
				if (bFrom!=0) System.arraycopy(dataRead, bFrom+1, lineBuffer, 0, lastIndex-bFrom); else System.arraycopy(dataRead, bFrom, lineBuffer, 0, lastIndex-bFrom);
				BufferedReader lineBReader = new BufferedReader(new CharArrayReader(lineBuffer));
				int noOfLines = 0;
				
				// The lines are counted in a first pass to size the array, then read again in a
				// second pass.
				while (lineBReader.readLine() != null)
				{
					noOfLines++;
				}
				lineBReader.close();
				lineBReader = new BufferedReader(new CharArrayReader(lineBuffer));
				
				String[] linesRead = new String[noOfLines];
				
				for (int index = 0; index < linesRead.length; index++) 
				{
					linesRead[index] = lineBReader.readLine();
				}
				lineBReader.close();
				return linesRead;
			}
			else
			{
				return new String[noOfChunks];
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// On a read error an empty array is returned.
			return new String[] {};
		}
	}
	
	public int getNoOfChunks(){
		
		if(fileMissing) return 0;
		else return (int)Math.ceil(file.length()/chunkBytes);
	}
	
	public String getLogFileName(){
		if(fileMissing) return null;
		return file.getAbsolutePath();
	}
	
	
	// XORs each character with a repeating five-value key; the first character is always processed
	private static String decryptString(String toDecrypt) {
	    char[] array = toDecrypt.toCharArray();
	    int x = 0;
	    do
	        array[x] ^= ((x % 5) == 0) ? 50:((x % 5) == 1) ? 71:(((x % 5) == 2) ? 53:((x % 5) == 3) ? 19:  106);
	    while (++x < array.length);
	    return new String(array);
	  }
	
}
