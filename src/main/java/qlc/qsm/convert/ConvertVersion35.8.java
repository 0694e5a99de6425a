package qlc.qsm.convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.PMCrypto;

public class ConvertVersion35 implements Runnable
{
    private static RemoteIni remoteIni = null;
    private static GatewayIni gatewayIni = null;
    private static SchedulerIni schedulerIni = null;
    private String baseDir;

    private int index;
    private int retryCount;

    private final int copyMode;
 
    String configDir;

    private boolean makePM_MailPartOfAntiSpamINI(Hashtable antiSpamDatas)
    {
        IniFile antiSpamIni = new IniFile(configDir + File.separator +
                                          decode(""));
        antiSpamIni.loadFile();

        String value = decode("");
        antiSpamIni.setValue(decode(""),
                             decode(""),
                             value);
        antiSpamIni.setValue(decode(""),
                             decode(""),
                             (String)antiSpamDatas.get(decode("")));
        antiSpamIni.setValue(decode(""),
                             decode(""),
                             (String)antiSpamDatas.get(decode("")));
        antiSpamIni.setValue(decode(""),
                             decode(""),
                             (String)antiSpamDatas.get(decode("")));

        ArrayList whiteListDatas = (ArrayList)antiSpamDatas.get(
            decode(""));

        if (whiteListDatas != null)
        {
            for (int k = 0; k < whiteListDatas.size(); k++)
            {
                antiSpamIni.setValue(decode(""),
                                     (String)whiteListDatas.get(k),
                                     "");
            }
        }

        boolean success = antiSpamIni.saveFile();
        return success;
    }

    private boolean makePM_MailPartOfPopINI(Hashtable popDatas)
    {
        IniFile popIni = new IniFile(configDir + File.separator +
                                     decode(""));
        popIni.loadFile();

        String value = decode("");
        popIni.setValue(decode(""),
                        decode(""),
                        value);

        ArrayList popDataList = (ArrayList)
                                popDatas.get(decode(""));

        if (popDataList != null)
        {
            for (int i = 0, len = popDataList.size(); i < len; i++)
            {
                Hashtable aAccountHashtable =
                    (Hashtable)popDataList.get(i);
                String encodedPassword = PMCrypto.encrypt((String)
                    aAccountHashtable.get(decode("")));
                String aAccountName =
                    (String)aAccountHashtable.get(decode(""));
                String aAccountHost =
                    (String)aAccountHashtable.get(decode(""));
                String section = decode("") + aAccountName + "" +
                                 aAccountHost;

                popIni.setValue(section,
                                decode(""),
                                aAccountName);
                popIni.setValue(section,
                                decode(""),
                                (String)aAccountHashtable.get(decode("")));
                popIni.setValue(section,
                                decode(""),
                                (String)aAccountHashtable.get(decode("")));
                popIni.setValue(section,
                                decode(""),
                                aAccountHost);
                popIni.setValue(section,
                                decode(""),
                                (String)aAccountHashtable.get(decode("")));
                popIni.setValue(section,
                                decode(""),
                                encodedPassword);
                popIni.setValue(section,
                                decode(""),
                                (String)aAccountHashtable.get(decode("")));
                popIni.setValue(section,
                                decode(""),
                                (String)aAccountHashtable.get(decode("")));
                popIni.setValue(section,
                                decode(""),
                                (String)aAccountHashtable.get(decode("")));
            }
        }

        String smtpActivate = (String)popDatas.get(decode(""));
        if (smtpActivate == null)
        {
            smtpActivate = "";
        }
        popIni.setValue(decode(""),
                        decode(""),
                        smtpActivate);

        String smtpHost = (String)popDatas.get(decode(""));
        if (smtpHost == null)
        {
            smtpHost = "";
        }
        popIni.setValue(decode(""),
                        decode(""),
                        smtpHost);

        String smtpPort = (String)popDatas.get(decode(""));
        if (smtpPort == null)
        {
            smtpPort = "";
        }
        popIni.setValue(decode(""),
                        decode(""),
                        smtpPort);

        String smtpHeloName = (String)popDatas.get(decode(""));
        if (smtpHeloName == null)
        {
            smtpHeloName = "";
        }
        popIni.setValue(decode(""),
                        decode(""),
                        smtpHeloName);

        boolean success = popIni.saveFile();
        return success;

    }

