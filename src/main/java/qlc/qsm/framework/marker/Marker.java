package qlc.qsm.framework.marker;

/**
 * <CODE>Marker<CODE> interface.
 * The <CODE>Marker</CODE> interface acts as an abstraction for a class
 * which serves the purpose of setting and reading states.
 * <CODE>Marker</CODE> can be backed by various mediums like a flag
 * variable, a file, etc.
 */
public interface Marker
{
    /**
     * This method deletes the marker. 
     * @return boolean the result of the delete operation.
     */
    boolean delete();
    
    /**
     * Returns the state of the marker.
     */
    boolean exists();
    
    /**
     * This method creates the marker. 
     * @return boolean the result of the create operation.
     */
    boolean create();
    
    /**
     * Returns the name of the marker.
     * @return String the name of the marker.
     */
    String getName();
}
