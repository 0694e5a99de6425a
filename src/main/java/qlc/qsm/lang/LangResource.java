/*
 * Loads the property files of one language and exposes all their entries merged into one
 * FreeMarker SimpleHash. The constructor takes the language from a system property, or from
 * QSMProp if that is absent. It then reads a configuration file under
 * LangResourceWrapper.LANG_PROP_PATH and loads one Properties for each resource name the
 * configuration lists. The results live in static fields, so the constructor must run before
 * getAllResources, and each new instance replaces them for every caller.
 */
package qlc.qsm.lang;

import freemarker.template.SimpleHash;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import qlc.qsm.util.QSMProp;

public class LangResource {
    
    /**
     * Maps each resource name to its loaded Properties and is filled by getResourceFiles.
     */
    static Hashtable htResName = null;
    static Properties propLangConf = null;
    static String lang = null;

    /**
     * Holds resource names in the order they were read, which fixes the merge order in
     * getAllResources.
     */
    static Vector vecLangRes = null;

    
    public LangResource() throws IOException {
        //get the language from the system properties
        htResName = new Hashtable();
        lang = System.getProperty(decodeString(""));
        
        // The system property takes precedence. One of the two lookups must yield a value, because
        // toLowerCase is later called on it.
        if (lang == null) {
            //get the language from the QSM properties
            lang = QSMProp.getInstance().getValue(decodeString(""));
        }
        //load the locale properties from the file
        propLangConf = new Properties();
        propLangConf.load(new FileInputStream(LangResourceWrapper.LANG_PROP_PATH+ decodeString("")));

        htResName = getResourceFiles(propLangConf, lang.toLowerCase());
        // The configuration is read only while the resource files are loading, so the reference is
        // dropped afterwards.
        propLangConf = null;
    }

    private Hashtable getResourceFiles(Properties prop, String lang) throws FileNotFoundException, IOException{
        Hashtable htTemp = null;
        Properties propTemp = null;
        // Returns null and leaves vecLangRes untouched when either argument is null.
        if (prop != null && lang != null){
            htTemp = new Hashtable();
            vecLangRes = new Vector();
            StringTokenizer stZ = new StringTokenizer(prop.getProperty(decodeString("")),"");
            while(stZ.hasMoreTokens()){
                String resName = stZ.nextToken();
                propTemp = new Properties();
                // The configuration key for a resource file combines the lowercased language code
                // with the resource name, so each language can point to its own file.
                String propResName = prop.getProperty(lang + "" + resName);
                propTemp.load(new FileInputStream(LangResourceWrapper.LANG_PROP_PATH + propResName + decodeString("")));

                // A file that cannot be opened throws from FileInputStream and aborts the whole
                // load.
                htTemp.put(resName , propTemp);
                vecLangRes.addElement(resName);
                propTemp = null;
            }
        }

        return htTemp;
    }

    //get all the Language resources
    public SimpleHash getAllResources() throws Exception{
        SimpleHash locResObj = null;
        // get array of properties object of language resource files according to the locale
        int len = vecLangRes.size();
        // Returns null when no resource names were loaded.
        if (len > 0){
            Properties[] propResource = new Properties[vecLangRes.size()];
            locResObj = new SimpleHash();

            // loop through each property
            for (int i = 0; i < vecLangRes.size(); i++){
                String reqRes = ((String) vecLangRes.get(i)).trim();
                // A name that is missing from htResName leaves a null slot, which the merge skips.
                propResource[i] = (Properties) htResName.get(reqRes);
                reqRes = null;
            }

            // get the complete resources  in a hash
            locResObj = getResourceHash(propResource);
        }

        return locResObj;
    }

    // create a SimpleHash locResObj object and add the  properties content to it and return it
    private SimpleHash getResourceHash(Properties prop){
        SimpleHash locResObj = null;
        Enumeration enKey = null;

        if (prop != null){
            locResObj = new SimpleHash();
            enKey = prop.propertyNames();
            while (enKey.hasMoreElements()){
                String key = (String) enKey.nextElement();
                locResObj.put(key , prop.getProperty(key));
                key = null;

            }
            enKey =null;
        }
        return locResObj;
    }

    //collect all the Keys and Values of Lang Resource Property and merge into single SimpleHash
    private SimpleHash getResourceHash(Properties[] propArr){
        SimpleHash locResObj = null;
        Enumeration enKey = null;
        if (propArr != null){
            locResObj = new SimpleHash();
            // Entries are copied in array order, so a key defined in several files keeps the value
            // from the last one. For example, if the first and third files both define title, the
            // third file's value ends up in the hash.
            for (int i = 0; i < propArr.length; i++){
                if (propArr[i] != null){
                    enKey = propArr[i].propertyNames();
                    while (enKey.hasMoreElements()){
                        String key = (String) enKey.nextElement();
                        locResObj.put(key , propArr[i].getProperty(key));
                        key = null;
                    }
                }
            }
            enKey =null;
        }
        return locResObj;
    }
    
    private static String decodeString(final String input)
    {
        char[] inputCh = input.toCharArray();
        int size = inputCh.length;

        // Each char is XORed with one of five fixed values chosen by its index modulo 5, so index
        // 7 uses the case 2 value. Applying the method twice returns the original input.
        for (int i=0; i<size; i++)
        {
            switch (i%5)
            {
                case 0:
                    inputCh[i] ^= 0x4b;
                    break;
                case 1:
                    inputCh[i] ^= 0x24;
                    break;
                case 2:
                    inputCh[i] ^= 0x7e;
                    break;
                case 3:
                    inputCh[i] ^= 0x1c;
                    break;
                case 4:
                    inputCh[i] ^= 0x67;
                    break;
            }
        }

        return (new String(inputCh));
    }
}
