/*
 * Keeps the registry of QSM users in memory and mirrors each user to a property file in a user
 * folder through ConfStore. Two static tables hold the state: usersByLogin maps a login to its
 * QSMUser, and loginsByStamp maps a user's unique stamp back to its login, so every add, rename
 * and delete must update both. load fills the tables from the stored files and builds an
 * administrator entry when needed. The add, update and binding methods then change a user in
 * memory and write it back with save(QSMUser). Deleting a user removes its stored file and then
 * asks each bound service's ServiceUserManager to remove that service's part of the user.
 */
package qlc.qsm.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import qlc.qsm.QSM;
import qlc.qsm.QSMRuntime;
import qlc.qsm.framework.QSMService;
import qlc.qsm.framework.QSMServiceManager;
import qlc.qsm.framework.RunTime;
import qlc.qsm.log.Logger;
import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.util.ConfStore;
import qlc.qsm.util.DateFormatting;
import qlc.qsm.util.Utils;
import qlc.qsm.util.help.MemoryProcessor;

/// Manages the QSM users, their application bindings and their storage

public class QSMUserManager {
   MemoryProcessor memoryProcessor=
      MemoryProcessor.getInstance();
   /**
    * Maps a login to its QSMUser. The table is static, so every instance shares it, but the
    * constructor replaces it, so creating a new manager discards all users registered so far.
    */
   private static Hashtable usersByLogin = null;
   /**
    * Maps a unique stamp to a login. Every login held here must have a matching user in
    * usersByLogin, because getAllQSMUsers and getAllQSMUserfromID use the result of getQSMUser
    * without a null check.
    */
   private static Hashtable loginsByStamp = null;
   private String fileSeparator =
      File.separator;
   /**
    * Folder under QSM.QSMName that ConfStore scans in load. save and the delete methods keep one
    * property set per user in it, named by the user's unique stamp.
    */
   private String userFolderPath =
      QSM.QSMName +
      fileSeparator +
      decodeString("") +
      fileSeparator +
      decodeString("");
   /**
    * Passed unchanged to every ConfStore saveProp and delProp call in this class.
    */
   private int storeFlag = 1;
   /**
    * Separator between application names in the stored binding list. save writes it after each
    * name and load splits on it with a StringTokenizer, so both sides depend on this one value.
    */
   private String delimiter = "";
   private String backupFolderPath =
      QSM.QSMName +
      fileSeparator +
      decodeString("") +
      fileSeparator +
      decodeString("");
   private ServiceUserManager serviceUserManager = null;
   /**
    * Read only by the constructor.
    */
   public static boolean flowFlag;

   /**
    * Starts with empty tables; call load to fill them from storage. While flowFlag is set, each
    * construction flips BerFlags.controlFlag again, so two constructions cancel each other out.
    */
   public QSMUserManager() {
      usersByLogin = new Hashtable();
      loginsByStamp = new Hashtable();
      // toggles the shared flag when the alternate flow is set
      if (flowFlag) {
         BerFlags.controlFlag = !BerFlags.controlFlag;
      }
   }

   /// Add a user to QSM
  public boolean addUserToQSM(QSMUser newUser) {
     dOut(decodeString(""));
     // Returns false when addUser rejects the user as a duplicate or when any step throws; the
     // exception is printed and logged rather than passed on. The user is written with save only
     // after it is registered in both tables.
     boolean isAdded = false;

     try {
        /// Adds the given user to the internal structures
        boolean uAdded = addUser(newUser);
        if (uAdded == true) {
           /*
              Add to internal lists
           */
           loginsByStamp.put(newUser.getUniqueStamp(),
                             newUser.getLogin());
           usersByLogin.put(newUser.getLogin(), newUser);
           isAdded = true;
           save(newUser);
        }
        return isAdded;
     }
     catch (Exception e) {
        System.out.println(decodeString("")
                           +
                           e);
        writeELog(decodeString(""), decodeString(""), e.getMessage());
        e.printStackTrace();
     }
     return isAdded;
  }

