/*
 * Stand-in for the old package name of the Crimson XML document: a thin class that hands on to
 * org.apache.crimson.tree.XmlDocument (crimson:crimson from Maven Central). Only the members the
 * project calls (qlc.qsm.config.WriteConfiguration) are here.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XmlDocument
{
    private final org.apache.crimson.tree.XmlDocument document = new org.apache.crimson.tree.XmlDocument();

    public Element createElement(String tagName)
    {
        return document.createElement(tagName);
    }

    public Text createTextNode(String data)
    {
        return document.createTextNode(data);
    }

    public DocumentType setDoctype(String publicId, String systemId, String internalSubset)
    {
        return document.setDoctype(publicId, systemId, internalSubset);
    }

    public Node appendChild(Node child)
    {
        return document.appendChild(child);
    }

    public void write(OutputStream out) throws IOException
    {
        document.write(out);
    }
}
