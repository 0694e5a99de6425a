package qlc.qsm.wpm;

/**
 * UnAuthorizedException User could not be granted authority to access a
 * restricted resource.
 */
public class UnAuthorizedException extends PMSessionException
{

}
