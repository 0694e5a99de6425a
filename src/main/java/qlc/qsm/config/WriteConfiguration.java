/*
 * Turns an Element tree back into an XML DOM document and writes it to a file, either through an
 * encrypting stream or as plain text. makeDocument must run before either write method: it creates
 * the document and root node, copies root attributes and has constructDoc walk the tree. The
 * parents table, shared between makeDocument and constructDoc, maps each Element to its DOM node
 * so every child can find the node it belongs under. The write methods move any existing file to a
 * backup name, write the document and report success through their return value while logging I/O
 * failures.
 */
package qlc.qsm.config;

import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

import qlc.qsm.QSMRuntime;
import qlc.qsm.log.Logger;
import qlc.qsm.util.Utils;
import qlc.qsm.util.crypto.EncryptingOutputStream;
import qlc.qsm.util.crypto.CipherKey;

public class WriteConfiguration {

	//Root Config object
	XmlDocument doc;
	/**
	 * DOM root of the current document; replaced by each makeDocument call.
	 */
	org.w3c.dom.Element root;

	/**
	 * QSMConfiguration derives its decryption key from this same field in the same way, through
	 * Utils.encrypt and CipherKey, so both sides depend on it.
	 */
	public static String key =
		xorString("");



	//Temporary location for creating domTree structure
	Hashtable       parents;

	//Private outstream
	Writer out = new OutputStreamWriter(System.out);

	// Constructs a Dom from Root element recursively
	// and also writes out to disk.
	// An element --> its DOM node is stored in a hashtable


	// Default Parser
    	private static String parserName =
		xorString("");

