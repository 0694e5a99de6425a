/*
 * Splits a mailbox file into per-message byte ranges and later hands out a stream over one chosen
 * message. initialize opens the file, reads decrypted lines until one starts with the header
 * prefix, then scans the rest in 1024-byte blocks. It records a Message (ordinal, 1-based offset,
 * length) at each "\nFrom " separator, including separators split across two blocks. getMail
 * depends on initialize having filled messages and left mailFile open and positioned by seek.
 * Every message text passes through decodeString, a position-keyed XOR.
 */
package qlc.qsm.convert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import qlc.qsm.log.Logger;

/**
 * Fields hold the state that initialize builds and getMail reads, so one instance serves one
 * mailbox file.
 */
public class MailBoxConverter {

	/**
	 * Number of messages in box.
	 */
	public int messageCount;

	/**
	 * Total number of messages in box.
	 * */
	public int totalMessages;

	/**
	 * Total mail size in box.
	 */
	public long totalBytes;

	/**
	 * Total bytes in (processed) messages.
	 */
	public long accumulatedBytes;

	/**
	 * Pointer to file containing mail.
	 */
	public RandomAccessFile mailFile;

	/**
	 * All messages in box.
	 */
	public Vector messages;

	public boolean initialized;

	/**
	 * Object to use for decryption.
	 */
	public Crypt crypt;

	/**
	 * Current message.
	 */
	public Message currentMessage;

	public boolean ended;

	/**
	 * True if all resources closed.
	 */
	public boolean closed;

	/**
	 * Size of internal buffers.
	 */
	public int bufferSize;

	public int indexBase;

	private int position;

	/**
	 * initialize compares each decrypted line against this prefix to find where the first message
	 * starts.
	 */
	static private String headerPrefix = decodeString("");
	static private String separator = File.separator;
	static private String folderPath = new StringBuffer().append("").append(separator).append(decodeString("")).append(separator).toString();

	/**
	 * Default constructor.
	 */
	public MailBoxConverter() {
		messageCount = 0;
		totalMessages = 0;
		totalBytes = 0;
		accumulatedBytes = 0;
		mailFile = null;
		messages = new Vector();
		initialized = false;
		crypt = new Crypt();
		// Placeholder only; initialize replaces it with each new entry, and getMail replaces it
		// with the selected entry.
		currentMessage = new Message();
		ended = false;
		closed = false;
		bufferSize = 1024;
		indexBase = 1;
	}

