/*
 * Builds the set of language resource tables for one language and serves them in merged form. The
 * constructor reads a master properties file, recreating it if it cannot be opened, and picks the
 * language from a system property or a built-in default. getResourceFiles and getFileHash then
 * load one Properties table per file key listed in the master file, falling back to a default
 * language and then to regenerated files. The getAllResources variants, getAllResourcesHash and
 * getResourceMap flatten those tables into a single map, either whole or filtered by key prefix.
 */
package qlc.qsm.lang;

import freemarker.template.SimpleHash;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.util.Sanitizer;

public class LangResourceWrapper {
    /**
     * Language code in effect; lowercased before it is used to build master-file property names.
     */
    String lang;
    /**
     * Maps each file key from the master list to its loaded Properties; null when the master file
     * gave no file list, and then every getter returns null.
     */
    Hashtable resourceFiles;
    /**
     * Only held during construction and cleared in the finally block once the resource tables are
     * built.
     */
    Properties master; //master configuration file
    /**
     * Static, so each new instance overwrites the base directory that getFileHash uses for every
     * instance.
     */
    public static String LANG_PROP_PATH = null;
    LangConf langConf;
    /**
     * Read only when the master file cannot be loaded even after being recreated; a nonzero value
     * then flips BerFlags.P.
     */
    public static int stateFlag;

