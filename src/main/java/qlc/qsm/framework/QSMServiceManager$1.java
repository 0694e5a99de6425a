package qlc.qsm.framework;

import java.io.File;
import java.io.FilenameFilter;

import qlc.qsm.QSMConf;

/*
 * Accepts plugin files by their name ending, depending on the PM-only mode
 */
class QSMServiceManager$1
implements FilenameFilter {
  QSMServiceManager$1(QSMServiceManager serviceManager){}

  @Override
  public boolean accept(File dir,String name){
    String lname = name.toLowerCase();
    if(QSMConf.isPMOnlyMode()){
      return lname.endsWith(decodeString(""));
    }else{
      return lname.endsWith(decodeString(""));   
    }
  }
  
  /**
   * Simple Decode exclusive XOR
   */
  private static String decodeString(String in) {
      char[] ch= in.toCharArray();
      for(int i=0;i<(ch.length);){
          ch[i]=(char)(ch[i]^
          (i%5==0
           ?81:(i%5==1
                ?85:(i%5==2
                      ?35:(i%5==3
                           ?14:76)))));
                           i++;
      }
      return new String(ch);
  }
  
}
