package qlc.qsm.convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import qlc.qsm.util.IniFile;

public class ConvertVersion35 implements Runnable
{
    private int copyMode;

    private final int flags;

    private String baseDir;
    private int index;
    private boolean done;

    private static LocalIni localIni = null;
    private static RemoteIni remoteIni = null;
    private static GatewayIni gatewayIni = null;

    String configDir;

    String configDir2;

    // value read from the remote ini in getPostmasterDatas
    String pv;

    private boolean makeNewPM_User(Hashtable config)
    {
        int flag = CryptIni.controlFlag;
        String userName = (String) config.get( decode( "" ) );
        boolean status = false;
        boolean matches = userName.equals( decode( "" ) );
        if (flag == 0)
        {
            if (matches)
            {
                status = makeNewPM_SystemUser( config, true );
                if (flag == 0)
                {
                    return status;
                }
            }
            matches = userName.equals( decode( "" ) );
        }
        checks:
        {
            if (flag == 0)
            {
                if (matches)
                {
                    status = makeNewPM_SystemUser( config, false );
                    if (flag == 0)
                    {
                        return status;
                    }
                }
                matches = userName.equals( decode( "" ) );
                if (flag != 0)
                {
                    break checks;
                }
            }
            if (matches)
            {
                boolean gwEnabled = getGatewayEnabled();
                if (flag == 0)
                {
                    if (gwEnabled)
                    {
                        status = makeNewPM_GatewayUser( config );
                        if (flag == 0)
                        {
                            return status;
                        }
                    }
                    config.put( decode( "" ), decode( "" ) );
                    config.put( decode( "" ), decode( "" ) );
                    gwEnabled = makeNewPM_SystemUser( config, false );
                }
                status = gwEnabled;
                if (flag == 0)
                {
                    return status;
                }
            }
            matches = userName.equals( decode( "" ) );
        }
        if (flag != 0)
        {
            return matches;
        }
        if (matches)
        {
            status = makeNewPM_AliasUser( config );
        }
        return status;
    }

    private Hashtable getServicesDatas() throws Exception
    {
        int flag = CryptIni.controlFlag;
        Hashtable servicesData = new Hashtable();

        File file2 = new File( baseDir + File.separator + decode( "" ) + File.separator + decode( "" ) );
        if (flag == 0)
        {
            if (file2.exists())
            {
                if (localIni == null)
                    localIni = new LocalIni( baseDir + File.separator + decode( "" )
                            + File.separator + decode( "" ) );

                servicesData.put( decode( "" ), LocalIni.getValue( decode( "" ),
                        decode( "" ) )
                        .trim() );
                servicesData.put( decode( "" ), LocalIni.getValue( decode( "" ),
                        decode( "" ) )
                        .trim() );
                return servicesData;
            }
            dOut( decode( "" ) );
        }
        throw new Exception( decode( "" ) );
    }

    private boolean makeQSM_ServicesINI(Hashtable servicesData)
    {
        IniFile serviceIni = new IniFile( configDir2 + File.separator + decode( "" ) );
        serviceIni.loadFile();

        String tmp = decode( "" );
        serviceIni.setValue( decode( "" ), decode( "" ), tmp );

        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );

