package qlc.qsm.convert;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;
import qlc.qsm.util.ConfStore;

/**
 * Converts the configuration of an older installation to the current version.
 */
class ConvertVersion implements Runnable {

	private String baseName;
	private String currentLabel;
	private final String instanceName;
	private int errorCount;
	private LogView logView;
	private Hashtable oldSettings;
	String baseDir;
	String baseDir2;
	String outputPath;


	/**
	 * configure_UserXML
	 *
	 * @return HashMap of migrated fragment file names to user names
	 */
	private HashMap configure_UserXML() {

		HashMap m = new HashMap();
		try {
			errorCount = 0;
			oldSettings = new Hashtable();
			ConfStore cs = new ConfStore();
			new StringBuffer().append(baseDir2).append(File.separator).append(decode("")).toString();
			StringBuffer outputBuff = new StringBuffer().append(outputPath).append(File.separator).append(decode(""));
			String workingFileName = outputBuff.toString();
			Vector pms = new Vector(5,5);
			Vector ftps = new Vector(5,5);
			Vector noCatXMLs = new Vector(5,5);
			Vector ips = new Vector(5,5);
			Vector chans = new Vector(5,5);
			String names="";
			String fileNames="";
			String levels="";
			Vector files = cs.populateFolder(workingFileName);

			int ilen = files.size();
			try {
				// Collect user names, file names and levels of the existing user files
				for (int i=0;i<ilen;i++) {
					Properties p = cs.loadPropFromAbsPath((String)files.get(i));
					names = p.getProperty(decode(""));
					if (names!=null)
						pms.add(names);
					fileNames = p.getProperty(decode(""));
					if (fileNames!=null)
						ftps.add(fileNames);
					levels = p.getProperty(decode(""));
					if (levels!=null)
						noCatXMLs.add(levels);
					else
						noCatXMLs.add(decode(""));
				}

			} catch (Exception ee) {
				ee.printStackTrace();
			}
			/*
			 * Migrate out user config from XML to properties file
			 */
			Element targetElement = QSMConfiguration.getQSMConfiguration(new StringBuffer().append(baseDir)
					.append(File.separator).append(decode("")).toString());
			Configuration qsmConf = new ConfigurationElement( targetElement );
			this.dOut(decode(""));
			// grab em
			Enumeration pmEnum = qsmConf.getConfiguration(decode("")).getConfigurations(decode(""));
			while (pmEnum.hasMoreElements()) {
				Hashtable user = this.getOldPM_User( (Configuration)pmEnum.nextElement(), decode(""));
				names = (String)user.get(decode(""));
				int it = pms.indexOf(names);
				String fragName = null;
				if (it <= -1 || names.equalsIgnoreCase(decode(""))) {
					if (this.makeQSM_User(user)) {
						if (this.makeNewPM_SystemUser(user, false)) {
							fragName = (String)user.get(decode(""));
							this.dOut(decode("")+names);
							boolean bool = new Boolean( (String)user.get(decode("")));
							if (bool)
								ips.add((String)user.get(decode("")));
							bool = new Boolean( (String)user.get(decode("")));
							if (bool)
								chans.add((String)user.get(decode("")));
						} else {
							this.dOut(decode("")+names);
						}
					} else {
						this.dOut(decode("")+names);
					}
				} else if (((String)noCatXMLs.elementAt(it)).indexOf(decode("")) == -1) {
					// existing user file without the marker: update its fragment and rewrite the user
					fragName = (String)ftps.elementAt(it);
					ConfStore fragStore = new ConfStore();
					Properties p = fragStore.loadProp(workingFileName, fragName, 1);
					p.setProperty(decode(""), decode("") + p.getProperty(decode("")));
					fragStore.saveProp(workingFileName, fragName, p, 1);
					user.put(decode(""), fragName);
					if (this.makeNewPM_SystemUser(user, false)) {
						this.dOut(decode("")+names);
						boolean bool = new Boolean( (String)user.get(decode("")));
						if (bool)
							ips.add((String)user.get(decode("")));
						bool = new Boolean( (String)user.get(decode("")));
						if (bool)
							chans.add((String)user.get(decode("")));
					} else {
						this.dOut(decode("")+names);
					}
				}
				if (fragName != null)
					m.put(fragName, names);
			}
			/*
			 * Alias users
			 */
			pmEnum = qsmConf.getConfiguration(decode("")).getConfigurations(decode(""));
			while (pmEnum.hasMoreElements()) {
				Hashtable user = this.getOldPM_User((Configuration)pmEnum.nextElement(), decode(""));
				names = (String)user.get(decode(""));
				int it = pms.indexOf(names);
				if (it <= -1) {
					if (this.makeQSM_User(user)) {
						if (this.makeNewPM_AliasUser(user)) {
							String name = (String)user.get(decode(""));
							this.dOut(decode("")+names);
							boolean bool = new Boolean( (String)user.get(decode("")));
							if (bool)
								ips.add((String)user.get(decode("")));
							bool = new Boolean( (String)user.get(decode("")));
							if (bool)
								chans.add((String)user.get(decode("")));
						} else {
							this.dOut(decode("")+names);
						}
					} else {
						this.dOut(decode("")+names);
					}
				} else if (((String)noCatXMLs.elementAt(it)).indexOf(decode("")) == -1) {
					String fragName = (String)ftps.elementAt(it);
					ConfStore fragStore = new ConfStore();
					Properties p = fragStore.loadProp(workingFileName, fragName, 1);
					p.setProperty(decode(""), p.getProperty(decode("")) + "" + decode(""));
					fragStore.saveProp(workingFileName, fragName, p, 1);
					user.put(decode(""), fragName);
					if (this.makeNewPM_AliasUser(user)) {
						this.dOut(decode("")+names);
						boolean bool = new Boolean( (String)user.get(decode("")));
						if (bool)
							ips.add((String)user.get(decode("")));
						bool = new Boolean( (String)user.get(decode("")));
						if (bool)
							chans.add((String)user.get(decode("")));
					} else {
						this.dOut(decode("")+names);
					}
				}
			}
			/*
			 * Gateway users
			 */
			pmEnum = qsmConf.getConfiguration(decode("")).getConfigurations(decode(""));
			while (pmEnum.hasMoreElements()) {
				Hashtable user = this.getOldPM_User((Configuration)pmEnum.nextElement(), decode(""));
				names = (String)user.get(decode(""));
				int it = pms.indexOf(names);
				if (it <= -1) {
					if (this.makeQSM_User(user)) {
						boolean success;
						if (this.getGatewayEnabled()) {
							success = this.makeNewPM_GatewayUser(user);
						} else {
							// gateway disabled: store the user as a system user with preset values
							user.put(decode(""),decode(""));
							user.put(decode(""),decode(""));
							user.put(decode(""),decode(""));
							user.put(decode(""),decode(""));
							user.put(decode(""),decode(""));
							user.put(decode(""),"");
							success = this.makeNewPM_SystemUser(user, false);
						}
						if (success) {
							String name = (String)user.get(decode(""));
							this.dOut(decode("")+names);
							boolean bool = new Boolean( (String)user.get(decode("")));
							if (bool)
								ips.add((String)user.get(decode("")));
							bool = new Boolean( (String)user.get(decode("")));
							if (bool)
								chans.add((String)user.get(decode("")));
						} else {
							this.dOut(decode("")+names);
						}
					} else {
						this.dOut(decode("")+names);
					}
				} else if (((String)noCatXMLs.elementAt(it)).indexOf(decode("")) == -1) {
					String fragName = (String)ftps.elementAt(it);
					ConfStore fragStore = new ConfStore();
					Properties p = fragStore.loadProp(workingFileName, fragName, 1);
					p.setProperty(decode(""), p.getProperty(decode("")) + "" + decode(""));
					fragStore.saveProp(workingFileName, fragName, p, 1);
					user.put(decode(""), fragName);
					if (this.makeNewPM_GatewayUser(user)) {
						this.dOut(decode("")+names);
						boolean bool = new Boolean( (String)user.get(decode("")));
						if (bool)
							ips.add((String)user.get(decode("")));
						bool = new Boolean( (String)user.get(decode("")));
						if (bool)
							chans.add((String)user.get(decode("")));
					} else {
						this.dOut(decode("")+names);
					}
				}
			}
			Hashtable globalUser = this.getOldPM_User(qsmConf.getConfiguration(decode("")).getConfiguration(decode("")), decode(""));
			this.makeNewPM_SystemUser(globalUser, true);
			/*
			 * Need to feed this out to user properties fragment
			 */
			String defaultUserID;
			String defaultProtection;
			String defaultGroup;
			try {
				Configuration useromc = qsmConf.getConfiguration(decode(""));
				defaultUserID = useromc.getAttribute(decode(""));
				defaultProtection = useromc.getAttribute(decode(""));
				defaultGroup = useromc.getAttribute(decode(""));
			} catch ( Exception xe) {
				defaultUserID = decode("");
				defaultProtection = decode("");
				defaultGroup = decode("");
			}
			this.dOut(decode(""));
			if (this.makePM_ArchieverINI(defaultUserID, defaultProtection, defaultGroup, ips , chans)) {
				this.dOut(decode(""));
			} else
				this.dOut(decode(""));
		} catch ( Exception oe) {
			this.dOut(decode(""));
			this.writeELog(decode(""),decode(""),oe.getMessage());
			oe.printStackTrace();
		}
		return m;
	}

}