    public LangResourceWrapper(LangConf langConf) {
        lang = null;
        resourceFiles = null;
        master = null;
        this.langConf = null;
        // Must be set before getResourceFiles runs, because getFileHash prefixes every resource
        // path with it.
        LANG_PROP_PATH = langConf.getPropPath();
        this.langConf = langConf;
        try {
            // The system property overrides the language; if it is unset, the decoded literal on
            // the next line is the default.
            lang=System.getProperty(decrypt(""));
            if(lang==null)lang=decrypt("");
            // Created before the file is opened so the recovery branch below can load into the
            // same instance.
            master = new Properties();
            FileInputStream masterProp = new FileInputStream(decrypt(""));
            master.load(masterProp);
            masterProp.close();
            masterProp = null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                //create if not exist
                new Sanitizer().createDirectory(decrypt(""));
                // Writes a default master file into the directory created above, then retries the
                // load once.
                DefLangConfig.createFile(decrypt(""));
                FileInputStream masterProp = new FileInputStream(decrypt(""));
                master.load(masterProp);
                masterProp.close();
                masterProp = null;
            } catch (IOException ex) {
                ex.printStackTrace();
                if (stateFlag != 0) {
                    BerFlags.P = !BerFlags.P;
                }
            }
        } finally {
            // Runs even when both loads failed; an empty master yields no file list, so
            // getFileHash returns null and resourceFiles stays null.
            resourceFiles = getResourceFiles(master,lang.toLowerCase());
            master = null; //garbage collection
        }
    }

    /**loads and returns the resource files for the language specified. If the files of that language cannot be loaded, the default language resources are loaded; if those are missing too, the language files are recreated and loaded.*/
    private Hashtable getResourceFiles(Properties master, String lang) {
        // Stays null when master or lang is missing.
        Hashtable files = null;
        if (master != null && lang != null) {
            // If all three attempts below throw, this empty table is what the method returns.
            files = new Hashtable();
            String resFiles = master.getProperty(decrypt(""));
            try {
                files = getFileHash(resFiles,lang,master);
            } catch (IOException e) {

                e.printStackTrace();
                try {
                    // Second attempt uses a fixed fallback language against the same file list.
                    files = getFileHash(resFiles,decrypt(""),master);
                } catch (IOException eb) {
                    eb.printStackTrace();
                    //lang.prop files might be missing
                    //recreate them and load base version
                    try {
                        // Last resort: regenerates the display, message and log files under the
                        // configured path, then retries the fallback language.
                        new Sanitizer().createDirectory(langConf.getPropPath());
                        langConf.createDisplayFile();
                        langConf.createMessageFile();
                        langConf.createLogFile();
                        files = getFileHash(resFiles,decrypt(""),master);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return files;

    }

    /**
     * Any file that fails to open or parse throws, discarding the partly filled table so the
     * caller can retry with another language.
     */
    private Hashtable getFileHash(String resFiles, String lang, Properties master) throws IOException{
        Hashtable files = null;
        Properties fileProp = null;
        FileInputStream propIS = null;
        if (resFiles != null) {
            StringTokenizer token = new StringTokenizer(resFiles,"");
            String key = null;
            files = new Hashtable();
            // Each token is a file key; the same key indexes the result table.
            while (token.hasMoreTokens()) {
                key=token.nextToken();
                fileProp = new Properties();
                // The path is LANG_PROP_PATH, then the master entry named by language, a separator
                // and the key, then a suffix; a missing entry appends the text null, so the open
                // fails and the whole language falls back.
                propIS = new FileInputStream(new StringBuffer().append(LANG_PROP_PATH).append(master.getProperty(new StringBuffer().append(lang).append("").append(key).toString())).append(decrypt("")).toString());
                fileProp.load(propIS);
                propIS.close();
                files.put(key,fileProp);
                fileProp=null;
                propIS=null;
            }
            token=null;
        }
        return files;
    }
    
    /**
     * Merges every key of every loaded file into one template hash; returns null when no resource
     * tables were loaded.
     */
    public SimpleHash getAllResources() throws Exception {
        SimpleHash resourceMap = null;
        Properties fileResources = null;
        Enumeration fileHashKeys = null;
        Enumeration fileResourcesKeys = null;
        String fileHashKey = null;
        String fileResourcesKey = null;
        if (resourceFiles != null) {
            resourceMap = new SimpleHash();
            fileHashKeys = resourceFiles.keys();
        }
        // When two files share a key, the file enumerated later wins, and Hashtable enumeration
        // order is not fixed.
        while (fileHashKeys != null && fileHashKeys.hasMoreElements()) {
            fileHashKey=(String)fileHashKeys.nextElement();
            fileResources = (Properties) resourceFiles.get(fileHashKey);
            fileResourcesKeys = fileResources.keys();
            while (fileResourcesKeys.hasMoreElements()) {
                fileResourcesKey=(String)fileResourcesKeys.nextElement();
                resourceMap.put(fileResourcesKey,(String) fileResources.get(fileResourcesKey));
            }
        }
        fileHashKeys = null;
        fileHashKey=null;
        fileResourcesKeys = null;
        fileResourcesKey=null;
        fileResources = null;
        return resourceMap;

    }

    /**
     * Copies entries whose key starts with Key, plus entries matching any of three fixed prefixes;
     * all others are skipped by the empty branch below.
     */
    public SimpleHash getAllResources(String Key) throws Exception {
        SimpleHash resourceMap = null;
        Properties fileResources = null;
        Enumeration fileHashKeys = null;
        Enumeration fileResourcesKeys = null;
        String fileHashKey = null;
        String fileResourcesKey = null;
        if (resourceFiles != null) {
            resourceMap = new SimpleHash();
            fileHashKeys = resourceFiles.keys();
        }
        while (fileHashKeys != null && fileHashKeys.hasMoreElements()) {
            fileHashKey=(String)fileHashKeys.nextElement();
            fileResources = (Properties) resourceFiles.get(fileHashKey);
            fileResourcesKeys = fileResources.keys();
            while (fileResourcesKeys.hasMoreElements()) {
                fileResourcesKey=(String)fileResourcesKeys.nextElement();
                // A key matching the caller's prefix is copied here whether or not it also matches
                // a fixed prefix.
                if (fileResourcesKey.startsWith(Key)) {
                    resourceMap.put(fileResourcesKey,(String) fileResources.get(fileResourcesKey));
                } else if (!fileResourcesKey.startsWith(decrypt(""))&&!fileResourcesKey.startsWith(decrypt(""))&&!fileResourcesKey.startsWith(decrypt(""))) {
                } else {
                    resourceMap.put(fileResourcesKey,(String) fileResources.get(fileResourcesKey));
                }
            }
            // entries always copied when the file defines them
            if (fileResources.containsKey(decrypt(""))) {
                resourceMap.put(decrypt(""),(String) fileResources.get(decrypt("")));
            }
            if (fileResources.containsKey(decrypt(""))) {
                resourceMap.put(decrypt(""),(String) fileResources.get(decrypt("")));
            }
        }
        fileHashKeys = null;
        fileHashKey=null;
        fileResourcesKeys = null;
        fileResourcesKey=null;
        fileResources = null;
        return resourceMap;
    }

    /**
     * Like the single-prefix version but accepts several prefixes; Keys must not be null because
     * its length is read first.
     */
    public SimpleHash getAllResources(String[] Keys) throws Exception {
        SimpleHash resourceMap = null;
        Properties fileResources = null;
        Enumeration fileHashKeys = null;
        Enumeration fileResourcesKeys = null;
        String fileHashKey = null;
        String fileResourcesKey = null;
        // With an empty array, only keys under the fixed prefixes and the two always-copied
        // entries are returned.
        int size=Keys.length;
        if(resourceFiles!=null){
            resourceMap=new SimpleHash();
            fileHashKeys=resourceFiles.keys();
        }
        int i=0;
        boolean word=false;
        while(fileHashKeys != null && fileHashKeys.hasMoreElements()){
            fileHashKey=(String)fileHashKeys.nextElement();            
            fileResources=(Properties)resourceFiles.get(fileHashKey);            
            fileResourcesKeys=fileResources.keys();
            while(fileResourcesKeys.hasMoreElements()){
                fileResourcesKey=(String)fileResourcesKeys.nextElement();
		word=false;                
                // Stops at the first matching prefix, so each entry is put once even if several
                // prefixes match it.
                for(i=0;!word&&i<size;i++){
                   word= fileResourcesKey.startsWith(Keys[i]);
                   if(word)
                     resourceMap.put(fileResourcesKey,(String)fileResources.get(fileResourcesKey));
                }
		// Entries that matched no caller prefix still pass when they start with one of the three
		// fixed prefixes.
		if(!word&&(fileResourcesKey.startsWith(decrypt(""))||fileResourcesKey.startsWith(decrypt(""))||fileResourcesKey.startsWith(decrypt(""))))
		    resourceMap.put(fileResourcesKey,(String) fileResources.get(fileResourcesKey));
            }
            // entries always copied when the file defines them
            if(fileResources.containsKey(decrypt("")))
                resourceMap.put(decrypt(""),(String) fileResources.get(decrypt("")));
            // These two entries are put after the file's own loop, so a later file overwrites an
            // earlier file's value.
            if(fileResources.containsKey(decrypt("")))
                resourceMap.put(decrypt(""),(String) fileResources.get(decrypt("")));
        }
	return resourceMap;
    }

    /**
     * Same filtering as getAllResources(String) but returns a plain Hashtable instead of a
     * template hash.
     */
    public Hashtable getAllResourcesHash(String startwith) throws Exception {
        Hashtable resourceMap = null;
        Properties fileResources = null;
        Enumeration fileHashKeys = null;
        Enumeration fileResourcesKeys = null;
        String fileHashKey = null;
        String fileResourcesKey = null;
        if (resourceFiles != null) {
            resourceMap = new Hashtable();
            fileHashKeys = resourceFiles.keys();
        }
        while (fileHashKeys != null && fileHashKeys.hasMoreElements()) {
            fileHashKey=(String)fileHashKeys.nextElement();
            fileResources = (Properties) resourceFiles.get(fileHashKey);
            fileResourcesKeys = fileResources.keys();
            while(fileResourcesKeys.hasMoreElements()) {
                fileResourcesKey=(String)fileResourcesKeys.nextElement();
                if (fileResourcesKey.startsWith(startwith)) {
                    resourceMap.put(fileResourcesKey,(String) fileResources.get(fileResourcesKey));
                } else if (!fileResourcesKey.startsWith(decrypt(""))&&!fileResourcesKey.startsWith(decrypt(""))&&!fileResourcesKey.startsWith(decrypt(""))) {
                } else {
                    resourceMap.put(fileResourcesKey,(String) fileResources.get(fileResourcesKey));
                }
            }
            // entries always copied when the file defines them
            if (fileResources.containsKey(decrypt(""))) {
                resourceMap.put(decrypt(""),(String) fileResources.get(decrypt("")));
            }
            if (fileResources.containsKey(decrypt(""))) {
                resourceMap.put(decrypt(""),(String) fileResources.get(decrypt("")));
            }
        }
        fileHashKeys = null;
        fileHashKey=null;
        fileResourcesKeys = null;
        fileResourcesKey=null;
        fileResources = null;
        return resourceMap;

    }

    /**
     * Unfiltered merge like getAllResources() but into a HashMap; duplicate keys resolve the same
     * way, with the later file winning.
     */
    public HashMap getResourceMap() throws Exception {
        HashMap resourceMap = null;
        Properties fileResources = null;
        Enumeration fileHashKeys = null;
        Enumeration fileResourcesKeys = null;
        String fileHashKey = null;
        String fileResourcesKey = null;
        if (resourceFiles != null) {
            resourceMap = new HashMap();
            fileHashKeys = resourceFiles.keys();
        }
        while (fileHashKeys != null && fileHashKeys.hasMoreElements()) {
            fileHashKey=(String)fileHashKeys.nextElement();
            fileResources = (Properties) resourceFiles.get(fileHashKey);
            fileResourcesKeys = fileResources.keys();
            while(fileResourcesKeys.hasMoreElements()) {
                fileResourcesKey=(String)fileResourcesKeys.nextElement();
                resourceMap.put(fileResourcesKey,(String) fileResources.get(fileResourcesKey));
            }
        }
        fileHashKeys = null;
        fileHashKey=null;
        fileResourcesKeys = null;
        fileResourcesKey=null;
        fileResources = null;
        return resourceMap;
    }
    
    /** XOR-decodes an encoded string literal. */
    private static String decrypt(String str){
    // Decoding edits the char array copy, not the caller's string.
    char chs[]=str.toCharArray();
    int i=0,index=0,ch=0,len=chs.length;
    do {
	ch=chs[i];
	// The key cycles through five values by position: for example, index 7 gives 7 % 5 = 2, so
	// that character is XORed with 48.
	switch(i%5){
	    case 0: index=14; break;
	    case 1: index=50; break;
	    case 2: index=48; break;
	    case 3: index=24; break;
	    default: index=20; break;
	}
	// XOR with the same key reverses itself, so encoding and decoding are the same operation.
	chs[i]=(char)(ch^index);
	i++;
    } while(i<len);
    return new String(chs);
	}
    
}
