package qlc.qsm.convert;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import qlc.qsm.config.Configuration;

class ConvertVersion implements Runnable {

    private String baseName;
    private final String instanceName;
    private int errorCount;

    private void processPM_PostMasterXML() {

            try {

                Hashtable oldPM = breakOldPM_PostMasterXML();
                try {

                    makePM_PostMasterINI(oldPM);
                    dOut(decodeString(""));
                } catch (Exception e) {
                    dOut(decodeString(""));
                    writeELog(decodeString(""), decodeString(""), e.getMessage());
                }

                try {

                    make_QSMINI(oldPM);
                    dOut(decodeString(""));
                } catch (Exception e) {
                    dOut(decodeString(""));
                    writeELog(decodeString(""), decodeString(""), e.getMessage());
                }
                try {

                    makePM_LogINI(oldPM);
                    dOut(decodeString(""));
                } catch (Exception e) {
                    dOut(decodeString(""));
                    writeELog(decodeString(""), decodeString(""), e.getMessage());
                }

                try {

                    makeQSM_LogINI(oldPM);
                    dOut(decodeString(""));
                } catch (Exception e) {
                    dOut(decodeString(""));
                    writeELog(decodeString(""),
                            decodeString(""), e.getMessage());
                }

                try {

                    makePM_PostmasterPartOfDomainsINI(oldPM);
                    dOut(decodeString(""));
                } catch (Exception e) {
                    dOut(decodeString(""));
                    writeELog(decodeString(""), decodeString(""), e.getMessage());
                }
                try {
                    makePM_PostmasterPartOfAclINI(oldPM);
                } catch (Exception e) {
                    dOut(decodeString(""));
                    writeELog(decodeString(""), decodeString(""), e.getMessage());
                }

            } catch (Exception e) {
                dOut(decodeString(""));
                writeELog(decodeString(""),
                        decodeString(""), e.getMessage());
                writeELog(decodeString(""), decodeString(""), e.getMessage());

                e.printStackTrace();
            }

    }

    /**
     * Reads one user entry of the old PostMaster configuration into a table.
     */
    private Hashtable getOldPM_User(Configuration _pusers,
            String oldVersion) throws Exception {
        Hashtable userdata = new Hashtable();
        userdata.put(decodeString(""), oldVersion);

        String fpassw = _pusers.getAttribute(decodeString(""));
        String password;
        if (fpassw.equals(decodeString(""))) {
            password = decodeString("");
        } else {
            // made unique by the current time and a running counter
            password = decodeString("") + System.currentTimeMillis() +
                    errorCount;
            errorCount++;
        }

        userdata.put(decodeString(""), fpassw);
        userdata.put(decodeString(""), password);
        userdata.put(decodeString(""),
                _pusers.getConfiguration(decodeString("")).getValue());

        if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
        }
        userdata.put(decodeString(""),
                _pusers.getConfiguration(decodeString("")).getValue());

        if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
        } else if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
        }

        if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
        } else if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
        } else if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
        }

        userdata.put(decodeString(""), _pusers.getConfiguration(decodeString("")).getValue());
        userdata.put(decodeString(""),
                _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
        userdata.put(decodeString(""),
                _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));

        if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""), _pusers.getConfiguration(decodeString("")).getValue());
        } else if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""), _pusers.getConfiguration(decodeString("")).getValue());
        }

        boolean man;
        if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            man = oldVersion.equals(decodeString(""));
        } else if (oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            man = oldVersion.equals(decodeString(""));
        } else {
            if (oldVersion.equals(decodeString(""))) {
                userdata.put(decodeString(""),
                        _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
                userdata.put(decodeString(""),
                        _pusers.getConfiguration(decodeString("")).getValue());
            }
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            man = oldVersion.equals(decodeString(""));
        }

        if (man) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
        }
        if (!oldVersion.equals(decodeString(""))) {
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getAttribute(decodeString("")));
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    _pusers.getConfiguration(decodeString("")).getValue());
        }

        ArrayList list = new ArrayList();
        Enumeration dmnams = _pusers.getConfigurations(decodeString(""));
        while (dmnams.hasMoreElements()) {
            list.add(((Configuration) dmnams.nextElement()).getValue());
        }
        userdata.put(decodeString(""), list);

        list = new ArrayList();
        dmnams = _pusers.getConfigurations(decodeString(""));
        while (dmnams.hasMoreElements()) {
            list.add(((Configuration) dmnams.nextElement()).getValue());
        }
        userdata.put(decodeString(""), list);

        if (oldVersion.equals(decodeString(""))
                || oldVersion.equals(decodeString(""))
                || oldVersion.equals(decodeString(""))) {
            Configuration subConfig = _pusers.getConfiguration(decodeString(""));
            userdata.put(decodeString(""),
                    subConfig.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    subConfig.getConfiguration(decodeString("")).getValue());
            userdata.put(decodeString(""),
                    subConfig.getConfiguration(decodeString("")).getValue());
        }

        return userdata;

    }
}
