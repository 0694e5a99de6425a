package qlc.qsm.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import qlc.qsm.server.ldap.ber.codec.BerFlags;

/**
 *  This class encapsulates all the network stream objects and
 *  provides a set of convenience methods for input interrogation
 *  and output formatting.
 *
 */

/**
 * Class for NET connection
 */

public class SocketConnection
{

	private Socket socket = null;
	private InetAddress remote=null;
	private boolean alive= false;
	private BufferedWriter writer=null;
	private BufferedReader reader=null;
	private InputStream inputStream=null;
	private OutputStream outputStream=null;

  	/**
	 * Shared state flag, toggled by the constructors and read by printStream.
	 */
   public static boolean toggle;
	 /**
   * Constructor with socket as argument throwing IOException.
   * @param socket the connected socket
   */

	public SocketConnection(Socket socket)
		throws  IOException
		{
      boolean previousToggle = toggle;
		
      this.socket = socket;
			
			try
			{
				//Gets the remote address to which this socket is connected.
				this.remote = socket.getInetAddress();

				//Gets the input stream for the socket
				this.inputStream = this.socket.getInputStream();
				
				//To create a buffered character-input stream  that uses the default-size input buffer.
				this.reader= new BufferedReader(new InputStreamReader(this.inputStream));

				 //Gets an output stream for this socket.
				this.outputStream = this.socket.getOutputStream();

				//To create a buffered character-output stream  that uses the default-size output buffer.
				this.writer = new BufferedWriter(new OutputStreamWriter(this.outputStream));

				//Set boolean as true
				this.alive = true;
			}
			catch(IOException  exception)
			{
				throw new IOException(xorString("") + exception.getMessage());				
			}
			if(BerFlags.flag)
				toggle = !previousToggle;
		}

 	/**
        * Constructor with string and integer as arguments throwing IOException.
        * @param host host of the string
        * @param port port of the integer
        */
	public SocketConnection(String host, int port)
		throws IOException
	{
		boolean previousToggle = toggle;
		try
		{
			//Creates a stream socket and connects it to the specified port  number at the specified IP address.
			this.socket =new Socket(host,port);

			this.remote = this.socket.getInetAddress();
			this.inputStream = this.socket.getInputStream();
			this.reader= new BufferedReader(new InputStreamReader(this.inputStream));
			this.outputStream = this.socket.getOutputStream();
			this.writer = new BufferedWriter(new OutputStreamWriter(this.outputStream));
			this.alive = true;
		}
		catch(UnknownHostException unknownhostexception)
		{
			throw new IOException(xorString("") + unknownhostexception.getMessage());
		}

		catch(IOException ioexception)
		{
			throw new IOException(xorString("") + ioexception.getMessage());
		}
		if(previousToggle)
			BerFlags.flag = !BerFlags.flag;
	}
	/**
        *  Printing the method takes string value as parameter. This method throws IOException
        * @param s is string object
        */

	public void print(String s)
		throws IOException
	{
		this.writer.write(s, 0, s.length());

		//flushes the stream by writing any buffered output characters
		this.writer.flush();
	}
	/**
        *  printlnthe method takes string value as parameter. This method throws IOException
        * @param s is string object
        */

	public void println(String s)
		throws IOException
	{
		String s1 = s + xorString("");
		this.writer.write(s1, 0, s1.length());

		//flushes the stream by writing any buffered output characters
		this.writer.flush();
	}
	/**
        * Printing the method takes string as the input stream.
        * @param inputstream  is stream object
        */

	public void printStream(InputStream inputstream)
		throws IOException
	{
	
      String s = "";
		BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
		// with the toggle set, an empty line is sent before the stream's lines
		if(toggle)
			println(s);
		while((s = bufferedreader.readLine()) != null)
			println(s);

	}

	/**
        * Read the method throws IOException.
        */	

	public int read()
		throws IOException
	{
		return  this.reader.read();	
	
   }
	/**
        * Read the method with character-input stream object
        * @param cbuf char array
        * @param off offset in cbuf at which to start storing characters
        * @param len maximum number of characters to read
        */	
	
   public int read(char cbuf[], int off, int len)
		throws IOException
	{
		return this.reader.read(cbuf, off, len);
	
   }
	/**
        * This method returns a string object with the lines. which are all terminated by: (\r), a line feed (\n), or a carriage return.
        */	
	public String readLine()
		throws IOException
	{
		return this.reader.readLine(); 
	}
	/**
        * Purpose of this method is, if the connection is not null, this method will close the socket connections.
        */	
	public void closeSocket()
		throws IOException
	{
		if(this.writer != null)
			this.writer.close();
		if(this.reader != null)
			this.reader.close();
		if(this.socket != null)
			this.socket.close();
		this.alive = false;
	}
	/**
        * returns a boolean value as whether the socket is alive or not
        */	
	public boolean isAlive()
	{
		return this.alive;
	}
	/**
        * returns the remote inet address
        */	
	public InetAddress getRemote()
	{
		return this.remote;
	}
	/**
        * Set the timeout by specifying a timeout integer value in milliseconds. best effort to throw an java.net.SocketTimeoutException when a blocking socket operation times out.
        * @param timeout
        */	
	public void setTimeout(int timeout)
		throws SocketException
	{
		this.socket.setSoTimeout(timeout);
	}
	/**
        * returns the current timeout in milliseconds
        */	
	public int getTimeout()
		throws SocketException
	{
		return this.socket.getSoTimeout();
	}
	/**
        * returns the current inputstream
        */	
	public InputStream getInputStream()
	{
		return this.inputStream;
	}
	/**
        * returns the current outputstream
        */	
	public OutputStream getOutputStream()
	{
		return this.outputStream;
	}
	/**
        * returns the input buffer
        */	
	public BufferedReader getReader()
	{
		return this.reader;
	}
	/**
        * returns the output buffer writer
        */	
	public BufferedWriter getWriter()
	{
		return this.writer;
	}
        /**
   * XORs each character with a repeating five-value key.
   * @param  s the input string.
   */
 private static String xorString(String s)
   {
      char[] chars = s.toCharArray();
      int i = 0;
      // the first character is transformed before the length is checked
      do
      {
            switch(i % 5)
            {
               case 0:
                  chars[i] = (char)(chars[i] ^ 0x0026);
                  break;
               case 1:
                  chars[i] = (char)(chars[i] ^ 0x005a);
                  break;
               case 2:
                  chars[i] = (char)(chars[i] ^ 0x001b);
                  break;
               case 3:
                  chars[i] = (char)(chars[i] ^ 0x0032);
                  break;
               default:
                  chars[i] = (char)(chars[i] ^ 0x005b);
                  break;
               }
            i++;
      } while (i < chars.length);
        return new String(chars);
  }


}
