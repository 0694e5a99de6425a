/*
 * Builds an in-memory tree of Element objects from a SAX1 event stream. load registers this object
 * as the parser's document handler, runs the parse and returns the root assembled by the
 * callbacks. startElement creates a node under currentElement and makes it current, characters
 * adds text to that node, and endElement checks the tag and steps back to the parent. rootElement
 * and currentElement carry state between callbacks, so reset must run between two loads on one
 * instance or startDocument rejects the second parse. The locator supplied by the parser is
 * attached to every SAXParseException raised here.
 */
package qlc.qsm.config;

import java.io.IOException;

import org.xml.sax.AttributeList;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXParseException;

import qlc.qsm.log.Logger;

// A simple DocumentHandler
public class Populate
    implements org.xml.sax.DocumentHandler,
	       org.xml.sax.ErrorHandler {

    /**
     * Root of the last parsed tree; set by the first startElement and kept until reset.
     */
    private Element       rootElement;
    /**
     * Innermost open element; null before the root opens and again once it closes.
     */
    private Element       currentElement;
    private Locator       locator;

    public Element load(InputSource qlc, Parser parser)
		throws org.xml.sax.SAXException, IOException,
								ConfigurationException{


		parser.setDocumentHandler(this);
		parser.parse(qlc);
		return this.rootElement;
    }

    public void reset() { rootElement = null; }

    // --------------------------------------------------------- SAX interface

    public void startDocument() throws org.xml.sax.SAXParseException{

	// A second parse without reset lands here because rootElement still holds the earlier tree.
	if (rootElement != null) {
	   throw new
	   SAXParseException(
	   	xorString(""),
		locator);
	}
    }

    public void endDocument() throws org.xml.sax.SAXParseException {

	// A non-null current element at document end means a start tag was never closed.
	if (currentElement != null) {
	   throw new
	   	SAXParseException(
	   	xorString(""),
		locator);
	}
    }

    public void startElement(String tag, AttributeList attrs) {


	// For <a><b/></a>, a becomes root with no parent; b gets a as parent, is added to a's children
	// and stays current until its end tag.
	if (currentElement == null) {
	    // Root : no parent
	    currentElement=new Element(tag, null );
	    rootElement=currentElement;
	} else {
	    // Element : Parent is currentElement
	    Element parent = currentElement;
	    currentElement=new Element(tag, parent);
	    // Add child to parent element
	    parent.addChild(currentElement);
	}

	//Attribute handling
	currentElement.setName(tag);
	// Every attribute in the parser's list is copied onto the element just made current.
	for (int i = 0; i < attrs.getLength(); i++)
	     currentElement.setAttribute(attrs.getName(i),
					attrs.getValue(i));
    }

    public void endElement(String tag) throws org.xml.sax.SAXParseException{

        if (currentElement == null)
	    throw new
	   	SAXParseException(
	   	xorString("")+
		tag+xorString(""),
		locator);


	// The closing tag must match the innermost open element, so <a><b></a> fails here with b as
	// current.
	if (currentElement.getName().equals(tag)==false )
	    throw new
	   	SAXParseException(
	   	xorString("")+
		tag+xorString("")+
		currentElement.getName()+xorString(""),
		locator);


	//Stepping back.
	currentElement = currentElement.getParent();
    }

    public void characters(char[] buff, int start, int length)
							throws org.xml.sax.SAXParseException{

    // Null or empty chunks return before the element check, so they never raise an error, even
    // outside the root.
    if ((buff==null) || (length==0))
	//No data
	return;

	if (currentElement == null)
	    throw new
	   	SAXParseException(
	   	xorString(""),
		locator);

	Object currentData = currentElement.getData() ;

	// SAX may deliver one text run in several calls; the first chunk replaces the data and later
	// ones append, so "ab" then "cd" gives "abcd". Whitespace between child tags is accumulated
	// the same way.
	if(!(currentData instanceof String) || (((String) currentData).length()==0))
	//First data chunk
	    currentElement.setData( new String(buff,start,length));
	else {
	// Need to accumulate data.
			StringBuffer currentBuffer =
			new StringBuffer((String) currentData);
			currentBuffer.append(buff,start,length);
	    		currentElement.setData( currentBuffer.toString() );
		}
    }

    public void ignorableWhitespace(char[] buff, int start, int length) {
    	// Ignore !
    }

    public void processingInstruction(String name, String value) {
    	// Ignore !
    }

    public void setDocumentLocator(org.xml.sax.Locator loc) {
         locator = loc;
    }

    //Error handling
    public void error( org.xml.sax.SAXParseException ex ) {
	// Reported problems are only printed when debug output is on; nothing is rethrown.
	if (Logger.debugOut)
		System.out.println(ex.getMessage());
    }

    public void fatalError(org.xml.sax.SAXParseException ex) {
        if (Logger.debugOut)
		System.out.println(ex.getMessage());
    }

    public void warning(org.xml.sax.SAXParseException ex) {
	if (Logger.debugOut)
		System.out.println(ex.getMessage());
    }

	// Decodes an XOR-masked string literal
	static private String xorString(String str) {
			// Each char is XORed with a mask picked by its position modulo 5, so a 7-char string
			// uses 114, 96, 17, 107, 87, 114, 96; applying it twice restores the input.
			char [] array = str.toCharArray();
		for (int i=0; i<array.length; ++i) {
				int mask;
				switch (i % 5) {
					case 0: mask = 114; break;
					case 1: mask = 96; break;
					case 2: mask = 17; break;
					case 3: mask = 107; break;
					default: mask = 87; break;
				}
				array[i] ^= mask;
		}
	return new String(array);
	}
}
