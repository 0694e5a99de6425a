package qlc.qsm.framework.marker;

import qlc.qsm.server.ldap.ber.codec.BerFlags;

/**
 * <CODE>MemoryMarker</CODE> class.
 */

public class MemoryMarker implements Marker
{

    /**
     * name of the marker.
     */
    private String name;
    
    private boolean created;

    MemoryMarker(){}

    public MemoryMarker(String name)
    {
        boolean flag = FileMarker.flag;
        this.name = name;
        created = false;
        if(flag)
        {
            BerFlags.flag = !BerFlags.flag;
        }
    }

    /**
     * deletes the marker.
     */

    public boolean delete()
    {
        created = false;
		return true;
    }

    /**
     * Returns the state of the marker.
     */

    public boolean exists()
    {
        return created;
    }

     /**
      * Creates the marker.
      */
    public boolean create()
    {
        created = true;
		return created;
    }
    
    /**
     * Returns the name of the marker.
     * @return <CODE>String</CODE> object.
     */
    public String getName()
    {
        return name;
    }
}