        return serviceIni.saveFile();
    }

    private boolean makePM_ServicesINI(Hashtable servicesData)
    {
        IniFile serviceIni = new IniFile(
                configDir + File.separator + decode( "" ) );
        serviceIni.loadFile();

        String tmp = decode( "" );
        serviceIni.setValue( decode( "" ), decode( "" ), tmp );

        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), (String) servicesData.get( decode( "" ) ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), (String) servicesData.get( decode( "" ) ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );

        return serviceIni.saveFile();
    }

    private boolean makePM_ServicesPartOfAclINI(Hashtable servicesData)
    {
        IniFile serviceIni = new IniFile(
                configDir + File.separator + decode( "" ) );
        serviceIni.loadFile();

        String tmp = decode( "" );
        serviceIni.setValue( decode( "" ), decode( "" ), tmp );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        serviceIni.setValue( decode( "" ), decode( "" ), decode( "" ) );

        return serviceIni.saveFile();
    }

    private boolean makePM_ServicesPartOfAntiSpamINI(Hashtable servicesData)
    {
        IniFile antiSpamIni = new IniFile(
                configDir + File.separator + decode( "" ) );
        antiSpamIni.loadFile();

        String tmp = decode( "" );
        antiSpamIni.setValue( decode( "" ), decode( "" ), tmp );
        antiSpamIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        antiSpamIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        antiSpamIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        antiSpamIni.setValue( decode( "" ), decode( "" ), decode( "" ) );
        antiSpamIni.setValue( decode( "" ), decode( "" ), decode( "" ) );

        return antiSpamIni.saveFile();
    }

    private void processServicesXML(Hashtable servicesData) throws Exception
    {
        int flag = CryptIni.controlFlag;
        if (flag == 0)
        {
            if (makeQSM_ServicesINI( servicesData ))
            {
                dOut( decode( "" ) );
                if (flag != 0)
                {
                    dOut( decode( "" ) );
                }
            }
            else
                dOut( decode( "" ) );
        }
        else
        {
            dOut( decode( "" ) );
        }

        if (flag == 0)
        {
            if (makePM_ServicesINI( servicesData ))
            {
                dOut( decode( "" ) );
                if (flag != 0)
                {
                    dOut( decode( "" ) );
                }
            }
            else
                dOut( decode( "" ) );
        }
        else
        {
            dOut( decode( "" ) );
        }

        if (flag == 0)
        {
            if (makePM_ServicesPartOfAclINI( servicesData ))
            {
                dOut( decode( "" ) );
                if (flag != 0)
                {
                    dOut( decode( "" ) );
                }
            }
            else
                dOut( decode( "" ) );
        }
        else
        {
            dOut( decode( "" ) );
        }

        if (flag == 0)
        {
            if (makePM_ServicesPartOfAntiSpamINI( servicesData ))
            {
                dOut( decode( "" ) );
                return;
            }
        }
        dOut( decode( "" ) );
    }

    private Hashtable getLogsDatas() throws Exception
    {
        int flag = CryptIni.controlFlag;
        Hashtable logsData = new Hashtable();

        File file3 = new File( baseDir + File.separator + decode( "" ) + File.separator + decode( "" ) );
        if (flag == 0)
        {
            if (file3.exists())
            {
                int consolidate = 0;
                int consolidated = 0;

                if (localIni == null)
                    localIni = new LocalIni( baseDir + File.separator + decode( "" )
                            + File.separator + decode( "" ) );

                logsData.put( decode( "" ), LocalIni.getValue(
                        decode( "" ),
                        decode( "" ) ).toLowerCase() );

                String value = LocalIni.getValue( decode( "" ), decode( "" ) );
                if (value.equals( "" ))
                {
                    logsData.put( decode( "" ), decode( "" ) );
                    if (flag != 0)
                        logsData.put( decode( "" ), decode( "" ) );
                }
                else
                    logsData.put( decode( "" ), decode( "" ) );

                logsData.put( decode( "" ), LocalIni.getValue( decode( "" ),
                        decode( "" ) ).toLowerCase() );
                logsData.put( decode( "" ), LocalIni.getValue( decode( "" ),
                        decode( "" ) ).toLowerCase() );
                logsData.put( decode( "" ), LocalIni.getValue( decode( "" ),
                        decode( "" ) ).toLowerCase() );
                logsData.put( decode( "" ), LocalIni.getValue( decode( "" ),
                        decode( "" ) ).toLowerCase() );
                logsData.put( decode( "" ), LocalIni.getValue( decode( "" ),
                        decode( "" ) ).toLowerCase() );
                logsData.put( decode( "" ), LocalIni.getValue( decode( "" ),
                        decode( "" ) ).toLowerCase() );
                if ((consolidate == 1) || (consolidated == 1))
                {
                    done = true;
                }
                return logsData;
            }
            dOut( decode( "" ) );
        }
        throw new Exception( decode( "" ) );
    }

    private Hashtable getPostmasterDatas() throws Exception
    {
        int flag = CryptIni.controlFlag;
        Hashtable postmaterData = new Hashtable();

        ArrayList tmp = new ArrayList();
        ArrayList exclude = new ArrayList();

        File file1 = new File( baseDir + File.separator + decode( "" ) + File.separator + decode( "" ) );
        if (file1.exists())
        {
            if (flag == 0)
            {
                if (remoteIni == null)
                    remoteIni = new RemoteIni(
                            baseDir + File.separator + decode( "" )
                                    + File.separator + decode( "" ), true );

                postmaterData.put( decode( "" ), RemoteIni.getValue(
                        decode( "" ),
                        decode( "" ) ).toLowerCase() );

                postmaterData.put( decode( "" ), RemoteIni.getValue(
                        decode( "" ),
                        decode( "" ) ) );
                postmaterData.put( decode( "" ), RemoteIni.getValue(
                        decode( "" ),
                        decode( "" ) ) );

                pv = RemoteIni.getValue(
                        decode( "" ),
                        decode( "" ) );
                postmaterData.put( decode( "" ), RemoteIni.getValue(
                        decode( "" ),
                        decode( "" ) ).toLowerCase() );
                postmaterData.put( decode( "" ), RemoteIni.getValue(
                        decode( "" ),
                        decode( "" ) ) );

                postmaterData.put( decode( "" ), RemoteIni.getValue(
                        decode( "" ),
                        decode( "" ) ).toLowerCase() );
            }

            if (flag != 0)
                dOut( decode( "" ) );
        }
        else
            dOut( decode( "" ) );

        file1 = new File( baseDir + File.separator + decode( "" ) + File.separator + decode( "" ) );

        if (flag == 0)
        {
            if (file1.exists())
            {
                if (localIni == null)
                    localIni = new LocalIni(
                            baseDir + File.separator + decode( "" )
                                    + File.separator + decode( "" ) );

                String firstSetting = LocalIni.getValue( decode( "" ),
                        decode( "" ) ).toLowerCase().trim();
                String secondSetting = LocalIni.getValue( decode( "" ),
                        decode( "" ) ).toLowerCase().trim();
                if (firstSetting.equals( decode( "" ) ) || secondSetting.equals( decode( "" ) ))
                    postmaterData.put( decode( "" ), decode( "" ) );
                else
                {
                    postmaterData.put( decode( "" ), decode( "" ) );
                }
                return postmaterData;
            }
            postmaterData.put( decode( "" ), decode( "" ) );
        }

        return postmaterData;
    }

}
