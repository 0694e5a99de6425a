package qlc.qsm.config;

import java.io.FileInputStream;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;

import qlc.qsm.util.Utils;
import qlc.qsm.util.crypto.DecryptingInputStream;
import qlc.qsm.util.crypto.CipherKey;

/**
 * Reads in the configuration and returns a root element
 */
public class QSMConfiguration {

	// Default Parser

        static private String parserClassName =
		xorString("");

	//Generates Root Element
	static public Element getQSMConfiguration(String input)
	throws Exception {
		//configuration component

		Populate p = new Populate();
		Parser parser = (Parser)Class.forName(parserClassName).
		newInstance();

		CipherKey key = new CipherKey(Utils.encrypt( new String(WriteConfiguration.key) ));

		//Root element
		Element qlc = p.load( new InputSource (
			 new DecryptingInputStream (
				key ,
				new FileInputStream(input) ) ) , parser );

		p.reset();

		return qlc;
	}

	//Generates Root Element

		static public Element getQSMConfigurationClear(String input)
	throws Exception {
		//configuration component

		Populate p = new Populate();
		Parser parser = (Parser)Class.forName(parserClassName).
		newInstance();

		//Root element
		Element qlc = p.load( new InputSource (
			 new FileInputStream(input) ) , parser );

		//Resetting populator
		p.reset();

		return qlc;
	}

	// Decodes an XOR-masked string literal
	static private String xorString(String str) {
			char [] array = str.toCharArray();
		for (int i=0; i<array.length; ++i) {
				int mask;
				switch (i % 5) {
					case 0: mask = 57; break;
					case 1: mask = 127; break;
					case 2: mask = 51; break;
					case 3: mask = 37; break;
					default: mask = 100; break;
				}
				array[i] ^= mask;
		}
	return new String(array);
	}
}
