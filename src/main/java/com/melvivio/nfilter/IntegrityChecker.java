/*
 * Writes a boolean flag to an app-private file and reads one back. It also provides the character
 * decoding routine used elsewhere in the package. Writing stores the text "true" or "false".
 * Reading parses the file contents with Boolean.parseBoolean, so any text other than "true" (case
 * ignored) reads as false. The check, detect, verify and mark methods are aliases for the same
 * read and write.
 */
package com.melvivio.nfilter;

import android.content.Context;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.SecurityHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class IntegrityChecker {
    private Context context = null;

    public IntegrityChecker(Context context) {
        this.context = context;
    }

    /**
     * Walks backwards from the last character in pairs, XORing the last of each pair with 0x76 and
     * the one before it with 0xa; for a 3-character string, index 2 gets 0x76, index 1 gets 0xa
     * and index 0 gets 0x76. An empty string gives an empty string.
     */
    public static String decodeString(String s) {
        int len = s.length();
        char[] out = new char[len];

        for(int i = len-1; i >= 0; i--) {
            char ch = s.charAt(i);
            out[i--] = (char) (ch ^ 0x76);
            if (i < 0) break;
            ch = s.charAt(i);
            out[i] = (char) (ch ^ 0xa);
        }

        return new String(out);
    }

    public void writeFlag(boolean b) {
        byte[] data = ("" + b).getBytes();
        try {
            // MODE_PRIVATE overwrites any earlier content, so the file holds only the last flag
            // written.
            FileOutputStream fos = context.openFileOutput(SecurityHelper.decodeString(""), Context.MODE_PRIVATE);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            NFilterLOG.i(AsyncTaskHelper.decodeString(""),
                    SecurityHelper.decodeString("") + e);
        }
    }

    public boolean readFlag() throws Exception {
        FileInputStream fis = context.openFileInput(AsyncTaskHelper.decodeString(""));
        // A missing file makes openFileInput throw, and that exception reaches the caller of every
        // read alias.
        byte[] buf = new byte[fis.available()];
        while (fis.read(buf) > 0);
        fis.close();
        String s = new String(buf);
        return Boolean.parseBoolean(s);
    }

    public static String decode(String s) { return decodeString(s); }
    public boolean check() throws Exception { return readFlag(); }
    public boolean isDetected() throws Exception { return readFlag(); }
    public boolean verify() throws Exception { return readFlag(); }
    public void markDetected(boolean b) { writeFlag(b); }
    public void setVerified(boolean b) { writeFlag(b); }
}