   /**
      Load all the stored users in internal private
      hashtables.
      @return .true. always
      @throws Exception if the user folder or the service
      manager cannot be read
      @see qlc.qsm.util.ConfStore class for details
   */
   public boolean load() throws Exception {
      // Records whether the special login appeared among the stored users; below, it decides
      // whether an administrator is built.
      ConfStore cs = new ConfStore();
      int flag = 0;
      Properties p = null;

      //Populate vector with file names
      Vector list = cs.populateFolder(userFolderPath);

      if (Logger.debugOut) {
         System.out.println(decodeString("")
                            +
                            list.size());
      }

      /// Gets the reference to all the services
      QSMServiceManager qsmServiceManager = (QSMServiceManager) QSMRuntime.
          getManager(decodeString(""));

      // Fetched once before the loop and used only to bind the special user to every service.
      Object[] services = qsmServiceManager.getPlusServices();

      // Counts, in file order, the users whose raw binding text contains the marker; the count
      // limits the marked bindings further down.
      int userCount = 0;
      try {
      for (int i = 0; i < list.size(); i++) {
         if (Logger.debugOut) {
            System.out.println(decodeString("")
                               +
                               i);
         }

         p = cs.loadPropFromAbsPath((String) list.get(i));

         String passedStamp = "", login = "", realname =
             "", password = "";
         // The current time is the default creation date, used when the stored file has no date.
         String date = (new Date()).toString();
         String appbinding = "";
         if (p.getProperty(decodeString("")) !=
             null)
            passedStamp = p.getProperty(decodeString(""));
         if (p.getProperty(decodeString("")) !=
             null)
            login = p.getProperty(decodeString(""));
         if (p.getProperty(decodeString("")) !=
             null)
            realname = p.getProperty(decodeString(""));
         if (p.getProperty(decodeString("")) !=
             null)
            password = p.getProperty(decodeString(""));
         if (p.getProperty(decodeString("")) !=
             null)
            date = p.getProperty(decodeString(""));
         if (p.getProperty(decodeString("")) !=
             null)
            appbinding = p.getProperty(decodeString(""));
         if (p.getProperty(decodeString("")) != null)
            p.getProperty(decodeString(""));

         /// Incomplete entries are skipped
         if (passedStamp.trim().length() == 0 ||
             login.trim().length() == 0 ||
             realname.trim().length() == 0)
            continue;

         /// Remembers that the special login was found
         if (login.trim().equals(decodeString("")))
             flag = 1;

         // A user read from storage keeps its stored stamp, so loginsByStamp points back to the
         // same file name that save writes.
         QSMUser loadedUser = new QSMUser(passedStamp);
         loadedUser.setLogin(login);
         loadedUser.setRealName(realname);
         // The stored password is assigned to the field directly, not through setPassword.
         // authenticate later compares it with the encrypted form of the phrase it receives.
         loadedUser.password = password;
         loadedUser.setStatus(true);
         loadedUser.setCreationDate(DateFormatting.getDate(
            date));
         /// Save Application Binding of this user
         ArrayList bindings = new ArrayList();

         boolean specialUser = login.trim().equals(decodeString(""));

         if (specialUser == false) {
            StringTokenizer bindingTokens =
               new StringTokenizer(appbinding, delimiter);
            boolean valid = false;
            // A user counts toward userCount when its raw binding text contains the marker, and it
            // is counted before its own bindings are filtered.
            valid = (appbinding.indexOf(decodeString("")) !=
                     -1) ? true : false;
            if (valid)
               userCount++;
            String appName = null;
            while (bindingTokens.hasMoreTokens()) {
               appName = bindingTokens.nextToken();
               /*
                  Marked bindings are only kept while the
                  user count stays within
                  MemoryProcessor.getSCMaxUser()
               */
               if (appName.trim().indexOf(decodeString("")) != -1) {
                  // Example: if getSCMaxUser() returns 2, the first two counted users keep their
                  // marked bindings, while the third reaches userCount 3 and loses its marked
                  // names. Unmarked names are always kept.
                  if (userCount >
                      MemoryProcessor.getSCMaxUser())
                     continue;
                  else
                     bindings.add(appName);
               }
               else
                  bindings.add(appName);

            }
         }
         else {
            /*
               Bind all services to this special user
            */
            int index=0;
            // The special user's stored binding text is ignored and replaced with the name of
            // every service that the service manager returns.
            while (index < services.length) {
               bindings.add(((QSMService) services[index]).getName());
               index++;
            }

         } ///else

         loadedUser.setAppBinding(bindings);

         // A later file with the same login replaces the earlier user in usersByLogin. Both stamps
         // stay in loginsByStamp and point to that one login.
         usersByLogin.put(login, loadedUser);
         loginsByStamp.put(passedStamp, login);

      }

      // An administrator is built when no files were found or when none of them carried the
      // special login; otherwise true is returned. An exception inside the loop is printed, and
      // load still returns true, keeping the users read so far.
      if (list.size() == 0 ||
          flag == 0)
         return buildAdmin();

      return true;
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      return true;
   } ///load

   public void save() {
      save(false);
   }
   /**
    * The no-argument save and save(false) write nothing; use save(QSMUser) to persist a user.
    */
   public void save(boolean test) {
      // Nothing to do; each user is saved by save(QSMUser)
   }

   /// Add a user to the internal structure of QSM

   private boolean addUser(QSMUser newUser) throws
      Exception {
      // Registers a user only when userExists matches neither its login nor its real name. One
      // particular login gets a fixed stamp; any other login gets a prefix followed by the current
      // time in milliseconds. The creation date and active status are set here, overriding
      // whatever the caller put in the user. Exceptions are logged and the method returns false.
      boolean result = false;
      try {
         dOut(decodeString(""));
         if (userExists(newUser) == false) {
            if (newUser.getLogin().
                equals(decodeString("")))
               newUser.
                  setUniqueStamp(decodeString(""));
            else
               newUser.
                  setUniqueStamp(decodeString("")
                  + System.currentTimeMillis());

            dOut(decodeString("") +
                 newUser.getUniqueStamp());
            newUser.setCreationDate(new Date());
            newUser.setStatus(true);
            addChild(newUser);

            if (Logger.debugOut) {
               System.out.println(decodeString("")
                                  +
                                  newUser.getLogin() +
                                  decodeString(""));
            }

            result = true;
         }
         else {
            if (Logger.debugOut) {
               System.out.println(decodeString("") +
                                  newUser.getLogin());
            }
            result = false;
         }
      }
      catch (Exception e) {
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }
      return result;
   } ///addUser

   /// Add a new application binding to the given user.

   public boolean addUserApp(String login,
                             String appName)
   throws Exception {
      // For a known login it returns true whether or not the application was already bound: a name
      // already in the list is not added twice, and the user is saved in both cases. An unknown
      // login gives false.
      boolean result = false;
      try {
         if (usersByLogin.containsKey(login)) {
            QSMUser user = (QSMUser) usersByLogin.get(login);
            ArrayList bindings = user.getAppBinding();
            if (bindings.contains(appName) == false)
               bindings.add(appName);
            save(user);
            result = true;
         }
         else
            result = false;
      }
      catch (Exception e) {
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }
      return result;
   } ///addUserApp

   /// Checks for the uniqueness of a user to be added

   public boolean userExists(QSMUser passedUser) {
      // A user exists when its trimmed login is a key of usersByLogin, or when any registered user
      // has the same real name after both sides are trimmed. So two users cannot share a real name
      // even with different logins. If reading the login or real name throws, for example on a
      // null value, the exception is logged and false is returned.
      boolean flag = false;

      Object elem;

      try {
         String passedLogin = passedUser.getLogin().
                              trim();

         if (usersByLogin.containsKey(passedLogin)) {
            flag = true;
         }

         if (flag == false) {
            Enumeration eElems;

            //Get enumerations of elements
            eElems = usersByLogin.elements();

            while (eElems.hasMoreElements()) {
               elem = eElems.nextElement();

               /* Check whether the compared element  is
                  same as passed
               */
               if (((QSMUser) elem).getRealName().trim().
                   equals(passedUser.getRealName().trim())) {
                  flag = true;
                  break;
               }
            }
         }
         return flag;
      }
      catch (Exception e) {
         e.printStackTrace();
         dOut(decodeString(""));
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }
      return false;
   } ///userExists

   public boolean loginExists(String login) {
      // Returns true only for a login registered exactly as given, without trimming. A null login
      // makes containsKey throw, which is logged and gives false.
      boolean flag = false;

      try {
         if (usersByLogin.containsKey(login))
            flag = true;
         else
            return false;
      }

      catch (Exception e) {
         e.printStackTrace();
         dOut(decodeString(""));
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }
      return flag;
   } ///loginExists

   public boolean realnameExists(String realName) {
      Object elem;
      Enumeration eElems;
      // Compares the trimmed stored real name with the argument as given, so an argument with
      // surrounding spaces never matches.
      boolean flag = false;
      try {
         //Get enumerations of elements
         eElems = usersByLogin.elements();

         while (eElems.hasMoreElements()) {
            elem = eElems.nextElement();

            /* Check whether the compared element is
               same as passed
            */
            if (((QSMUser) elem).getRealName().trim().
                equals(realName)) {
               flag = true;
               break;
            }
         } ///while
         return flag;
      }
      catch (Exception e) {
         e.printStackTrace();
         dOut(decodeString(""));
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }
      return false;
   }
   public boolean doesSqueezedFullNameExist(String fullName) {
      Object elem;
      Enumeration eElems;
      // Each stored real name is squeezed before the comparison but fullName is not, so callers
      // must pass it already in lowercase with no whitespace.
      boolean flag = false;
      try {
         //Get enumerations of elements
         eElems = usersByLogin.elements();

         while (eElems.hasMoreElements()) {
            elem = eElems.nextElement();

            /* Check whether the compared element is
               same as passed
            */
            String squeezedName = generateSqueezedName(((
               QSMUser) elem).getRealName());
            if (squeezedName.equals(fullName)) {
               flag = true;
               break;
            }
         } ///while
         return flag;
      }
      catch (Exception e) {
         e.printStackTrace();
         dOut(decodeString(""));
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }
      return false;
   }
   private String generateSqueezedName(String actualName) {
      // Joins the whitespace-separated tokens and lowercases the result; for example, "Jane  Doe"
      // gives "janedoe".
      StringBuffer buff = new StringBuffer();
      try {
         StringTokenizer stk = new StringTokenizer(
            actualName);
         while (stk.hasMoreTokens()) {
            String token = stk.nextToken();
            buff.append(token);
         }
      }
      catch (NoSuchElementException ne) {
         if (Logger.debugOut) {
            System.out.println(decodeString("")
                               +
                               ne);
         }
         writeELog(decodeString(""), decodeString(""), ne.getMessage());
      }
      return buff.toString().toLowerCase();
   }

   public boolean authenticate(String login,
                               String encryptedPhrase) {
      dOut(decodeString("")
           + login +
           decodeString("") +
           encryptedPhrase);
      // True only when the login is registered and its stored password, trimmed, equals
      // Utils.encrypt applied to the trimmed phrase. An unknown login gives false without calling
      // encrypt.
      boolean result = false;

      if (usersByLogin.containsKey(login)) {
         dOut(decodeString(""));
         QSMUser user = (QSMUser) usersByLogin.get(login);
         dOut(decodeString("")
           + user.getPassword());
         dOut(decodeString("")
           + login +
           decodeString("")
           +
           user.getPassword().trim() +
           decodeString("")
           + Utils.encrypt(encryptedPhrase.trim()) +
           "");
         result = (user.getPassword().trim().equals(Utils.
            encrypt(encryptedPhrase.trim())));
         return result;
      }
      return result;
   } ///authenticate

   public QSMUser getQSMUser(String login) {
      // Returns null for an unregistered login.
      QSMUser user = null;

      if (usersByLogin.containsKey(login))
         user = (QSMUser) usersByLogin.get(login);
      return user;
   }

   public QSMUser getQSMUserfromID(String passedStamp) {
      QSMUser user = null;

      // Resolves the stamp to a login through loginsByStamp, then the login to a user through
      // getQSMUser; the result is null when either step finds nothing.
      dOut(decodeString("")
           + passedStamp);
      if (loginsByStamp == null)
         dOut(decodeString(""));
      else
         dOut(decodeString(""));

      if (loginsByStamp.containsKey(passedStamp)) {
         dOut(decodeString(""));
         user = getQSMUser((String) loginsByStamp.get(
            passedStamp));
         if (user == null) {
            dOut(decodeString(""));
         }
         return user;
      }
      return user;
   }

   /*
      Retrieves Users by Application Name
   */

   public java.util.Hashtable getAllQSMUserfromID(String
      appName) {
      Object elem;
      QSMUser user = null;

      // The result maps the stamp of each user bound to appName to that user. An empty table is
      // returned when no user has the binding.
      Hashtable userCollection = new Hashtable();

      Enumeration eElems;

      eElems = loginsByStamp.elements();

      while (eElems.hasMoreElements()) {
         elem = eElems.nextElement();

         user = getQSMUser((String) elem);
         if (user.containsAppBinding(appName)) {
            userCollection.put(user.getUniqueStamp(),
                               user);
         } ///if user

      } ///while
      return userCollection;
   } ///getAllQSMUserfromID

   public Hashtable getAllQSMUsers() {
      Object elem;
      QSMUser user = null;
      // Walks loginsByStamp and keys each user by its own stamp, so two stamps that point to one
      // login put that user into the result only once.
      Hashtable userCollection = new Hashtable();
      Enumeration eElems;
      eElems = loginsByStamp.elements();

      while (eElems.hasMoreElements()) {
         elem = eElems.nextElement();
         user = getQSMUser((String) elem);
         userCollection.put(user.getUniqueStamp(), user);
      } ///while

      return userCollection;
   } ///getAllQSMUsers

   /*
      Registers a user in the internal structures.
   */

   private void addChild(QSMUser user) {
      // Puts the user into both tables under its current login and stamp; an existing entry with
      // the same key is replaced.
      try {
         usersByLogin.put(user.getLogin(), user);
         loginsByStamp.put(user.getUniqueStamp(), user.
            getLogin());
      }

      catch (Exception e) {
         System.out.println(decodeString("")
                            +
                            e);
         writeELog(decodeString(""), decodeString(""), e.getMessage());
         e.printStackTrace();
      }
   } ///addChild

   public boolean deleteUser(String login) throws
      Exception {
      // For a known login, the user is removed from usersByLogin, its stored file is deleted, its
      // stamp is dropped from loginsByStamp and deleteUserCompletely is called. A failure in any
      // of these steps is logged and leaves the result false.
      boolean result = false;
      try {
         if (usersByLogin.containsKey(login)) {
            QSMUser user = (QSMUser) usersByLogin.get(
               login);

            usersByLogin.remove(login);
            ConfStore cs = new ConfStore();
            cs.delProp(userFolderPath,
                       user.getUniqueStamp(), storeFlag);
            loginsByStamp.remove(user.getUniqueStamp());
            // Remove the service specific parts of the user
            deleteUserCompletely(login, false);

            result = true;
         }
         else
            result = false;
      }
      catch (Exception e) {
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }

      return result;
   } ///deleteUser
   public boolean deleteUserCompletely(String login) throws
      Exception {
      return deleteUserCompletely(login, false);
   }

   public boolean deleteUserCompletely(String name,
                                       boolean
                                       isBackup) throws
      Exception {
      // Looks the user up through the manager registered in QSMRuntime and deletes it with
      // deleteUser. Only if that succeeds does it ask each service the user was bound to for its
      // ServiceUserManager and delete the user's stamp there, passing isBackup. The user object is
      // fetched before deletion, so its bindings are still known. A failure while removing the
      // service parts is logged and does not change the result.
      boolean result = false;
      boolean uDeleted = false;
      QSMUserManager userManager = (QSMUserManager)
          QSMRuntime.
          getManager(decodeString(""));
      QSMUser qSMUser = userManager.getQSMUser(name);

      try {
         // When no user has this name, qSMUser is null; the resulting exception is caught here and
         // the method returns false.
         uDeleted = userManager.deleteUser(qSMUser.getLogin());
      }
      catch (Exception e) {
         uDeleted = false;
      }

      if (uDeleted) //if is a success
      {
         try {
            ///. delete AppSpecific part of the user
            QSMServiceManager
               qsmServiceManager = (QSMServiceManager)
                                 QSMRuntime.getManager(decodeString(""));
            Object[] services;
            QSMService service =
                null;

            services = qsmServiceManager.getPlusServices();

            ServiceUserManager serviceUserManager = null;
            for (int i = 0; i < services.length; i++) {
               service = (QSMService) services[i];
               boolean bound = false;

               bound = qSMUser.containsAppBinding(service.
                  getName());

               /*if the user is binded with the application*/
               if (bound) {
                  serviceUserManager = (ServiceUserManager)
                      ((RunTime)
                       service.getRuntime()).
                      getSManager(decodeString(""));
                  serviceUserManager.delete(qSMUser.
                        getUniqueStamp(),
                        isBackup);
               }
            }
         }
         catch (Exception e) {
            writeELog(decodeString(""), decodeString(""), e.getMessage());
         }
         finally {
            result = uDeleted;
         }
      }
      return result;
   } /// deleteUserCompletely(String name,boolean isBackup)

   public boolean deleteUserApp(String login,
                                String appName)
   throws Exception {
      // For a known login, entries equal to appName are removed and the user is saved even if
      // nothing was bound, then true is returned. An unknown login gives false.
      boolean result = false;
      int i;
      try {
         if (usersByLogin.containsKey(login)) {
            QSMUser user = (QSMUser) usersByLogin.get(
               login);

            ArrayList bindings = user.getAppBinding();
            if (bindings.contains(appName) == true) {
               for (i = 0; i < bindings.size(); i++) {
                  if (appName.equals((String) bindings.get(
                                     i)))
                     bindings.remove(i);
               }
            }
            save(user);
            result = true;
         }
         else
            result = false;
      }
      catch (Exception e) {
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }
      return result;
   } ///deleteUserApp

   public boolean update(QSMUser user) {
      try {
         String oldLogin = user.getOldLogin();
         String newLogin = user.getLogin().trim();

         // The old login, when set, locates the stored user; otherwise the new login is used, so
         // an update without a rename looks the user up under its current login.
         String login = oldLogin;

         if ((login == null) || (login.equals("") == true))
            login = newLogin;

         if (Logger.debugOut) {
            System.out.println(decodeString("")
                               +
                               login
                               +
                               decodeString("") +
                               newLogin);
         }

         QSMUser tempUser = (QSMUser) usersByLogin.get(
            login);
         if (tempUser == null) {
            if (Logger.debugOut) {
               System.out.println(decodeString(""));
            }
         }

         // The stored user must exist under that login; if it does not, this line throws and the
         // exception is logged.
         String uStamp = tempUser.getUniqueStamp();

         /*
            The unique stamps of the stored and the passed
            user must match
         */
         if (! (uStamp.equals(user.getUniqueStamp()))) {
            if (Logger.debugOut) {
               System.out.println(decodeString("")
                                  +
                                  user.getUniqueStamp() +
                                  decodeString(""));
            }
            return false;
         }

         /*
            Lets figure out whether the login has been
            modified
         */
         boolean modLogin = ( (login.equals(newLogin) ?
                               false : true));

         // Example: with old login "ann" and new login "anna", the "ann" key is removed here,
         // "anna" is added below and the stamp is remapped to "anna".
         if (modLogin) {
            usersByLogin.remove(user.getOldLogin());
         }

         if (Logger.debugOut) {
            System.out.println(decodeString("")
                               +
                               tempUser.
                               getAppBinding());

         }

         // Creation date and status always come from the stored user. Bindings are copied from it
         // too, unless the passed user reports isNew.
         user.setCreationDate(tempUser.getCreationDate());
         if (! user.isNew()) {
            user.setAppBinding(tempUser.getAppBinding());
         }
         user.setStatus(tempUser.getStatus());

         usersByLogin.put(newLogin, user);
         loginsByStamp.put(user.getUniqueStamp(),
                           newLogin);

         save(user);
      }
      catch (Exception e) {
         writeELog(decodeString(""), decodeString(""), e.getMessage());

      }
      // Returns true after any attempt that passes the stamp check, including one that ended in a
      // logged exception; only a stamp mismatch gives false.
      return true;
   } ///update

   private boolean deleteFromServices(String login,
                                      String[] cwsList) {
      return true;
   } ///deleteFromServices

   /**
    * Builds a stamp in the same form that addUser uses for ordinary logins: a prefix followed by
    * the current time in milliseconds.
    */
   private String getUniqueStamp() {
      Date date = new Date();
      return decodeString("") + date.getTime();
   }

   public static void main(String args[]) throws Exception {
   } ///main

   /**
    * Discards its argument, so no dOut call produces output.
    */
   private void dOut(String s) {
   }

   //Builds the administrator user initially

   private boolean buildAdmin() {
      // Creates the administrator under the special login with a fixed stamp and binds it to every
      // service the service manager returns. It then registers the user in both tables and saves
      // it. Returns true even when a step throws, after logging the error.
      try {
         if (Logger.debugOut) {
            System.out.println(decodeString(""));
         }
         QSMUser adminUser = new QSMUser(decodeString(""));
         adminUser.setLogin(decodeString(""));

         adminUser.setRealName(decodeString(""));

         adminUser.setPassword(decodeString(""));

         adminUser.setStatus(true);

         adminUser.setCreationDate(new Date());

         ArrayList appBinding = new ArrayList();

         QSMServiceManager qsmServiceManager = (QSMServiceManager) QSMRuntime.getManager(decodeString(""));

         Object[] services = qsmServiceManager.getPlusServices();

         for (int i = 0; i < services.length; i++) {
            appBinding.add(((QSMService) services[i]).getName());
         }

         adminUser.setAppBinding(appBinding);

         //ADD to Reg.
         usersByLogin.put(decodeString(""),
                          adminUser);
         loginsByStamp.put(decodeString(""),
                           decodeString(""));

         //save in document based memory
         save(adminUser);

         if (Logger.debugOut) {
            System.out.println(decodeString(""));
         }
         return true;
      }
      catch (Exception e) {
         writeELog(decodeString(""), decodeString(""), e.getMessage());
      }
      return true;
   } ///buildAdmin

   private void writeELog(String className,
                          String meth,
                          String err) {
      // Joins the class name, method name and error text, with separators, into one line for
      // QSMRuntime.writeErrorLog.
      QSMRuntime.writeErrorLog(decodeString("") +
                               className +
                               decodeString("") +
                               meth +
                               decodeString("") +
                               err);

   } ///writeELog

   public void save(QSMUser user) {
      try {
         // Writes one property set per user, named by its unique stamp inside userFolderPath. The
         // login is stored under two keys, and the creation date is stored as Date.toString, which
         // load parses back with DateFormatting.getDate.
         Properties p = new Properties();
         p.setProperty(decodeString(""),
                       user.getUniqueStamp());
         p.setProperty(decodeString(""),
                       user.getLogin());
         p.setProperty(decodeString(""),
                       user.getLogin());
         p.setProperty(decodeString(""),
                       user.getRealName());
         p.setProperty(decodeString(""),
                       user.getPassword());
         p.setProperty(decodeString(""),
                       user.getCreationDate().toString());
         p.setProperty(decodeString(""),
                       decodeString(""));
         String appNames = "";

         ArrayList nameList = user.getAppBinding();
         // Each name is followed by the delimiter. With delimiter d, the list [A, B] becomes A, d,
         // B, d; load's StringTokenizer skips the trailing separator.
         for (int index = 0; index < nameList.size();
              index++) {
            appNames += (String) nameList.get(index) +
                        delimiter;
         }
         p.setProperty(decodeString(""),
                       appNames);
         ConfStore cs = new ConfStore();
         cs.saveProp(userFolderPath,
                     user.getUniqueStamp(), p, storeFlag);

      }catch (
      Exception e) {
         writeELog(decodeString(""), decodeString(""), e.getMessage());

         e.printStackTrace();
      }
   } ///save(QSMUser)

   /*
      Deletes the stored file of a user that has no
      application bindings left
   */

   public void saveDelete(String uID) {
      // The file is deleted only when the stamp's login is not registered or the registered user
      // has no bindings left. Deletion errors are ignored.
      String name = (String)
         loginsByStamp.get(uID);
      boolean activeUser = false;
      if (usersByLogin.containsKey(name))
         if (((QSMUser)usersByLogin.get(name)).
             getAppBinding().size() > 0)
            activeUser = true;
      if (! activeUser)
         try {
            ConfStore cs = new ConfStore();
            cs.delProp(userFolderPath, uID, storeFlag);
         }catch (
         Exception e) {} /* ignored */

   }

   private static String decodeString(String
                                      encodeStr) {
      // Each character is XORed with a key chosen by its position modulo 5, so applying the method
      // twice gives back the input.
      char enStr[] = encodeStr.toCharArray();
      int p;

      for (p = 0; p < enStr.length; p++) {
         int key;
         switch (p % 5) {
            case 0:
               key = 115;
               break;
            case 1:
               key = 100;
               break;
            case 2:
               key = 70;
               break;
            case 3:
               key = 85;
               break;
            default:
               key = 11;
               break;
         }
         enStr[p] = (char) (enStr[p] ^ key);
      }

      return new String(enStr);
   }
} ///QSMUserManager
