/*
 * Collects static helpers used across the app's screens: date and digit conversion, string checks,
 * drawable and toast builders, file and zip handling, and a subscription and balance flow that
 * links the payment instance to the server. The subscription flow starts in
 * checkDornaSubscription. When no user is logged in it falls back to checkLogin and then
 * registerUser, and each of those calls checkDornaSubscription again once a login exists. Balances
 * and reminder state live in MySharedPreferences under keys such as dorna_balance and
 * request_comment_counter, which the purchase and exit helpers read. The loading overlay uses one
 * static dialog, handler and countdown, so showLoading and hideLoading work as a pair on the UI
 * thread.
 */
package lorlador.mobile.dani.utils;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.ActivityIntroDorna;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.UserLogInfo;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.controllers.UserLogController;
import lorlador.mobile.dani.databinding.DialogPurchaseBookBinding;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.Notification;
import lorlador.mobile.dani.entities.SubscriptionInfo;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumGender;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.OnBalanceLoadedListener;
import lorlador.mobile.dani.interfaces.OnFinishTask;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.networking.CustomRequest;
import lorlador.mobile.dani.services.AlarmReceiver;
import lorlador.mobile.dani.utils.persiandatepicker.PersianDatePicker;
import lorlador.mobile.dani.utils.persiandatepicker.util.PersianCalendar;

