package lorlador.mobile.dani.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked photo into the app's cache directory and returns the copy's content as Base64,
 * the form Tools.getPhoto_B64 hands to the profile requests ("image").
 */
public class CopyFileToCache {
    private final Context context;

    public CopyFileToCache(Context context) {
        this.context = context;
    }

    /** Returns null when the source cannot be read or the copy cannot be written. */
    public String Copy(String sourcePath, String fileName) {
        // An existing cache file with this name is overwritten.
        File copy = new File(context.getCacheDir(), fileName);
        // The whole file is also held in memory for the Base64 result, so memory use grows with
        // the file's size.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy is removed on failure.
            copy.delete();
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
