package qlc.qsm.server.ldap.ber.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * ASN.1 SEQUENCE (universal tag 0x30): an ordered list of elements.
 */
public class Asn1Sequence extends BerFlags
{
    static final int TAG = 0x30;

    /** The elements of the sequence */
    private Vector components = new Vector();

    /** Asn1Sequence constructor */
    public Asn1Sequence()
    {
    }

    public int getTag()
    {
        return TAG;
    }

    /** Appends an element. */
    public void add(BerFlags element)
    {
        components.addElement(element);
    }

    /** Appends an element. */
    public void addComponent(BerFlags element)
    {
        add(element);
    }

    /** @return the element at the index */
    public BerFlags get(int index)
    {
        return (BerFlags) components.elementAt(index);
    }

    /** @return the element at the index */
    public BerFlags getComponent(int index)
    {
        return get(index);
    }

    /** @return the number of elements */
    public int size()
    {
        return components.size();
    }

    /** @return the number of elements */
    public int componentCount()
    {
        return size();
    }

    /** @return the number of elements */
    public int getComponentCount()
    {
        return size();
    }

    void encodeContents(OutputStream out) throws IOException
    {
        for (int i = 0; i < components.size(); i++)
            get(i).encode(out);
    }
}
