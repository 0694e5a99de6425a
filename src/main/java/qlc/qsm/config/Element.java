/*
 * Mutable tree node with a name, String attributes, ordered children, a data object, a comment and
 * a parent link. ConfigurationElement builds its wrappers on these nodes and adds every new child
 * here as well. Children stay in insertion order in a Vector, and name lookups scan that Vector
 * from the start, returning the first match where only one is needed. toXml and toString walk the
 * subtree recursively, adding decodeText output around names, attributes and data.
 */
package qlc.qsm.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Element {

    /**
     * setName and the constructor copy the given String, so a null name throws
     * NullPointerException there.
     */
    private String name;
    /**
     * A Hashtable, so attribute names and values can never be null, and the order of
     * getAttributeNames is unspecified.
     */
    private Hashtable attributes;
    /**
     * Kept in insertion order; getChild and the name lookups depend on that order.
     */
    private Vector children;
    /**
     * May be any object; ConfigurationElement reads it through string concatenation.
     */
    private Object data;
    private String comment;
    /**
     * Set by addChild; toString reads it through each child.
     */
    private Element parent;

    public Element getParent() {
        return parent;
    }

    public void setParent(Element parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = new String(newName);
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    /**
     * Returns null when the attribute is missing; ConfigurationElement.getAttribute turns that
     * into an exception.
     */
    public String getAttributeValue(String attributeName) {
        return (String) attributes.get(attributeName);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public void clearAttributes() {
        attributes.clear();
    }

    public Enumeration getChildren() {
        return children.elements();
    }

    /**
     * Builds a new Vector of the children with this name, in order, so callers can remove from
     * children while reading it, as removeChildren does.
     */
    public Enumeration getChildren(String name) {
        if( ConfigurationException.enabled )
        {
            Vector matchedChildren = new Vector();

            for (Enumeration e = getChildren(); e.hasMoreElements(); ) {
                Element child = (Element) e.nextElement();

                if (child.getName().equals(name)) {
                    matchedChildren.addElement(child);
                }
            }

            return matchedChildren.elements();
        }
        else
        {
            Vector matchedChildren = new Vector();

            for (Enumeration e = getChildren(); e.hasMoreElements(); ) {
                Element child = (Element) e.nextElement();

                if (child.getName().equals(name)) {
                    matchedChildren.addElement(child);
                }
            }

            return matchedChildren.elements();
        }

    }

    /**
     * Returns the first child with the name, or throws ConfigurationException with the name in the
     * message.
     */
    public Element getChild(String name) throws ConfigurationException {
        if( ConfigurationException.enabled )
        {
            Enumeration e = getChildren(name);

            if (!e.hasMoreElements()) {
                throw new ConfigurationException(decodeText("")
                                                 + name);
            }

            return (Element) e.nextElement();
        }
        else
        {
            Enumeration e = getChildren(name);

            if (!e.hasMoreElements()) {
                throw new ConfigurationException(decodeText("")
                                                 + name);
            }

            return (Element) e.nextElement();
        }

    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int countChildren() {
        return children.size();
    }

    /**
     * Rejects null, then points the child's parent at this node before appending it, so toString
     * can reach the parent through the child.
     */
    public void addChild(Element child) throws NullPointerException {
        if( ConfigurationException.enabled )
        {
            if (child == null) {
                throw new NullPointerException(decodeText(""));
            }

            child.setParent(this);
            children.addElement(child);
        }
        else
        {
            if (child == null) {
                throw new NullPointerException(decodeText(""));
            }

            child.setParent(this);
            children.addElement(child);
        }

    }

    /**
     * The removed children keep their parent link.
     */
    public void clearChildren() {
        children.removeAllElements();
    }

    public Object getData() {
        return data;
    }

    public void setData(Object newData) {
        data = newData;
    }

    /**
     * Uses a new empty String rather than null, so reading the data as text never yields the word
     * "null".
     */
    public void clearData() {
        data = new String();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String newComment) {
        comment = new String(newComment);
    }

    public void clearComment() {
        comment = new String();
    }

    public Element() {
        this("",null);
    }

    /**
     * Every field except parent starts non-null, so hasAttributes, hasChildren and the getters
     * need no null checks.
     */
    public Element(String newName,Element parent) {
        this.parent = parent;
        name = new String(newName);
        attributes = new Hashtable();
        children = new Vector();
        data = new String();
        comment = new String();
    }

    /**
     * Renders the element passed in, not this one: its name and data, then the recursive rendering
     * of its children from toString.
     */
    public String toXml(Element element) {
        if( ConfigurationException.enabled )
        {
            StringBuffer xml = new StringBuffer();

            xml.append(decodeText("") + element.getName());
            xml.append(decodeText("") + element.getData());
            xml.append(toString(element));

            return xml.toString();
        }
        else
        {
            StringBuffer xml = new StringBuffer();

            xml.append(decodeText("") + element.getName());
            xml.append(decodeText("") + element.getData());
            xml.append(toString(element));

            return xml.toString();
        }

    }

    /**
     * For each child it appends the name, each attribute name and value followed by the parent's
     * name, the parent's name again, and the data, then recurses into that child. The output is
     * therefore in pre-order, and recursion depth equals tree depth.
     */
    public String toString(Element element) {
        if( ConfigurationException.enabled )
        {
            String attributeName = "";
            String attributeValue = "";
            StringBuffer buffer = new StringBuffer();

            for (Enumeration e1 = element.getChildren(); e1.hasMoreElements(); ) {
                Element child = (Element) e1.nextElement();

                buffer.append(decodeText("") + child.getName());

                if (child.hasAttributes()) {
                    for (Enumeration e2 = child.getAttributeNames(); e2.
                         hasMoreElements(); ) {
                        attributeName = (String) e2.nextElement();
                        attributeValue = child.getAttributeValue(attributeName);

                        buffer.append(decodeText("") + attributeName);
                        buffer.append(decodeText("") + attributeValue);
                        buffer.append(decodeText("") + child.parent.getName());
                    }
                }
                buffer.append(decodeText("") + child.parent.getName());
                buffer.append(decodeText("") + child.getData());

                buffer.append(decodeText("") + element.toString(child));
            }

            return buffer.toString();
        }
        else
        {
            String attributeName = "";
            String attributeValue = "";
            StringBuffer buffer = new StringBuffer();

            for (Enumeration e1 = element.getChildren(); e1.hasMoreElements(); ) {
                Element child = (Element) e1.nextElement();

                buffer.append(decodeText("") + child.getName());

                if (child.hasAttributes()) {
                    for (Enumeration e2 = child.getAttributeNames(); e2.
                         hasMoreElements(); ) {
                        attributeName = (String) e2.nextElement();
                        attributeValue = child.getAttributeValue(attributeName);

                        buffer.append(decodeText("") + attributeName);
                        buffer.append(decodeText("") + attributeValue);
                        buffer.append(decodeText("") + child.parent.getName());
                    }
                }
                // Relies on the child's parent link, which addChild sets.
                buffer.append(decodeText("") + child.parent.getName());
                buffer.append(decodeText("") + child.getData());

                buffer.append(decodeText("") + element.toString(child));
            }

            return buffer.toString();
        }

    }

    public void removeChildren(String name) {
        if( ConfigurationException.enabled )
        {
            for (Enumeration e = getChildren(name.trim()); e.hasMoreElements(); ) {
                Element child = (Element) e.nextElement();

                children.remove(child);
            }
        }
        else
        {
            // The name is trimmed and the matches are collected into a separate Vector first, so
            // removing from children does not change the list being enumerated. Vector.remove
            // drops the first equal entry, and Element does not override equals here.
            for (Enumeration e = getChildren(name.trim()); e.hasMoreElements(); ) {
                Element child = (Element) e.nextElement();

                children.remove(child);
            }
        }

    }

    /**
     * Removes children with the trimmed name whose decodeText-named attribute equals attribute,
     * with both sides trimmed. Children that lack that attribute are kept.
     */
    public void removeChildren(String name, String attribute) {
        if( ConfigurationException.enabled )
        {
            boolean removed = false;

            for (Enumeration e = getChildren(name.trim()); e.hasMoreElements(); ) {
                Element child = (Element) e.nextElement();

                String value = child.getAttributeValue(decodeText(""));
                if (value == null || !value.trim().equals(attribute.trim())) {
                    continue;
                }

                removed = children.remove(child);
            }
        }
        else
        {
            boolean removed = false;

            for (Enumeration e = getChildren(name.trim()); e.hasMoreElements(); ) {
                Element child = (Element) e.nextElement();

                String value = child.getAttributeValue(decodeText(""));
                if (value == null || !value.trim().equals(attribute.trim())) {
                    continue;
                }

                removed = children.remove(child);
            }
        }

    }

    // XORs each character with a repeating five-character key
    private static String decodeText(String input)
    {
        // Same scheme as the routine in ConfigurationElement but with a different five-character
        // key, so text prepared for one routine reads differently through the other.
        char[] temp = input.toCharArray();

        for(int i=0,length=temp.length;i<length;i++)
        {
            switch(i%5)
            {
                case 0:temp[i] ^= '\r';continue;
                case 1:temp[i] ^= '$';continue;
                case 2:temp[i] ^= 'A';continue;
                case 3:temp[i] ^= ':';continue;
                case 4:temp[i] ^= 'L';continue;
            }
        }
        return new String(temp);
    }

}
