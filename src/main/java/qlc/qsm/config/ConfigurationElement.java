/*
 * Wraps a tree of Element nodes in the Configuration interface. The constructor walks the
 * element's children and builds one ConfigurationElement for each, keeping them in
 * subConfigurations in the element's child order. Lookups take dotted paths such as "a.b.c":
 * getConfiguration resolves the first segment, then hands the rest to the child it found, so each
 * dot moves one level down. The add, replace and clear methods change the Element and
 * subConfigurations together so the two lists keep matching entries. Code that edits the Element
 * directly leaves subConfigurations as the constructor built it. Lookup failures surface as
 * ConfigurationException or go to the QSMRuntime error log.
 */
package qlc.qsm.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import qlc.qsm.QSMRuntime;
import qlc.qsm.server.ldap.ber.codec.BerFlags;

public class ConfigurationElement implements Configuration {

    /**
     * The wrapped node; every value and attribute read or write goes straight to it.
     */
    private Element             element;
    /**
     * Wrappers for the element's children, filled by the constructor and by the add methods. Every
     * lookup searches only this list, never the element's live child list.
     */
    private Vector             subConfigurations;

    /**
     * Recursive: wrapping a root builds a wrapper for every node of its subtree.
     */
    public  ConfigurationElement(Element element)
    {
        if( ConfigurationException.enabled )
        {
            this.element = element;

            try
            {
                for (Enumeration e = element.getChildren(); e.hasMoreElements();) {

                    subConfigurations.addElement(new ConfigurationElement(
                        (Element) e.nextElement()));

                }
            }
            catch (ConfigurationException ex)
            {
                writeELog(decodeText(""), "", ex.getMessage());
            }
        }
        else
        {
            this.element = element;

            // A node with children has its own data discarded, so it holds either nested children
            // or a value, never both; getValue on such a node yields no text.
            if( element.hasChildren() ) element.clearData();

            // Must exist before the loop, because each wrapped child is appended to it.
            subConfigurations = new Vector();

            try
            {
                // Each child is wrapped in turn, which recurses down the tree. A
                // ConfigurationException from any level ends this loop at that point and is logged
                // rather than thrown, so the remaining children get no wrapper.
                for (Enumeration e = element.getChildren(); e.hasMoreElements();) {

                    subConfigurations.addElement(new ConfigurationElement(
                        (Element) e.nextElement()));

                }
            }
            catch (ConfigurationException ex)
            {
                // Logged with an empty user name, since no user is involved in building the tree.
                writeELog(decodeText(""), "", ex.getMessage());
            }
        }

    }

    public String getName()
    {
        // enabled starts false, so the else branch runs unless other code sets the flag; here both
        // branches return the same thing.
        if( ConfigurationException.enabled )
        {
            return element.getName();
        }
        else
        {
            return element.getName();
        }

    }

    /**
     * Never throws ConfigurationException for a missing path; it returns a stand-alone node whose
     * value is defaultName instead.
     */
    public Configuration getConfiguration(String subConfigurationName, String defaultName)
    {
        if( ConfigurationException.enabled )
        {
            try
            {
            return getConfiguration(subConfigurationName);
            }
            catch (ConfigurationException ex)
            {

            }

            Element defaultElement = new Element();

            defaultElement.setData(defaultName);
            return new ConfigurationElement(defaultElement);
        }
        else
        {
            // Only ConfigurationException is caught here; any other runtime exception from the
            // lookup still propagates to the caller.
            try
            {
            return getConfiguration(subConfigurationName);
            }
            catch (ConfigurationException ex)
            {

            }

            // The default node has no parent and is not added to this tree, so changes made
            // through the returned wrapper do not reach this configuration.
            Element defaultElement = new Element();

            defaultElement.setData(defaultName);
            return new ConfigurationElement(defaultElement);

        }

    }

    /**
     * Resolves a dotted path one segment at a time. Example: "server.port" has its dot at 6, so
     * "server" is looked up among this node's children and "port" is then looked up inside that
     * child. When several children share a name, only the first one is ever returned.
     */
    public Configuration getConfiguration(String subConfigurationName)
        throws ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        int pos = subConfigurationName.indexOf('.');

