/*
 * Builds small Element trees in memory and checks three things: that they serialize, that removal
 * by attribute leaves unmatched children alone, and that ConfigurationElement finds values by
 * attribute, plain or along a dotted path. The child helper links each node both ways, naming its
 * parent in the constructor and adding it to that parent, and sets an id only when one is given.
 */
package qlc.qsm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The element tree and the lookups of ConfigurationElement over it, on trees built in memory.
 */
public class ConfigurationTreeTest
{
    private static Element child(Element parent, String name, String id)
    {
        Element child = new Element(name, parent);
        if (id != null) {
            child.setAttribute("id", id);
        }
        parent.addChild(child);
        return child;
    }

    @Test
    public void elementSerializesChildrenAddedWithoutAParent()
    {
        Element root = new Element("qsm", null);
        Element host = new Element();
        host.setName("host");
        host.setData("localhost");
        root.addChild(host);

        assertTrue(root.toXml(root).contains("localhost"));
    }

    @Test
    public void elementRemovesByAttributeAmongChildrenWithoutIt()
    {
        Element root = new Element("qsm", null);
        child(root, "port", null);

        // The only port child has no attributes at all, so the value 25 matches nothing and the
        // child count stays at 1.
        root.removeChildren("port", "25");

        assertEquals(1, root.countChildren());
    }

    @Test
    public void attributeSearchSkipsChildrenWithoutTheAttribute()
    {
        Element root = new Element("qsm", null);
        child(root, "item", null);
        child(root, "item", "2").setData("two");
        ConfigurationElement cfg = new ConfigurationElement(root);

        // The first item has no id, so the lookup has to pass over it to reach the second; the
        // three-argument call also names the element, item.
        assertEquals("two", cfg.getConfigurationByAttribute("id", "2").getValue());
        assertEquals("two", cfg.getConfigurationByAttribute("item", "id", "2").getValue());
    }

    @Test
    public void attributeSearchFollowsADottedPath()
    {
        Element root = new Element("qsm", null);
        Element group = child(root, "group", null);
        child(group, "item", "1").setData("one");
        child(group, "item", "2").setData("two");
        ConfigurationElement cfg = new ConfigurationElement(root);

        // group.id reaches the items under group, and the value 2 picks the second of them over
        // the first.
        assertEquals("two", cfg.getConfigurationByAttribute("group.id", "2").getValue());
        assertEquals("two", cfg.getConfigurationByAttribute("item", "group.id", "2").getValue());
    }
}