	/**
	 * Unit test.
	 * */
	public static void main(String[] args) {
		MailBoxConverter obj = new MailBoxConverter();
		if (Logger.debugOut) {
			System.out.println(decodeString(""));
		}
		try {
			obj.initialize(decodeString(""));
		}
		catch (Exception e) {
			if (Logger.debugOut) {
				System.out.println(new StringBuffer().append(decodeString("")).append(e.getMessage()).toString());
			}
		}
		if (Logger.debugOut) {
			System.out.println(decodeString(""));
		}
		if (Logger.debugOut) {
			System.out.println(new StringBuffer().append(decodeString("")).append(obj.getTotalMessages()).toString());
		}
		try {
			// Message numbers are 1-based, so this asks for the second message.
			obj.getMail(2);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Get number of mail loaded with initialize().
	 */
	public int getTotalMessages() {
		// Returns 0 if initialize found no file or no header line.
		return messages.size();
	}

	/**
	 * Perform decription using internal object.
	 */
	private String Decrypt(String str) {
		return crypt.Decrypt(str, "");
	}

	/**
	 * Load mailbox on memory.
	 *
	 * @exception IOException Rethrown File I/O exception.
	 */
	public void initialize(String fileName) throws IOException {
		// A missing file returns silently with no messages, so getMail later fails its count
		// check.
		File test = new File(fileName);
		if (!test.exists()) {
			if (Logger.debugOut) {
				System.out.println(decodeString(""));
			}
			return;
		}
		try {
			// The original exception is dropped; only the new message reaches the caller.
			mailFile = new RandomAccessFile(test, "");
		}
		catch (IOException e1) {
			throw new IOException(decodeString(""));
		}
		int index = 0;
		long startPos = 0L;
		long lastPos = 0L;
		long endPos = 0L;
		boolean found = false;
		byte[] b = new byte[1024];
		int totRead = 0;
		int i = 0;
		int processed = 0;
		int limit = 0;
		// Separator "\nFrom " split across two buffers:
		// 1 = buffer ended with "\nFrom", 2 = "\nFro", 3 = "\nFr", 4 = "\nF", 5 = "\n".
		int tailMatch = 0;
		try {
			while (true) {
				// The position is captured before readLine so the start of the header line is
				// still known once it matches.
				long startLine = mailFile.getFilePointer();
				String line = Decrypt(mailFile.readLine());
				if (line == null) {
					break;
				}
				if (line.startsWith(headerPrefix)) {
					endPos = mailFile.getFilePointer();
					// Offsets are 1-based. A header line at byte 0 gives startPos 1, and getMail
					// seeks to offset - 1 to return to byte 0.
					startPos = startLine + 1L;
					if (Logger.debugOut) {
						System.out.println(new StringBuffer().append(decodeString("")).append(startPos).append("").append(endPos).toString());
					}
					found = true;
					break;
				}
			}
		}
		catch (IOException e1) {
			throw new IOException(decodeString(""));
		}
		// Without a header line the file is closed and nothing is recorded. If closing fails, the
		// reference is dropped instead.
		if (!found) {
			if (Logger.debugOut) {
				System.out.println(decodeString(""));
			}
			try {
				mailFile.close();
			}
			catch (IOException e) {
				mailFile = null;
			}
			return;
		}
		// The first message becomes ordinal 1, and each recorded entry increments it.
		index++;
		try {
			while (true) {
				totRead = mailFile.read(b, 0, 1024);
				if (totRead == -1) {
					return;
				}
				// Stopping at totRead - 4 keeps b[i + 4] inside the bytes actually read.
				limit = totRead - 4;
				i = 0;
				processed = 0;
				while (i < totRead) {
					// After this increment, endPos is the 1-based file position of b[i]. That
					// holds because endPos began as the 0-based pointer after the header line.
					endPos += 1L;
					// Index 0 only completes a separator left pending by the previous block. An
					// "F" at b[0] needs the newline stored as tailMatch 5.
					if (i == 0) {
						if (tailMatch != 0) {
							boolean matched = false;
							if (tailMatch == 1) {
								if (b[0] == 32) {
									// With "\nFrom" ending the last block, the newline lies five
									// bytes before b[0]. lastPos is that newline's 1-based
									// position, so the message includes it.
									lastPos = endPos - 5L;
									matched = true;
								}
							}
							if (tailMatch == 2) {
								if (b[0] == 109 && b[1] == 32) {
									lastPos = endPos - 4L;
									matched = true;
								}
							}
							if (tailMatch == 3) {
								if (b[0] == 111 && b[1] == 109 && b[2] == 32) {
									lastPos = endPos - 3L;
									matched = true;
								}
							}
							if (tailMatch == 4) {
								if (b[0] == 114 && b[1] == 111 && b[2] == 109 && b[3] == 32) {
									lastPos = endPos - 2L;
									matched = true;
								}
							}
							if (tailMatch == 5) {
								if (b[0] == 70 && b[1] == 114 && b[2] == 111 && b[3] == 109 && b[4] == 32) {
									lastPos = endPos - 1L;
									matched = true;
								}
							}
							// Cleared so a pending partial match is tried against one block only.
							tailMatch = 0;
							if (matched) {
								currentMessage = new Message();
								currentMessage.type = index;
								currentMessage.offset = startPos;
								currentMessage.length = lastPos - startPos + 1L;
								messages.addElement(currentMessage);
								accumulatedBytes += currentMessage.length;
								startPos = lastPos + 1L;
								index++;
							}
						}
					}
					else if (i < limit
							&& b[i] == 70
							&& b[i - 1] == 10
							&& b[i + 1] == 114
							&& b[i + 2] == 111
							&& b[i + 3] == 109
							&& b[i + 4] == 32) {
						currentMessage = new Message();
						currentMessage.type = index;
						currentMessage.offset = startPos;
						// Example: header at bytes 0..9 and newline at 0-based 99 with "F" at 100.
						// Here endPos is 101 and lastPos is 100, so length is 100 bytes. The next
						// startPos is 101, which is the "F".
						lastPos = endPos - 1L;
						currentMessage.length = lastPos - startPos + 1L;
						messages.addElement(currentMessage);
						accumulatedBytes += currentMessage.length;
						startPos = lastPos + 1L;
						index++;
					}
					i++;
					processed++;
				}
				// Example: with a file of 200 bytes and startPos 101, endPos reaches 200 and the
				// last message gets length 100.
				if (endPos >= test.length()) {
					currentMessage = new Message();
					currentMessage.type = index;
					currentMessage.offset = startPos;
					currentMessage.length = endPos - startPos + 1L;
					messages.addElement(currentMessage);
					// Totals are published only when the scan finishes.
					messages.trimToSize();
					totalMessages = messages.size();
					accumulatedBytes += currentMessage.length;
					messageCount = totalMessages;
					totalBytes = accumulatedBytes;
					if (Logger.debugOut) {
						System.out.println(new StringBuffer().append(messageCount).append(decodeString("")).toString());
					}
					return;
				}
				// Longer suffixes are tested first, so a block ending in "\nFrom" is not taken as
				// a shorter partial match.
				if (totRead >= 5
						&& b[totRead - 1] == 109
						&& b[totRead - 2] == 111
						&& b[totRead - 3] == 114
						&& b[totRead - 4] == 70
						&& b[totRead - 5] == 10) {
					processed -= 5;
					tailMatch = 1;
				}
				else if (totRead >= 4
						&& b[totRead - 1] == 111
						&& b[totRead - 2] == 114
						&& b[totRead - 3] == 70
						&& b[totRead - 4] == 10) {
					processed -= 4;
					tailMatch = 2;
				}
				else if (totRead >= 3
						&& b[totRead - 1] == 114
						&& b[totRead - 2] == 70
						&& b[totRead - 3] == 10) {
					processed -= 3;
					tailMatch = 3;
				}
				else if (totRead >= 2
						&& b[totRead - 1] == 70
						&& b[totRead - 2] == 10) {
					processed -= 2;
					tailMatch = 4;
				}
				else if (totRead >= 1
						&& b[totRead - 1] == 10) {
					processed--;
					tailMatch = 5;
				}
			}
		}
		catch (IOException e) {
			// the last message is closed at the current position
		}
		// A read error leaves the bytes counted so far as the final message.
		currentMessage = new Message();
		currentMessage.type = index;
		currentMessage.offset = startPos;
		currentMessage.length = endPos - startPos;
		messages.addElement(currentMessage);
		messages.trimToSize();
		totalMessages = messages.size();
		accumulatedBytes += currentMessage.length;
		messageCount = totalMessages;
		totalBytes = accumulatedBytes;
		if (Logger.debugOut) {
			System.out.println(new StringBuffer().append(messageCount).append(decodeString("")).toString());
		}
	}

	/**
	 * Retuns a MessageInputStream to read a complete mail message.
	 */
	public InputStream getMail(int number) throws IOException {
		if (closed) {
			throw new IOException(decodeString(""));
		}
		if (totalMessages < 1) {
			throw new IOException(decodeString(""));
		}
		if (number > totalMessages) {
			throw new IOException(decodeString(""));
		}
		// Converts the 1-based message number to the Vector index.
		currentMessage = (Message) messages.elementAt(number - 1);
		// Entries flagged as compressed are refused rather than streamed.
		if (currentMessage.compressed == true) {
			throw new IOException(new StringBuffer().append(decodeString("")).append(number).append(decodeString("")).toString());
		}
		try {
			// Subtracting 1 turns the stored 1-based offset into the 0-based byte where the
			// message's first line starts.
			mailFile.seek(currentMessage.offset - 1);
		}
		catch (IOException e) {
			throw new IOException(decodeString(""));
		}
		if (Logger.debugOut) {
			System.out.println(new StringBuffer().append(decodeString("")).append(currentMessage.type).append(decodeString("")).append(currentMessage.length).append(decodeString("")).toString());
		}
		try {
			// Skips the message's first line, so the stream built next starts at the line after
			// it.
			mailFile.readLine();
			long gap = mailFile.getFilePointer() - (currentMessage.offset - 1);
			MessageInputStream impl = null;
			try {
				// The stream shares mailFile and its current position. If construction fails, the
				// error is only logged and null is returned.
				impl = new MessageInputStream(currentMessage, mailFile);
			}
			catch (IOException e) {
				if (Logger.debugOut) {
					System.out.println(new StringBuffer().append(decodeString("")).append(e.getMessage()).toString());
				}
			}
			return impl;
		}
		catch (IOException e) {
			// Read errors while skipping the first line are rethrown with the original exception
			// appended as text.
			throw new IOException(new StringBuffer().append(decodeString("")).append(e).toString());
		}
	}

	/**
	 * Decode given string.
	 * */
	private static String decodeString(String enc) {
		// Each char is XORed with one of five keys chosen by position modulo 5. Applying the
		// method twice gives back the input.
		char[] td = enc.toCharArray();
		for (int pos = 0; pos < td.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 94;
				break;
			}
			td[pos] = (char) (td[pos] ^ key);
		}
		return new String(td);
	}
}
