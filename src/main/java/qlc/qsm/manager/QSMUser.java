package qlc.qsm.manager;

import java.util.ArrayList;
import java.util.Date;

import qlc.qsm.server.ldap.ber.codec.BerFlags;
import qlc.qsm.util.Utils;

/**
 * QSMUser class.
 *
 * <p> This class is used for store the user. It will be used for adding, updating and deleting operations.
 * </p>
 */

public class QSMUser {
    /**
     * Holds the password.
     */
	public String password = "";  
   /**
    * Holds the login.
    */
	private String login = "";
   /**
    * Holds the real name of user.
    */
	private String realName = "";
   /**
    * Holds the oldLogin.
    */
	private String oldLogin= "";
	private Date creationDate;

  /**
    * This is a newFlag.
    */
  boolean newFlag = false; //This is a newFlag that we use to check if this is a new user  or whether we are updating an existing one
	
  /**
    * Holds the status.
    */
  private boolean status =false;
    /**
    * Holds the unique stamp.
    */
	private String uniqueStamp ="";
   /**
    * Holds the application binding.
    */
	private ArrayList appBinding=null;
	
   /**
    * Default Constructor method.
    * Constructor for new user setting the flag to true
    */
	public  QSMUser()
	{

		//this is the default constructor for new user setting the flag to true

		newFlag = true;

	}
   /**
    * Constructor method with argument.
    * @param unique the unique stamp.
    */
	public  QSMUser(String unique)
	{
      boolean managerFlag = QSMUserManager.flowFlag;

      //this is the constructor for existing
   
      uniqueStamp = unique; //unique stamp is used for locating this user ...   
		
      newFlag = false; //this flag is set to false to indicate that this user is not a new one

      if (BerFlags.flag)
      {
         QSMUserManager.flowFlag = !managerFlag;
      }
	}	
   
   
   /**
    * This method is to check, if this is a new user.
    * @return boolean value of newFlag.
    */
   public boolean isNew()
   {
      return this.newFlag;   
   }
   /**
    * To get the password field.
    * @return String object.
    */
   public String getPassword()
   {
      return password;   
   }
   /**
    * To set the password field.
    * @param value the password.
    */
   public void setPassword( String value)
   {
     password = Utils.encrypt(value);

   }
   /**
    * To set the login field.
    * @param value the login.
    */
   public void setLogin(String value)
   {
      login = value;

   }
   /**
    * To set the Date field.
    * @param value Date object.
    */
   public void setCreationDate(Date value)
   {
     creationDate = value;
   }

   /**
    * To get the Date field.
    * @return Date object.
    */
    public Date getCreationDate()
    {
      return creationDate;
    }

   /**
   * To get the login.
   * @return String object.
   */
   public String getLogin()
   {
      return this.login;
   }

   /**
   * To set the realName field.
   * @param value is string object.
   */
   public void setRealName(String value)
   {
      realName = value;
   }

   /**
   * To get the realName field.
   * @return String object.
   */
   public String getRealName()
   {

      return  this.realName;
   }

   /**
   * To set the ArrayList object.
   * @param value is ArrayList object.
   */
   public void setAppBinding(ArrayList value)
   {
      this.appBinding = value;
   }

   /**
   * To get the ArrayList object.
   * @return ArrayList object.
   */
   public ArrayList getAppBinding()
   {
      return this.appBinding;
   }
   /**
   * To check where the value is exist are not.
   * @return true or false.
   */
   public boolean containsAppBinding(String value)
   {
      return (appBinding.contains(value));
   }
   /**
   * To set the unique stamp.
   * @param value is string object.
   */
   public void setUniqueStamp(String value)
   {
      this.uniqueStamp = value;
   }

   /**
   * To get the unique stamp.
   * @return string object.
   */
   public String getUniqueStamp()
   {
      return this.uniqueStamp;
   }

   /**
   * To set the status.
   * @param value the status.
   */

   public void setStatus(boolean value)
   {
        status = value;
   }
   /**
   * To get the status.
   * @return the status.
   */

   public boolean getStatus()
   {
      return status;
   }
   /**
   * To set the oldLogin field.
   * @param value is string object.
   */

   public void setOldLogin(String value)
   {
       oldLogin = value;
   }


   /**
   * To get the oldLogin field.
   * @return string object.
   */
   public String getOldLogin()
   {
       return oldLogin;
   }
   /**
   * To check for the changes.
   * @return true.
   */
   public boolean isChanged()
   {
       if (isNew())
       {return true;} else {return true;}

   }

}
