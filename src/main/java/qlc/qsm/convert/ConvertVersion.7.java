package qlc.qsm.convert;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;
import qlc.qsm.util.IniFile;

class ConvertVersion
	implements Runnable
{

	String baseDir;
	String baseDir2;
	private String baseName;
	String outputPath;
	private LogView logView;


	private Hashtable breakOldPM_PostMasterXML()
		throws Exception
	{
	
		int tmp_flg = CryptIni.flag;
		Element qsmConf = QSMConfiguration.getQSMConfiguration(baseDir + File.separator + decryptString(""));
		Configuration rootConf = new ConfigurationElement(qsmConf);

		Hashtable table = new Hashtable();
		table.put(decryptString(""), rootConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), rootConf.getConfiguration(decryptString("")).getValue());

		Configuration conf = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), conf.getAttribute(decryptString("")));
		table.put(decryptString(""), conf.getAttribute(decryptString("")));

		Enumeration e = conf.getConfigurations(decryptString(""));
		String key = null;
		Configuration tmp = null;
		ArrayList tmpList = new ArrayList();
		ArrayList tmpDir = new ArrayList();

		while ( e.hasMoreElements() )
		{
			tmp = (Configuration)e.nextElement();
			key = tmp.getAttribute(decryptString(""));
			tmpList.add(key);
			tmpDir.add(tmp.getAttribute(decryptString("")));
		}
		table.put(decryptString(""), tmpList);
		table.put(decryptString(""), tmpDir);

	
if ( tmp_flg == 0 )
{
		Configuration PM = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), PM.getAttribute(decryptString("")));
		table.put(decryptString(""), PM.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), PM.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), PM.getConfiguration(decryptString("")).getValue());

		Configuration common = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), common.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), common.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), common.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), common.getConfiguration(decryptString("")).getValue());

		Enumeration ports = common.getConfigurations(decryptString(""));
		Configuration port = null;
		String tmpSetName = null;
		String tmpPortNo = null;

		Hashtable portTable = new Hashtable();

		while ( ports.hasMoreElements() )
		{
			port = (Configuration)ports.nextElement();
			tmpSetName = port.getAttribute(decryptString(""));
			tmpPortNo = port.getValue();
			portTable.put(tmpPortNo, tmpSetName);
		}
		table.put(decryptString(""), portTable);

		Configuration LogV = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), LogV.getAttribute(decryptString("")));
		table.put(decryptString(""), LogV.getAttribute(decryptString("")));

		Enumeration wds = LogV.getConfigurations(decryptString(""));
		if ( wds != null )
		{
			Configuration d = null;
			ArrayList dir = new ArrayList();

			while ( wds.hasMoreElements() )
			{
				d = (Configuration)wds.nextElement();
				dir.add(d.getValue());
			}
			table.put(decryptString(""), dir);
		}
} // if ( tmp_flg == 0 )

		return( table );
	}


	private Hashtable breakOldPM_ServicesXML()
		throws Exception
	{

		int tmp_flg = CryptIni.flag;
		Element qsmConf = QSMConfiguration.getQSMConfiguration(baseDir + File.separator + decryptString(""));
		Configuration rootConf = new ConfigurationElement(qsmConf);

		Hashtable table = new Hashtable();
		ArrayList tmpArray = null;
		Configuration ftpConf = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), ftpConf.getAttribute(decryptString("")));

		table.put(decryptString(""), ftpConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), ftpConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), ftpConf.getConfiguration(decryptString("")).getValue());

		try
		{
			Configuration setName = ftpConf.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));

			Enumeration fdirs = setName.getConfigurations(decryptString(""));
			if ( fdirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();

				while ( fdirs.hasMoreElements() )
				{
					d = (Configuration)fdirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			// a null list makes put throw, which falls back to the defaults below
			table.put(decryptString(""), tmpArray);
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}

		Configuration pmConf = rootConf.getConfiguration(decryptString(""));
		table.put(decryptString(""), pmConf.getAttribute(decryptString("")));
		table.put(decryptString(""), pmConf.getAttribute(decryptString("")));
		table.put(decryptString(""), pmConf.getAttribute(decryptString("")));

		table.put(decryptString(""), pmConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), pmConf.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), pmConf.getConfiguration(decryptString("")).getValue());

		try
		{
			Configuration setName = pmConf.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			Enumeration pdirs = setName.getConfigurations(decryptString(""));

if ( tmp_flg == 0 )
{
			if ( pdirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();
				while ( pdirs.hasMoreElements() )
				{
					d = (Configuration)pdirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			table.put(decryptString(""), tmpArray);
} // if ( tmp_flg == 0 )
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}

		try
		{
			Configuration setName = pmConf.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			Enumeration pdirs = setName.getConfigurations(decryptString(""));

if ( tmp_flg == 0 )
{
			if ( pdirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();
				while ( pdirs.hasMoreElements() )
				{
					d = (Configuration)pdirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			table.put(decryptString(""), tmpArray);
} // if ( tmp_flg == 0 )
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}


		Configuration ip = rootConf.getConfiguration(decryptString(""));
		
		table.put(decryptString(""), ip.getAttribute(decryptString("")));

		table.put(decryptString(""), ip.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), ip.getConfiguration(decryptString("")).getValue());
		table.put(decryptString(""), ip.getConfiguration(decryptString("")).getValue());

		try
		{
			Configuration setName = ip.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			Enumeration idirs = setName.getConfigurations(decryptString(""));

if ( tmp_flg == 0 )
{
			if ( idirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();
				while ( idirs.hasMoreElements() )
				{
					d = (Configuration)idirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			table.put(decryptString(""), tmpArray);
} // if ( tmp_flg == 0 )
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}

		try
		{
			Configuration setName = ip.getConfiguration(decryptString(""));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			table.put(decryptString(""), setName.getAttribute(decryptString("")));
			Enumeration idirs = setName.getConfigurations(decryptString(""));

if ( tmp_flg == 0 )
{
			if ( idirs != null )
			{
				Configuration d = null;
				tmpArray = new ArrayList();
				while ( idirs.hasMoreElements() )
				{
					d = (Configuration)idirs.nextElement();
					tmpArray.add(d.getValue());
				}
			}
			table.put(decryptString(""), tmpArray);
} // if ( tmp_flg == 0 )
		}

		catch ( Exception e )
		{
			table.put(decryptString(""), decryptString(""));
			table.put(decryptString(""), decryptString(""));
		}
		return ( table );
	}


	private void makeQSM_ServicesINI( Hashtable table)
		throws Exception
	{
		
		int tmp_flg = CryptIni.flag;
		IniFile file = new IniFile(outputPath + File.separator + decryptString(""));
		file.loadFile();
		
		String tmp = decryptString("");
		file.setValue(decryptString(""), decryptString(""), tmp);

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));


if ( tmp_flg == 0 )
{
	
		ArrayList omDir = (ArrayList)table.get(decryptString(""));
		if ( omDir != null )
		{
			int i = 0;
			while ( i < omDir.size() )
			{
				file.setValue(decryptString(""), (String)omDir.get(i), "");
				i++;
			}
		}
		file.saveFile();
} // if ( tmp_flg == 0 )
	}


	private void makePM_ServicesINI( Hashtable table)
		throws Exception
	{
		IniFile file = new IniFile(baseDir2 + File.separator + decryptString(""));
		file.loadFile();
		
		String tmp = decryptString("");
		file.setValue(decryptString(""), decryptString(""), tmp);

                file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
                file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));


		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));

		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.setValue(decryptString(""), decryptString(""), (String)table.get(decryptString("")));
		file.saveFile();
	}
	
}
