package qlc.qsm.convert;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;

class ConvertVersion  implements Runnable
{

  String baseDir;
  private String baseName;
  private LogView logView;

  /**********************************************************************
   * Read the old configuration file into a hash table
   **********************************************************************/
  private Hashtable breakOldPM_MailXML() throws Exception {

    // Read the configuration file below the base directory
     // This creates the Element structure
     Element rootElt =
       QSMConfiguration.getQSMConfiguration
       (baseDir + File.separator + decode(""));

     // ConfigurationElement is derived from Configuration
     Configuration rootConfig = new ConfigurationElement(rootElt);

     Hashtable result = new Hashtable();

     Configuration sectionConfig = rootConfig.getConfiguration(decode(""));

     Enumeration entryList;

     // ---------------------------- first collection ----------------
     // each entry is stored under its name plus a key suffix
     try {
         entryList = sectionConfig.getConfigurations(decode(""));
         ArrayList names = new ArrayList();
         while(entryList.hasMoreElements()) {
           Configuration entryConfig = (Configuration)entryList.nextElement();

           String entryName =
             entryConfig.getConfiguration(decode("")).getValue();
           names.add(new String(entryName));

           result.put(entryName+decode(""),
             entryConfig.getAttribute(decode("")));

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());
          }
          result.put(decode(""), names);

      } catch(Exception e) {
       dOut(decode(""));
       result.put(decode(""),new ArrayList());
      }

     // ---------------------------- second collection --------------------------
      try {
         entryList = sectionConfig.getConfigurations(decode(""));
         ArrayList names = new ArrayList();

         while(entryList.hasMoreElements()) {
           Configuration entryConfig = (Configuration)entryList.nextElement();

           String entryName = entryConfig.getConfiguration(decode("")).getValue();
           names.add(new String(entryName));

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());

           result.put(entryName+decode(""),
             entryConfig.getConfiguration(decode("")).getValue());
         }
         result.put(decode(""), names );
      } catch(Exception e) {
      dOut(decode(""));
      result.put(decode(""), new ArrayList() );
      }

     //--------------------------- third collection ---------------------------
      try {
          entryList = sectionConfig.getConfigurations(decode(""));
          ArrayList names = new ArrayList();
          while(entryList.hasMoreElements()) {
            Configuration entryConfig = (Configuration)entryList.nextElement();

            String entryName = entryConfig.getConfiguration(decode("")).getValue();
            names.add(new String(entryName));

            result.put(entryName+decode(""),
              entryConfig.getAttribute(decode("")));

            result.put(entryName+decode(""),
              entryConfig.getConfiguration(decode("")).getValue());

            result.put(entryName+decode(""),
              entryConfig.getConfiguration(decode("")).getValue());

            result.put(entryName+decode(""),
              entryConfig.getConfiguration(decode("")).getValue());
          }
          result.put(decode(""), names );

      }  catch(Exception e) {
        dOut(decode(""));
        result.put(decode(""), new ArrayList() );
      }

      //----------------------------- attributes and values of the root --------------------------
      try {
          Configuration attributeConfig = rootConfig.getConfiguration(decode(""));
          result.put(decode(""), attributeConfig.getAttribute(decode("")));
          result.put(decode("") , attributeConfig.getAttribute(decode("")));
          result.put(decode("") , attributeConfig.getAttribute(decode("")));
          Enumeration valueList = attributeConfig.getConfigurations(decode(""));
          ArrayList values = new ArrayList();
          while (valueList.hasMoreElements()) {
            values.add(((Configuration)valueList.nextElement()).getValue());
          }
          result.put(decode(""), values);
      } catch(Exception e) {
        dOut(decode(""));
        result.put(decode(""), decode(""));
        result.put(decode("") , decode(""));
        result.put(decode("") , decode(""));
        result.put(decode(""), new Vector().elements());
      }

      //------------------------ nested settings of the root -----------------
      try {
         Configuration nestedConfig =
            rootConfig.getConfiguration(decode("")).getConfiguration(decode(""));

        try {
          Configuration firstEntry = nestedConfig.getConfiguration(decode(""));
          result.put(decode(""), firstEntry.getValue());
          result.put(decode(""), firstEntry.getAttribute(decode("")));
          result.put(decode(""), firstEntry.getAttribute(decode("")));
          result.put(decode(""), firstEntry.getAttribute(decode("")));
          } catch(Exception e) {
              dOut(decode(""));
              result.put(decode(""), "");
              result.put(decode(""), decode(""));
              result.put(decode(""), decode(""));
              result.put(decode(""), decode(""));
          }
          try {
            Configuration secondEntry = nestedConfig.getConfiguration(decode(""));
            result.put(decode(""), secondEntry.getValue());
            result.put(decode(""), secondEntry.getAttribute(decode("")));
            result.put(decode(""), secondEntry.getAttribute(decode("")));
            result.put(decode(""), secondEntry.getAttribute(decode("")));
            } catch(Exception e) {
              dOut(decode(""));
              result.put(decode(""), "");
              result.put(decode(""), decode(""));
              result.put(decode(""), decode(""));
              result.put(decode(""), decode(""));
            }
      } catch(Exception e) {
        dOut(decode(""));
        result.put(decode(""), "");
        result.put(decode(""), decode(""));
        result.put(decode(""), decode(""));
        result.put(decode(""), decode(""));
    
        result.put(decode(""), "");
        result.put(decode(""), decode(""));
        result.put(decode(""), decode(""));
        result.put(decode(""), decode(""));
    }
    return result;
  }

}
