/*
 * Static helpers for file-system work addressed by path strings. They copy, delete and test files,
 * split paths into folder and name, list directory contents, write Base64 payloads to disk and
 * pick a numbered file name that does not yet exist. Most methods report failure through false,
 * null or an empty string rather than an exception. getFileDirectory and getUniqueNameInFolder
 * both build on fileExist.
 */
package lorlador.mobile.eaf.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileManager {

    /**
     * Any exception is swallowed, so the caller cannot tell whether the copy happened, and an
     * unreadable source does nothing.
     */
    public static void CopyFile(String sSrc, String sDst) {
        try {
            File src = new File(sSrc);
            File dst = new File(sDst);

            if (src.canRead() && src.exists()) {
                FileInputStream fromFile = new FileInputStream(src);
                FileChannel in = fromFile.getChannel();
                FileOutputStream toFile = new FileOutputStream(dst);
                FileChannel out = toFile.getChannel();
                // FileOutputStream has already truncated the destination, and transferFrom writes
                // the source's full size starting at position 0.
                out.transferFrom(in, 0, in.size());
                in.close();
                out.close();
            }
        } catch (Exception e) {

        }
    }

    public static String changeFileType(String filePath, String newFileType) {
        // Replaces everything after the last dot, so ("a/b.txt", "pdf") gives "a/b.pdf". A path
        // with no dot makes lastIndexOf return -1, and substring then throws.
        return filePath.substring(0, filePath.lastIndexOf(".")) + "." + newFileType;
    }

    /**
     * True means the path was absent before mkdir, which creates only the last folder level. False
     * means a file or folder already exists there.
     */
    public static boolean createDirectory(String folderName) {
        File file = new File(folderName);
        if (!file.exists()) {
            file.mkdir();
            return true;
        } else {
            return false;
        }
    }

    public static boolean directoryExist(String folder) {
        File file = new File(folder);
        return (file.exists() && file.isDirectory());
    }

    public static void fileDelete(String filePath) {
        File file = new File(filePath);
        if (file.exists())
            file.delete();
    }

    public static boolean fileExist(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * fileName is used as a full path, and an existing file there is overwritten. The result is
     * false for null data and for any decode or write failure.
     */
    public static boolean fileSaveFromBase64(Context context, String Base64Data, String fileName) {
        FileOutputStream out = null;
        try {
            if (Base64Data != null) {
                File file = new File(fileName);
                file.createNewFile();
                out = new FileOutputStream(file);
                out.write(Base64.decode(Base64Data, 0));
                out.flush();
                out.close();
            }
        } catch (Exception errorSendPhoto) {
            return false;
        }
        // Control reaches here either after a successful write or with null data, so the result is
        // true only in the first case.
        return Base64Data != null;
    }

    /**
     * Returns the text before the last slash, but only for an existing path; "/sdcard/a/b.png"
     * gives "/sdcard/a".
     */
    public static String getFileDirectory(String path) {
        if (fileExist(path)) {
            return path.substring(0, path.lastIndexOf("/"));
        } else
            return "";
    }

    public static InputStream getFileInputStream(String fileName) {
        // fileName is resolved under the external storage root. When the file is missing, the
        // stack trace is printed and null is returned.
        String file = Environment.getExternalStorageDirectory() + "/" + fileName;
        File fh = new File(file);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fh);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Returns {folder, name}. "/assets/img/x.png" has its last slash at 11 and gives {"/img",
     * "x.png"}. "/x.png" has its last slash at 0 and falls to the else branch, giving {"",
     * "x.png"}.
     */
    public static String[] getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        int start = filePath.lastIndexOf("/");
        if (start > 0) {
            return new String[]{
                    filePath.substring(0, start).replace("/assets", ""),
                    filePath.substring(start + 1, filePath.length()).replaceAll("/", "")
            };
        } else {
            return new String[]{"", filePath.replaceAll("/", "")};
        }
    }

    public static String getFileNameFromFullPath(String filePath) {
        // With no slash, index is -1 and the whole string is returned.
        int index = filePath.lastIndexOf("/");
        return filePath.substring(index + 1, filePath.length());
    }

    /**
     * Null when the path is not a directory; listFiles itself can also return null.
     */
    public static File[] getFiles(String path) {
        File fFile = new File(path);
        if (fFile.isDirectory()) {
            File[] files = fFile.listFiles();
            return files;
        }
        return null;
    }

    public static File[] getFiles(String path, FileFilter fileFilter) {
        File fFile = new File(path);
        if (fFile.isDirectory()) {
            File[] files = fFile.listFiles(fileFilter);
            return files;
        }
        return null;
    }

    /**
     * Returns the extension text itself, not a MIME string, and only when it is shorter than 5
     * characters. "photo.jpeg" gives "jpeg", while no dot, a trailing dot, a directory or
     * "a.docxx" gives null.
     */
    public static String getMimeType(File file, Context context) {
        String extension;

        try {
            if (file.isFile()) {
                String name = file.getName();
                if (name.contains(".")) {
                    int start = name.lastIndexOf(".") + 1;
                    if (start < name.length()) {
                        extension = name.substring(start);
                        if (extension.length() < 5) {
                            return extension;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Tries suffixes _0, _1, … until folder + name + "_" + i + extension does not exist, then
     * returns the name without the folder. folder is concatenated directly, so it needs a trailing
     * separator, and extension should include its dot. If "photo_0.jpg" exists, the result is
     * "photo_1.jpg".
     */
    public static String getUniqueNameInFolder(String folder, String newFileName, String extension) {
        int i = 0;
        StringBuilder builder;
        builder = new StringBuilder();
        builder.append(folder);
        builder.append(newFileName);
        builder.append("_");

        // The condition's appends mutate the builder, which is why the loop body rebuilds it from
        // scratch.
        while (fileExist(builder.append(String.valueOf(i)).append(extension).toString())) {
            i++;
            builder = new StringBuilder();
            builder.append(folder);
            builder.append(newFileName);
            builder.append("_");
        }
        return newFileName + "_" + String.valueOf(i) + extension;

    }
}