	/**
	 * Overload that also sets a doctype system id; here a failure while copying root attributes is
	 * not caught.
	 */
	public void makeDocument(Element input, String doctypeSystemId) {

		doc = new XmlDocument( );
		parents = new Hashtable();

		//This allows for multiple schemas
		//to be supported by the config
		//since each root is namespace specific.

		root = doc.createElement(input.getName());
		for (Enumeration e = input.getAttributeNames(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			root.setAttribute(name, input.getAttributeValue(name));
		}
		// Only the system id is given; the other doctype parts are null.
		doc.setDoctype(null,doctypeSystemId,null);
		// Registering the root before recursion lets constructDoc find the DOM parent of the
		// top-level children.
		parents.put(input, root);
		constructDoc(input);
		// The root is attached to the document only after its whole subtree has been built.
		doc.appendChild(root);

	}


	public void makeDocument(Element input) {

		String attributeName = "";
		String attributeValue = "";

		doc = new XmlDocument( );
		parents = new Hashtable();

		//This allows for multiple schemas
		//to be supported by the config
		//since each root is namespace specific.

		root = doc.createElement(input.getName());
		parents.put(input, root);

		//Write out Attributes

		if (input.hasAttributes()) {
			// A failure while copying root attributes is printed and logged, and building
			// continues with the attributes copied so far.
			Enumeration attributes = input.getAttributeNames();
			try {

				while (attributes.hasMoreElements()) {
					attributeName = (String)attributes.nextElement();
					attributeValue = input.getAttributeValue(attributeName);
					root.setAttribute(attributeName,attributeValue);
				}
			} catch (Exception e) {
				System.out.println(e);
				writeELog(xorString(""),
							"",
							e.getMessage());
			}
		}
		//Create Document Recursively
		constructDoc(input);
		doc.appendChild(root);

	}

	//HashTable (parents) required
	// Recursive call
	// Note XML's starting points is root
	private org.w3c.dom.Element
	constructDoc (Element input) {

	String attributeName = "";
	String attributeValue = "";

		//Pick up all children from this node
		Enumeration subs = input.getChildren();
		// Depth-first: each child is created, attached, registered in parents and then expanded
		// before its next sibling, so a(b(c), d) yields b, c, d in that order.
		while(subs.hasMoreElements()) {

		//Create another DOM node
		Element current = null ;
		org.w3c.dom.Element child =
		null;
		current = (Element) subs.nextElement();
		// Every child also gets a text node from getData().toString(), so each non-root element
		// must carry non-null data.
		child = doc.createElement (current.getName() );

		if (current.hasAttributes()) {
			Enumeration attributes = current.getAttributeNames();
			while (attributes.hasMoreElements()) {

				attributeName = (String)attributes.nextElement();
				attributeValue = current.getAttributeValue(attributeName);
				child.setAttribute(attributeName,attributeValue);
			}
		}


		//(Data)nodes
		child.appendChild(doc.createTextNode
			(current.getData().toString()));

		//Insert into parent's child list
		// Get parent DOM object
		org.w3c.dom.Element parentNode = (org.w3c.dom.Element) parents.get
				    (input);
    		// The lookup succeeds because input was registered either by makeDocument or by the
    		// previous recursion level.
    		parentNode.appendChild(child);
		//Hashtable


		parents.put(current, child);
		//Method recursion
		constructDoc(current);

		}
		// Always null; callers use only the nodes added to doc.
		return null;
	}




    private void displayParents( ) {
		String attributeName = "";
		String attributeValue = "";

           Enumeration attributes = parents.keys();

           // Get primary qualifier keys to iterate over
           while(attributes.hasMoreElements()){

            String value = ((Element)attributes.nextElement()).getName();
	}
    }

    public  boolean writeToDisk(String outputConfiguration)
    {
	FileOutputStream fileOut = null;
	int l = 0, tryCount = 0;
	String backupConfiguration = null;
    boolean written = false;
		try {
			File configurationFile = new File(outputConfiguration);
			// Renaming the existing file to a backup, after deleting any older backup, keeps the
			// previous configuration if the new write fails.
			if( configurationFile.exists() ) {
				backupConfiguration = outputConfiguration + xorString("");
				File backupConfigurationFile =
					new File(backupConfiguration);
				if( backupConfigurationFile.exists() )
					backupConfigurationFile.delete();
				configurationFile.renameTo(backupConfigurationFile);
			}
			fileOut = new FileOutputStream(outputConfiguration);

			//Open the file for encrypted write
                        CipherKey theKey = new CipherKey(Utils.encrypt( new
                                String(key) ));

			// Document bytes pass through EncryptingOutputStream before reaching the file.
			OutputStream out = new EncryptingOutputStream( theKey,
				fileOut);
			doc.write(out);


			out.flush();
			// Reached only after write and flush succeed; any IOException leaves the result false.
			written = true;

		} catch (IOException e)
		{
			if (Logger.debugOut)
				System.out.println(xorString(""));
			writeELog(xorString(""),
							xorString(""),
							e.getMessage());;
		}
		finally
		{
			try
			{
				// Close failures, including a null fileOut after a failed open, are logged and do
				// not change the result.
				fileOut.close();
			}
			catch (Exception e)
			{
				writeELog(xorString(""),
							xorString(""),
							e.getMessage());
				if (Logger.debugOut)
					System.out.println(
						xorString("")+e);
			}
		}
		return written;
	}

    /**
     * Same backup-then-write sequence as writeToDisk, but the document goes to the file
     * unencrypted.
     */
    public  boolean writeToDiskClear(String outputConfiguration)
    {
	FileOutputStream fileOut = null;
	int l = 0, tryCount = 0;
	String backupConfiguration = null;
    boolean written = false;
		try {
			File configurationFile = new File(outputConfiguration);
			if( configurationFile.exists() ) {
				backupConfiguration = outputConfiguration + xorString("");
				File backupConfigurationFile =
					new File(backupConfiguration);
				if( backupConfigurationFile.exists() )
					backupConfigurationFile.delete();
				configurationFile.renameTo(backupConfigurationFile);
			}
			fileOut = new FileOutputStream(outputConfiguration);

			doc.write(fileOut);
			fileOut.flush();
			written = true;

		} catch (IOException e)
		{
			if (Logger.debugOut)
				System.out.println(xorString(""));
			writeELog(xorString(""),
							xorString(""),
							e.getMessage());

		}
		finally
		{
			try
			{
				fileOut.close();
			}
			catch (Exception e)
			{
		writeELog(xorString(""),
							xorString(""),
							e.getMessage());
				if (Logger.debugOut)
					System.out.println(
						xorString("")+e);
			}
		}
		return written;
	}
	private void writeNLog(String message)
	{
		QSMRuntime.writeNormalLog(message);
	}

	private void writeELog(String where , String function , String message)
	{
		// The logged line joins a prefix, where, function and message with a separator string
		// between each part.
		QSMRuntime.writeErrorLog( xorString("")+where+xorString("")
			+function+xorString("")+message);
	}

  // Decodes an XOR-masked string literal
  static private String xorString(String str) {
	// Same position-based XOR as the other decoders, cycling through masks 7, 106, 120, 49, 15.
	char [] array = str.toCharArray();
	for (int i=0; i<array.length; ++i) {
	 int mask;
	 switch (i % 5) {
	  case 0: mask = 7; break;
	  case 1: mask = 106; break;
	  case 2: mask = 120; break;
	  case 3: mask = 49; break;
	  default: mask = 15; break;
	 }
	 array[i] ^= mask;
	}
	return new String(array);
  }
}
