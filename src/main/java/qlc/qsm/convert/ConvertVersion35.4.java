package qlc.qsm.convert;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import qlc.qsm.util.Sequence;

public class ConvertVersion35 implements Runnable {

    private int retryCount;
    final private int copyMode;

    /** QSM元ディレクトリ */
    private String baseDir;
    /** QSM コピー先ディレクトリ */
    private String lastError;

    private int index;

    private Hashtable settings;

    /** ウェブ設定 */
    private static WebIni webIni = null;

    String text;

    /**
     * spool等をコピーするメソッド
     */
    private void copy_spool() {
        String baseDirStr = null;
        try {
            baseDirStr = baseDir +
                    File.separator + decode("");
            String dirName = lastError + File.separator +
                    decode("") +
                    File.separator + decode("");
            File opdir = new File(dirName);
            if (!opdir.isDirectory())
                if (!opdir.mkdir()) {
                    dOut("" +
                            decode("") +
                            opdir.getAbsolutePath());
                    return;
                }
            File baseOpdir = new File(baseDirStr);
            if (!baseOpdir.exists()) {
                dOut("" +
                        decode("") +
                        baseOpdir.getAbsolutePath());
                return;
            }
            String list[] = new File(baseDir + File.separator +
                    decode("")).list();
            for (int i = 0; i < list.length; i++) {
                File direName = new File(baseOpdir, list[i]);
                if (direName.isDirectory()) {
                    dirName = decode("");
                    File direOut;
                    if (list[i].equals(dirName))
                        direOut = new File(opdir, decode(""));
                    else
                        direOut = new File(opdir, list[i]);
                    if (direOut.isDirectory() || direOut.mkdir()) {
                        dOut("" +
                                decode("") +
                                direOut.getAbsolutePath());
                        dirCopy(direName, direOut, true);
                    } else
                        dOut("" +
                                decode("") +
                                direOut.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            dOut("" +
                    decode("") +
                    baseDirStr);
        }
    }

    /**
     * email等をコピーするメソッド
     */
    private void copy_usersmails() {
        File opdir =
                new File(lastError + File.separator +
                        decode("") +
                        File.separator + decode(""));
        if (!opdir.isDirectory())
            if (!opdir.mkdir()) {
                dOut("" +
                        decode("") +
                        opdir.getAbsolutePath());
                return;
            }
        opdir = new File(lastError + File.separator +
                decode("") +
                File.separator + decode("") +
                File.separator + decode(""));
        if (!opdir.isDirectory())
            if (!opdir.mkdir()) {
                dOut("" +
                        decode("") +
                        opdir.getAbsolutePath());
                return;
            }
        String baseDirStr = baseDir + File.separator +
                decode("");
        File baseOpdir = new File(baseDirStr);
        if (!baseOpdir.exists()) {
            dOut("" +
                    decode("") +
                    baseOpdir.getAbsolutePath());
            return;
        }
        String users[] = baseOpdir.list();
        Sequence seq = new Sequence(1L);
        if (this.settings == null || settings.size() == 0) {
            dOut("" +
                    decode(""));
            return;
        }
        dOut("" +
                decode(""));
        for (int i = 0; i < users.length; i++) {
            String user = users[i];
            if (((String) this.settings.get(user)).equals(decode("")))
                continue;
            File inbox = new File(opdir, user);
            if (!inbox.isDirectory())
                if (!inbox.mkdir()) {
                    dOut("" +
                            decode("") +
                            inbox.getAbsolutePath());
                    continue;
                }
            inbox = new File(inbox, decode(""));
            if (!inbox.isDirectory())
                if (!inbox.mkdir()) {
                    dOut("" +
                            decode("") +
                            inbox.getAbsolutePath());
                    continue;
                }
            inbox = new File(inbox, decode(""));
            if (!inbox.isDirectory())
                if (!inbox.mkdir()) {
                    dOut("" +
                            decode("") +
                            inbox.getAbsolutePath());
                    continue;
                }
            MailBoxConverter mbc = new MailBoxConverter();
            try {
                mbc.initialize(baseDirStr + File.separator + users[i]);
            } catch (Exception ex) {
                dOut("" +
                        decode("") + user);
                continue;
            }
            int max = mbc.getTotalMessages();
            for (int j = 1; j <= max; j++) {
                try {
                    InputStream ins = mbc.getMail(j);
                    File fp = new File(inbox, getNewName(seq));
                    if (!fp.exists())
                        fp.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fp));
                    int c;
                    while ((c = ins.read()) != -1)
                        bos.write(c);
                    bos.flush();
                    bos.close();
                } catch (Exception ex) {
                    continue;
                }
            }
            dOut("" +
                    decode("") + user +
                    decode(""));
        }
        dOut("" +
                decode(""));
    }

    /**
     * ウェブ設定ファイルから値を取得するメソッド
     */
    private String getWebDatas() throws java.lang.Exception {
        if (new File(baseDir + File.separator + decode("") +
                File.separator + decode("")).exists())
            webIni = new WebIni(baseDir + File.separator + decode("") +
                    File.separator + decode(""));
        else {
            dOut("" +
                    decode(""));
            throw new Exception(decode(""));
        }
        return WebIni.getValue(decode(""),
                decode("")).trim();
    }

}
