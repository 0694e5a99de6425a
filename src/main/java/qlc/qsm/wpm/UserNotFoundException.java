package qlc.qsm.wpm;

/**
 * UserNotFoundException No valid User with that ID in the system.
 */
public class UserNotFoundException extends PMSessionException
{

}
