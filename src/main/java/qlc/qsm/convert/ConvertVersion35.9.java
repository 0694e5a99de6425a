package qlc.qsm.convert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.Sequence;
import qlc.qsm.util.Utils;

public class ConvertVersion35 implements Runnable {


	String postmasterValue;
	

	private final int copyMode;
	private int retryCount;


	private String lastError;


    private int index;
	
private LogView dashBoard;
	
    private BufferedWriter logWriter;
	
   
	String configDir;

	private boolean makePM_SchedulerINI(Hashtable scinfo) {


		IniFile pmSchedFile = new IniFile(this.configDir + File.separator + decryptString(""));

			pmSchedFile.loadFile();

		String runInHomeDir = decryptString("");

		pmSchedFile.setValue(decryptString(""),decryptString(""),runInHomeDir);

		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		Vector boxes = (Vector)scinfo.get(decryptString(""));
		if(boxes != null)
			for(int i=0,boxesEndIndex = boxes.size();i < boxesEndIndex;i++) {


				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

				pmSchedFile.setValue(decryptString(""),(String)boxes.get(i),"");

			}

		String hm = (String)scinfo.get(decryptString(""));
		String mm = (String)scinfo.get(decryptString(""));
		String sp = (String)scinfo.get(decryptString(""));

		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);


