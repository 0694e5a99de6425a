package qlc.qsm.convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import qlc.qsm.config.Configuration;
import qlc.qsm.config.ConfigurationElement;
import qlc.qsm.config.Element;
import qlc.qsm.config.QSMConfiguration;

class ConvertVersion implements Runnable {

  private String baseName;
  String baseDir;

  private Hashtable breakOldPM_SchedulerXML() throws Exception {

    Element qsmElement =
      QSMConfiguration.getQSMConfiguration(baseDir + File.separator + decryptString(""));

    Configuration qsmCfg = new ConfigurationElement(qsmElement);

    Hashtable ht = new Hashtable();

    ht.put(decryptString(""),
      qsmCfg.getAttribute(decryptString("")));

    ht.put(decryptString(""),
      qsmCfg.getAttribute(decryptString("")));

    Configuration applCfg = qsmCfg.getConfiguration(decryptString(""));

    ht.put(decryptString(""),
      applCfg.getAttribute(decryptString("")));

    ht.put(decryptString(""),
      applCfg.getAttribute(decryptString("")));

    Configuration generalCfg = applCfg.getConfiguration(decryptString(""));

    // value lists of the sub-sections
    Configuration aCfg =
      generalCfg.getConfiguration(decryptString(""));
    ArrayList al_s = new ArrayList();
    Enumeration enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    aCfg = generalCfg.getConfiguration(decryptString(""));
    al_s = new ArrayList();
    enum_e = aCfg.getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      String s = c.getValue();
      al_s.add(s);
    }
    ht.put(decryptString(""), al_s);

    Configuration valCfg =
      applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      valCfg.getAttribute(decryptString("")));

    // sub-sections of one group, each with two attributes and two values
    Configuration groupCfg =
      applCfg.getConfiguration(decryptString(""));

    Configuration sCfg =
      groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = groupCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    ht.put(decryptString(""), applCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), applCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), applCfg.getConfiguration(decryptString("")).getValue());

    sCfg = applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());

    sCfg = applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));
    ht.put(decryptString(""),
      sCfg.getConfiguration(decryptString(""))
        .getConfiguration(decryptString(""))
        .getValue());

    al_s = new ArrayList();
    enum_e = applCfg.getConfiguration(decryptString(""))
      .getConfigurations(decryptString(""));
    while (enum_e.hasMoreElements()) {
      Configuration c = (Configuration) enum_e.nextElement();
      al_s.add(c.getValue());
    }
    ht.put(decryptString(""), al_s);

    sCfg = applCfg.getConfiguration(decryptString(""));
    ht.put(decryptString(""),
      sCfg.getAttribute(decryptString("")));

    // missing values of this section are stored as empty strings
    try {
      ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
      ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
      ht.put(decryptString(""), sCfg.getConfiguration(decryptString("")).getValue());
    } catch (Exception e) {
      dOut(decryptString(""));
      ht.put(decryptString(""), "");
      ht.put(decryptString(""), "");
      ht.put(decryptString(""), "");
    }
    return ht;
  }

}
