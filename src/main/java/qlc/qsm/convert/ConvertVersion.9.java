package qlc.qsm.convert;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import qlc.qsm.util.IniFile;

/**
 * Converts a version of QSM into its successor version.
 */
class ConvertVersion implements Runnable {
	private String baseName;
	private LogView logView;
	String baseDir2;
	/**
	 * convert PM_Scheduler.INI
	 * 
	 * @param p7Content
	 *            - source content
	 */
	private void makePM_SchedulerINI(Hashtable p7Content) {
		IniFile pmScheduler = new IniFile(baseDir2 + File.separator + decryptString(""));
		pmScheduler.loadFile();
		String section = decryptString("");
		pmScheduler.setValue(decryptString(""), decryptString(""), section);
		pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		// each list entry becomes a key with an empty value
        ArrayList cc =  (ArrayList) p7Content.get(decryptString(""));
        int size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        cc =  (ArrayList) p7Content.get(decryptString(""));
        size = cc.size();
        for (int i = 0; i < size; i++) {
            pmScheduler.setValue(decryptString(""), (String) cc.get(i), "");
        }

        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
        pmScheduler.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

        pmScheduler.saveFile();
	} // end void makePM_SchedulerINI

	/**
	 * postmaster part of the domains INI
	 * 
	 * @param p7Content
	 *            - source content
	 */
	private void makePM_PostmasterPartOfDomainsINI(Hashtable p7Content) throws Exception {
		IniFile pmPostmaster = new IniFile(baseDir2 + File.separator + decryptString(""));
		pmPostmaster.loadFile();
		String section = decryptString("");
		pmPostmaster.setValue(decryptString(""), decryptString(""), section);
		
		String domain = (String) p7Content.get(decryptString(""));
		pmPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmPostmaster.setValue(decryptString(""), decryptString(""), domain);
		pmPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmPostmaster.setValue(decryptString(""), decryptString(""), decryptString(""));
		pmPostmaster.setValue(decryptString(""), decryptString(""), decryptString(""));

		Hashtable recipientKeyHashTable = (Hashtable) p7Content.get(decryptString(""));
		Enumeration keyEnum = recipientKeyHashTable.keys();
		String key = null;
		String alias = null;
		while (keyEnum.hasMoreElements()) {
			key = (String) keyEnum.nextElement();
			// the entry for the domain itself is written directly, every other key gets its own section
			if (domain.equalsIgnoreCase(key)) {
				pmPostmaster.setValue(decryptString(""), decryptString(""), (String) recipientKeyHashTable.get(key));
				continue;
			}
			alias = decryptString("") + key;
			String content = (String) recipientKeyHashTable.get(key);
			pmPostmaster.setValue(alias, decryptString(""), key);
			pmPostmaster.setValue(alias, decryptString(""), content);
			pmPostmaster.setValue(alias, decryptString(""), decryptString(""));
		}

		pmPostmaster.saveFile();
	} // void makePM_PostmasterPartOfDomainsINI

	/**
	 * services part of the ACL INI
	 * 
	 * @param p7Content
	 *            - source content
	 * @throws Exception
	 *             in  case of no file available
	 */
	private void makePM_ServicesPartOfAclINI(Hashtable p7Content) throws Exception {
		IniFile pmAclServices = new IniFile(baseDir2 + File.separator + decryptString(""));
		pmAclServices.loadFile();

		String section = decryptString("");
		pmAclServices.setValue(decryptString(""), decryptString(""), section);
		
		pmAclServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAclServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		ArrayList localRoles = (ArrayList) p7Content.get(decryptString(""));
		if (localRoles != null) {
			for (int i = 0; i < localRoles.size(); i++) {
				pmAclServices.setValue(decryptString(""), (String) localRoles.get(i), "");
			}
		}

		pmAclServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAclServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		localRoles = (ArrayList) p7Content.get(decryptString(""));
		if (localRoles != null) {
			for (int i = 0; i < localRoles.size(); i++) {
				pmAclServices.setValue(decryptString(""), (String) localRoles.get(i), "");
			}
		}
		pmAclServices.saveFile();

	} // void makePM_ServicesPartOfAclINI

	/**
	 * postmaster part of the ACL INI
	 * 
	 * @param p7Content
	 *            - source content
	 * @throws Exception
	 *             if not loadable
	 */
	private void makePM_PostmasterPartOfAclINI(Hashtable p7Content) throws Exception {
		IniFile pmAclPostmaster = new IniFile(baseDir2 + File.separator + decryptString(""));
		pmAclPostmaster.loadFile();
		String section = decryptString("");
		pmAclPostmaster.setValue(decryptString(""), decryptString(""), section);
		pmAclPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAclPostmaster.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		ArrayList localRoles = (ArrayList) p7Content.get(decryptString(""));
		for (int i = 0; i < localRoles.size(); i++) {
			pmAclPostmaster.setValue(decryptString(""), (String) localRoles.get(i), "");
		}

		pmAclPostmaster.saveFile();
	} // void makePM_PostmasterPartOfAcl

	/**
	 * mail part of the anti-spam INI
	 * 
	 * @param p7Content
	 *            - source content
	 * @throws Exception 
	 */
	@SuppressWarnings("unused")	
	private void makePM_MailPartOfAntiSpamINI(Hashtable p7Content) throws Exception {
		IniFile pmAntiSpamMail = new IniFile(baseDir2 + File.separator + decryptString(""));
		pmAntiSpamMail.loadFile();
		String section = decryptString("");
		pmAntiSpamMail.setValue(decryptString(""), decryptString(""), section);
		pmAntiSpamMail.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAntiSpamMail.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAntiSpamMail.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		ArrayList entries = (ArrayList) p7Content.get(decryptString(""));
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				pmAntiSpamMail.setValue(decryptString(""), (String) entries.get(i), "");
			}
		}

		pmAntiSpamMail.saveFile();
	} // void makePM_MailPartOfAntiSpamINI

	/**
	 * services part of the anti-spam INI
	 * 
	 * @param p7Content
	 *            - source content
	 */
	@SuppressWarnings("unused")	
	private void makePM_ServicesPartOfAntiSpamINI(Hashtable p7Content) throws Exception {
		IniFile pmAntiSpamServices = new IniFile(baseDir2 + File.separator + decryptString(""));
		pmAntiSpamServices.loadFile();
		String section = decryptString("");
		pmAntiSpamServices.setValue(decryptString(""), decryptString(""), section);
		pmAntiSpamServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));
		pmAntiSpamServices.setValue(decryptString(""), decryptString(""), (String) p7Content.get(decryptString("")));

		ArrayList entries = (ArrayList) p7Content.get(decryptString(""));
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				pmAntiSpamServices.setValue(decryptString(""), (String) entries.get(i), "");
			}
		}

		pmAntiSpamServices.saveFile();
	} // void makePM_ServicesPartOfAntiSpamINI
}