		pmSchedFile.setValue(decryptString(""),decryptString(""),hm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),mm);

		pmSchedFile.setValue(decryptString(""),decryptString(""),sp);
			

		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		pmSchedFile.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		return pmSchedFile.saveFile();
	}

	private boolean makePM_SchedulerPartOfMailTransferINI(Hashtable scinfo) {


		IniFile ini = new IniFile(this.configDir + File.separator + decryptString(""));

			ini.loadFile();

		String value = decryptString("");

		ini.setValue(decryptString(""),decryptString(""),value);

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));


		ini.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));

		ini.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		ini.setValue(decryptString(""),decryptString(""),decryptString(""));

		ini.setValue(decryptString(""),decryptString(""),"");

		ini.setValue(decryptString(""),decryptString(""),"");

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));

		ini.setValue(decryptString(""),decryptString(""),"");

		ini.setValue(decryptString(""),decryptString(""),"");

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));

		ini.setValue(decryptString(""),decryptString(""),decryptString(""));


		ini.setValue(decryptString(""),decryptString(""),(String)scinfo.get(decryptString("")));


		ini.setValue(decryptString(""),decryptString(""),decryptString(""));


		return ini.saveFile();
	}


	private void processSchedulerXML(Hashtable scinfo) {

			boolean mps = makePM_SchedulerINI(scinfo);

			if(mps) {
				dOut(decryptString(""));
			} else {
				dOut(decryptString(""));
			}

			//now write the mail transfer part

				boolean mpmts = makePM_SchedulerPartOfMailTransferINI(scinfo);
			
				if(mpmts) {
					dOut(decryptString(""));
				} else {
					dOut(decryptString(""));
				}
	}

	
	public void dOut(String s) {
		this.dashBoard.setDashBoardText(s, true);
	}
	
	public void dOut(String s,boolean log) {
		try {

			if(log) {
				this.logWriter.write((s + "\n"),0,(s.length() + 1));
			}
			else
				this.logWriter.write(s,0,s.length());

		} catch (Exception ex) {
			;
		}
		
		this.dashBoard.setDashBoardText(s, log);
	}
	
	public void dirCopy(File source_current_dir, File target_current_dir) {
		dirCopy(source_current_dir,target_current_dir,null,null,false);
	}

	public void dirCopy(File source_current_dir, File target_current_dir, boolean  log) {
		
		dirCopy(source_current_dir,target_current_dir,null,null,log);
	}

	public void dirCopy(File source_current_dir, File target_current_dir, String prefix,String suffix, boolean log) {
	
		File[] files = source_current_dir.listFiles();
		
		for(int index = 0,endIndex = files.length;index < endIndex;index++)
			if(files[index].isFile()) {
					fileCopy(files[index],target_current_dir,true,prefix,suffix,log);
					
				}
			else {
				File newDir = new File(target_current_dir, files[index].getName());
				
				if(!newDir.isDirectory())
					if(newDir.mkdir()) {
						dOut(decryptString("") + newDir.getAbsolutePath());
						dirCopy(files[index],newDir,prefix,suffix,log);
					}
					else 
						dOut(decryptString("") + newDir.getAbsolutePath());

				else {
					dOut(decryptString("") + newDir.getAbsolutePath());
					dirCopy(files[index],newDir,prefix,suffix,log);
				}

			}
	}

	public void fileCopy(File astcfs,File at_dir,boolean  loc) {
		fileCopy(astcfs,at_dir,loc,null,null,false);		
	}

	public void fileCopy(File astcfs,File at_dir,boolean  loc,boolean overwrite) {
		fileCopy(astcfs,at_dir,loc,null,null,overwrite);		
	}

	public void fileCopy(File astcfs,File at_dir,boolean  loc,String prefix,String suffix, boolean overwrite) {


		try {
			
			String inFileName = astcfs.getAbsolutePath();
			String outFileName = at_dir.getAbsolutePath() + File.separator + astcfs.getName();

			// the name is only changed when both prefix and suffix are given and the suffix is not empty
			if(prefix != null && suffix != null) {
				if(prefix.equals("")) {
					if(!suffix.equals(""))
						outFileName += "" + suffix;
				}
				else if(!suffix.equals(""))
					outFileName = Utils.replaceString(outFileName,prefix + "",suffix);
			}

			

			File testFile = new File(outFileName);

			if(overwrite) {
				if(testFile.exists())
					return;
			}
			
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFileName));
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(testFile));
			
			
			
		
			int b = -1;
			
			while((b = in.read()) != -1)
				out.write(b);
		
			out.flush();
		
			in.close();
			out.close();
			
			if(loc)
				dOut(decryptString("") + astcfs.getName());
			else
				dOut(decryptString("") + astcfs.getName());
			
		} catch (Exception ex) {
			if(loc)
				dOut(decryptString("") + astcfs.getName());
			else
				dOut(decryptString("") + astcfs.getName());

			ex.printStackTrace();
		}
		
	}

	
	private static Vector setAbsTimesString(String s) {

		Vector v = new Vector();
		
		StringTokenizer t = new StringTokenizer(s,"");
		
		try {
		
			while(t.hasMoreTokens()) {
				
				String tempString = t.nextToken().trim();
				
				tempString += "" + t.nextToken().trim();
				
				
				v.addElement(tempString);//temp needed to add one token to another 
				
			}
		} catch (Exception ex) {
		;
		}
		
		return v;
		
	}

	
	private String getNewName(Sequence sq){

		String retval;
		
		if(this.postmasterValue == null)
				retval = new Long(System.currentTimeMillis()).toString() + "" + Long.toString(sq.nextNumber()) + "" + decryptString("");
		else
				retval = new Long(System.currentTimeMillis()).toString() + "" + Long.toString(sq.nextNumber()) + "" + this.postmasterValue;

		return retval;
	}

	private static String decryptString(String input) {


		char rstring[] = input.toCharArray();


		int klen = rstring.length;
		int i = 0;
		do {

			switch(i % 5) {

				case 0:

					rstring[i] = (char)(rstring[i] ^ 13);
				
					break;
				case 1:

					rstring[i] = (char)(rstring[i] ^ 19);

				break;

				case 2:

					rstring[i] = (char)(rstring[i] ^ 123);

				break;

				case 3:

					rstring[i] = (char)(rstring[i] ^ 77);

				break;

				case 4:

					rstring[i] = (char)(rstring[i] ^ 57);

				break;

			}

			i++;
		} while(i < klen);

			return new String(rstring);
	}

	
}
