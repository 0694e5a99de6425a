/*
 * Keeps bandwidth-management settings in static fields shared across the process: an enabled flag,
 * a total bandwidth string and a table of per-application bandwidth strings. loadConfiguration
 * reads them from an INI file under the configured path. It falls back to makeDefault when the
 * file is missing or fails to load, and save writes the settings back. The configChanged flag
 * gates both: a load rereads the file only while the flag is set and clears it afterwards, and
 * save writes only while it is set. Every section and key name passes through decodeString before
 * use.
 */
package qlc.qsm.config;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import qlc.qsm.QSMConf;
import qlc.qsm.QSMRuntime;
import qlc.qsm.framework.QSMService;
import qlc.qsm.framework.QSMServiceManager;
import qlc.qsm.util.IniFile;

public class BwmConfiguration {
	/**
	 * While true, each call to setBandwidthForApp prints the application name and value to
	 * standard output.
	 */
	private static boolean debugLogging = true;
	private static String configSectionKey = decodeString("");
	private static String enabledKey = decodeString("");
	private static String bwmEnabled = "";
	private static String bandwidth = "";
	private static String configPath = QSMConf.getConfigPath() + decodeString("");
	/**
	 * Starts true, so the first loadConfiguration reads the file and the first save writes it.
	 */
	private static boolean configChanged = true;
	/**
	 * Maps trimmed application names to bandwidth strings; values stay as text and are parsed only
	 * when read.
	 */
	private static Hashtable appBandwidths = new Hashtable();
	private Hashtable legacyTable;

	public BwmConfiguration() {
	}

	/**
	 * Returns true only when the file was actually reread; with configChanged false it returns
	 * false and changes nothing. Entries already in the app table are overwritten by the file but
	 * never removed.
	 */
	public static boolean loadConfiguration() throws Exception {
		boolean success = false;
		if (!configExists()) {
			return makeDefault();
		}
		if (getConfigChanged() == true) {
			IniFile iniFile = new IniFile(configPath);
			if (!iniFile.loadFile()) {
				return makeDefault();
			}
			setBwmEnabled(iniFile.getValue(decodeString(""), decodeString("")));
			setBandwidth(iniFile.getValue(decodeString(""), decodeString("")));
			String bwmConfigstrings[] = iniFile.getVariables(decodeString(""));
			// Load defaults
			if (bwmConfigstrings.length == 0) {
				QSMServiceManager qsm = (QSMServiceManager) QSMRuntime.getManager(decodeString(""));
				float defaultAppBandwidth = 100.0F / qsm.getServices().size();
				QSMService service = null;
				for (Iterator i = qsm.getServices().iterator(); i.hasNext();) {
					service = (QSMService) (i.next());
					setBandwidthForApp(service.getFullName(), String.valueOf(defaultAppBandwidth));
				}
			} else {
				for (int i = 0; i < bwmConfigstrings.length; i++) {
					setBandwidthForApp(bwmConfigstrings[i], iniFile.getValue(decodeString(""),
							bwmConfigstrings[i]));
				}
			}
			success = true;
			// Clearing the flag stops later calls from rereading the file and stops save from
			// writing until something sets it again.
			setConfigChanged(false);
		}
		return success;
	}

	/**
	 * Returns false both when nothing is flagged as changed and when the write fails; the flag is
	 * left unchanged either way.
	 */
	public static boolean save() {
		boolean saved = false;
		if (getConfigChanged()) {
			IniFile iniFile = new IniFile(configPath);
			iniFile.setValue(decodeString(""), decodeString(""), enabledKey);
			iniFile.setValue(decodeString(""), decodeString(""), bwmEnabled);
			iniFile.setValue(decodeString(""), decodeString(""), bandwidth);
			// Bandwidth per app
			for (Enumeration appKeys = appBandwidths.keys(); appKeys.hasMoreElements();) {
				String key = (String) appKeys.nextElement();
				iniFile.setValue(decodeString(""), key, (String) appBandwidths.get(key));
			}
			saved = iniFile.saveFile();
		}
		return saved;
	}

	/**
	 * Fills every setting with defaults and splits 100 evenly across the registered services. It
	 * then writes the file through save, which writes only if configChanged is already set.
	 * Setting the flag afterwards makes the next loadConfiguration reread that file. Any exception
	 * is printed and turns into false.
	 */
	private static boolean makeDefault() {
		try {
			setBwmEnabled(decodeString(""));
			setBandwidth(decodeString(""));
			// Default app bandwidths
			QSMServiceManager qsm = (QSMServiceManager) QSMRuntime.getManager(decodeString(""));
			float defaultAppBandwidth = 100.0F / qsm.getServices().size();
			QSMService service = null;
			for (Iterator i = qsm.getServices().iterator(); i.hasNext();) {
				service = (QSMService) (i.next());
				setBandwidthForApp(service.getFullName(), String.valueOf(defaultAppBandwidth));
			}
			save();
			setConfigChanged(true);
			return true;
		} catch (Exception e) {
			System.out.println(decodeString("") + e);
		}
		return false;
	}

	private static boolean configExists() {
		File configFile = new File(configPath);
		if (configFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean getBwmEnabled() {
		// Parses the stored text, so only "true" in any letter case yields true.
		return new Boolean(bwmEnabled).booleanValue();
	}

	public static String getBwmEnabledString() {
		return bwmEnabled;
	}

	public static void setBwmEnabled(String enable) {
		bwmEnabled = enable;
	}

	public static void setBandwidth(String bw) {
		bandwidth = bw;
	}

	public static float getBandwidth() {
		// Throws NumberFormatException if the stored text does not parse as a number.
		return Float.valueOf(bandwidth).floatValue();
	}

	public static String getBandwidthStr() {
		return bandwidth;
	}

	/**
	 * Trims the name before lookup to match how keys are stored; unknown applications get 0.
	 */
	public static float getBandwidthForApp(String appName) {
		appName = appName.trim();
		if (appBandwidths.containsKey(appName)) {
			return Float.valueOf((String) appBandwidths.get(appName)).floatValue();
		} else {
			return 0f;
		}
	}

	/**
	 * Keys are stored trimmed, so names that differ only in surrounding spaces share one entry,
	 * and the last value set wins.
	 */
	public static void setBandwidthForApp(String appName, String bw) {
		if (debugLogging)
			System.out.println(decodeString("") + appName + decodeString("") + bw
					+ decodeString(""));
		if (appBandwidths.containsKey(appName)) {
			appBandwidths.remove(appName);
			appBandwidths.put(appName.trim(), bw);
			return;
		}
		appBandwidths.put(appName.trim(), bw);
	}

	public static boolean getConfigChanged() {
		return configChanged;
	}

	public static void setConfigChanged(boolean changed) {
		configChanged = changed;
	}

	/**
	 * XORs each character with one of five fixed values chosen by its position modulo 5, so
	 * applying it twice gives back the input.
	 */
	private static String decodeString(String encoded) {
		char[] data;
		int len;
		data = encoded.toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 0x3b;
				break;
			case 1:
				k = 0x21;
				break;
			case 2:
				k = 0x15;
				break;
			case 3:
				k = 0x30;
				break;
			default:
				k = 0x63;
				break;
			}

			data[i] ^= k;

		}
		return new String(data);
	}
}
