package qlc.qsm.framework.plus;

import qlc.qsm.util.Version;

public interface PMPlus 
{
	public java.lang.String getName();
	public java.lang.String getFullName();
	public java.lang.String getServletClassName();
	
	/**
	 * return the version of this Service
	 */
	public Version getVersion();
}