    private boolean makePM_MailPartOfGatewayINI(Hashtable gwDatas)
    {
        IniFile gwIni = new IniFile(configDir + File.separator +
                                    decode(""));
        gwIni.loadFile();

        String value = decode("");
        gwIni.setValue(decode(""),
                       decode(""),
                       value);

        ArrayList gwDataList = (ArrayList)
                               gwDatas.get(decode(""));

        if (gwDataList != null)
        {
            for (int i = 0, len = gwDataList.size(); i < len; i++)
            {
                Hashtable gwAccountHashtable =
                    (Hashtable)gwDataList.get(i);
                String aURL =
                    (String)gwAccountHashtable.get(decode(""));

                String section = decode("") + aURL;

                gwIni.setValue(section,
                               decode(""),
                               aURL);
                gwIni.setValue(section,
                               decode(""),
                               (String)gwAccountHashtable.get(decode("")));
                gwIni.setValue(section,
                               decode(""),
                               (String)gwAccountHashtable.get(decode("")));
                gwIni.setValue(section,
                               decode(""),
                               (String)gwAccountHashtable.get(decode("")));
                gwIni.setValue(section,
                               decode(""),
                               (String)gwAccountHashtable.get(decode("")));
            }
        }
        boolean success = gwIni.saveFile();
        return success;
    }

    private void processMailXML(Hashtable settingsDatas) throws Exception
    {
        if (! makePM_MailPartOfPopINI(settingsDatas))
        {
        	dOut(decode(""));
        }
        else{
        	dOut(decode(""));
        }

        if (getGatewayEnabled())
        {
            if (! makePM_MailPartOfGatewayINI(settingsDatas))
            {
            	dOut(decode(""));
            }
            else{
            	dOut(decode(""));
            }
        }

        if (! makePM_MailPartOfAntiSpamINI(settingsDatas))
        {
        	// do nothing
        }

        if (! makePM_MailPartOfMailTransferINI(settingsDatas))
        {
        	// do nothing
        }
    }

    private Hashtable getSchedulerDatas() throws Exception
    {
        Hashtable schedulerDatas = new Hashtable();

        // test, if Scheduler is active
        File dateDataCopy = new File(baseDir +
                                     File.separator +
                                     decode("") +
                                     File.separator +
                                     decode(""));
        boolean active = dateDataCopy.exists();
        if (!active)
        {
            dOut(decode(""));
        }
        else
        {
            schedulerIni = new SchedulerIni(baseDir +
                                            File.separator +
                                            decode("") +
                                            File.separator +
                                            decode(""));
            schedulerDatas.put(decode(""),
                               schedulerIni.getValue(decode(""),
                                                     decode("")).toLowerCase());
            Integer guidanceToSend = new Integer(
                schedulerIni.getValue(decode(""),
                                      decode("")).trim());
            if (guidanceToSend.intValue() == 1)
            {
                schedulerDatas.put(decode(""), "");
            }
            else
            {
                schedulerDatas.put(decode(""), "");
            }

            Vector absoluteTimes = setAbsTimesString(schedulerIni.getValue(
                decode(""),
                decode("")));
            schedulerDatas.put(decode(""), absoluteTimes);
            schedulerDatas.put(decode(""),
                               schedulerIni.getValue(decode(""),
                                                     decode(""))
                               .toLowerCase());

            String value = schedulerIni.getValue(decode(""),
                                                 decode(""));
            int upTimeRefreshAfterXMinutes = 30;
            try {
                upTimeRefreshAfterXMinutes = (new Integer(
                    schedulerIni.getValue(decode(""),
                                          decode(""))
                        .trim())).intValue();
            }
            catch (Exception ex)
            {
            }
            schedulerDatas.put(decode(""), value);
            schedulerDatas.put(decode(""),
                               Integer.toString(upTimeRefreshAfterXMinutes));

            schedulerDatas.put(decode(""),
                               schedulerIni.getValue(decode(""),
                                                     decode(""))
                               .toLowerCase());

            schedulerDatas.put(decode(""),
                               schedulerIni.getValue(decode(""),
                                                     decode(""))
                               .toLowerCase());

            int checkOutCopyUseXSecs = 1;
            try {
                checkOutCopyUseXSecs = (new Integer(
                    schedulerIni.getValue(decode(""),
                                          decode(""))
                        .trim())).intValue();
            }
            catch (Exception ex)
            {
            }
            schedulerDatas.put(decode(""),
                               Integer.toString(checkOutCopyUseXSecs));

            if (schedulerIni.getValue(decode(""),
                                      decode("")).equals(""))
            {
                schedulerDatas.put(decode(""),
                                   decode(""));
            }
            else
            {
                schedulerDatas.put(decode(""),
                                   decode(""));
            }
        }

        File remote = new File(baseDir + File.separator + decode("") +
                               File.separator + decode(""));
        if (remote.exists())
        {
            if (remoteIni == null)
            {
                remoteIni = new RemoteIni(baseDir + File.separator +
                                          decode("") +
                                          File.separator + decode(""), true);
            }
            schedulerDatas.put(decode(""),
                               remoteIni.getValue(decode(""),
                                                  decode("")));
            String managHost = "";
            try {
                managHost = (String)remoteIni.getValue(decode("")
                    , decode("")).trim();
            }
            catch (NumberFormatException nfe)
            {
                managHost = decode("");
            }
            schedulerDatas.put(decode(""), managHost);
        }
        else
        {
            dOut(decode(""));
        }

        return schedulerDatas;
    } //getSchedulerDatas
}
