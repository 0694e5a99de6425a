package qlc.qsm.convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import qlc.qsm.util.IniFile;

// Writes the postmaster and mail configuration files and gathers the mail data
// from the gateway, remote and POP account INI files.
public class ConvertVersion35 implements Runnable {
    private  int retryCount;
    private  final int maxRetries;
    private  final int copyMode;

    private String m_baseDir;
    private int m_index;

	private static LocalIni localIni = null;
	private static RemoteIni remoteIni = null;
	private static PopAccountIni popAccountIni = null;
	private static GatewayIni gatewayIni = null;

    String configDir;
    private boolean makePM_PostMasterINI(Hashtable ht) {
        IniFile iniFile = new IniFile(configDir + File.separator + decryptString(""));
        iniFile.loadFile();

        String firstValue = decryptString("");
        iniFile.setValue(decryptString(""), decryptString(""), firstValue);
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));

        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));

        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));

        return iniFile.saveFile();
    }

    private boolean makePM_PostmasterPartOfDomainsINI(Hashtable ht) {
        IniFile iniFile = new IniFile(configDir + File.separator + decryptString(""));
        iniFile.loadFile();

        String firstValue = decryptString("");
        iniFile.setValue(decryptString(""), decryptString(""), firstValue);
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));

        return iniFile.saveFile();
    }

    private boolean makePM_PostmasterPartOfAclINI(Hashtable ht) {
        IniFile iniFile = new IniFile(configDir + File.separator + decryptString(""));
        iniFile.loadFile();

        String firstValue = decryptString("");
        iniFile.setValue(decryptString(""), decryptString(""), firstValue);
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));
        iniFile.setValue(decryptString(""), decryptString(""), decryptString(""));

        return iniFile.saveFile();
    }

    private void processPostmasterXML(Hashtable ht) {
        if (makePM_PostMasterINI(ht)) {
            dOut(decryptString(""));
        }
        else {
            dOut(decryptString(""));
        }

        if (makePM_PostmasterPartOfDomainsINI(ht)) {
            dOut(decryptString(""));
        }
        else {
            dOut(decryptString(""));
        }

        makePM_PostmasterPartOfAclINI(ht);
    }

   private Hashtable getMailDatas() throws Exception {
        Hashtable mdhList = new Hashtable();                 //メールデータ一覧
        
        ArrayList gwList = new ArrayList();                 //ＬＡＮゲートウェイ一覧
		ArrayList paList = new ArrayList();                 //ＰＯＰアカウント一覧

		File file = null;

		file = new File(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
        if(file.exists()){
            gatewayIni = new GatewayIni(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
            
			Hashtable hash = null;

			final int number_prop = 5;
			String[] prop_key = new String[]{decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString("")};
			String[] prop_name = new String[]{decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString("")};
	        
            Vector vts = new Vector();
	        vts = gatewayIni.entries;
	        for(int i = 0; i < vts.size(); i++){
	            String section = (String)vts.elementAt(i);
                hash = new Hashtable();
	            for(int loop_count = 0; loop_count < number_prop; loop_count++){ 
					// 各パラメータを取得...
					hash.put(prop_key[loop_count], gatewayIni.getValue(section, prop_name[loop_count]).trim());
				}
	            gwList.add(hash);
	        }
	        //ＬＡＮゲートウェイ内のデータをＨＴに追加
			mdhList.put(decryptString(""), gwList);
			gatewayIni = null;
        } else{
            dOut(decryptString(""));
        }	
		
		file = new File(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
        if(file.exists()){
            if(remoteIni == null){
	            remoteIni = new RemoteIni(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""), true);
            }
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
            if(remoteIni.getValue(decryptString(""), decryptString("")).trim().equals("")){
                mdhList.put(decryptString(""), decryptString(""));
            }
            else{
                mdhList.put(decryptString(""), decryptString(""));
            }
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			String tmp_answer = RemoteIni.getValue(decryptString(""), decryptString("")).trim();
   			if(tmp_answer.equals("")){
	    		mdhList.put(decryptString(""), decryptString(""));
		    } else{
			    mdhList.put(decryptString(""), decryptString(""));
    		}	
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			mdhList.put(decryptString(""), RemoteIni.getValue(decryptString(""), decryptString("")).trim());
			remoteIni = null;
        }
        else{
			dOut(decryptString(""));
		}

		
		file = new File(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""));
		if(file.exists()){
			//----------------------------------- POPアカウント一覧をセット -----------------------------------
		    popAccountIni = new PopAccountIni(m_baseDir + File.separator + decryptString("") + File.separator + decryptString(""), true);
			Hashtable h = null;
			for(int loop_count = 0; loop_count < popAccountIni.entries.size(); loop_count++){
				h = new Hashtable();
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")) + "" + PopAccountIni.getValue(loop_count + "", decryptString("")));
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")).toLowerCase());	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")).toLowerCase());	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")).toLowerCase());	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				h.put(decryptString(""), PopAccountIni.getValue(loop_count + "", decryptString("")));	
				
				paList.add(h);
			}
			mdhList.put(decryptString(""),paList);
			//----------------------------------- POPアカウントのデータを読み込む END -----------------------------------
		} else{
			dOut(decryptString(""));
		}
		
        return mdhList;
    }

   private boolean makePM_MailPartOfMailTransferINI(Hashtable ht) {
       IniFile iniFile = new IniFile(configDir + File.separator + decryptString(""));
       iniFile.loadFile();

       String firstValue = decryptString("");

       iniFile.setValue(decryptString(""), decryptString(""), firstValue);
       iniFile.setValue(decryptString(""), decryptString(""), ((String)ht.get(decryptString(""))).toLowerCase());
       iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
       iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
       iniFile.setValue(decryptString(""), decryptString(""), (String)ht.get(decryptString("")));
       
       return iniFile.saveFile();
   }

}
