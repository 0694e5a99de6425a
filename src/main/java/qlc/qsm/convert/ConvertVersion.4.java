package qlc.qsm.convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import qlc.qsm.util.ConfStore;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.Utils;

class ConvertVersion implements Runnable
{
	private final String instanceName;	
	private String targetDir;
	@SuppressWarnings("unused")
	private String baseName;
	String baseDir;
	String baseDir2;
	
	String pmConfigPath;
	String qsmConfigPath;
	
	private String listSeparator;
	
	private boolean makePM_ArchieverINI(String host, String ip,
			String user, Vector iniHostName, Vector iniHostIP)
    {
        int flag = CryptIni.flag;
        IniFile pmArchiever = new IniFile(baseDir2 + File.separator + decryptString(""));
        pmArchiever.loadFile();

        pmArchiever.setValue(decryptString(""), decryptString(""),
                decryptString(""));
        pmArchiever.setValue(decryptString(""), decryptString(""), host);
        pmArchiever.setValue(decryptString(""), decryptString(""), ip);
        pmArchiever.setValue(decryptString(""), decryptString(""), user);

        int size = iniHostName.size();
        int i = 0;
        // with the flag set, the first bound check is skipped
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (i < size) {
                    checkBound = false;
                    continue;
                }
                size = iniHostIP.size();
                if (flag == 0) {
                    for (int j = 0; j < size; j++) {
                        pmArchiever.setValue(decryptString(""), (String) iniHostIP.elementAt(j), "");
                    }
                    pmArchiever.setValue(decryptString(""), decryptString(""), decryptString(""));
                    pmArchiever.setValue(decryptString(""), decryptString(""), "");
                    boolean ret = pmArchiever.saveFile();
                    return ret;
                }
            } else {
                pmArchiever.setValue(decryptString(""), (String) iniHostName.elementAt(i), "");
            }
            i++;
            checkBound = true;
        }
    }

	@SuppressWarnings("unchecked")
	private boolean makeQSM_User(Hashtable InfObject) throws Exception
    {
        int flag = CryptIni.flag;
        try {
            Properties propertie = new Properties();

            String lsID = (String) InfObject.get(decryptString(""));

            propertie.setProperty(decryptString(""), lsID);
            propertie.setProperty(decryptString(""), new String(decryptString("")));
            propertie.setProperty(decryptString(""), (String) InfObject
                    .get(decryptString("")));
            propertie.setProperty(decryptString(""), (String) InfObject
                    .get(decryptString("")));
            propertie.setProperty(decryptString(""), (String) InfObject
                    .get(decryptString("")));
            propertie.setProperty(decryptString(""), decryptString(""));

            String lsAuthorization = (String) InfObject.get(decryptString(""));
            if (flag == 0) {
                if (lsAuthorization.equals(decryptString(""))) {
                    propertie.setProperty(decryptString(""), (String) InfObject
                            .get(decryptString("")));
                    if (flag != 0) {
                        propertie.setProperty(decryptString(""), Utils.encrypt((String) InfObject
                                .get(decryptString(""))));
                    }
                } else {
                    propertie.setProperty(decryptString(""), Utils.encrypt((String) InfObject
                            .get(decryptString(""))));
                }
            }

            ConfStore propertyInfo = new ConfStore();
            propertyInfo.saveProp(qsmConfigPath, lsID, propertie,
                    1);
        } catch (Exception e) {
            this.writeELog(decryptString(""),
                    decryptString(""), e.getMessage());
            
            e.printStackTrace();
            return false;
        }
        return true;
    }

	@SuppressWarnings("unchecked")
	private boolean makeNewPM_SystemUser(Hashtable InfObject, boolean loginCheck)
            throws Exception
    {
        int flag = CryptIni.flag;
        Properties propertie = new Properties();
        String lsID = "";
        
        if (flag == 0) {
            if (loginCheck) {
                lsID = decryptString("");
                propertie.setProperty(decryptString(""), decryptString(""));
                if (flag != 0) {
                    lsID = (String) InfObject.get(decryptString(""));
                    propertie.setProperty(decryptString(""), decryptString(""));
                }
            } else {
                lsID = (String) InfObject.get(decryptString(""));
                propertie.setProperty(decryptString(""), decryptString(""));
            }
        } else {
            propertie.setProperty(decryptString(""), decryptString(""));
        }

        propertie.setProperty(decryptString(""), lsID);
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));

        String agentNames = "";
        ArrayList aliases =
                (ArrayList) InfObject.get(decryptString(""));
        int size = aliases.size();
        int i = 0;
        // with the flag set, the first bound check is skipped
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (i < size) {
                    checkBound = false;
                    continue;
                }
                propertie.setProperty(decryptString(""), agentNames);

                agentNames = "";
                aliases =
                	(ArrayList) InfObject.get(decryptString(""));
                size = aliases.size();
                if (flag == 0) {
                    for (int j = 0; j < size; j++) {
                        agentNames += (String) aliases.get(j) + listSeparator;
                    }
                    propertie.setProperty(decryptString(""), agentNames);

                    ConfStore propertyInfo = new ConfStore();
                    try {
                        propertyInfo.saveProp(pmConfigPath, lsID, propertie,
                                1);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            } else {
                agentNames += (String) aliases.get(i) + listSeparator;
            }
            i++;
            checkBound = true;
        }
    }

	@SuppressWarnings("unchecked")
	private boolean makeNewPM_AliasUser(Hashtable InfObject) {
        int flag = CryptIni.flag;
        Properties propertie = new Properties();

        String hostID = (String) InfObject.get(decryptString(""));
        propertie.setProperty(decryptString(""), hostID);
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));

        String agentNames = "";
        ArrayList aliases =
                (ArrayList) InfObject.get(decryptString(""));
        int size = aliases.size();
        int i = 0;
        // with the flag set, the first bound check is skipped
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (i < size) {
                    checkBound = false;
                    continue;
                }
                propertie.setProperty(decryptString(""), agentNames);

                agentNames = "";
                aliases = (ArrayList) InfObject.get(decryptString(""));
                size = aliases.size();
                if (flag == 0) {
                    for (int j = 0; j < size; j++) {
                        agentNames += (String) aliases.get(j) + listSeparator;
                    }
                    propertie.setProperty(decryptString(""), agentNames);

                    ConfStore propertyInfo = new ConfStore();
                    try {
                        propertyInfo.saveProp(pmConfigPath, hostID, propertie,
                                1);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            } else {
                agentNames += (String) aliases.get(i) + listSeparator;
            }
            i++;
            checkBound = true;
        }
    }

	@SuppressWarnings("unchecked")
	private boolean makeNewPM_GatewayUser(Hashtable InfObject) {
        int flag = CryptIni.flag;
        Properties propertie = new Properties();

        String hostID = (String) InfObject.get(decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), hostID);
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), decryptString(""));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));
        propertie.setProperty(decryptString(""), (String) InfObject
                .get(decryptString("")));

        String agentNames = "";
        ArrayList aliases =
                (ArrayList) InfObject.get(decryptString(""));
        int size = aliases.size();
        int i = 0;
        // with the flag set, the first bound check is skipped
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (i < size) {
                    checkBound = false;
                    continue;
                }
                propertie.setProperty(decryptString(""), agentNames);

                agentNames = "";
                aliases = (ArrayList) InfObject.get(decryptString(""));
                size = aliases.size();
                if (flag == 0) {
                    for (int j = 0; j < size; j++) {
                        agentNames += (String) aliases.get(j) + listSeparator;
                    }
                    propertie.setProperty(decryptString(""), agentNames);

                    ConfStore propertyInfo = new ConfStore();
                    try {
                        propertyInfo.saveProp(pmConfigPath, hostID, propertie,
                                1);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            } else {
                agentNames += (String) aliases.get(i) + listSeparator;
            }
            i++;
            checkBound = true;
        }
    }

	private void copy_tomcatXML()
    {
        File tomcatXML =
                new File(baseDir + File.separator + decryptString(""));
        File installTomcatXMl =
                new File(targetDir + File.separator + decryptString(""));
        fileCopy(tomcatXML, installTomcatXMl, false);
    }

	private void copy_schedulerXML()
    {
        File specScheduleXml =
            new File(baseDir + File.separator + decryptString(""));

        File targetScheduleXml =
            new File(baseDir2);

        fileCopy(specScheduleXml, targetScheduleXml, false);
    }
}
