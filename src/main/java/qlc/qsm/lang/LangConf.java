/*
 * Declares language-file configuration: named constants for language and property locations, plus
 * methods to report the property path and create default display, message and log files.
 */
package qlc.qsm.lang;

import java.io.IOException;

/**
*
* Des: Language file config.
*
**/
public interface LangConf{	
		public static final String LANG = "";
	public static final String DEF_LANG = "";
	
	/* prop path */
	public static final String LANG_PROP_PATH = "";
	public static final String LANG_PROP_FILE = "";
	public static final String LANG_RES_PROP = "";

	
	public abstract String getPropPath();
	
	public abstract void createDisplayFile() throws IOException;
	
	public abstract void createMessageFile() throws IOException;	
	public abstract void createLogFile() throws IOException;
	
}
