package qlc.qsm.convert;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;
import qlc.qsm.util.Utils;

public class ConvertVersion35 implements Runnable {
    private int retryCount;
    private String baseDir;
    private int index;
    private Hashtable settings;
    String configDir3;

    private void setTomcatXML(String s) throws Exception {
        int flag = CryptIni.flag;
        try {
            Element element = QSMConfiguration.getQSMConfiguration(configDir3 + File.separator + decryptString(""));
            Configuration configuration2 = new ConfigurationElement(element);
            Enumeration enumeration = null;
            Enumeration enumeration1 = configuration2.getConfiguration(decryptString("")).getConfigurations(decryptString(""));
            Configuration configuration3 = null;
            Configuration configuration4 = null;
            nextConfiguration: while (true) {
                boolean result = enumeration1.hasMoreElements();
                int state;
                if (flag == 0) {
                    if (!result) {
                        if (flag == 0) {
                            return;
                        }
                    } else {
                        configuration3 = (Configuration) enumeration1.nextElement();
                    }
                    do {
                        if (!configuration3.getAttribute(decryptString("")).equals(decryptString(""))) {
                            continue nextConfiguration;
                        }
                        enumeration = configuration3.getConfigurations(decryptString(""));
                    } while (flag != 0);
                    if (flag != 0) {
                        state = 0;
                    } else {
                        state = 2;
                    }
                } else {
                    state = 1;
                }
                // Walks the nested configurations and sets the attribute on every matching one
                while (true) {
                    Configuration target;
                    String attributeName;
                    switch (state) {
                        case 0:
                            configuration4 = (Configuration) enumeration.nextElement();
                            target = configuration4;
                            attributeName = decryptString("");
                            break;
                        case 1:
                            if (result) {
                                target = configuration4;
                                attributeName = decryptString("");
                                if (flag == 0) {
                                    target.setAttribute(attributeName, s);
                                    state = 2;
                                    continue;
                                }
                                break;
                            }
                            state = 2;
                            continue;
                        default:
                            if (!enumeration.hasMoreElements()) {
                                continue nextConfiguration;
                            }
                            state = 0;
                            continue;
                    }
                    result = target.getAttribute(attributeName).equals(decryptString(""));
                    state = 1;
                }
            }
        } catch (Exception exception) {
            // The configuration could not be updated, so a default file is written instead
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(new StringBuffer().append(decryptString("")).append(s).append(decryptString("")).toString());
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            stringbuffer.append(decryptString(""));
            try {
                FileWriter filewriter = new FileWriter(configDir3 + File.separator + decryptString(""));
                filewriter.write(stringbuffer.toString());
                filewriter.close();
            } catch (Exception exception1) {
            }
        }
    }

    private Hashtable getDefaultUserDatas() {
        Hashtable hashtable = new Hashtable();
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), decryptString(""));
        hashtable.put(decryptString(""), new ArrayList());
        hashtable.put(decryptString(""), new ArrayList());
        return hashtable;
    }

    private Hashtable getUserDatas(String s, UsersIni usersini) throws Exception {
        int flag = CryptIni.flag;
        Hashtable hashtable = new Hashtable();
        String s1 = UsersIni.getValue(s, decryptString(""));
        String as[] = Utils.split(UsersIni.getValue(s, decryptString("")), "");
        String as1[] = Utils.split(UsersIni.getValue(s, decryptString("")), "");
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = new ArrayList();
        int i = 0;
        int checkFirst;
        if (flag != 0) {
            checkFirst = 0;
        } else {
            checkFirst = 1;
        }
        while (true) {
            if (checkFirst != 0) {
                if (i < as.length) {
                    checkFirst = 0;
                    continue;
                }
                int j = 0;
                if (flag == 0) {
                    int checkSecond;
                    if (flag != 0) {
                        checkSecond = 0;
                    } else {
                        checkSecond = 1;
                    }
                    while (true) {
                        nextGroup: {
                            if (checkSecond != 0) {
                                if (j >= as1.length) {
                                    hashtable.put(decryptString(""), new Date().toString());
                                    typeSet: {
                                        if (flag == 0) {
                                            boolean equalsIgnoreCase = s1.equalsIgnoreCase(decryptString(""));
                                            if (flag != 0) {
                                                break nextGroup;
                                            }
                                            if (equalsIgnoreCase) {
                                                hashtable.put(decryptString(""), decryptString(""));
                                                settings.put(s, decryptString(""));
                                                hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")).toLowerCase());
                                                Properties properties = new Properties();
                                                try {
                                                    properties.load(new FileInputStream(baseDir + File.separator + decryptString("") + File.separator + decryptString("") + File.separator + s + decryptString("")));
                                                    String s3 = properties.getProperty(decryptString(""));
                                                    if (flag == 0) {
                                                        if (s3.equalsIgnoreCase(decryptString(""))) {
                                                            hashtable.put(decryptString(""), decryptString(""));
                                                            if (flag == 0) {
                                                                break typeSet;
                                                            }
                                                        }
                                                        hashtable.put(decryptString(""), decryptString(""));
                                                    }
                                                    break typeSet;
                                                } catch (Exception exception2) {
                                                    hashtable.put(decryptString(""), decryptString(""));
                                                    if (flag == 0) {
                                                        break typeSet;
                                                    }
                                                }
                                            }
                                            hashtable.put(decryptString(""), decryptString(""));
                                            settings.put(s, decryptString(""));
                                            hashtable.put(decryptString(""), s1);
                                        }
                                    }
                                    userSet: {
                                        if (flag == 0) {
                                            if (s.equalsIgnoreCase(decryptString(""))) {
                                                settings.put(decryptString(""), decryptString(""));
                                                hashtable.put(decryptString(""), decryptString(""));
                                                hashtable.put(decryptString(""), decryptString(""));
                                                hashtable.put(decryptString(""), s);
                                                hashtable.put(decryptString(""), decryptString(""));
                                                Properties properties = new Properties();
                                                try {
                                                    properties.load(new FileInputStream(baseDir + File.separator + decryptString("") + File.separator + decryptString("") + File.separator + s + decryptString("")));
                                                    String s2 = properties.getProperty(decryptString(""));
                                                    if (flag == 0) {
                                                        if (s2.equalsIgnoreCase(decryptString(""))) {
                                                            hashtable.put(decryptString(""), decryptString(""));
                                                            if (flag != 0) {
                                                                hashtable.put(decryptString(""), decryptString(""));
                                                            }
                                                        } else {
                                                            hashtable.put(decryptString(""), decryptString(""));
                                                        }
                                                    }
                                                } catch (Exception exception1) {
                                                    hashtable.put(decryptString(""), decryptString(""));
                                                }
                                                hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")).toLowerCase());
                                                if (flag == 0) {
                                                    break userSet;
                                                }
                                            }
                                            hashtable.put(decryptString(""), (new StringBuffer()).append(decryptString("")).append(System.currentTimeMillis()).toString());
                                            index++;
                                            hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")));
                                            hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")));
                                        }
                                    }
                                    hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")));
                                    hashtable.put(decryptString(""), arraylist1);
                                    hashtable.put(decryptString(""), arraylist);
                                    hashtable.put(decryptString(""), UsersIni.getValue(s, decryptString("")).toLowerCase());
                                    return hashtable;
                                }
                                checkSecond = 0;
                                continue;
                            }
                            arraylist1.add(as1[j]);
                        }
                        j++;
                        checkSecond = 1;
                    }
                }
            } else {
                arraylist.add(as[i]);
            }
            i++;
            checkFirst = 1;
        }
    }
}
