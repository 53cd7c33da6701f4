/*
 * Keeps SDK asset files in a private app directory obtained through Context.getDir.
 * saveResourcesZip copies an incoming zip stream to Resources.zip in that directory and then
 * unpacks it with extractZip, which writes only entries that resolve inside the directory and do
 * not already exist. hasAllResources checks that the four expected asset files are present. The
 * remaining methods resolve or write single files in the same directory, which getStorageDir
 * creates on demand.
 */
package com.dallero.sdk.storage;

import android.content.Context;

import com.dallero.sdk.core.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceFileStore {
    public static String clearIconFile = "ic_clear.png";
    public static String volumeEnableIconFile = "ic_volum_enable.png";
    public static String volumeDisableIconFile = "ic_volumn_disable.png";
    public static String fontFile = "font.ttf";

    private static String directoryName = "AWDATCH";
    private static String resourcesZipName = "Resources.zip";
    /**
     * This is the set hasAllResources checks, so adding an asset file means adding its name here
     * too.
     */
    private static String[] fileNames = {clearIconFile, volumeEnableIconFile, volumeDisableIconFile, fontFile};

    public static File getFile(Context context, String fileName) {
        File directory = getStorageDir(context);
        return new File(directory, fileName);
    }

    public static void saveResourcesZip(Context context, InputStream zipInputStream) {

        File directory = getStorageDir(context);
        File zipFile = new File(directory, resourcesZipName);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        try {
            FileOutputStream zipFileOut = new FileOutputStream(zipFile);
            try {
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        zipFileOut.write(buffer, 0, len);
                    }
                    zipFileOut.flush();
                } finally {
                    zipFileOut.close();
                }
            } catch (Exception e) {
                Logger.logAt("<<<------ Exception on Ad : Error 15116 ------>>>", 5);
                LogUtils.logException(context, e);
                return;
            }
        } catch (FileNotFoundException e){
            Logger.logAt("<<<------ Exception on Ad : Error 17100 ------>>>", 5);
            LogUtils.logException(context, e);
        } finally {
            // The caller's stream is closed on every path, so the caller must not reuse it
            // afterwards.
            try {
                zipInputStream.close();
            } catch (IOException e) {
                Logger.logAt("<<<------ Exception on Ad : Error 13103 ------>>>", 5);
                LogUtils.logException(context, e);
            }
        }

        extractZip(context);
    }

    /**
     * Writes the text in the platform default charset and replaces any existing file of that name;
     * errors are only printed, so the caller gets no signal of failure.
     */
    static void writeStringToFile(Context ctx, String fileOrUrl, String input) {
        Logger.logAlways("stringToFile: " + fileOrUrl, 3);
        Logger.logVerbose(input);

        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;
        try {
            File directory = getStorageDir(ctx);
            File file = new File(directory, fileOrUrl);
            outputStream = new FileOutputStream(file);
            writer = new OutputStreamWriter(outputStream);
            writer.write(input);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer pushes its buffered characters into outputStream; without it
                // the text could be lost.
                if (writer != null) {
                    writer.close();
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasAllResources(Context context) {
        File directory = getStorageDir(context);
        // Returns false at the first missing file, so an empty directory yields false, and extra
        // files are ignored.
        for (String fileName : fileNames) {
            if (!new File(directory, fileName).exists()) {
                return false;
            }
        }
        return true;
    }

    static File getStartPicFile(Context context, String fileName) {
        Logger.logAlways("canGetStartPicFile: " + fileName, 2);

        File directory = getStorageDir(context);
        File file = new File(directory, fileName);
        // Returns null when the name is absent; downloadIfMissing in StartPicLoader uses that null
        // to decide to download.
        if (file.exists()) {
            return file;
        }
        return null;
    }

    private static void extractZip(Context context) {

        File directory = getStorageDir(context);
        File zipFile = new File(directory, resourcesZipName);

        try {
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zipIS = new ZipInputStream(new BufferedInputStream(fis));
            byte[] buffer = new byte[1024];
            ZipEntry ze;
            while ((ze = zipIS.getNextEntry()) != null) {
                String fileName = ze.getName();
                File newFile = new File(directory, fileName);
                // Entries such as "../x" resolve outside the directory and are skipped, so the
                // archive cannot write elsewhere.
                if (!isInsideDirectory(directory, newFile)) {
                    continue;
                }
                // Entries already present on disk are left untouched
                if (!newFile.exists()) {
                    newFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(newFile);

                    int len;
                    // read on a ZipInputStream returns -1 at the end of the current entry, so this
                    // loop copies exactly one entry.
                    while ((len = zipIS.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }

                    fos.close();
                    zipIS.closeEntry();
                }
            }
            zipIS.close();
        } catch (IOException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 13104 ------>>>", 5);
            LogUtils.logException(context, e);
        }
    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // The trailing separator stops a sibling directory whose name merely starts with the same
        // characters from passing the prefix test.
        String basePath = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    private static File getStorageDir(Context context) {
        // Every path in this class goes through here, so all of its files share one directory in
        // the app's private data.
        File directory = context.getDir(directoryName, Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory;
    }
}
