package qlc.qsm.manager;

import qlc.qsm.license.LicenseException;

/**
 * ServiceUserManager
 *
 * <P>This is used as ServiceUserManager interface to define the necessary methods.
 * </p>
 */

public interface ServiceUserManager {
   /**
    * Adding the new user is done in this method.
    * @param value is QSMUser object.
    */
   public void add(QSMUser value)
                 throws LicenseException;

   /**
    * To update the existing user in the Server user manager.
    * @param value is QSMUser object.
    */
   public void update(QSMUser value)
                    throws LicenseException;

   /**
    * To delete a user from the Server user manager.
    * @param name is the login.
    * @param value is the boolean .
    */
   public boolean delete(String name, boolean value);
}
