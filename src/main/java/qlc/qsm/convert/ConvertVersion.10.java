package qlc.qsm.convert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import qlc.qsm.QSMRuntime;
import qlc.qsm.log.Logger;
import qlc.qsm.util.IniFile;

class ConvertVersion implements Runnable
{
	private final String instanceName;
	private LogView logView;
	private BufferedWriter logWriter;
	private String currentLabel;
	private String baseName;
	private Hashtable langResources;
	String baseDir2;
	String outputPath;

	private void makePM_PostMasterINI(Hashtable objekt) throws Exception
	{
		IniFile pmServerIni = new IniFile(baseDir2
				+ File.separator
				+ decryptString("")); //$NON-NLS-1$
		pmServerIni.loadFile();
		String fixedValue = decryptString(""); //$NON-NLS-1$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), fixedValue); //$NON-NLS-1$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.setValue(decryptString(""), //$NON-NLS-1$
				decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$
		pmServerIni.saveFile();

	}

	private void make_QSMINI(Hashtable objekt) throws Exception
	{
		IniFile qsmIni = new IniFile(outputPath + File.separator + decryptString("")); //$NON-NLS-1$
		qsmIni.loadFile();
		String fixedValue = decryptString(""); //$NON-NLS-1$
		qsmIni.setValue(decryptString(""), decryptString(""), fixedValue); //$NON-NLS-1$  //$NON-NLS-2$
		qsmIni.setValue(decryptString(""), decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
		qsmIni.setValue(decryptString(""), decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ArrayList arrAlt = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		for (int i1 = 0; i1 < arrAlt.size(); i1++)
		{
			qsmIni.setValue(decryptString(""), (String) arrAlt.get(i1), ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		qsmIni.saveFile();
	}

	private void makePM_LogINI(Hashtable objekt) throws Exception
	{
		IniFile pmLogIni = new IniFile(baseDir2
				+ File.separator
				+ decryptString("")); //$NON-NLS-1$
		pmLogIni.loadFile();
		String fixedValue = decryptString(""); //$NON-NLS-1$
		pmLogIni.setValue(decryptString(""), decryptString(""), fixedValue); //$NON-NLS-1$ //$NON-NLS-2$
		pmLogIni.setValue(decryptString(""), decryptString(""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				((String) objekt.get(decryptString(""))));
		pmLogIni.setValue(decryptString(""), decryptString(""), //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
				((String) objekt.get(decryptString(""))));
		ArrayList arrAlt = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		ArrayList arrNeu = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		String wertin = null;
		String wertout = null;
		for (int i1 = 0; i1 < arrAlt.size(); i1++)
		{
			wertin = (String) arrAlt.get(i1);
			wertin = wertin.toLowerCase();
			boolean skipKey = wertin.equals(decryptString("")); //$NON-NLS-1$
			if (!skipKey)
			{
				wertout = (String) arrNeu.get(i1);
				wertout = wertout.toLowerCase();
				pmLogIni.setValue(decryptString(""), wertin, wertout); //$NON-NLS-1$
			}
		}
		pmLogIni.saveFile();
	}

	private void makeQSM_LogINI(Hashtable objekt) throws Exception
	{
		IniFile qsmLogIni = new IniFile(outputPath + File.separator
				+ decryptString("")); //$NON-NLS-1$
		qsmLogIni.loadFile();
		String fixedValue = decryptString(""); //$NON-NLS-1$
		qsmLogIni.setValue(decryptString(""), decryptString(""), fixedValue); //$NON-NLS-1$ //$NON-NLS-2$
		qsmLogIni.setValue(decryptString(""), decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		qsmLogIni.setValue(decryptString(""), decryptString(""), (String) objekt.get(decryptString(""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ArrayList arrAlt = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		ArrayList arrNeu = (ArrayList) objekt.get(decryptString("")); //$NON-NLS-1$
		String wertin = null;
		String wertout = null;
		// only three keys are taken over
		for (int i1 = 0; i1 < arrAlt.size(); i1++)
		{
			wertin = (String) arrAlt.get(i1);
			wertin = wertin.toLowerCase();
			boolean isFirstKey = wertin.equals(decryptString("")); //$NON-NLS-1$
			if (!isFirstKey)
			{
				boolean isSecondKey = wertin.equals(decryptString("")); //$NON-NLS-1$
				if (!isSecondKey)
				{
					boolean isThirdKey = wertin.equals(decryptString("")); //$NON-NLS-1$
					if (isThirdKey)
					{
						wertout = (String) arrNeu.get(i1);
						wertout = wertout.toLowerCase();
						qsmLogIni.setValue(decryptString(""), wertin, wertout); //$NON-NLS-1$
					}
				}
				else
				{
					wertout = (String) arrNeu.get(i1);
					wertout = wertout.toLowerCase();
					qsmLogIni.setValue(decryptString(""), wertin, wertout); //$NON-NLS-1$
				}
			}
			else
			{
				wertout = (String) arrNeu.get(i1);
				wertout = wertout.toLowerCase();
				qsmLogIni.setValue(decryptString(""), wertin, wertout); //$NON-NLS-1$
			}
		}
		qsmLogIni.saveFile();
	}

	// copy all files verz1->verz2
	private void dirCopy(File verz1, File verz2)
	{
		// files in verz1
		int anzahl = 0;
		File[] dateien = verz1.listFiles();
		for (anzahl = 0; anzahl < dateien.length; anzahl++)
		{
			if (dateien[anzahl].isFile())
			{
				fileCopy(dateien[anzahl], verz2, true);
			}
			else
			{
				String dirname = dateien[anzahl].getName();
				File dest = new File(verz2, dirname);
				boolean res = true;
				if (!dest.isDirectory())
				{
					res = dest.mkdir();
				}
				if (res)
				{
					dOut(getTextForKey(decryptString("")) + dest.getAbsolutePath()); //$NON-NLS-1$
					dirCopy(dateien[anzahl], dest);
				}
				else
				{
					dOut(getTextForKey(decryptString("")) + dest.getAbsolutePath()); //$NON-NLS-1$
				}
			}
		}
	}

	// copy files verz1->verz2, skipping files whose name contains the given text;
	// the content of one specially named folder goes straight into verz2
	private void userCopy(File verz1, File verz2, String extension)
	{
		// files in verz1
		int anzahl = 0;
		File[] dateien = verz1.listFiles();
		for (anzahl = 0; anzahl < dateien.length; anzahl++)
		{
			if (dateien[anzahl].isFile())
			{
				File datei = dateien[anzahl];
				String filename = datei.getName();
				if (extension == null || filename.indexOf(extension) <= -1)
				{
					fileCopy(datei, verz2, true);
				}
			}
			else
			{
				String dirname = dateien[anzahl].getName();
				if (!dirname.equalsIgnoreCase(decryptString(""))) //$NON-NLS-1$
				{
					File dest = new File(verz2, dirname);
					boolean res = true;
					if (!dest.isDirectory())
					{
						res = dest.mkdir();
					}
					if (res)
					{
						dOut(getTextForKey(decryptString("")) + dest.getAbsolutePath()); //$NON-NLS-1$
						userCopy(dateien[anzahl], dest, extension);
					}
				}
				else
				{
					userCopy(dateien[anzahl], verz2, extension);
				}
			}
		}
	}

	private void fileCopy(File source, File verz2, boolean info)
	{
		try
		{
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(source));
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(
					verz2, source.getName())));
			int value = -1;
			while ((value = bis.read()) != -1)
			{
				bos.write(value);
			}
			bos.flush();
			bis.close();
			bos.close();
			if (info)
			{
				dOut(getTextForKey(decryptString("")) + source.getName()); //$NON-NLS-1$
			}
			else
			{
				dOut(getTextForKey(decryptString("")) + source.getName()); //$NON-NLS-1$
			}
		}
		catch (Exception ausn)
		{
			if (info)
			{
				dOut(getTextForKey(decryptString("")) + source.getName()); //$NON-NLS-1$
			}
			else
			{
				dOut(getTextForKey(decryptString("")) + source.getName()); //$NON-NLS-1$
			}
			writeELog(decryptString(""), "", ausn.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			ausn.printStackTrace();
		}
	}

	public void dOut(String txt)
	{
		try
		{
			logWriter.write(txt + "\n", 0, txt.length() + 1); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			// write errors are ignored, the dashboard still gets the text
		}
		logView.setDashBoardText(txt, true);
	}

	public String getTextForKey(String key)
	{
		String val = new String(""); //$NON-NLS-1$
		try
		{
			val = (String) langResources.get(key);
		}
		catch (Exception e)
		{
			if (Logger.debugOut)
			{
				System.out.println(decryptString("")); //$NON-NLS-1$
			}
			writeELog(decryptString(""), "", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return val;
	}

	private void writeNLog(String nLog)
	{
		QSMRuntime.writeNormalLog(nLog);
	}

	private void writeELog(String class_name, String thread_name, String msg)
	{
		QSMRuntime.writeErrorLog(decryptString("") //$NON-NLS-1$
				+ class_name
				+ decryptString("") //$NON-NLS-1$
				+ thread_name
				+ decryptString("") //$NON-NLS-1$
				+ msg);
	}

	// XOR each char with a key cycling through five values; at least one char is expected
	private static String decryptString(String value)
	{
		char[] bytes = value.toCharArray();
		byte key = 0;
		int i = 0;
		do
		{
			switch (i % 5)
			{
			case 0:
				key = 20;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 19;
				break;
			}
			bytes[i] = (char) (bytes[i] ^ key);
			i++;
		}
		while (i < bytes.length);
		return new String(bytes);
	}
}
