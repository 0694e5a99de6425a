package qlc.qsm.convert;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import qlc.qsm.log.Logger;

class MessageInputStream extends InputStream {
  Message message;
  RandomAccessFile file;
  long position, end;

  /**
   * Creates a stream reading the body of a message from the given file.
   * @param message Message
   * @param file RandomAccessFile
   * @throws IOException
   */
  public MessageInputStream(Message message, RandomAccessFile file) throws
      IOException {
    this.message = message;
    this.file = file;
    try {
      this.position = file.getFilePointer() - (message.offset - 1);
      if (Logger.debugOut) {
        System.out.println(decodeString("") + this.position);
      }
      end = this.position + message.length;
      if (Logger.debugOut) {
        System.out.println(decodeString("") + message.length);
      }
    }
    catch (Exception e) {
      throw new IOException(decodeString(""));
    }
  }

  private static String decodeString(String s) {
      char[] data = s.toCharArray();
      int len = data.length;
      for (int i = 0; i < len; i++) {
        data[i] = (char)(data[i] ^ ((i % 5 == 0) ? 126 :
                                    ((i % 5 == 1) ? 1 :
                                     ((i % 5 == 2) ? 90 :
                                      ((i % 5 == 3) ? 80 : 87)))));
      }
      return new String(data);
   }

  /**
   * Reads the next byte of the message body.
   * @throws IOException
   * @return int
   */
  public int read() throws
      IOException {
    if (position < message.length) {
      try {
        position++;
        return file.read();
      }
      catch (Exception e) {
        throw new IOException(decodeString(""));
      }
    }
    else {
      return -1;
    }
  }
}
