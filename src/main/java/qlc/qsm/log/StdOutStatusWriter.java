/*
 * Prints status lines to standard output only when Logger.debugOut is set; SocketStatusWriter
 * registers one instance when first created.
 */
package qlc.qsm.log;

class StdOutStatusWriter implements StatusMessageWriter {

    public void show(String msg) {
        // Lines starting with the prefix from decode are skipped, matching the prefix
        // SocketStatusWriter.show passes on without a timestamp.
        if (!msg.startsWith(decode("")) && Logger.debugOut) {
            System.out.println(msg);
        }
    }
static private String decode(String encodedStr) { // decodes an obfuscated string constant
  char[] chars = encodedStr.toCharArray();
  int index = (chars.length) ;
  do {
       char encoded = chars[--index];
       char key  = 'e';
       switch (index % 5) {
         case 1 : {
              key  = '{';
              break;
         }
         case 2 : {
              key  = 'V';
              break;
         }
         case 3 : {
              key  = '/';
              break;
         }
         default : {
              key  = 'I';
              break;
         }
         case 0 : {
              key  = 'e';
         }
       }
       chars[index] = (char) (encoded ^ key );
  } while (index > 0);
  return new String(chars);
}
}