import ir.dorsa.totalpayment.payment.Payment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * Created when the class loads, so it posts to the looper of the thread that first touches
     * Tools; the loading countdown and the delayed finish in the rating dialog both run on it.
     */
    private static Handler handler = new Handler();
    /**
     * Shared by the loading overlay and the exit question dialog; createLoading replaces it only
     * when it is null or not showing, and the hide methods set it back to null after dismissing.
     */
    public static Dialog dialog;
    /**
     * Holds the ProgressDialog from showLoadingDialog until one of the hideLoadingDialog methods
     * dismisses and clears it.
     */
    private static ProgressDialog pDialog;
    /**
     * Milliseconds of minimum display time the loading overlay still owes; createLoading sets it
     * to 1500, the countdown lowers it, and the hide methods wait this long before dismissing.
     */
    private static int delay;
    /**
     * Countdown step that reposts itself every 100 ms while delay stays positive.
     */
    private static Runnable runnable;

    /**
     * Matches the whole string, not a substring, because matches() is used. A null string or an
     * invalid pattern throws a RuntimeException, and both are reported as false.
     */
    public static boolean IsMatch(String s, String pattern) {
        try {
            Pattern patt = Pattern.compile(pattern);
            Matcher matcher = patt.matcher(s);
            return matcher.matches();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void alert(Context context, int res) {
        // Vibrates for 500 ms and plays the raw sound resource res at the same time.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
        MediaPlayer alertMediaPlayer = MediaPlayer.create(context, res);
        alertMediaPlayer.start();
    }

    @ColorInt
    public static int changeColorOpacity(@ColorInt int color, int percent) {
        // Builds the alpha byte as hex text and moves it into the top byte by appending six zeros;
        // percent is meant to be 0 to 100. For 50: 50*255/100 = 127, hex "7f", text "7f000000",
        // alpha 0x7F000000. For 100 the value 0xFF000000 only fits in a long, which is why the
        // text is parsed as a long before the cast to int.
        long alpha = Long.parseLong(Integer.toHexString(percent * 255 / 100) + "000000", 16);
        // Keeps the color's red, green and blue bytes and replaces only its alpha; the cast to int
        // turns high alpha values into the usual negative ARGB ints.
        int targetAlpha = (int) (alpha | (color & 0xFFFFFF));
        return targetAlpha;
    }

    /**
     * Needs a logged-in user. Otherwise checkLogin tries to log in or register with the phone
     * number the payment instance holds, and those paths call this method again once a login
     * exists.
     */
    public static void checkDornaSubscription(final Activity activity, final OnFinishTask task) {
        if (Authentication.getInstance(activity).isLogin()) {
            Payment payment = AppController.getPaymentInstance(activity);
            final MySharedPreferences prefs = new MySharedPreferences(activity);

            // Read before checkStatus so the callback can tell a premium user who just lost the
            // subscription from one who never had it.
            final boolean prevStatus = payment.isUserPremium();
            payment.checkStatus(lorlador.mobile.dani.networking.Config.dorsaAppCode, lorlador.mobile.dani.networking.Config.dorsaProductCode, lorlador.mobile.dani.networking.Config.dorsaSKU, (isActive, endTime, errorMessage) -> {
                // A status that went from active to inactive signs the user out and returns to the
                // intro screen; task is not called on that path.
                if (prevStatus && !isActive) {
                    exitAccount(activity);
                } else {
                    // Every other outcome, including a user who was already inactive, reports the
                    // current status to the server, whose JSON reply carries the balance.
                    ServiceHelper.getInstance(activity).updateDornaSubscriptionStatus(isActive, new CustomRequest.ResponseAction() {
                        @Override
                        public void onResponseAction(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                long time = System.currentTimeMillis();
                                // Stores the time of this successful check as milliseconds in text
                                // form under dorna_subscription_state.
                                prefs.saveToPreferences("dorna_subscription_state", String.valueOf(time));
                                // optInt yields 0 when balance is absent, which purchaseBook then
                                // treats as no credit.
                                int balance = json.optInt("balance");
                                prefs.saveToPreferences("dorna_balance", balance);
                                // Reached only after the reply parses; a parse failure is printed
                                // and task is never told.
                                task.onSuccess();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            checkLogin(activity, task);
        }
    }

    /**
     * Does nothing when the payment instance has no phone number, so task is never called in that
     * case.
     */
    private static void checkLogin(final Activity activity, final OnFinishTask task) {
        Payment payment = AppController.getPaymentInstance(activity);
        String phoneNumber = payment.getPhoneNumber();
        if (!isEmpty(phoneNumber)) {
            showLoading(activity);
            // Logs in with the package name as the second argument, the same name whose MD5
            // getUserJSONObject sends as the password when registering.
            LoginHelper.getInstance(activity).login(payment.getPhoneNumber(), AppController.getInstance().getPackageName(), new LoginHelper.IReceiverLoginResult() {
                @Override
                public void isLoginSuccessful(boolean success) {
                    hideLoading(activity);

                    // A successful login sends control back to checkDornaSubscription, which now
                    // sees isLogin() as true; a failed one tries to register the phone number as a
                    // new user.
                    if (success) {
                        checkDornaSubscription(activity, task);
                    } else {
                        registerUser(activity, task);
                    }
                }

                @Override
                public void onErrorMessage(String message) {
                    // An error only closes the overlay; neither registration nor task follows.
                    hideLoading(activity);
                }
            });
        }
    }

    /**
     * Does nothing while a loading dialog is already showing, so repeated showLoading calls keep a
     * single overlay.
     */
    private static void createLoading(Context context) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_loading);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Touching outside cancels the overlay, after which a later showLoading builds a new
            // one because isShowing() is false.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Sets a 1500 ms minimum on-screen time. The countdown lowers delay by 100 every 100
            // ms, so a hideLoading call 400 ms after showing waits about 1100 ms more, and a call
            // at 1500 ms or later dismisses at once.
            delay = 1500;
            // Count the remaining minimum display time down in 100 ms steps
            runnable = () -> {
                // Stops reposting once delay reaches 0, leaving it at 0 for the hide methods.
                delay -= 100;
                if (delay > 0)
                    handler.postDelayed(runnable, 100);
            };
            handler.postDelayed(runnable, 100);
        }
    }

    /**
     * Deletes all files and subdirectories under dir.
     *
     * @param dir Directory to be deleted
     * @return boolean Returns "true" if all deletions were successful.
     * If a deletion fails, the method stops attempting to
     * delete and returns "false".
     */
    public static boolean deleteDir(File dir) {
        // Recurses depth first, so every child is removed before its folder; a plain file skips
        // the loop and goes straight to delete().
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success)
                    return false;
            }
        }
        // A null argument returns false.
        return dir != null && dir.delete(); // The directory is empty now and can be deleted.
    }

    /**
     * Convenience overload taking a path string.
     */
    public static boolean deleteDir(String folderPath) {
        return deleteDir(new File(folderPath));
    }

    /**
     * Multiplies by the screen density and adds 0.5 so that a caller's cast to int rounds instead
     * of truncating; at density 1.5, 7 dp gives 10.5 + 0.5 = 11.0, which casts to 11.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public static void exitAccount(Activity activity) {
        // Clears the stored balance first so no screen shows the old credit after sign-out.
        new MySharedPreferences(activity).saveToPreferences("dorna_balance", 0);

        //==>ارسال اطلاعات خروج کاربر به فابریک
        FabricAnswerHelper.getInstance().logSignOut();
        // Signs out before finishing. finish() only schedules the close, so the activity can still
        // launch the intro screen afterwards.
        Authentication.getInstance(activity).logOut();
        activity.finish();
        ActivityIntroDorna.navigate(activity);
    }

    /**
     * True for 2 seconds after the first exitApp call, which makes a second call within that
     * window the real exit.
     */
    public static boolean exitCalled;
    /**
     * The exit prompt toast, kept so it can be canceled when the app actually closes.
     */
    private static Toast toast;

    /**
     * Needs two calls within 2 seconds: the first shows a toast and arms exitCalled, and the
     * second exits or asks for a rating. The rating dialog appears only when
     * request_comment_counter is 0, request_comment is not "never" and Config.isDornaStore() is
     * false.
     */
    public static void exitApp(Activity activity) {
        MySharedPreferences preferences = new MySharedPreferences(activity);
        int counter = preferences.getFromIntegerPreferences("request_comment_counter");
        String requestComment = preferences.getFromPreferences("request_comment");
        if (exitCalled) {
            // Showing the rating dialog leaves the counter unchanged and passes finishOnClose, so
            // its never and later buttons close the activity; touching outside just cancels the
            // dialog and the user stays.
            if (counter == 0 && !requestComment.equals("never") && !Config.isDornaStore()) {
                showDialogRating(activity, true);
            } else {
                // Cycles the counter 0, 1, 2, 3, 0. Starting from 1, the exits at 1, 2 and 3 close
                // directly and the next one, at 0, offers the rating, so it comes up on every
                // fourth real exit unless something else changes the counter.
                preferences.saveToPreferences("request_comment_counter", counter == 3 ? 0 : counter + 1);
                if (toast != null) toast.cancel();
                // Sets status to off before finishing the activity.
                new MySharedPreferences(activity).saveToPreferences("status", "off");
                activity.finish();
            }
        } else {
            // makeToast may return null on failure, which is why the cancel above checks for null.
            toast = Tools.makeToast(activity, activity.getString(R.string.alert_exit), Toast.LENGTH_SHORT, 0);
            exitCalled = true;
            // Disarms the double press after 2000 ms, on a handler bound to the calling thread.
            new Handler().postDelayed(() -> exitCalled = false, 2000);
        }
    }

    /**
     * Sizes the buffer from the file length cast to int and fills it with one read call. An
     * IOException is printed and the buffer is returned as it stands.
     */
    public static byte[] fileToBytes(File file) {
        byte[] b = new byte[(int) file.length()];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(b, 0, b.length);
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * r is used for all four corners; the eight radii are x and y pairs, one pair per corner.
     */
    public static StateListDrawable getBtnSelector(int color, int colorPress, int r) {
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        normal.setColor(color);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        pressed.setColor(colorPress);

        StateListDrawable statesDrawable = new StateListDrawable();
        // Order matters: the state list picks the first entry that matches, and the empty state
        // set matches any state, so the pressed entry must come first.
        statesDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        statesDrawable.addState(new int[]{}, normal);
        return statesDrawable;
    }

    public static StateListDrawable getBtnSelector(Context context) {
        // Uses the theme's primary color normally, the dark primary when pressed, and the
        // radius_normal dimension in pixels.
        return getBtnSelector(Global.getAppTheme().colorPrimary, Global.getAppTheme().colorPrimaryDark, context.getResources().getDimensionPixelSize(R.dimen.radius_normal));
    }

    /**
     * Returns today's date only, as yyyy/MM/dd in the default locale; no time of day is included.
     */
    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        return df.format(c.getTime());
    }

    /**
     * The calendar uses the device's default time zone, so the same milliseconds can fall on a
     * different day on another device.
     */
    public static String getDate(long milliSeconds) {
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("dd-MM-yyyy", calendar).toString();
    }

    /**
     * Takes a solar date such as 1399/05/10 or 1399-5-10, splitting on "-" when the text contains
     * one and on "/" otherwise. Any failure, including fewer than three parts or a null argument,
     * is printed and gives null.
     */
    public static String getGregorianDate(String dpDate) {
        try {
            String seperator = dpDate.contains("-") ? "-" : "/";
            String[] array = dpDate.split(seperator);
            CalendarTool calendarTool = new CalendarTool();
            int year = Integer.parseInt(array[0]);
            int month = Integer.parseInt(array[1]);
            int day = Integer.parseInt(array[2]);
            // The Gregorian text comes from CalendarTool; updateSubscriptionInfo parses it with
            // yyyy/MM/dd, so it relies on that form.
            calendarTool.setIranianDate(year, month, day);
            return calendarTool.getGregorianDate();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getIMEI(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission; the check below covers a device that
        // reports no ID.
        String imei = mTelephonyManager.getDeviceId();

        // Maps null and empty to "unknown", so callers always get non-null text.
        if (imei != null && !imei.equals("")) {
            return imei;
        } else {
            return "unknown";
        }
    }

    /**
     * Joins year, month and day with "/", while the String overload below uses "-".
     */
    public static String getPersianDate(long time) {
        Date date = new Date(time);
        ShamsiCalendar shamsiCalendar = new ShamsiCalendar();
        ShamsiCalendar.SolarCalendar solarCalendar = shamsiCalendar.new SolarCalendar(date);
        return solarCalendar.year + "/" + solarCalendar.month + "/" + solarCalendar.date;
    }

    public static String getPersianDate(String gregorianDate) {
        // Picks the pattern by separator: any "-" means yyyy-MM-dd, otherwise yyyy/MM/dd.
        // Unparseable text is printed and yields null.
        String seperator = gregorianDate.contains("-") ? "yyyy-MM-dd" : "yyyy/MM/dd";
        SimpleDateFormat format = new SimpleDateFormat(seperator, new Locale("en"));
        try {
            Date date = format.parse(gregorianDate);
            ShamsiCalendar shamsiCalendar = new ShamsiCalendar();
            ShamsiCalendar.SolarCalendar solarCalendar = shamsiCalendar.new SolarCalendar(date);
            return solarCalendar.year + "-" + solarCalendar.month + "-" + solarCalendar.date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Names the cached copy after the current time in milliseconds plus ".png" and returns
     * whatever CopyFileToCache.Copy gives. A null or empty path returns null without copying.
     */
    public static String getPhoto_B64(Context context, String photoPath) {
        Date date = Calendar.getInstance().getTime();
        String fname;
        fname = (date.getTime() + ".png");
        CopyFileToCache copyFileToCache = new CopyFileToCache(context);
        if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(photoPath)) {
            return copyFileToCache.Copy(photoPath, fname);
        }
        return null;
    }

    public static String getResizedImageUrl(String image, int width, int height) {
        // Always sends both width and height, so a height of 0 is passed through as height=0,
        // unlike getResizedImageUrlWithDomain.
        return lorlador.mobile.dani.networking.Config.baseUrl + "android/Image/resize?width=" + width + "&height=" + height + "&image=" + image;
    }

    public static String getResizedImageUrlWithDomain(String image, int width, int height) {
        // Leaves height out of the query when it is 0. With width 200 and height 0, an image URL
        // made of DomainUrl followed by files/a.jpg becomes DomainUrl +
        // android/Image/resize?width=200&image=files/a.jpg.
        String srcPrefix = height == 0 ? lorlador.mobile.erunapi.Config.DomainUrl + "android/Image/resize?width=" + width + "&image=" : lorlador.mobile.erunapi.Config.DomainUrl + "android/Image/resize?width=" + width + "&height=" + height + "&image=";
        // replaceAll treats DomainUrl as a regular expression and replaces every occurrence, not
        // only the leading one.
        return image.replaceAll(lorlador.mobile.erunapi.Config.DomainUrl, srcPrefix);
    }

    public static StateListDrawable getSimpleWhiteBtnSelector(Context context) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.WHITE);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(Global.getAppTheme().colorPrimary);
        StateListDrawable statesDrawable = new StateListDrawable();
        statesDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // A disabled button shows the primary color too, the same as its pressed look; every other
        // state stays white.
        statesDrawable.addState(new int[]{-android.R.attr.state_enabled}, pressed);
        statesDrawable.addState(new int[]{}, normal);
        return statesDrawable;
    }

    @SuppressLint("DefaultLocale")
    public static String getTimeFromSeconds(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Fields the user never supplies are sent as fixed placeholders: empty user_id, register_code
     * and relation, parent_id 0 and client_id "client_id".
     */
    private static JSONObject getUserJSONObject(UserInfo userInfo) throws JSONException {
        JSONObject jsonObjectUser = new JSONObject();
        jsonObjectUser.put("user_id", "");
        jsonObjectUser.put("first_name", userInfo.getFirstName());
        jsonObjectUser.put("last_name", userInfo.getLastname());
        jsonObjectUser.put("nick_name", userInfo.getUserName());
        jsonObjectUser.put("username", userInfo.getUserName());
        // The password is not user input but the MD5 of the app's package name, the same name
        // checkLogin passes when logging in.
        jsonObjectUser.put("password", lorlador.mobile.eaf.utility.Utils.toMD5(AppController.getInstance().getPackageName()));
        jsonObjectUser.put("pattern", userInfo.getPattern());
        jsonObjectUser.put("register_code", "");
        jsonObjectUser.put("parent_id", 0);
        jsonObjectUser.put("relation", "");
        jsonObjectUser.put("verify_code", userInfo.getIntroducerId());
        jsonObjectUser.put("client_id", "client_id");
        // Gender is sent only for the values 1 and 2; any other value leaves the key out.
        if (userInfo.getGender() == 1 || userInfo.getGender() == 2)
            jsonObjectUser.put("gender", userInfo.getGender());
        return jsonObjectUser;
    }

    public static void grayScaleImageView(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation removes all color, leaving a gray version of the image.
        matrix.setSaturation(0);
        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(matrix);
        view.setColorFilter(cmcf);
    }

    /**
     * Without an activity, the delayed dismiss is posted through the dialog's root view, which the
     * loading layout must contain with the id root.
     */
    public static void hideLoading() {
        if (dialog != null) {
            View container = dialog.findViewById(R.id.root);
            // Waits out the remaining minimum display time in delay, then checks the field again
            // because another hide may already have cleared it.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }, delay);
        }
    }

    /**
     * Finds the activity behind context and posts the dismissal on its UI thread after delay
     * milliseconds; a context with no activity falls back to the view-based variant.
     */
    public static void hideLoading(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    }, delay);
                }
            });
        } else {
            hideLoading();
        }

    }

    /**
     * context must be an Activity, since it is cast without a check.
     */
    public static void hideLoadingDialog(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }
        });
    }

    /**
     * Dismisses as soon as the UI thread runs it, with no minimum display time; context must be an
     * Activity.
     */
    public static void hideLoadingDialogForce(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
            }
        });
    }

    /**
     * Also counts the literal text "null" as empty, the text org.json's optString gives for a JSON
     * null value.
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.equals("null") || str.length() == 0);
    }

    /**
     * Probes with getPackageInfo; NameNotFoundException means the package is not installed.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null gives false before the platform email pattern is consulted.
        return (target != null && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits beginning with 09. Spaces, a leading + or a country code are
        // rejected because the whole string must match.
        return IsMatch(phone, "^(?i)(09\\d{9})$");
    }

    /**
     * Keeps maxLength - 3 characters and adds "...", so the result is exactly maxLength long;
     * "abcdefghij" with maxLength 8 gives "abcde...". str must not be null and maxLength is
     * expected to be at least 3.
     */
    public static String limitString(String str, int maxLength) {
        if (str.length() > maxLength) {
            return str.substring(0, maxLength - 3) + "...";
        } else {
            return str;
        }
    }

    /**
     * Tries the exact url from the local cache only. On a miss it fetches a server-resized copy by
     * width, using the list_item_book_large_width value converted from dp to pixels.
     */
    private static void loadImageWithPicasso(Context context, ImageView imageView, String url) {
        int width = lorlador.mobile.eaf.utility.Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_book_large_width));
        Picasso picasso = Picasso.get();
        picasso.load(url).networkPolicy(NetworkPolicy.OFFLINE).into(imageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // Try again online if cache failed
                String imageUrl = getResizedImageUrl(url, width, 0);
                // Uses the URL built with height 0, which getResizedImageUrl sends as height=0.
                // Shows logo_transparent if this online load also fails; the failure is only
                // logged.
                picasso.load(imageUrl)
                        .error(R.drawable.logo_transparent)
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                Log.v("Picasso", "Could not fetch imageUrl");
                            }
                        });
            }
        });
    }

    @Nullable
    public static String loadStringFromAsset(Context context, String path) {
        String result = null;
        try {
            // available() is taken as the full size and read in one call. The bytes are decoded as
            // UTF-8, and an IOException leaves the result null.
            InputStream is = context.getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    public static String loadStringFromPath(String path) {
        // Same single-buffer read as loadStringFromAsset, but from a file path; a missing or
        // unreadable file gives null.
        String result = null;
        try {
            InputStream is = new FileInputStream(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("InflateParams")
    public static Toast makeToast(Activity activity, String message, int duration, int type) {
        // Maps the int to an EnumToastType with byValue before building the toast.
        return makeToast(activity, message, duration, EnumToastType.byValue(type));
    }

    /**
     * Inflates the custom toast_layout and tints its text by type. Any exception, including a null
     * type reaching the switch, is printed and returns null instead of a toast.
     */
    public static Toast makeToast(Activity activity, String message, int duration, EnumToastType type) {
        try {
            @SuppressLint("InflateParams")
            View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout,
                    (ViewGroup) activity.findViewById(R.id.toast_layout_root));

            TextView textView = layout.findViewById(R.id.text);
            textView.setText(message);

            // Types other than the three listed keep the layout's own text color.
            switch (type) {
                case TOAST_TYPE_ERROR:
                    textView.setTextColor((activity.getResources().getColor(R.color.error_color)));
                    break;
                case TOAST_TYPE_NORMAL:
                    textView.setTextColor((activity.getResources().getColor(R.color.gray_dark)));
                    break;
                case TOAST_TYPE_SUCCESS:
                    textView.setTextColor((activity.getResources().getColor(R.color.green)));
                    break;
            }
            //Getting the Toast object
            Toast toast = new Toast(activity.getApplicationContext());
            // Built on the application context while the view comes from the activity, and shown
            // before being returned so callers can cancel it later.
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
            return toast;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shortcut using the short toast duration.
     */
    public static Toast makeToast(Activity activity, String message, EnumToastType type) {
        return makeToast(activity, message, Toast.LENGTH_SHORT, type);
    }

    /**
     * A positive stored balance opens the purchase dialog directly. With 0 or less, the payment
     * status decides: an active subscription means the credit is used up and an error toast is
     * shown, while an inactive one opens the subscription offer.
     */
    public static void purchaseBook(Activity activity, Book book, OnFinishTask progress) {
        int balance = new MySharedPreferences(activity).getFromIntegerPreferences("dorna_balance");
        if (balance > 0) {
            showPurchaseBookDialog(activity, book, progress);
        } else {
            Payment payment = AppController.getPaymentInstance(activity);
            payment.checkStatus(lorlador.mobile.dani.networking.Config.dorsaAppCode, lorlador.mobile.dani.networking.Config.dorsaProductCode, lorlador.mobile.dani.networking.Config.dorsaSKU, (isActive, endTime, errorMessage) -> {
                if (isActive) {
                    makeToast(activity, activity.getString(R.string.low_balance_error), EnumToastType.TOAST_TYPE_ERROR);
                } else {
                    showDornaSubscriptionDialog(activity);
                }
            });
        }
    }

    /**
     * Builds an account from the payment instance's phone number and registers it. On success it
     * stores the login and the user, then calls checkDornaSubscription again.
     */
    private static void registerUser(final Activity activity, final OnFinishTask task) {
        try {
            Payment payment = AppController.getPaymentInstance(activity);
            String phoneNumber = payment.getPhoneNumber();
            String userName = phoneNumber;
            // Masks the middle of the number to make the last name: an 11-character number keeps
            // its first 4 and last 3 characters around "****", giving 11 characters again. A
            // number shorter than 7 characters makes substring throw, which the outer catch
            // prints, and registration never starts.
            String nationalCode = isEmpty(phoneNumber) ? activity.getString(R.string.unknow) : (userName.substring(0, userName.length() - 7) + "****" + userName.substring(userName.length() - 3, userName.length()));
            final UserInfo userInfo = new UserInfo();
            userInfo.setUserName(userName);
            userInfo.setFirstName(" ");
            userInfo.setLastname(nationalCode);
            userInfo.setCreatedOn(Tools.getCurrentTime());
            // The pattern is the MD5 of "1".
            userInfo.setPattern(lorlador.mobile.eaf.utility.Utils.toMD5("1"));
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            userInfo.setCreatedOn(sdf.format(calendar.getTime()));
            userInfo.setIntroducerId("");
            // Every new account gets the boy gender value; getUserJSONObject sends it only when it
            // equals 1 or 2.
            userInfo.setGender(EnumGender.boy.getValue());

            JSONObject data = getUserJSONObject(userInfo);
            AccountGeneral.sServerAuthenticate.userRegister(activity, data, new ServiceHelper.IReceiverResult() {

                @Override
                public void onReceiveResult(StringBuffer result) {
                    // Closes the loading overlay that beforeDo opened.
                    Tools.hideLoading(activity);
                }

                @Override
                public void onReceiveJsResult(JSONObject json) {
                    try {
                        // Packs the reply's username, password, user_id and access_token, together
                        // with a fixed client_id, account type and verified flag, into an intent
                        // for Authentication.finishLogin.
                        Intent intent = new Intent();
                        Bundle data = new Bundle();
                        data.putString("client_id", "client_id");
                        data.putString(AccountManager.KEY_ACCOUNT_NAME, json.optString("username"));
                        data.putString(AccountManager.KEY_ACCOUNT_TYPE, "accountType");

                        String token = json.optString("access_token");
                        // Removes every stored local user before the new login is recorded.
                        UserController.getInstance(activity).deleteAllUser();

                        data.putString("username", json.optString("username"));
                        data.putString("password", json.optString("password"));
                        data.putInt("user_id", json.optInt("user_id"));
                        data.putString("access_token", token);
                        data.putString(AccountManager.KEY_AUTHTOKEN, token);
                        data.putString("USER_PASS", userInfo.getPassWord());

                        data.putString("bundleUserInfoJson", json.toString());
                        data.putString("is_verified", "1");
                        data.putInt("first_edit", json.optInt("first_edit"));

                        intent.putExtras(data);
                        new Authentication(activity).finishLogin(intent);
                        // checkDornaSubscription then runs again with the new login in place.
                        Tools.saveUserInfo(json, activity);
                        checkDornaSubscription(activity, task);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject json, String error) {
                    if (json != null) {
                        String errorStr = json.optString("error");
                        if (errorStr.equalsIgnoreCase("need_verify")) {
                        }
                    }
                }

                @Override
                public void beforeDo() {
                    // Opens the overlay before the request is sent.
                    Tools.showLoading(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored user's id, or -1 when info is null or any step throws. Saving the user
     * also records a sign-up event and a login log entry dated now.
     */
    private static int saveUserInfo(JSONObject info, Context context) {
        if (info == null)
            return -1;
        try {
            String userId = info.optString("user_id");
            String firstName = info.optString("first_name");
            String lastname = info.optString("last_name");
            String userPhoto = info.optString("image");
            String pattern = info.optString("pattern");
            String birthDate = info.optString("birth_date");
            String gender = info.optString("gender");
            String nickname = info.optString("nick_name");
            String mobile = info.optString("mobile");
            info.optString("token_type");

            UserInfo user = UserController.getInstance(context).addUpdateToDB(userId, nickname, firstName, lastname, userPhoto, pattern, birthDate, gender, 1, mobile);

            //==>ارسال اطلاعات کاربر به فابریک
            FabricAnswerHelper.getInstance().logSignUp(user);

            //==>نوشتن لاگ برای کاربر
            UserLogInfo userLogInfo = new UserLogInfo();
            new GregorianCalendar();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            userLogInfo.setLogDateTime(String.valueOf(format.format(new Date())));
            userLogInfo.setLogKey(UserLogInfo.KEY_LOGIN);
            userLogInfo.setLogValue("0");
            // user_id must parse as an int; otherwise the catch returns -1, although the user row
            // was already written above.
            userLogInfo.setUserId(Integer.parseInt(userId));
            UserLogController.getInstance(context).add(userLogInfo);
            UserLogController.getInstance(context).add(userLogInfo);

            return user.getUserId();
        } catch (Exception e) {
            int len = e.getStackTrace().length;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < len; i++) {
                buffer.append(e.getStackTrace()[i].getClassName() + " - Line: " + e.getStackTrace()[i].getLineNumber() + " end.");
            }
            return -1;
        }
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it meets an Activity. A themed
     * wrapper around an activity yields that activity, while a null context or a chain that never
     * reaches one yields null.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    public static void setContainerBackground(Context context, View container, int color) {
        // Takes the bg_container layer list and tints only its layer with id below, leaving the
        // other layers as drawn.
        LayerDrawable bgDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.bg_container);
        bgDrawable.findDrawableByLayerId(R.id.below).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Padding is read before and set back after the background change, because setting a
        // drawable background replaces the view's padding with the drawable's own.
        int paddingLeft = container.getPaddingLeft();
        int paddingTop = container.getPaddingTop();
        int paddingRight = container.getPaddingRight();
        int paddingBottom = container.getPaddingBottom();
        container.setBackgroundDrawable(bgDrawable);
        container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void showDatePickerDialog(final Activity activity, final TextView birthDateET) {
        // A one-element array, so the lambdas below can replace the chosen date.
        final String[] selectedDate = {""};
        Dialog pickDateDialog = new Dialog(activity);
        pickDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickDateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickDateDialog.setContentView(R.layout.dialog_date_picker);
        pickDateDialog.setCanceledOnTouchOutside(true);

        setContainerBackground(activity, pickDateDialog.findViewById(R.id.container), Global.getAppTheme().colorPrimary);

        ((ImageView) pickDateDialog.findViewById(R.id.close_btn)).setColorFilter(Global.getAppTheme().colorPrimaryDark);
        pickDateDialog.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> pickDateDialog.dismiss()));
        pickDateDialog.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            // Empty only if the picker never supplied a date, since the value is filled from the
            // displayed date before the dialog shows.
            if (selectedDate[0].equals("")) {
                Tools.makeToast(activity, activity.getString(R.string.choose_birth_date), Toast.LENGTH_SHORT, -1);
            } else {
                birthDateET.setText(selectedDate[0]);
            }
            // Dismisses in both branches, so a confirm with no date closes the dialog after the
            // toast.
            pickDateDialog.dismiss();
        });
        PersianDatePicker persianDatePicker = (PersianDatePicker) pickDateDialog.findViewById(R.id.date_picker);
        PersianCalendar persianCalendar = persianDatePicker.getDisplayPersianDate();
        // Starts from the date the picker shows, so confirming without scrolling still fills the
        // field. Locale.US keeps ASCII digits, and the fields are not zero-padded, for example
        // 1399-5-10.
        selectedDate[0] = String.format(Locale.US, "%d-%d-%d", persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
        persianDatePicker.setOnDateChangedListener((year, month, day) -> selectedDate[0] = String.format(Locale.US, "%d-%d-%d", year, month, day));
        pickDateDialog.show();
    }

    public static void showDialogExit(final Activity activity) {
        // Builds the question dialog only when the shared dialog field is empty; otherwise it
        // shows whatever dialog the field already holds. The yes button runs exitApp, which needs
        // a second call within 2 seconds to leave the app.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_question);
            dialog.setCancelable(false);

            TextView txtMessage = (TextView) dialog.findViewById(R.id.dialog_happy_txt_message);
            txtMessage.setText(activity.getString(R.string.exit_app));

            dialog.findViewById(R.id.dialog_question_btn_yes).setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> {
                exitApp(activity);
                dialog.dismiss();
            }));

            dialog.findViewById(R.id.dialog_question_btn_no).setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> dialog.dismiss()));

            dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * The three buttons decide future prompts. Ok opens the store page for this package and stores
     * never, and never also stores never. Later sets the counter to 1, so the next three exits
     * close directly and the fourth asks again. finishOnClose closes the activity 500 ms after
     * never or later, but not after ok.
     */
    public static void showDialogRating(final Activity activity, boolean finishOnClose) {
        final MySharedPreferences preferences = new MySharedPreferences(activity);
        // A local dialog rather than the shared field, so it does not disturb the loading overlay.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_request_comment);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        setContainerBackground(activity, dialog.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        setContainerBackground(activity, dialog.findViewById(R.id.cv), Global.getAppTheme().colorPrimary);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.dialog__txt_message);
        txtMessage.setTextColor(Global.getAppTheme().colorTextPrimary);

        dialog.findViewById(R.id.dialog_btn_ok).setOnClickListener(v -> {
            // Asks the store app named by setPackage to open this package's details; startActivity
            // throws if that app is not installed.
            Intent i = new Intent(Intent.ACTION_EDIT);
            i.setData(Uri.parse("bazaar://details?id=" + activity.getApplicationContext().getPackageName()));
            i.setPackage("com.farsitel.bazaar");
            activity.startActivity(i);
            dialog.dismiss();
            preferences.saveToPreferences("request_comment", "never");
        });

        dialog.findViewById(R.id.dialog_btn_never).setOnClickListener(v -> {
            preferences.saveToPreferences("request_comment", "never");
            dialog.dismiss();
            if (finishOnClose) {
                // Uses the shared static handler, so finish runs on the looper that handler was
                // created on.
                handler.postDelayed(activity::finish, 500);
            }
        });

        dialog.findViewById(R.id.dialog_btn_later).setOnClickListener(v -> {
            preferences.saveToPreferences("request_comment_counter", 1);
            dialog.dismiss();
            if (finishOnClose) {
                handler.postDelayed(activity::finish, 500);
            }
        });

        dialog.show();
    }

    private static void showDornaPaymentActivity(Activity activity) {
        // The result comes back to the calling activity's onActivityResult under request code 123;
        // the other arguments go straight to getPaymentIntent.
        Payment payment = AppController.getPaymentInstance(activity);
        activity.startActivityForResult(payment.getPaymentIntent(400, 300, lorlador.mobile.dani.networking.Config.dorsaAppCode,
                lorlador.mobile.dani.networking.Config.dorsaProductCode, lorlador.mobile.dani.networking.Config.dorsaSKU, new int[0]), 123);
    }

    /**
     * The close button gets a pink circle and the get-subscription button the theme's primary
     * color; that button opens the payment screen and closes the dialog.
     */
    public static void showDornaSubscriptionDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_get_dorsa_subscription);
        dialog.setCanceledOnTouchOutside(true);
        ImageView closeButton = dialog.findViewById(R.id.close_btn);
        Drawable close = activity.getResources().getDrawable(R.drawable.shape_circle);
        close.setColorFilter(activity.getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
        closeButton.setBackgroundDrawable(close);
        closeButton.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> dialog.dismiss()));
        Drawable drawable = activity.getResources().getDrawable(R.drawable.bg_radius_green_extra);
        drawable.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);
        dialog.findViewById(R.id.get_subscription).setBackgroundDrawable(drawable);
        dialog.findViewById(R.id.get_subscription).setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view1 -> {
            showDornaPaymentActivity(activity);
            dialog.dismiss();
        }));
        dialog.show();
    }

    /**
     * Creates the overlay on the UI thread of the activity found behind context; without one it is
     * created on the calling thread with context itself.
     */
    public static void showLoading(final Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createLoading(activity);
                }
            });
        } else {
            createLoading(context);
        }
    }

    public static void showLoadingDialog(Context context, String message) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(message);
        pDialog.setInverseBackgroundForced(false);
        // show() comes first because the message view exists only after the dialog has created its
        // content.
        pDialog.show();
        // Loads the font from the asset path in Global.appFont on every call.
        Typeface shekastehFont = Typeface.createFromAsset(context.getAssets(), Global.appFont);
        TextView messageTV = pDialog.findViewById(android.R.id.message);
        messageTV.setTypeface(shekastehFont);
        messageTV.setTextColor(context.getResources().getColor(R.color.gray_dark));
    }

    /**
     * Shows the stored balance and the book's price, loads its cover, and on purchase asks the
     * server to buy the book by its id.
     */
    private static void showPurchaseBookDialog(Activity activity, Book book, OnFinishTask task) {
        MySharedPreferences preferences = new MySharedPreferences(activity);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        // Inflated through data binding so the layout can read the app theme set on the binding.
        DialogPurchaseBookBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_purchase_book, null, false);
        binding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(binding.getRoot());
        // After setContentView, the window is stretched to fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        String yourCoins = String.format(activity.getString(R.string.your_coins_), preferences.getFromIntegerPreferences("dorna_balance"));
        String price = String.format(activity.getString(R.string.book_price_), book.getPriceWithoutFormat());

        ((TextView) dialog.findViewById(R.id.your_coins)).setText(yourCoins);
        ((TextView) dialog.findViewById(R.id.book_price)).setText(price);

        loadImageWithPicasso(activity, dialog.findViewById(R.id.image), book.getImageUrl());

        ((ImageView) dialog.findViewById(R.id.close_btn)).setColorFilter(Global.getAppTheme().colorPrimaryDark);

        dialog.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, v -> dialog.dismiss()));

        dialog.findViewById(R.id.purchase).setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, view -> {
            ServiceHelper.getInstance(activity).purchaseBook(book.getId(), new CustomRequest.ResponseAction() {
                @Override
                public void onResponseAction(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A true result runs task, closes the dialog, confirms with a toast and
                        // stores the balance from the reply. Any other reply shows its description
                        // as an error and keeps the dialog open.
                        if (json.optBoolean("result", false)) {
                            task.onSuccess();
                            dialog.dismiss();
                            Tools.makeToast(activity, activity.getString(R.string.book_purchased_successfully), EnumToastType.TOAST_TYPE_SUCCESS);
                            // optInt gives 0 when balance is missing.
                            int newBalance = json.optInt("balance");
                            preferences.saveToPreferences("dorna_balance", newBalance);
                        } else {
                            Tools.makeToast(activity, json.optString("description"), EnumToastType.TOAST_TYPE_ERROR);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }));
        dialog.show();
    }

    /**
     * Unlike makeToast, it does nothing for a null activity, builds the toast on the UI thread and
     * returns nothing; exceptions are not caught here.
     */
    public static void showToast(Activity activity, String message, int duration, EnumToastType type) {
        if (activity == null)
            return;
        activity.runOnUiThread(() -> {
            @SuppressLint("InflateParams")
            View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout,
                    (ViewGroup) activity.findViewById(R.id.toast_layout_root));

            TextView textView = layout.findViewById(R.id.text);
            textView.setText(message);

            switch (type) {
                case TOAST_TYPE_ERROR:
                    textView.setTextColor((activity.getResources().getColor(R.color.error_color)));
                    break;
                case TOAST_TYPE_NORMAL:
                    textView.setTextColor((activity.getResources().getColor(R.color.gray_dark)));
                    break;
                case TOAST_TYPE_SUCCESS:
                    textView.setTextColor((activity.getResources().getColor(R.color.green)));
                    break;
            }
            //Getting the Toast object
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        });
    }

    public static void showToast(Activity activity, String message, EnumToastType type) {
        showToast(activity, message, Toast.LENGTH_SHORT, type);
    }

    public static float sp2px(Resources resources, float sp) {
        // scaledDensity includes the user's font size setting, and no 0.5 is added, unlike dp2px.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public static String strip(String str) {
        // Turns null and the text "null" into an empty string and returns anything else as it is.
        return isEmpty(str) ? "" : str;
    }

    public static String toEnglishDigit(Object text) {
        // Replaces each Persian digit from ۰ to ۹ with its ASCII digit and leaves every other
        // character. Any object is turned into text first, so null becomes "null".
        return String.valueOf(text).replace("۰", "0").replace("۱", "1").replace("۲", "2").replace("۳", "3").replace("۴", "4").replace("۵", "5").replace("۶", "6").replace("۷", "7").replace("۸", "8").replace("۹", "9");
    }

    /**
     * Hashes the bytes of s in the platform default charset and returns 32 lowercase hex
     * characters; if MD5 is unavailable the result is an empty string.
     */
    public static String toMD5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            // "%02X" on a byte prints its unsigned value, so -1 becomes FF and then ff, keeping
            // every byte at two characters.
            for (byte aMessageDigest : messageDigest)
                hexString.append(String.format("%02X", aMessageDigest).toLowerCase());

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * path is the archive and zipFileName the destination prefix. Entry names are appended to that
     * prefix as plain text, so it normally ends with a separator. Returns false on any
     * IOException, including an entry that would land outside the destination; entries written
     * before the failure stay on disk.
     */
    public static boolean unpackZip(String path, String zipFileName) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = new FileInputStream(path);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            while ((ze = zis.getNextEntry()) != null) {

                filename = ze.getName();

                // Need to create directories if not exists, or
                // it will generate an Exception...
                File target = new File(zipFileName + filename);
                // Checked before any directory or file is created, so a name such as ../x stops
                // the extraction.
                if (!isInsideFolder(zipFileName, target)) {
                    throw new IOException("Zip entry is outside of the target folder: " + filename);
                }

                // Directory entries create their folders and have no data to copy.
                if (ze.isDirectory()) {
                    target.mkdirs();
                    continue;
                }

                // The parent folder must already exist, made by an earlier directory entry;
                // otherwise opening the file throws and the method returns false.
                FileOutputStream fout = new FileOutputStream(target);
                int count;

                // Copies the current entry in 1024-byte chunks; read returns -1 at the end of the
                // entry, not of the archive.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares canonical paths, which resolves .. and symbolic links. When base does not end in a
     * separator, its parent folder is the limit, because entry names are glued straight onto base:
     * base /data/x/book with entry a.txt becomes /data/x/booka.txt, which lives in /data/x.
     */
    private static boolean isInsideFolder(String base, File target) throws IOException {
        File baseDir = new File(base).getAbsoluteFile();
        if (!base.isEmpty() && !base.endsWith("/") && !base.endsWith(File.separator)) {
            baseDir = baseDir.getParentFile();
        }
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending a separator before startsWith keeps /data/xy from passing as inside /data/x.
        return targetPath.equals(basePath)
                || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Expects the reply to hold an object named Result with a Balance number. The balance is
     * stored first, and then the listener is told if it is not null.
     */
    public static void updateDronaBalance(Activity activity, OnBalanceLoadedListener listener) {
        ServiceHelper.getInstance(activity).getDornaCreditInfo(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer result) {
            }

            @Override
            public void onReceiveJsResult(JSONObject json) {
                // optJSONObject returns null when Result is missing, so such a reply throws here.
                int newBalance = json.optJSONObject("Result").optInt("Balance");
                MySharedPreferences preferences = new MySharedPreferences(activity);
                preferences.saveToPreferences("dorna_balance", newBalance);
                if (listener != null)
                    listener.onBalanceLoaded(newBalance);
            }

            @Override
            public void onError(JSONObject json, String error) {
                // Errors are only printed; the stored balance stays as it was.
                System.out.println(error);
            }
        });
    }

    /**
     * Acts only when there was no saved subscription info or the expiry date changed. In every
     * case that parses, it then saves the new info.
     */
    public static void updateSubscriptionInfo(Context context) {
        ServiceHelper.getInstance(context).getSubscriptionInfo(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject json) {
                try {
                    String prevJson = Authentication.getInstance(context).getSubscriptionInfo();
                    String newJson = json.optString("Result");
                    SubscriptionInfo oldInfo = null;
                    // Saved info that is null or empty leaves oldInfo null, which counts as a
                    // change.
                    if (!TextUtils.isEmpty(prevJson)) {
                        oldInfo = new SubscriptionInfo(new JSONObject(prevJson));
                    }
                    SubscriptionInfo newInfo = new SubscriptionInfo(new JSONObject(newJson));
                    // An unchanged expiry date skips both the notice and the alarm, so each new
                    // expiry is handled once.
                    if (oldInfo == null || !oldInfo.expireDate.equals(newInfo.expireDate)) {
                        if (newInfo.isExpired) {
                            // Notify about the expired subscription at most once a day
                            MySharedPreferences preferences = new MySharedPreferences(context);
                            Calendar calendar = Calendar.getInstance();
                            String lastAlarmCalendarStr = preferences.getFromPreferences("expire_notification_create_date");
                            // A missing stored time counts as 0, whose threshold is one day after
                            // the epoch, so the first expiry notice is always sent.
                            long lastAlarmCalendarLong = lastAlarmCalendarStr.equals("") ? 0 : Long.valueOf(lastAlarmCalendarStr);
                            calendar.setTimeInMillis(lastAlarmCalendarLong);
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            long currentThreshold = calendar.getTimeInMillis();
                            long now = System.currentTimeMillis();
                            // Sends at most one expiry notice per day: after a notice at 09:00 on
                            // one day, the threshold is 09:00 the next day, and only a check after
                            // that sends another.
                            if (now > currentThreshold) {
                                // send notification alarm
                                final Notification notification = new Notification();
                                // The id is the current time in milliseconds modulo 100000, so it
                                // falls between 0 and 99999.
                                notification.id = (int) (System.currentTimeMillis() % 100000);
                                notification.type = 0;
                                notification.archived = false;
                                notification.title = context.getString(R.string.subscription_expire_alert);
                                notification.createDate = System.currentTimeMillis();
                                notification.text = context.getString(R.string.subscription_expired_message);
                                notification.htmlText = context.getString(R.string.subscription_expired_message);

                                // Stores the notice, posts it as a system notification and
                                // broadcasts it, then records the time for the one-day limit.
                                NotificationController.getInstance(context).addOrUpdate(notification);
                                InboxUtils.createNotification(context, notification);
                                InboxUtils.sendNotificationBroadcast(context, notification);
                                preferences.saveToPreferences("expire_notification_create_date", String.valueOf(System.currentTimeMillis()));
                            }
                        } else {
                            // Create new alarm and remove previous one
                            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            // The same request code and intent are used for cancel and set, so the
                            // new alarm replaces any earlier one.
                            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100, new Intent(context, AlarmReceiver.class), 0);
                            alarmManager.cancel(alarmIntent);

                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                            // expireDate is converted to a Gregorian yyyy/MM/dd date and parsed as
                            // midnight in the default time zone, so the alarm fires at the start
                            // of the expiry day. A null conversion makes parse throw; the catch
                            // prints it, and the new info is then not saved.
                            calendar.setTime(format.parse(Tools.getGregorianDate(newInfo.expireDate)));
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                        }
                    }

                    // Saved last, so a failure anywhere above keeps the previous info, and the
                    // next call compares against it again.
                    Authentication.getInstance(context).updateSubscriptionInfo(newJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