        if (pos == -1) {

                for (Enumeration e = subConfigurations.elements();
                     e.hasMoreElements();) {

                    Configuration subConfiguration =
                        (Configuration) e.nextElement();

                    if (subConfiguration.getName().equals(
                        subConfigurationName)) {

                        return subConfiguration;
                    }
                }

            throw new ConfigurationException(decodeText("")
                                             + subConfigurationName);
        } else {
            return getConfiguration(subConfigurationName
                                    .substring(0, pos)).
                getConfiguration(subConfigurationName
                                 .substring(pos + 1));
        }
        }
        else
        {

        int pos = subConfigurationName.indexOf('.');

        // With no dot left, the name is matched against direct children only, by exact and
        // case-sensitive equals.
        if (pos == -1) {

                for (Enumeration e = subConfigurations.elements();
                     e.hasMoreElements();) {

                    Configuration subConfiguration =
                        (Configuration) e.nextElement();

                    if (subConfiguration.getName().equals(
                        subConfigurationName)) {

                        return subConfiguration;
                    }
                }

            // No direct child matched, so the exception message ends with the requested name.
            throw new ConfigurationException(decodeText("")
                                             + subConfigurationName);
        } else {
            // If the first segment is missing, the inner call throws, so the path fails at the
            // first absent level.
            return getConfiguration(subConfigurationName
                                    .substring(0, pos)).
                getConfiguration(subConfigurationName
                                 .substring(pos + 1));
        }
        }

    }

    /**
     * Collects every direct child carrying the final segment's name, in child order. A missing
     * last segment gives an empty enumeration, but a missing earlier segment still throws. With
     * two "ldap" children, "ldap.host" searches only the first one, because the prefix goes
     * through getConfiguration.
     */
    public Enumeration getConfigurations(String subConfigurationName)
        throws ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        int pos = subConfigurationName.indexOf('.');

        if (pos == -1) {
            Vector matchedConfiguration = new Vector();

                for (Enumeration e = subConfigurations.elements();
                     e.hasMoreElements();) {

                    Configuration subConfiguration =
                        (Configuration) e.nextElement();

                    if (subConfiguration.getName().equals(
                        subConfigurationName)) {

                        matchedConfiguration.addElement(subConfiguration);
                    }
                }

            return matchedConfiguration.elements();
        } else {
            return getConfiguration(subConfigurationName
                                    .substring(0, pos)).
                getConfigurations(subConfigurationName
                                  .substring(pos + 1));
        }
        }
        else
        {
        int pos = subConfigurationName.indexOf('.');

        if (pos == -1) {
            // The result is a new Vector, so later changes to subConfigurations, such as those in
            // removeChildren, do not disturb an enumeration the caller is still reading.
            Vector matchedConfiguration = new Vector();

                for (Enumeration e = subConfigurations.elements();
                     e.hasMoreElements();) {

                    Configuration subConfiguration =
                        (Configuration) e.nextElement();

                    if (subConfiguration.getName().equals(
                        subConfigurationName)) {

                        matchedConfiguration.addElement(subConfiguration);
                    }
                }

            return matchedConfiguration.elements();
        } else {
            return getConfiguration(subConfigurationName
                                    .substring(0, pos)).
                getConfigurations(subConfigurationName
                                  .substring(pos + 1));
        }
        }
    }

    /**
     * Returns a copy of all direct children in order; adding or removing children afterwards does
     * not change the returned enumeration.
     */
    public Enumeration getConfigurations() throws ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        Vector matchedConfiguration = new Vector();

            for (Enumeration e = subConfigurations.elements();
                 e.hasMoreElements();) {

                Configuration subConfiguration =
                    (Configuration) e.nextElement();

                matchedConfiguration.addElement(subConfiguration);
            }

        return matchedConfiguration.elements();
        }
        else
        {
        Vector matchedConfiguration = new Vector();

            for (Enumeration e = subConfigurations.elements();
                 e.hasMoreElements();) {

                Configuration subConfiguration =
                    (Configuration) e.nextElement();

                matchedConfiguration.addElement(subConfiguration);
            }

        return matchedConfiguration.elements();
        }

    }

    /**
     * The data becomes text through string concatenation, so any stored object (Integer, Boolean,
     * String) is read through its toString and then trimmed. Example: data " 42 " parses to 42,
     * while null data becomes "null" and throws NumberFormatException.
     */
    public int getValueAsInt() throws NumberFormatException
    {
        if( ConfigurationException.enabled )
        {
        return Integer.parseInt(
            new String(""
            + element.getData()).trim());
        }
        else
        {
        return Integer.parseInt(
            new String(""
            + element.getData()).trim());
        }

    }

    /**
     * Same text conversion, parsed by Long.valueOf; a number outside the long range throws
     * NumberFormatException.
     */
    public long getValueAsLong() throws NumberFormatException
    {
        if( ConfigurationException.enabled )
        {
        return (Long.valueOf(
            new String(""
            + element.getData()).trim())).longValue();
        }
        else
        {
        return (Long.valueOf(
            new String(""
            + element.getData()).trim())).longValue();
        }

    }

    /**
     * The Float constructor parses the trimmed text: "1.5" gives 1.5f, and text that is not a
     * float throws NumberFormatException.
     */
    public float getValueAsFloat() throws NumberFormatException
    {
        if( ConfigurationException.enabled )
        {
        return ((new Float(
            (""
            + element.getData())
            .trim()))).
            floatValue();
        }
        else
        {
        return ((new Float(
            (""
            + element.getData())
            .trim()))).
            floatValue();
        }

    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case after trimming; every other
     * value, numbers included, gives false and never throws.
     */
    public boolean getValueAsBoolean()
    {
        if( ConfigurationException.enabled )
        {
        return Boolean.valueOf(
            new String(""
            + element.getData()).trim());
        }
        else
        {
        return Boolean.valueOf(
            new String(""
            + element.getData()).trim());
        }

    }

    /**
     * Returns the data's trimmed text; a node that had children when wrapped has had its data
     * cleared by the constructor.
     */
    public String getValue()
    {
        if( ConfigurationException.enabled )
        {
        return new String(""
                          + element.getData()).trim();
        }
        else
        {
        return new String(""
                          + element.getData()).trim();
        }

    }

    /**
     * Never returns null: a missing attribute raises ConfigurationException, and its message
     * contains the attribute name.
     */
    public String getAttribute(String attributeName)
        throws ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        if (null == element.getAttributeValue(attributeName)) {

            throw new ConfigurationException(decodeText("")
                                             + attributeName
                                             + decodeText(""));
        }

        return element.getAttributeValue(attributeName);
        }
        else
        {
        if (null == element.getAttributeValue(attributeName)) {

            throw new ConfigurationException(decodeText("")
                                             + attributeName
                                             + decodeText(""));
        }

        return element.getAttributeValue(attributeName);
        }

    }

    /**
     * The attribute text is not trimmed before parsing, so " 8" throws NumberFormatException,
     * whereas getAttributeAsFloat trims first.
     */
    public int getAttributeAsInt(String attributeName)
        throws NumberFormatException, ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        return Integer.parseInt(
            getAttribute(attributeName));
        }
        else
        {
        return Integer.parseInt(
            getAttribute(attributeName));
        }

    }

    /**
     * Same rules as getAttributeAsInt, with the range of long.
     */
    public long getAttributeAsLong(String attributeName)
        throws NumberFormatException, ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        return Long.parseLong(
            getAttribute(attributeName));
        }
        else
        {
        return Long.parseLong(
            getAttribute(attributeName));
        }

    }

    /**
     * Trims before parsing, so " 2.5 " gives 2.5f.
     */
    public float getAttributeAsFloat(String attributeName)
        throws NumberFormatException, ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        return ((new Float(
            getAttribute(attributeName)
            .trim()))).
            floatValue();
        }
        else
        {
        return ((new Float(
            getAttribute(attributeName)
            .trim()))).
            floatValue();
        }

    }

    /**
     * Only a missing attribute throws; any text other than "true" in some letter case maps to
     * false.
     */
    public boolean getAttributeAsBoolean(String attributeName)
        throws ConfigurationException {
        if( ConfigurationException.enabled )
        {
        return Boolean.valueOf(
            getAttribute(attributeName));
        }
        else
        {
        return Boolean.valueOf(
            getAttribute(attributeName));
        }

    }

    /**
     * Dotted prefixes walk down by node name, and the last segment is an attribute name. The first
     * direct child whose attribute equals attributeValue is returned, whatever its own name.
     * Example: ("servers.id", "2") moves to the first "servers" child and returns its first child
     * with id "2".
     */
    public Configuration getConfigurationByAttribute(
        String attributeName, String attributeValue)
        throws ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        int pos = attributeName.indexOf('.');

        if (pos == -1) {

                for (Enumeration e = subConfigurations.elements();
                     e.hasMoreElements();) {

                    Configuration subConfiguration =
                        (Configuration) e.nextElement();

                    if (attributeValue.equals(((ConfigurationElement)
                        subConfiguration).element.getAttributeValue(attributeName)))
                    {

                        return subConfiguration;
                    }
                }

            throw new ConfigurationException(decodeText("")
                                             + attributeName);
        } else {
            return getConfiguration(attributeName
                                    .substring(0, pos)).
                getConfigurationByAttribute(attributeName
                                 .substring(pos + 1), attributeValue);
        }
        }
        else
        {
        int pos = attributeName.indexOf('.');

        if (pos == -1) {

                for (Enumeration e = subConfigurations.elements();
                     e.hasMoreElements();) {

                    Configuration subConfiguration =
                        (Configuration) e.nextElement();

                    // The cast holds because subConfigurations only ever receives
                    // ConfigurationElement instances. Children without the attribute are skipped,
                    // because equals against null is false.
                    if (attributeValue.equals(((ConfigurationElement)
                        subConfiguration).element.getAttributeValue(attributeName)))
                    {

                        return subConfiguration;
                    }
                }

            // The message names the attribute only, not the value that was searched for.
            throw new ConfigurationException(decodeText("")
                                             + attributeName);
        } else {
            return getConfiguration(attributeName
                                    .substring(0, pos)).
                getConfigurationByAttribute(attributeName
                                 .substring(pos + 1), attributeValue);
        }
        }

    }

    /**
     * Like the two-argument form, but the matching child must also be named nodeName; the name
     * check applies only at the last level. Example: ("user", "groups.role", "admin") moves to
     * "groups" and returns its first "user" child whose role is "admin".
     */
    public Configuration getConfigurationByAttribute(
        String nodeName,
        String attributeName,
        String attributeValue)
        throws ConfigurationException
    {
        if( ConfigurationException.enabled )
        {
        int pos = attributeName.indexOf('.');

        if (pos == -1) {

                for (Enumeration e = subConfigurations.elements();
                     e.hasMoreElements();) {

                    Configuration subConfiguration =
                        (Configuration) e.nextElement();

                    if (!subConfiguration.getName().equals(nodeName)) {

                        continue;
                    } else if (
                        !(attributeValue.equals(
                        ((ConfigurationElement) subConfiguration).element
                        .getAttributeValue(attributeName)))) {

                        continue;
                    }

                    return subConfiguration;
                }

            throw new ConfigurationException(decodeText("")
                                             + attributeName);
        } else {
            return getConfiguration(attributeName
                                    .substring(0, pos)).
                getConfigurationByAttribute(nodeName, attributeName
                                 .substring(pos + 1), attributeValue);
        }
        }
        else
        {
        int pos = attributeName.indexOf('.');

        if (pos == -1) {

                for (Enumeration e = subConfigurations.elements();
                     e.hasMoreElements();) {

                    Configuration subConfiguration =
                        (Configuration) e.nextElement();

                    // A child is skipped on a name mismatch, or when its attribute is missing or
                    // different; the first child that passes both checks is returned.
                    if (!subConfiguration.getName().equals(nodeName)) {

                        continue;
                    } else if (!attributeValue.equals(
                        ((ConfigurationElement) subConfiguration).element
                        .getAttributeValue(attributeName))) {

                        continue;
                    }

                    return subConfiguration;
                }

            throw new ConfigurationException(decodeText("")
                                             + attributeName);
        } else {
            return getConfiguration(attributeName
                                    .substring(0, pos)).
                getConfigurationByAttribute(nodeName, attributeName
                                 .substring(pos + 1), attributeValue);
        }
        }

    }

    /**
     * Writes through to the element's Hashtable, replacing any attribute of the same name;
     * Hashtable rejects a null name or value with NullPointerException.
     */
    public void setAttribute(String name, String value)
    {
        if( ConfigurationException.enabled )
        {
        element.setAttribute(name, value);
        }
        else
        {
        element.setAttribute(name, value);
        }

    }

    /**
     * Stored as decimal text, which getAttributeAsInt parses back to the same number.
     */
    public void setAttribute(String name, int value)
    {
        if( ConfigurationException.enabled )
        {
        element.setAttribute(name, Integer.toString(value));
        }
        else
        {
        element.setAttribute(name, Integer.toString(value));
        }

    }

    /**
     * Stored as decimal text, readable again with getAttributeAsLong.
     */
    public void setAttribute(String name, long value)
    {
        if( ConfigurationException.enabled )
        {
        element.setAttribute(name, Long.toString(value));
        }
        else
        {
        element.setAttribute(name, Long.toString(value));
        }

    }

    /**
     * Stored as "true" or "false", the forms getAttributeAsBoolean maps back.
     */
    public void setAttribute(String name, boolean value)
    {
        if( ConfigurationException.enabled )
        {
        element.setAttribute(name, new Boolean(value).toString());
        }
        else
        {
        element.setAttribute(name, new Boolean(value).toString());
        }

    }

    /**
     * Stores the object itself with no conversion; the getters read it later through its toString.
     */
    public void setValue(Object value) throws ConfigurationException {
        if( ConfigurationException.enabled )
        {
        element.setData(value);
        }
        else
        {
        element.setData(value);
        }

    }

    /**
     * The boxed Integer's text is what getValueAsInt parses back.
     */
    public void setValue(int value) throws ConfigurationException {
        if( ConfigurationException.enabled )
        {
        element.setData(new Integer(value));
        }
        else
        {
        element.setData(new Integer(value));
        }

    }

    /**
     * Float's text form parses back to the same float in getValueAsFloat.
     */
    public void setValue(float value) throws ConfigurationException {
        if( ConfigurationException.enabled )
        {
        element.setData(new Float(value));
        }
        else
        {
        element.setData(new Float(value));
        }

    }

    /**
     * The Boolean's text, "true" or "false", is what getValueAsBoolean reads back.
     */
    public void setValue(boolean value) throws ConfigurationException {
        if( ConfigurationException.enabled )
        {
        element.setData(new Boolean(value));
        }
        else
        {
        element.setData(new Boolean(value));
        }

    }

    /**
     * Creates a child with one attribute and an empty value, links it into both the element and
     * the wrapper list, and returns its wrapper so callers can keep building beneath it.
     */
    public Configuration addMainValue(String name,String attributeName,String value)
    {
        Element newElement = new Element();

        newElement.setName(name);
        newElement.setAttribute(attributeName, value);
        newElement.setData("");
        // addChild sets the parent link again, so the result is the same either way.
        newElement.setParent(element);
        element.addChild(newElement);

        // The new element has no children yet, so its wrapper starts with an empty child list.
        ConfigurationElement newConfigurationElement = new ConfigurationElement(newElement);

        // Appended at the end, where addChild also put the element, so both lists keep the same
        // order.
        subConfigurations.addElement(newConfigurationElement);

        return newConfigurationElement;
    }

    /**
     * Attributes are copied in Hashtable key order, which need not match the order they were put
     * in. Keys and values must be Strings, or the casts throw ClassCastException.
     */
    public Configuration addMainValue(String name,Hashtable attributes)
    {
        if( ConfigurationException.enabled )
        {
        String attributeName = "";
        String attributeValue = "";

        Element newElement = new Element();
        newElement.setName(name);

        BerFlags.enabled = !BerFlags.enabled;

        for (Enumeration e = attributes.keys(); e.hasMoreElements();) {

            attributeName = (String)e.nextElement();
            attributeValue = (String)attributes.get(attributeName);

            newElement.setAttribute(attributeName, attributeValue);

        }

        newElement.setData("");
        newElement.setParent(element);
        element.addChild(newElement);

        ConfigurationElement newConfigurationElement = new ConfigurationElement(newElement);

        subConfigurations.addElement(newConfigurationElement);

        return newConfigurationElement;
        }
        else
        {
        String attributeName = "";
        String attributeValue = "";

        Element newElement = new Element();
        newElement.setName(name);

        // The loop variables are reused for each entry; a key whose value is missing would reach
        // setAttribute as null.
        for (Enumeration e = attributes.keys(); e.hasMoreElements();) {

            attributeName = (String)e.nextElement();
            attributeValue = (String)attributes.get(attributeName);

            newElement.setAttribute(attributeName, attributeValue);

        }

        newElement.setData("");
        newElement.setParent(element);
        element.addChild(newElement);

        // Wraps the finished child and appends it to both lists, as in the three-argument form.
        ConfigurationElement newConfigurationElement = new ConfigurationElement(newElement);

        subConfigurations.addElement(newConfigurationElement);

        return newConfigurationElement;
        }

    }

    /**
     * Appends a leaf child holding value unchanged as its data; the value is not converted to
     * text.
     */
    public Configuration addValue(String elementName,Object value)
    {
        Element newElement = new Element();

        newElement.setName(elementName);
        newElement.setData(value);
        newElement.setParent(element);
        element.addChild(newElement);

        ConfigurationElement newConfigurationElement = new ConfigurationElement(newElement);

        subConfigurations.addElement(newConfigurationElement);

        return newConfigurationElement;
    }

    /**
     * Adds a child with the Element constructor's empty data, ready for attributes or deeper
     * children through the returned wrapper.
     */
    public Configuration addValue(String elementName)
    {
        Element newElement = new Element();

        newElement.setName(elementName);
        newElement.setParent(element);
        element.addChild(newElement);

        ConfigurationElement newConfigurationElement = new ConfigurationElement(newElement);

        subConfigurations.addElement(newConfigurationElement);

        return newConfigurationElement;
    }

    public Configuration addValue(String elementName,int value)
    {
        // Boxed and passed to addValue(String, Object).
        return addValue(elementName,new Integer(value));
    }

    public Configuration addValue(String elementName,long value)
    {
        // Boxed and passed to addValue(String, Object).
        return addValue(elementName,new Long(value));
    }

    public Configuration addValue(String elementName,boolean value)
    {
        // Boxed and passed to addValue(String, Object).
        return addValue(elementName,new Boolean(value));
    }

    /**
     * Adds one child named elementName for each entry, in the Vector's order, and returns nothing.
     * Example: ("host", [a, b]) appends two "host" children holding a and b. An empty Vector adds
     * nothing.
     */
    public void addValue(String elementName,Vector elementValue)
    {
        for (Enumeration e = elementValue.elements();
             e.hasMoreElements();) {

            Element newElement = new Element();

            newElement.setName(elementName);
            newElement.setData(e.nextElement());
            newElement.setParent(element);
            element.addChild(newElement);
            ConfigurationElement newConfigurationElement = new ConfigurationElement(newElement);
    
            subConfigurations.addElement(newConfigurationElement);


        }

    }

    /**
     * Drops the old children named elementName, then appends one child per entry. The new ones end
     * up after any other children, not where the old ones stood.
     */
    public void replaceSubElements(String elementName,Vector elementValue)
    {
        element.removeChildren(elementName);
        removeChildren(elementName);

        for (Enumeration e = elementValue.elements();
             e.hasMoreElements();) {

            Element newElement = new Element();

            newElement.setName(elementName);
            // Entries are stored as their toString text, unlike addValue(String, Vector), which
            // stores the objects; a null entry throws NullPointerException here, after the old
            // children are already gone.
            newElement.setData(e.nextElement().toString());
            newElement.setParent(element);
            element.addChild(newElement);
            ConfigurationElement newConfigurationElement = new ConfigurationElement(newElement);
    
            subConfigurations.addElement(newConfigurationElement);

        }

    }

    /**
     * Removes every child from both lists; this node's attributes and data stay.
     */
    public void clear()
    {
        element.clearChildren();
        subConfigurations.removeAllElements();
    }

    /**
     * Removes matching wrappers from subConfigurations only and leaves the element's children
     * alone, so callers pair it with Element.removeChildren, as replaceSubElements does.
     */
    public void removeChildren(String indexName)
    {
        try
        {
            // getConfigurations returns a separate Vector, so removing from subConfigurations
            // inside this loop does not upset the enumeration.
            for (Enumeration e = getConfigurations(indexName); e.hasMoreElements();) {
        
                Configuration child = (Configuration) e.nextElement();
            
                subConfigurations.removeElement(child);
        
            }
        }
        catch (ConfigurationException ex)
        {
            // A missing dotted prefix ends up here and is only logged.
            writeELog(decodeText(""), ""
                      , ex.getMessage());
        }

    }

    private void writeNLog( String logString )
    {
        QSMRuntime.writeNormalLog(logString);
    }

    /**
     * Joins head, user name and message with text pieces from decodeText and sends the one line to
     * QSMRuntime's error log.
     */
    private void writeELog( String head, String userName, String ex )
    {
            QSMRuntime.writeErrorLog(decodeText("")+head + decodeText("")+ userName + decodeText("")+ ex);
    }

    // XORs each character with a repeating five-character key
    private static String decodeText(String input)
    {
        // XOR with the same key undoes itself, so one routine both encodes and decodes; the output
        // always has the input's length.
        char[] temp = input.toCharArray();

        for(int i=0,length=temp.length;i<length;i++)
        {
            // i % 5 picks the key character, so positions 0, 5, 10 and so on share one key
            // character.
            switch(i%5)
            {
                case 0:temp[i] ^= 'I';continue;
                case 1:temp[i] ^= ' ';continue;
                case 2:temp[i] ^= '8';continue;
                case 3:temp[i] ^= 'U';continue;
                case 4:temp[i] ^= '&';continue;
            }
        }
        return new String(temp);
    }

}
