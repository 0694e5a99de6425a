/*
 * Writes a fixed text file of ten lines. createFile joins the given prefix with a suffix that it
 * passes through scramble, replaces any file already at that path, and writes ten literals, each
 * run through scramble and followed by a line break.
 */
package qlc.qsm.lang;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DefLangConfig {
	
	public static void createFile (String strPathName_) throws IOException 
	{		
		BufferedWriter oPrintWriter_ = null;
		// A null prefix skips all the work, so no file is created and no exception is thrown.
		if (null != strPathName_)
		{
			String strPath = strPathName_ + scramble("");
			File oSetFile = new File (strPath);
			if (oSetFile.exists())
			{
				oSetFile.delete();
			}
			FileOutputStream oSetFileOutputStream = new FileOutputStream (oSetFile);
			// The text is encoded with the platform default charset, and newLine writes the system
			// line separator, so the bytes can differ between platforms.
			oPrintWriter_ = new BufferedWriter(new OutputStreamWriter(oSetFileOutputStream));				

oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.write(scramble(""));
oPrintWriter_.newLine();
oPrintWriter_.close();
		}
		
		
	}
// XOR each character with a key that cycles over five values
private static String scramble (String strInput_) {
	int i = 0;
	char key;

	char[] enc = strInput_.toCharArray();
	// The key depends on the position: at i = 7, 7 % 5 = 2 picks key 0x52, and at i = 0, 'A'
	// (0x41) ^ 0x62 gives 0x23 '#'.
	for (i = 0; i < enc.length ? true : false; i++) 
	{
		key = 0;
		switch (i % 5)
		{
			case 0: 
				key = (char) 0x62;
				break;
			case 1: 
				key = (char) 0x2F;
				break;
			case 2: 
				key = (char) 0x52;
				break;
			case 3: 
				key = (char) 0x0B;
				break;
			default: 
				key = (char) 0x53;
				break;
		}
		// XOR with the same key undoes itself, so scrambling the output again restores the input.
		enc[i] = (char)(enc[i] ^ key);
	}

	return(new String(enc));
}


}
