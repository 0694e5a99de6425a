package qlc.qsm.framework;

/**
 * <CODE>Serviceable</CODE> interface.
 *
 */
public interface Serviceable 
{
    
    /**
     * Returns a service object.
     * 
     * @return Generic <CODE>Service</CODE> object.
     */ 
    Object getService(String name);
    
    /**
     * Returns a an array of service names.
     * 
     * @return String array of <CODE>Service</CODE> names.
     */
    String[] getServiceNames();
}
