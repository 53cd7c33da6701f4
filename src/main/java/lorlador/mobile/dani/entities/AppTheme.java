/*
 * A theme pairs a template id and its package and thumbnail URLs, read from JSON, with colors and
 * image paths loaded from that template's extracted folder on external storage. A template arrives
 * as a zip, either downloaded or copied from assets. Its entries are checked to stay inside the
 * target folder, it is unpacked into a folder named by the id, and initTheme then reads
 * colors.json and sets the file paths. The list of available themes is kept in shared preferences
 * as JSON, and getJson writes back the same three keys the JSON constructor reads.
 */
package lorlador.mobile.dani.entities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.interfaces.OnTaskCompleted;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTheme {


    /**
     * Names the folder under the templates directory; 0 is used for the bundled default template.
     */
    public int templateId;

    //package
    public String templateUrl;
    public String thumbnailUrl;


    //Colors
    public int colorPrimary;
    /**
     * Derived from colorPrimary by changeColorOpacity with 25 rather than read from colors.json.
     */
    public int colorPrimaryDim;
    public int colorPrimaryDark;
    public int colorAlter;
    public int colorAlterDark;
    public int colorLightBlue;
    public int colorDarkBlue;
    public int colorTextPrimary;
    public int colorTextPrimaryDark;
    public int colorTextGrayLight;
    public int colorTextGrayDark;
    public int appBackgroundColor;

    //images
    public String appBackground;
    /**
     * These fields hold absolute file paths inside the template folder and stay null until
     * initTheme succeeds.
     */
    public String tabIconProfile;
    public String tabIconGamification;
    public String tabIconLibrary;
    public String tabIconSearch;
    public String tabIconMyLibrary;
    public String tabIconSetting;


    /**
     * Loads template 0 only if its folder exists; otherwise every color stays 0 and every path
     * stays null.
     */
    public AppTheme() {

        if (templateExist(0)) {
            initTheme(0);
        }
    }

    /**
     * A missing Template_ID gives 0, and missing Package or Thumbnail gives an empty string
     * through optString.
     */
    public AppTheme(JSONObject json) {
        this.templateId = json.optInt("Template_ID", 0);
        this.templateUrl = json.optString("Package");
        this.thumbnailUrl = json.optString("Thumbnail");

        if (templateExist(templateId))
            initTheme(templateId);
    }

    /**
     * The folder is wiped and recreated first so files from an earlier version cannot remain. If
     * any entry would land outside it, the folder is deleted again so templateExist reports false.
     * The path is returned in both cases.
     */
    private static String extractTemplate(String zipPath, int templateId) {
        String dir = getTemplatesDirectory() + "/" + templateId + "/";
        Tools.deleteDir(dir);
        FileManager.createDirectory(dir);
        if (entriesStayInside(zipPath, dir))
            Tools.unpackZip(zipPath, dir);
        else
            Tools.deleteDir(dir);
        return dir;
    }

    /**
     * Compares canonical paths, which resolves ".." and links. Example: with base ".../1", an
     * entry resolving to ".../10/a.png" passes a bare startsWith test but fails because of the
     * added separator. Any IOException returns false, and the finally block closes the zip on
     * every path.
     */
    private static boolean entriesStayInside(String zipPath, String dir) {
        ZipFile zip = null;
        try {
            String base = new File(dir).getCanonicalPath();
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator))
                    return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds external storage, then the app name, then .templates, creating each level. Any
     * exception returns "", so callers then build relative paths.
     */
    private static String getTemplatesDirectory() {
        try {
            String dir =
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                            + AppController.getInstance().getResources().getString(R.string.en_app_name);
            FileManager.createDirectory(dir);
            dir += "/.templates";
            FileManager.createDirectory(dir);
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fallback order: the first saved theme if its folder exists, then the already extracted
     * template 0, then the bundled asset zip extracted as template 0. Returns null only if copying
     * that asset fails.
     */
    public static AppTheme getDefaultTemplate() {
        ArrayList<AppTheme> templates = loadAppThemeList();
        if (templates.size() > 0 && templates.get(0).exist())
            return templates.get(0);
        if (templateExist(0))
            return new AppTheme();

        try {
            String dir = getTemplatesDirectory() + "default_theme.zip";

            InputStream in = AppController.getInstance().getAssets().open("default_theme.zip");
            OutputStream out = new FileOutputStream(dir);

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buff = new byte[1024];
            int l;

            while ((l = in.read(buff)) > 0) {
                out.write(buff, 0, l);
            }
            out.flush();
            out.close();
            in.close();

            // Extracting to folder 0 is what lets the no-argument constructor on the next lines
            // find and load it.
            extractTemplate(dir, 0);

            Tools.deleteDir(dir);
            return new AppTheme();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each key falls back to its default string, and parseColor accepts #RRGGBB or #AARRGGBB. Any
     * exception, such as a missing file, bad JSON or an unparsable color, skips every later
     * assignment, so the image paths are set only when every color parsed.
     */
    private void initTheme(int templateId) {

        String base = getTemplatesDirectory() + "/" + templateId + "/";
        try {
            String content = Tools.loadStringFromPath(base + "colors.json");
            JSONObject json = new JSONObject(content);
            this.colorPrimary = Color.parseColor(json.optString("ColorPrimary", "#FF00EBCA"));
            this.colorPrimaryDim = Tools.changeColorOpacity(colorPrimary, 25);
            this.colorPrimaryDark = Color.parseColor(json.optString("ColorPrimaryDark", "#00D5C7"));
            this.colorAlter = Color.parseColor(json.optString("ColorAlter", "#01C4FE"));
            this.colorAlterDark = Color.parseColor(json.optString("ColorAlterDark", "#01A8EA"));
            this.colorLightBlue = Color.parseColor(json.optString("ColorLightBlue", "#8AC2CC"));
            this.colorDarkBlue = Color.parseColor(json.optString("ColorDarkBlue", "#67879D"));
            this.colorTextPrimary = Color.parseColor(json.optString("ColorTextPrimary", "#EC9022"));
            this.colorTextPrimaryDark = Color.parseColor(json.optString("ColorTextPrimaryDark", "#9B4400"));
            this.colorTextGrayLight = Color.parseColor(json.optString("ColorTextGrayLight", "#B3B3B3"));
            this.colorTextGrayDark = Color.parseColor(json.optString("ColorTextGrayDark", "#7D7D7E"));
            this.appBackgroundColor = Color.parseColor(json.optString("AppBackgroundColor", "#e9fff9"));

            this.appBackground = base + "theme_bg.png";
            this.tabIconProfile = base + "tab_icon_profile.png";
            this.tabIconGamification = base + "tab_icon_gamification.png";
            this.tabIconLibrary = base + "tab_icon_library.png";
            this.tabIconSearch = base + "tab_icon_search.png";
            this.tabIconMyLibrary = base + "tab_icon_my_library.png";
            this.tabIconSetting = base + "tab_icon_setting.png";

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty list when the preference is empty or its JSON is malformed. If one array
     * element fails, the entries added before it are kept. Each element's constructor may read a
     * colors file from disk.
     */
    public static ArrayList<AppTheme> loadAppThemeList() {
        ArrayList<AppTheme> tmp = new ArrayList<>();
        MySharedPreferences prefs = new MySharedPreferences(AppController.getInstance());
        String json = prefs.getFromPreferences("app_theme_list");
        if (!Tools.isEmpty(json))
            try {
                JSONArray array = new JSONObject(json).getJSONArray("Result");
                for (int i = 0; i < array.length(); i++) {
                    tmp.add(new AppTheme(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return tmp;
    }

    /**
     * Checks only that the folder exists, not that colors.json or the images are present.
     */
    private static boolean templateExist(int templateId) {
        String path = getTemplatesDirectory() + "/" + templateId + "/";
        File file = new File(path);
        return file.exists();
    }

    /**
     * Downloads the package asynchronously with the Auth-Token header. On success it extracts into
     * the id's folder, deletes the downloaded file, reloads this theme and reports 1 to the
     * listener; on failure it logs the message and reports -1. Progress callbacks are ignored.
     */
    public void downloadTemplate(final OnTaskCompleted listener) {
        ThinDownloadManager downloader = new ThinDownloadManager();
        // The last path segment names the local file; for example "a/b/theme.zip" becomes
        // "theme.zip" in the templates directory.
        final String[] simpleName = templateUrl.split("/");
        final Uri destination = Uri.parse(getTemplatesDirectory() + "/" + simpleName[simpleName.length - 1]);
        Uri source = Uri.parse(Config.getCompleteUrl(templateUrl));
        DownloadRequest request = new DownloadRequest(source)
                .addCustomHeader("Auth-Token", Authentication.getInstance(AppController.getInstance()).getAuthToken())
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destination).setPriority(DownloadRequest.Priority.HIGH).setDownloadContext(this)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        AppTheme.extractTemplate(destination.getPath(), templateId);
                        Tools.deleteDir(destination.getPath());
                        initTheme(templateId);
                        listener.onTaskCompleted(1);
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        Log.e("DownloadTemplate", errorMessage);
                        listener.onTaskCompleted(-1);
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

                    }
                });

        downloader.add(request);
    }

    public boolean exist() {
        return AppTheme.templateExist(templateId);
    }

    /**
     * Holds only the id and the two URLs, the same keys the JSON constructor reads, so colors are
     * rebuilt from disk when the theme is parsed again.
     */
    public JSONObject getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("Template_ID", this.templateId);
            json.put("Package", this.templateUrl);
            json.put("Thumbnail", this.thumbnailUrl);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
