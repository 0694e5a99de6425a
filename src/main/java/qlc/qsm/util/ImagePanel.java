/*
 * Panel that paints an image from a relative path, built from three parts joined by the platform
 * separator, and then draws a prefix plus the public text field over it in a bold 15-point font.
 */
package qlc.qsm.util;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.io.File;

public class ImagePanel extends Panel
{
	private String separator =File.separator;
	public String text = "";
	

	public void paint(Graphics g)
	{
     Image img = this.getToolkit().getImage(decryptString("")+separator+decryptString("")+separator+decryptString(""));
     // Passing this as the ImageObserver makes the panel repaint while Toolkit loads the image in
     // the background, and the image is fetched again on every paint.
     g.drawImage(img, 0, 0, this);
     g.setFont(new Font(decryptString(""),Font.BOLD,15));
     g.drawString(decryptString("")+text,182,36);   
   }
	
	private static String decryptString(String str) {
	       
            // xor each char of 'str' with a key that repeats every five chars
            char[] strChars = str.toCharArray();
            for(int i = 0; i < strChars.length;i++ ) {
                int key;
                switch (i % 5) {
                    case 0: key = 115; break;
                    case 1: key = 98; break;
                    case 2: key = 18; break;
                    case 3: key = 47; break;
                    default: key = 123; break;
                }
                strChars[i] = (char)(strChars[i]^key);
            }

            return new String(strChars);
       }

	
}
