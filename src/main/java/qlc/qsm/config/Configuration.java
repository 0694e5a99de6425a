/*
 * Declares a tree of named configuration elements, each with a text value, named attributes and
 * named child elements. Lookups find children by name, by name and value, or by attribute. Typed
 * getters parse attributes and values into int, long, float or boolean. Setters and addValue
 * overloads change the tree in place, and many of them can raise ConfigurationException.
 */
package qlc.qsm.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public interface Configuration {

    public String getName();
    /**
     * Unlike the two-argument lookup below, this one declares ConfigurationException, so callers
     * must handle it.
     */
    public Configuration getConfiguration(String name) throws ConfigurationException;

    /**
     * Gets a configuration element given a name and a value
     *
     * @param name  the name of the configuration element to find
     * @param value the value the configuration element must have
     * @return the corresponding Configuration object
     */
    public Configuration getConfiguration(String name, String value);

    /**
     * Gets an Enumeration of all configurations under the current element.
     *
     * @return the Enumeration of child configurations
     */
    public Enumeration getConfigurations();

    public void removeChildren(String name);

    public Enumeration getConfigurations(String name);

    public String getAttribute(String name) throws ConfigurationException;

    /**
     * The numeric attribute getters declare NumberFormatException for text that does not parse,
     * alongside ConfigurationException; the boolean form declares only the latter.
     */
    public int getAttributeAsInt(String name)
            throws NumberFormatException, ConfigurationException;

    public long getAttributeAsLong(String name)
            throws NumberFormatException, ConfigurationException;

    public float getAttributeAsFloat(String name)
            throws NumberFormatException, ConfigurationException;

    public boolean getAttributeAsBoolean(String name)
            throws ConfigurationException;

    public String getValue();

    /**
     * The numeric value getters can throw the unchecked NumberFormatException; getValueAsBoolean
     * declares no exception.
     */
    public int getValueAsInt() throws NumberFormatException;
    public float getValueAsFloat() throws NumberFormatException;
    public boolean getValueAsBoolean();
    public long getValueAsLong() throws NumberFormatException;

    /**
     * setAttribute has string, boolean, int and long overloads, each declaring
     * ConfigurationException; unlike setValue, it has no float form.
     */
    public void setAttribute(String name,
                             String value) throws ConfigurationException;

    public void setAttribute(String name,
                             boolean value) throws ConfigurationException;

    public void setAttribute(String name, int value)
            throws ConfigurationException;

    public void setAttribute(String name, long value)
            throws ConfigurationException;

    /**
     * Replaces sub elements
     */
    public void replaceSubElements(String name, Vector newSubElements)
            throws ConfigurationException;

    /**
     * setValue takes any Object, or an int, float or boolean, and each form can raise
     * ConfigurationException.
     */
    public void setValue(Object value) throws ConfigurationException;

    public void setValue(int value) throws ConfigurationException;

    public void setValue(float value) throws ConfigurationException;

    public void setValue(boolean value) throws ConfigurationException;

    /**
     * Unlike the setters, the addValue overloads declare no checked exception; all but the Vector
     * form return a Configuration.
     */
    public Configuration addValue(String name, Object value);

    public Configuration addValue(String name);

    public void addValue(String name, Vector values);

    public Configuration addValue(String name, int value);

    public Configuration addValue(String name, long value);

    public Configuration addValue(String name, boolean value);

    public void clear();

    /**
     * addMainValue takes either a single attribute name and value or a Hashtable of attributes,
     * and returns a Configuration.
     */
    public Configuration addMainValue(String name,
                                      String attrName,
                                      String attrValue);

    public Configuration addMainValue(String name, Hashtable attributes);

    /**
     * Searches by attribute alone, or by a leading name plus attribute in the three-argument
     * overload; both declare ConfigurationException.
     */
    public Configuration getConfigurationByAttribute(String attrName,
            String attrValue) throws
            ConfigurationException;

    public Configuration getConfigurationByAttribute(String name,
            String attrName,
            String attrValue) throws
            ConfigurationException;
}
