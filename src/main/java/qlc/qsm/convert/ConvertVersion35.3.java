package qlc.qsm.convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import qlc.qsm.util.ConfStore;

public class ConvertVersion35 implements Runnable{
	
	//リトライ回数
	private int retryCount = 0;
	//IMailサーバー格納ディレクトリ
	private String baseDir;
	//変換先のベースディレクトリ
	private String lastError;
	//現在の処理状況
	private int nopro = 0;
	//postmaster内のディレクトリ位置
	String postmasterLogPath;
	//ArrayListの区切り文字
	private String listDelimiter;
	
	
	/**
	 * 新postmaster systemユーザーを生成
	 * @param old 旧ユーザー情報
	 * @param flag trueなら固定のIDを使用
	 * @return boolean 保存に成功したか
	 */
	private boolean makeNewPM_SystemUser(Hashtable old, boolean flag){
		Properties newUser = new Properties();
		
		String systemID = "";
		
		if(!flag){
			systemID = (String) old.get(decryptString(""));
			newUser.setProperty(decryptString(""), decryptString(""));
		}else{
			systemID = decryptString("");
			newUser.setProperty(decryptString(""), decryptString(""));
		}
		newUser.setProperty(decryptString(""), systemID);
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
				
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), "");
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), "");
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), new Date().toString());
		
		newUser.setProperty(decryptString(""), new Date().toString());
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), "");
		
		newUser.setProperty(decryptString(""), "");
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		//////////////////////////////////////////// aliases
		ArrayList alias = (ArrayList) old.get(decryptString(""));
		String id4a = "";
		//ArrayList-->String変換
		if(alias != null){
			int ti = alias.size();
			for(int i = 0; i < ti; i++){
				id4a += ((String) alias.get(i)) + listDelimiter;
			}
		}
		newUser.setProperty(decryptString(""), id4a);
		
		
		//////////////////////////////////////////// groups
		ArrayList group = (ArrayList) old.get(decryptString(""));
		String id4g = "";
		//ArrayList-->String変換
		if(group != null){
			int tj = group.size();
			for(int i = 0; i < tj; i++){
				id4g += ((String) group.get(i)) + listDelimiter;
			}
		}
		newUser.setProperty(decryptString(""), id4g);
		
		ConfStore temp = new ConfStore();
		try{
			//postmasterフォルダに保存
			temp.saveProp(postmasterLogPath, systemID, newUser, 1);
			return true;
		} catch (Exception exception) {
			return false;
		}	
		
	}
	
	
	private boolean makeNewPM_AliasUser(Hashtable old){
		
		//Hashtable--->Properties
		Properties newUser = new Properties();
		
		String systemID = (String) old.get(decryptString(""));
		newUser.setProperty(decryptString(""), systemID);
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), (String) old.get(decryptString("")));
		
		newUser.setProperty(decryptString(""), decryptString(""));
				
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), decryptString(""));
		
		newUser.setProperty(decryptString(""), new Date().toString());
		
		newUser.setProperty(decryptString(""), new Date().toString());
		
		
		//////////////////////////////////////////// aliases
		ArrayList alias = (ArrayList) old.get(decryptString(""));
		String id4a = "";
		//ArrayList-->String変換
		if(alias != null){
			int ti = alias.size();
			for(int i = 0; i < ti; i++){
				id4a += ((String) alias.get(i)) + listDelimiter;
			}
		}
		newUser.setProperty(decryptString(""), id4a);
	
		
		//////////////////////////////////////////// groups
		ArrayList group = (ArrayList) old.get(decryptString(""));
		String id4g = "";
		
		//ArrayList-->String変換
		if(group != null){
			int tj = group.size();
			for(int i = 0; i < tj; i++){
				id4g += ((String) group.get(i)) + listDelimiter;
			}
		}
		newUser.setProperty(decryptString(""), id4g);
	
		ConfStore temp = new ConfStore();
		try{
			//postmasterフォルダに保存
			temp.saveProp(postmasterLogPath, systemID, newUser, 1);
			return true;
		} catch (Exception exception) {
			return false;
		}
	}
	


    private boolean makeNewPM_GatewayUser(Hashtable old) {
	Properties newUser = new Properties();
	String systemID = (String)old.get(decryptString(""));
	newUser.setProperty(decryptString(""), (String)old.get(decryptString("")));
	newUser.setProperty(decryptString(""), systemID);
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), (old.get(decryptString("")) == null) ? "" : (String)old.get(decryptString("")));
	newUser.setProperty(decryptString(""), "");
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), (String)old.get(decryptString("")));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), new Date().toString());
	newUser.setProperty(decryptString(""), new Date().toString());
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), "");
	newUser.setProperty(decryptString(""), "");
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	newUser.setProperty(decryptString(""), decryptString(""));
	String id4a = "";
	ArrayList alias = (ArrayList)old.get(decryptString(""));
	if(alias != null) {
	    int tj = alias.size();
	    for(int i = 0; i < tj; i++)
		id4a = (new StringBuffer(String.valueOf(id4a))).append((String)alias.get(i)).append(listDelimiter).toString();

	}
	newUser.setProperty(decryptString(""), id4a);
	String id4g = "";
	ArrayList group = (ArrayList)old.get(decryptString(""));
	if(group != null) {
	    int tj = group.size();
	    for(int i = 0; i < tj; i++)
		id4g = (new StringBuffer(String.valueOf(id4g))).append((String)group.get(i)).append(listDelimiter).toString();

	}
	newUser.setProperty(decryptString(""), id4g);
	ConfStore temp = new ConfStore();
	try {
	    temp.saveProp(postmasterLogPath, systemID, newUser, 1);
	    return true;
	}
	catch(Exception exception) {
	    return false;
	}
    }

    private void configure_tomcatXML() {
	try {
	    setTomcatXML(getWebDatas());
	    dOut(decryptString(""));
	}
	catch(Exception e) {
	    dOut(decryptString(""));
	    e.printStackTrace();
	    return;
	}
    }

    private void configure_schedulerXML() {
	try {
	    processSchedulerXML(getSchedulerDatas());
	}
	catch(Exception e) {
	    e.printStackTrace();
	    return;
	}
    }

    private void copy_signature() {
	String errorHint = null;
	try {
	    errorHint = (new StringBuffer(String.valueOf(baseDir))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    String source = (new StringBuffer(String.valueOf(lastError))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    boolean isOk = true;
	    File resource = new File(source);
	    // コピー先が無ければ作成
	    if(!resource.isDirectory()) {
		isOk = resource.mkdir();
	    }
	    if(isOk)
		dirCopy(new File(errorHint), resource, true);
	}
	catch(Exception e) {
	    dOut((new StringBuffer(String.valueOf(decryptString("")))).append(errorHint).toString());
	}
    }

    private void copy_autoresponse() {
	String errorHint = null;
	try {
	    errorHint = (new StringBuffer(String.valueOf(baseDir))).append(File.separator).append(decryptString("")).toString();
	    String source = (new StringBuffer(String.valueOf(lastError))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    boolean isOk = true;
	    File resource = new File(source);
	    // コピー先が無ければ作成
	    if(!resource.isDirectory()) {
		isOk = resource.mkdir();
	    }
	    if(isOk)
		dirCopy(new File(errorHint), resource, "", decryptString(""), true);
	}
	catch(Exception e) {
	    dOut((new StringBuffer(String.valueOf(decryptString("")))).append(errorHint).toString());
	}
    }

    private void copy_addressbook() {
	String errorHint = null;
	try {
	    errorHint = (new StringBuffer(String.valueOf(baseDir))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    String source = (new StringBuffer(String.valueOf(lastError))).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).append(File.separator).append(decryptString("")).toString();
	    boolean isOk = true;
	    File resource = new File(source);
	    // コピー先が無ければ作成
	    if(!resource.isDirectory()) {
		isOk = resource.mkdir();
	    }
	    if(isOk)
		dirCopy(new File(errorHint), resource, decryptString(""), decryptString(""), true);
	}
	catch(Exception e) {
	    dOut((new StringBuffer(String.valueOf(decryptString("")))).append(errorHint).toString());
	}
    }
}
