package qlc.qsm.convert;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import qlc.qsm.util.ConfStore;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.Utils;

public class ConvertVersion35 implements Runnable{

    private int retryCount;
    private final int maxRetries;
    private final int copyMode;
    private String baseDir, lastError;
    private int index;

    private static LocalIni localIni = null;
    private static UsersIni usersIni = null;
    private static GatewayIni gatewayIni = null;


    String configDir;
    String configDir2;
    String qsmDir;
    private String lastMessage;


    private HashMap configure_UserXML() {

        HashMap result = new HashMap();
        try {
            index = 0;
            new Hashtable();
            Properties conf;
            ConfStore conf2 = new ConfStore();
            String conFile = configDir + File.separator + decode("");
            String userPath = configDir2 + File.separator + decode("");
            Vector ids = new Vector(5,5);
            Vector ids2 = new Vector(5,5);
            Vector aliases = new Vector(5,5);
            Vector choices = new Vector(5,5);
            Vector choices2 = new Vector(5,5);
            Vector choices3 = new Vector(5,5);
            Vector choices4 = new Vector(5,5);
            String tmp_id2 = "";
            String tmp_id3 = "";
            String tmp_alias = "";
            String aliveTime = decode("");
            String portNum= decode("");
            String isAll= decode("");

            File dir;
            Vector users = conf2.populateFolder(userPath);
            int size = users.size();

            try {
                for (int i = 0; i < size; i++) {
                    conf = conf2.loadPropFromAbsPath(((String) users.get(i)));
                    String tmp = tmp_id2 = conf.getProperty(decode(""));
                    if (tmp_id2 != null) {
                        ids.add(tmp_id2);
                    }
                    tmp = tmp_id3 = conf.getProperty(decode(""));
                    if (tmp_id3 != null) {
                       ids2.add(tmp_id3);
                    }
                    tmp = tmp_alias = conf.getProperty(decode(""));
                    if (tmp != null) {                    
                        aliases.add(tmp_alias);
                    }
                    else aliases.add(decode(""));
                }
            }
            catch(Exception exc) {
                exc.printStackTrace();
            }
            dir = new File(baseDir + File.separator + decode("") + File.separator + decode(""));
            String[] tmp2;
            if(dir.exists())
            {
                if(localIni == null)
                    localIni = new LocalIni(baseDir + File.separator + decode("") + File.separator + decode(""));
                aliveTime = localIni.getValue(decode(""), decode("")).toLowerCase();
                portNum = localIni.getValue(decode(""), decode("")).toLowerCase();
                isAll = localIni.getValue(decode(""), decode(""));
                if(isAll.equals(""))
                    isAll = decode("");
                else isAll = decode("");
                tmp2 = Utils.split(localIni.getValue(decode(""),decode("")),"");
                for(int j=0; j<tmp2.length; j++)
                    choices.add(tmp2[j]);
                tmp2 = Utils.split(localIni.getValue(decode(""),decode("")),"");
                for(int j=0; j<tmp2.length; j++)
                    choices2.add(tmp2[j]);
            }
            dOut(decode(""));
            dir = new File(baseDir + File.separator + decode("") + File.separator + decode(""));
            if(dir.exists())
            {
                usersIni = new UsersIni(baseDir + File.separator + decode("") + File.separator + decode(""));
                Vector users2 = new Vector();
                users2 = usersIni.userNames;
                for (int j=0; j<users2.size();j++) {
                    String tmp3 = (String) users2.elementAt(j);
                    Hashtable tmpTable = getUserDatas(tmp3,usersIni);
                    String abc = null;
                    boolean retVal = false;
                    int boo = ids.indexOf(tmp3);
                    if (boo <= -1 || tmp_id2.equalsIgnoreCase(decode(""))) {
                        retVal = makeQSM_User(tmpTable);
                        if (retVal) {
                           if (makeNewPM_User(tmpTable)) {
                               abc = (String) tmpTable.get(decode(""));
                               dOut(decode("") + tmp3);
                               if (choices.indexOf(tmp3) >= 0)
                                   choices3.add((String) tmpTable.get(decode("")));
                               if (choices2.indexOf(tmp3) >= 0)
                                   choices4.add((String) tmpTable.get(decode("")));
                           } else {
                               dOut(decode("") + tmp3);
                           }
                        } else {
                           dOut(decode("") + tmp3);
                        }
                    }
                    else {
                        // an already known user is reused unless its alias carries the marker
                        String alias = (String) aliases.elementAt(boo);
                        if (alias.indexOf(decode("")) == -1) {
                            abc = (String) ids2.elementAt(boo);
                            conf2 = new ConfStore();
                            conf = conf2.loadProp(userPath, abc, 1);
                            String tmp = conf.getProperty(decode(""));
                            conf.setProperty(decode(""), decode("") + lastMessage + tmp);
                            conf2.saveProp(userPath, abc, conf, 1);
                            tmpTable.put(decode(""),abc);
                            if (makeNewPM_User(tmpTable)) {
                                dOut(decode("") +  tmp3);
                                if (choices.indexOf(tmp3) >= 0)
                                    choices3.add((String) tmpTable.get(decode("")));
                                if (choices2.indexOf(tmp3) >= 0)
                                    choices4.add((String) tmpTable.get(decode("")));
                            } else {
                                dOut(decode("") + tmp3);
                            }
                        }
                    }
                    String master;
                    if (abc != null) {
                        master = (String) tmpTable.get(decode(""));
                        if (master.equalsIgnoreCase(decode("")))
                            result.put(abc,tmp3);
                    }
                }
            }
            else {
                System.out.println(decode(""));
            }
            makeNewPM_User(getDefaultUserDatas());
            dOut(decode(""));
            if (makePM_ArchieverINI(aliveTime, portNum, isAll, choices3, choices4))
                dOut(decode(""));
            else dOut(decode(""));
        }
        catch(Exception exc) {
            dOut(decode(""));
            exc.printStackTrace();
        }
        return result;
    }

    private boolean makePM_ArchieverINI(String aliveTime, String portNum, String isAll, Vector userList, Vector userList2) {
        IniFile ini = new IniFile(configDir + File.separator + decode(""));
        ini.loadFile();

        String history = decode("");

        ini.setValue(decode(""), decode(""), history);
        ini.setValue(decode(""), decode(""), aliveTime);
        ini.setValue(decode(""), decode(""), portNum);
        ini.setValue(decode(""), decode(""), isAll);
        int size = userList.size();
        for (int i =0; i < size; i++) {
            ini.setValue(decode(""), (String) userList.elementAt(i), "");
        }
        size = userList2.size();
        for (int i =0; i < size; i++) {
            ini.setValue(decode(""), (String) userList2.elementAt(i), "");
        }
        ini.setValue(decode(""), decode(""), decode(""));
        ini.setValue(decode(""), decode(""), "");
        return ini.saveFile();
    }

    private boolean makeQSM_User(Hashtable tmpTable) throws Exception {
        try {
            Properties prop = new Properties();
            String userName = (String) tmpTable.get(decode(""));
            prop.setProperty(decode(""), userName);
            prop.setProperty(decode(""), decode(""));
            prop.setProperty(decode(""), (String) tmpTable.get(decode("")));
            prop.setProperty(decode(""), (String) tmpTable.get(decode("")));
            prop.setProperty(decode(""), (String) tmpTable.get(decode("")));
            prop.setProperty(decode(""), decode(""));
            prop.setProperty(decode(""), Utils.encrypt(((String) tmpTable.get(decode(""))).trim()));
            ConfStore store = new ConfStore();
            store.saveProp(qsmDir, userName, prop, 1);
            return true;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

}
