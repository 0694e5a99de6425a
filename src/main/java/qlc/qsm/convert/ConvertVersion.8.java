package qlc.qsm.convert;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import qlc.qsm.util.Base64;
import qlc.qsm.util.IniFile;
import qlc.qsm.util.PMCrypto;

class ConvertVersion implements Runnable {
    String baseDir2;
    private String baseName;
    String outputPath;

    private void makePM_MailPartOfPopINI( Hashtable PM_MailProFileTable )
        throws Exception
    {
        String headerValue;
        String subSectionName;
        String CMD;
        
        IniFile PM_MailAreaIniFile = new IniFile( baseDir2 + File.separator +decodeString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decodeString("");
  
        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     headerValue);


        ArrayList mailAreaList =(ArrayList)PM_MailProFileTable.get(decodeString(""));
        
        int     mailAreaListSize = mailAreaList.size();
        String  mailAreaName;
        
        for( int i=0; i<mailAreaListSize; i++ ) {
            
            mailAreaName = (String)mailAreaList.get(i);
            String sectionSuffix = (String)PM_MailProFileTable.get( mailAreaName + decodeString("") );
            subSectionName = decodeString("") 
                             + mailAreaName
                             + ""
                             + sectionSuffix;
            
            String cmdName = decodeString("");
            PM_MailAreaIniFile.setValue( subSectionName, cmdName ,mailAreaName);


            CMD = decodeString("");
            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             mailAreaName 
                                                             + decodeString("")));

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             mailAreaName 
                                                             + decodeString("")));


            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         sectionSuffix);

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             mailAreaName 
                                                             + decodeString("")));

            String    password = new String(Base64.decode(((String)PM_MailProFileTable.get( 
                                                                           mailAreaName 
                                                                           + decodeString(""))).toCharArray()));

            String    encryptPasswd = PMCrypto.encrypt(password);

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         encryptPasswd);

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                          mailAreaName 
                                                          + decodeString("")));

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                       mailAreaName 
                                                       + decodeString("")));

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                         mailAreaName 
                                                         + decodeString("")));
        }

        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        PM_MailAreaIniFile.saveFile();

        return;
        
    }
    
    private void makePM_MailPartOfGatewayINI( Hashtable PM_MailProFileTable )
        throws Exception
    {
        String headerValue;
        String subSectionName;
        String CMD;
   
        IniFile PM_MailAreaIniFile = new IniFile( baseDir2 + File.separator +decodeString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decodeString("");
  
        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     headerValue);


        ArrayList itemList =(ArrayList)PM_MailProFileTable.get(decodeString(""));
        
        int     itemListSize = itemList.size();
        String  itemName;
        
        for( int i=0; i<itemListSize; i++ ) {
            
            itemName = (String)itemList.get(i);
            subSectionName = decodeString("") + itemName;

            String cmdName = decodeString("");
            PM_MailAreaIniFile.setValue( subSectionName, cmdName ,itemName);


            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             itemName 
                                                             + decodeString("")));


            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             itemName 
                                                             + decodeString("")));

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                             itemName 
                                                             + decodeString("")));

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( 
                                                            itemName 
                                                            + decodeString("") ));
        }

        PM_MailAreaIniFile.saveFile();

        return;
    }
    
    
    private void makePM_MailPartOfEtrnINI( Hashtable PM_MailProFileTable )
        throws Exception
    {
        String headerValue;
        String subSectionName;
        String CMD;
   
        IniFile PM_MailAreaIniFile = new IniFile( baseDir2 + File.separator +decodeString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decodeString("");
  
        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     headerValue);


        ArrayList mailAreaList =(ArrayList)PM_MailProFileTable.get(decodeString(""));
        
        int     mailAreaListSize = mailAreaList.size();
        String  mailAreaName;
        
        for( int i=0; i<mailAreaListSize; i++ ) {
            
            mailAreaName = (String)mailAreaList.get(i);
            String cmdValue = (String)PM_MailProFileTable.get( mailAreaName + decodeString("") );
            subSectionName = decodeString("") 
                             + mailAreaName
                             + "" 
                             + cmdValue;
            
            String cmdName = decodeString("");
            PM_MailAreaIniFile.setValue( subSectionName, cmdName ,mailAreaName);


            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( mailAreaName + decodeString("")));

            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( mailAreaName + decodeString("")));


            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         cmdValue);


            CMD = decodeString("");

            PM_MailAreaIniFile.setValue( subSectionName , 
                                         CMD,
                                         (String)PM_MailProFileTable.get( mailAreaName + decodeString("")));


        }

        PM_MailAreaIniFile.saveFile();

        return;
    }
    
    private void makePM_MailPartOfMailTransferINI( Hashtable PM_MailProFileTable )
    {
        String headerValue;
        String CMD;
   
        IniFile PM_MailAreaIniFile = new IniFile( baseDir2 + File.separator +decodeString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decodeString("");
  
        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     headerValue);

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));
        
        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        PM_MailAreaIniFile.saveFile();

        return;
        
    }
    
    private void makePM_SchedulerPartOfMailTransferINI( Hashtable PM_MailProFileTable )
    {
        String headerValue;
        String CMD;
   
        IniFile PM_MailAreaIniFile = new IniFile( baseDir2 + File.separator +decodeString("") );
        PM_MailAreaIniFile.loadFile();

        headerValue = decodeString("");
  
        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     headerValue);

        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");
  
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        String    password = new String(Base64.decode(((String)PM_MailProFileTable.get( decodeString(""))).toCharArray()));
        String    encryptPasswd = PMCrypto.encrypt(password);
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     encryptPasswd);

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("")));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");

        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        ArrayList itemList =(ArrayList)PM_MailProFileTable.get(decodeString(""));
        
        int     itemListSize = itemList.size();
        String  itemName;
        
        for( int i=0; i<itemListSize; i++ ) {
            
            itemName = (String)itemList.get(i);

            PM_MailAreaIniFile.setValue( 
                decodeString("") ,
                itemName,
                ""
            );
        }

        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        CMD = decodeString("");
        PM_MailAreaIniFile.setValue( decodeString("") , 
                                     CMD,
                                     (String)PM_MailProFileTable.get( decodeString("") ));

        PM_MailAreaIniFile.saveFile();

        return;

    }

}
