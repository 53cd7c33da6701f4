/*
 * Runs the second sign-up screen, where the user enters the SMS confirmation code. When the
 * fragment becomes visible, it starts a resend countdown and registers an SMS receiver. That
 * receiver takes the digits from messages sent by known panel numbers, fills the code field and
 * presses submit. Submitting sends the code to the server; a "1" result with a mobile number leads
 * to registerUser. registerUser creates the account with a random hashed password, finishes the
 * account login, stores the returned profile locally and calls the completion listener. Hiding or
 * destroying the fragment cancels the timer and unregisters the receiver.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.UserLogInfo;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.controllers.UserLogController;
import lorlador.mobile.dani.databinding.FragmentSignupStep2Binding;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumGender;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.interfaces.OnCompleteListener;
import lorlador.mobile.dani.interfaces.onReadyListener;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.PermissionUtils;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSignUpStep2 extends BaseFragment {
    /**
     * A new timer is created each time the fragment becomes visible, and cancelPendingActions sets
     * it back to null.
     */
    private CountDownTimer timer;
    /**
     * Seconds left before resend unlocks. onTick decrements it and only onFinish resets it to 90,
     * so a countdown cancelled at 40 starts the next one from 40 seconds.
     */
    private int resendTime = 90;
    private View rootView;
    private EditText etCode;
    private View btnSubmit;
    private TextView btnResendCode;
    /**
     * Set by registerSMSReceiver. Unregistered on hide, on destroy, or after a successful
     * registration.
     */
    private BroadcastReceiver receiver;
    private Authentication authClass;

    private OnCompleteListener mOnCompleteListener;
    /**
     * The host does the actual resend request; this fragment only forwards the click.
     */
    private onResendRequestListener mOnResendRequestListener;
    /**
     * Called at the end of onActivityCreated, once views are found and listeners are attached.
     */
    private onReadyListener mOnReadyListener;

    public interface onResendRequestListener {
        void onResend();
    }

    @Override
    public void onDestroy () {
        // Stops the countdown and the SMS receiver so neither fires after the fragment is gone.
        cancelPendingActions();
        super.onDestroy ();
    }

    private void cancelPendingActions () {
        try {
            timer.cancel();
            timer = null;
            if(receiver != null)
                 getActivity ().unregisterReceiver (receiver);
        }
        catch (Exception e){
            e.printStackTrace ();
        }
    }

    /**
     * Carries "mobile" and "verify_code" from verifyRegisterCode to registerUser, and supplies the
     * "sms_number" sender list read by the SMS receiver.
     */
    MySharedPreferences sp;

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
        // Created before any listener can run, because the submit path and the SMS receiver both
        // read it.
        sp = new MySharedPreferences(getActivity());
        FabricAnswerHelper.getInstance ().logSignUpStep2 ();
        // findViews must come before setViewListeners, which attaches listeners to the views it
        // finds.
        findViews ();
        setViewListeners ();
        if(this.mOnReadyListener != null)
            this.mOnReadyListener.onReady ();

    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout binds the current app theme, so colors come from Global.getAppTheme rather
        // than fixed values.
        FragmentSignupStep2Binding dataBinding = DataBindingUtil.inflate (inflater, R.layout.fragment_signup_step_2, container, false);
        dataBinding.setAppTheme (Global.getAppTheme ());
        rootView = dataBinding.getRoot ();
        return rootView;
    }

    private void findViews () {
        // Tints the container background with the theme's primary color.
        Tools.setContainerBackground (getActivity (), rootView.findViewById (R.id.container), Global.getAppTheme ().colorPrimary);

        etCode = rootView.findViewById (R.id.acGetRegisterCode_etCode);
        btnSubmit = rootView.findViewById (R.id.btn_submit);
        btnResendCode = rootView.findViewById (R.id.resend_code);
    }

    private void setViewListeners () {
        // MyOnClickListener plays a click sound. An empty field shows an error toast instead of
        // calling the server.
        btnSubmit.setOnClickListener (new MyOnClickListener(getActivity(),R.raw.click_2,v -> {
            String code = etCode.getText ().toString ();
            if (code.equals ("")) {
                Tools.showToast (getActivity (), getString (R.string.enter_confirmation_code), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
            } else {
                verifyRegisterCode (code);
            }
        }));

        btnResendCode.setOnClickListener (v->{
            if(mOnResendRequestListener != null)
                mOnResendRequestListener.onResend();
        });
    }

    /**
     * Returns only year/month/day in the "yyyy/MM/dd" pattern, with no time part, using the
     * default locale and time zone.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    private void verifyRegisterCode (final String code) {
        // A null or empty code returns quietly, with no toast and no request.
        if (Utils.IsNullOrEmpty (code))
            return;
        // The callbacks split the request: beforeDo shows the loading view, onReceiveResult hides
        // it, and onReceiveJsResult reads the parsed reply.
        ServiceHelper.getInstance (getActivity ()).verifyRegisterCode (code, new ServiceHelper.IReceiverResult () {
            @Override
            public void onReceiveJsResult (JSONObject jsObj) {
                try {
                    if (jsObj != null) {
                        // Expects a reply shaped like {"Result": {"result": ..., "mobile": ...}}.
                        // A missing "Result" object falls through with no message.
                        JSONObject Result = jsObj.optJSONObject ("Result");
                        if (Result != null) {
                            String status = Result.optString ("result");
                            final String mobile = Result.optString ("mobile");
                            // Both values are saved before the status is checked, so a rejected
                            // code is stored too. registerUser reads these keys back.
                            sp.saveToPreferences("mobile",mobile);
                            sp.saveToPreferences("verify_code",code);
                            // Only the exact string "1" proceeds. Any other status shows the
                            // invalid-code toast. A "1" with an empty mobile shows nothing and
                            // just hides the loading view.
                            if (status.equals ("1")) {
                                if (!Utils.IsNullOrEmpty (status) && !Utils.IsNullOrEmpty (mobile)) {

                                    registerUser ();
                                    // Returning skips the hideLoading call below, and registerUser
                                    // takes over the request flow from here.
                                    return;
                                }
                            }
                            else
                            {
                                Tools.showToast (getActivity (), getString (R.string.invalid_verify), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                            }

                        }
                       } else {
                        // A null reply is reported to the user as a lost internet connection.
                        Tools.showToast (getActivity (), getString (R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                    }
                    Tools.hideLoading (getActivity ());

                } catch (Exception e) {
                    e.printStackTrace ();
                    Tools.showToast (getActivity (), getString (R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                }

            }

            @Override
            public void onError (JSONObject jsObj, String Error) {
                // The fragment may be detached by the time the callback arrives, so a missing
                // activity ends the call here.
                if (getActivity () == null)
                    return;
                // The toast is posted to the UI thread, and the activity is checked again because
                // it can go away before the runnable executes.
                getActivity ().runOnUiThread (
                        () -> {
                            if (getActivity () != null)
                                Tools.showToast (getActivity (), Error, Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                        }
                );
            }

            @Override
            public void beforeDo () {
                getActivity ().runOnUiThread (
                        () -> Tools.showLoading (getActivity ())
                );
            }

            @Override
            public void onReceiveResult (StringBuffer result) {
                getActivity ().runOnUiThread (
                        () -> Tools.hideLoading (getActivity ())
                );
            }
        });
    }

    /**
     * Registers the user with placeholder profile data: the first name is a single space, the last
     * name comes from a string resource, the gender is boy, and the username is the mobile saved
     * in preferences.
     */
    final void registerUser () {
        try
        {
        String name=" ";
        String lastName= getString(R.string.unknow);
        int gender=EnumGender.boy.getValue();
        String username=sp.getFromPreferences("mobile");
        String password="";
        String passPattern="";
        String introducerId="";

        // Builds a local UserInfo. The server payload is built separately by getUserJSONObject,
        // which reads the mobile and the verify code from preferences.
        UserInfo uinfo = getUserInfo(name,lastName,gender,username,password,passPattern,introducerId);
        JSONObject jsObjInfo = getUserJSONObject(name,lastName,gender,username,passPattern,introducerId,sp.getFromPreferences("verify_code"));
        AccountGeneral.sServerAuthenticate.userRegister(getActivity(), jsObjInfo, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject JS) {
                try
                {
                Intent res = new Intent();
                Bundle bundle = new Bundle();
                // Fixed literals stand in the client id and account type slots expected by the
                // authentication step.
                bundle.putString("client_id", "client_id");
                bundle.putString(AccountManager.KEY_ACCOUNT_NAME, JS.optString("username"));
                bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "accountType");
                String authtoken = JS.optString("access_token");
                // Clears every locally stored user before saveUserInfo adds the newly registered
                // one.
                UserController.getInstance(getActivity()).deleteAllUser();
                bundle.putString("username", JS.optString("username"));
                bundle.putString("password", JS.optString("password"));
                bundle.putInt("user_id", JS.optInt("user_id"));

                bundle.putString("access_token", authtoken);
                bundle.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
                // No password is kept with the account. The account is marked verified because the
                // code check already passed.
                bundle.putString("USER_PASS", "");
                bundle.putString("bundleUserInfoJson", JS.toString());
                bundle.putString("is_verified", "1");
                bundle.putInt("first_edit", JS.optInt("first_edit"));
                res.putExtras(bundle);

                authClass = new Authentication(getActivity());
                // finishLogin receives the extras bundle built above, carrying the token, username
                // and the full reply JSON.
                authClass.finishLogin(res);
                saveUserInfo(JS);
                // The receiver is set to null after unregistering, so a later cancelPendingActions
                // does not unregister it a second time. Android throws IllegalArgumentException
                // for an unknown receiver.
                if (receiver != null) {
                    getActivity().unregisterReceiver(receiver);
                    receiver = null;
                }
                if (mOnCompleteListener != null) {
                    mOnCompleteListener.onComplete();
                }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject jsObj, String Error) {
                // Shows the server's error text for every failed registration.
                Tools.showToast(getActivity(), Error, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                if(jsObj != null)
                {
                    String errorType=jsObj.optString("error");
                    if(errorType.equalsIgnoreCase("need_verify"))
                    {

                    }
                }
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                // Hides the loading view that beforeDo showed for this second request.
                Tools.hideLoading(getActivity());
            }

            @Override
            public void beforeDo() {
                Tools.showLoading(getActivity());
            }
        });
    }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the registration payload. The password is the MD5 hash of a random UUID, so it never
     * comes from user input, and later access relies on the returned token. The username is read
     * again from the "mobile" preference.
     */
    private JSONObject getUserJSONObject(String name, String lastName, int gender, String username, String passPattern, String introducerId,String regCode) throws JSONException {  
        JSONObject jsObjInfo = new JSONObject(); 
        jsObjInfo.put("user_id","");
        jsObjInfo.put("first_name", name);
        jsObjInfo.put("last_name", lastName);
        jsObjInfo.put("nick_name", username);
        jsObjInfo.put("username", sp.getFromPreferences("mobile"));
        jsObjInfo.put("password", Utils.toMD5(UUID.randomUUID().toString()));
        jsObjInfo.put("pattern", passPattern);
        jsObjInfo.put("register_code", "");
        jsObjInfo.put("parent_id", 0);
        jsObjInfo.put("relation", "");
        jsObjInfo.put("verify_code", regCode);
        jsObjInfo.put("client_id", "client_id");
        // Gender is sent only when it is 1 or 2. Any other value, such as 0, leaves the key out.
        if (gender == 1 || gender == 2)
            jsObjInfo.put("gender", gender);
        // An empty or null introducer id leaves the "introducer_id" key out of the payload.
        if (introducerId != null && !introducerId.equals(""))
            jsObjInfo.put("introducer_id", introducerId);


        return  jsObjInfo;
        
    }

    /**
     * Copies the given fields into a UserInfo. The pattern is stored as its MD5 hash, and
     * createdOn gets the same date-only string twice, so the second assignment wins.
     */
    private UserInfo getUserInfo(String name, String lastName, int gender, String username, String password, String passPattern,String introducerId)
    {
        UserInfo uinfo = new UserInfo();
        uinfo.setUserName(username);
        uinfo.setPassWord(password);
        uinfo.setFirstName(name);
        uinfo.setLastname(lastName);
        uinfo.setCreatedOn(getCurrentTime());
        uinfo.setPattern(Utils.toMD5(passPattern));
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy/MM/dd");
        Calendar c = Calendar.getInstance();
        String formattedDate = df.format(c.getTime());
        uinfo.setCreatedOn(formattedDate);
        uinfo.setIntroducerId(introducerId);
        uinfo.setGender(gender);

        return uinfo;
    }
    /**
     * Saves the server's profile JSON into the local user table and writes a login log entry.
     * Returns the local user id, or -1 when info is null or any step throws.
     */
    private  int saveUserInfo(JSONObject info)
    {
        try
        {


            if(info == null)
                return -1;

            String userId=info.optString ("user_id");
            String firstName=info.optString ("first_name");
            String lastName=info.optString ("last_name");
            String avatar=info.optString ("image");
            // The local password column receives the server's "pattern" field, and the username
            // receives "nick_name".
            String password=info.optString ("pattern");
            String birthday=info.optString ("birth_date");
            String gender=info.optString ("gender");
            String username=info.optString ("nick_name");
            String type="";
            String number=info.optString ("mobile");
            type=info.optString ("token_type");
            UserInfo userInfo=UserController.getInstance (getActivity ()).addUpdateToDB (userId
                    ,username
                    ,firstName
                    ,lastName
                    ,avatar
                    ,password
                    ,birthday
                    ,gender
                    ,1,number);

            FabricAnswerHelper.getInstance ().logSignUp(userInfo);

            UserLogInfo userLog=new UserLogInfo();
            GregorianCalendar Greg = new GregorianCalendar();
            SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // The log timestamp includes the time, in "yyyy/MM/dd HH:mm:ss" form, unlike the
            // date-only createdOn.
            userLog.setLogDateTime(String.valueOf(fmt1.format(new Date())));
            userLog.setLogKey(UserLogInfo.KEY_LOGIN);
            userLog.setLogValue("0");
            // An empty or non-numeric user_id throws NumberFormatException here. The user row has
            // already been written by this point, yet the method still returns -1.
            userLog.setUserId(Integer.parseInt (userId));
            UserLogController.getInstance(getActivity()).add(userLog);

            UserLogController.getInstance(getActivity()).add(userLog);

            return userInfo.getUserId ();

        }   catch (Exception e)
            {
                // Collects a "class - Line: n end." entry for each stack frame of the failure.
                StringBuffer exeptionsStrBuf = new StringBuffer();
                for (int i = 0; i < e.getStackTrace().length; i++) {

                    exeptionsStrBuf.append(e.getStackTrace()[i].getClassName()).append(" - Line: ").append(e.getStackTrace()[i].getLineNumber()).append(" end.");
                }
            }
        return  -1;
    }

    private void registerSMSReceiver () {
        // Runs the receiver setup only through PermissionUtils.safeCall with RECEIVE_SMS, so
        // nothing is registered unless that permission path runs the block.
        PermissionUtils.getInstance (getActivity ()).safeCall (() -> {
            final IntentFilter intentFilter = new IntentFilter ("android.provider.Telephony.SMS_RECEIVED");
            // A priority of 1000 puts this receiver ahead of lower-priority receivers of the
            // ordered SMS broadcast, which lets abortBroadcast stop them.
            intentFilter.setPriority (1000);
            receiver = new BroadcastReceiver () {
                @SuppressLint ("NewApi")
                @Override
                public void onReceive (Context context, Intent intent) {
                    final Bundle bundle = intent.getExtras ();
                    if (bundle != null) {
                        try {
                            Object[] pdusObj = (Object[]) bundle.get ("pdus");

                            if (pdusObj != null) {
                                for (Object extra : pdusObj) {
                                    SmsMessage currentMessage;
                                    // On KitKat and later, each loop pass takes the first message
                                    // parsed from the whole intent. Older versions decode the
                                    // current PDU on its own.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                        currentMessage = Telephony.Sms.Intents.getMessagesFromIntent (intent)[0];
                                    else
                                        currentMessage = SmsMessage.createFromPdu ((byte[]) extra);

                                    final String senderNum = currentMessage.getDisplayOriginatingAddress ();
                                    final String message = currentMessage.getDisplayMessageBody ();

                                    // The allowed senders come from the "sms_number" preference,
                                    // stored as a JSON array of strings. When that preference is
                                    // empty, the built-in Global.PanelPhoneList is used instead.
                                    String smsNumbers=sp.getFromPreferences("sms_number");
                                    String[] panelNumbers;
                                    if(!smsNumbers.equals (""))
                                    {
                                        JSONArray ja=new JSONArray(smsNumbers);
                                        panelNumbers = new String[ja.length()];
                                        for(int i=0;i< ja.length();i++)
                                        {
                                            panelNumbers[i]=ja.getString (i);
                                        }
                                    }else panelNumbers=Global.PanelPhoneList;

                                    boolean isGoodSender = false;

                                    for (String panelPhone : panelNumbers) {
                                        // Matching is a substring test, so a sender shown with a
                                        // country prefix still matches an entry that holds only
                                        // its local digits.
                                        if (senderNum.contains (panelPhone)) {
                                            isGoodSender = true;
                                        }
                                    }
                                    if (isGoodSender) {
                                        Log.i(requestTag, "Sender number matched");
                                        // Stops lower-priority receivers from getting this matched
                                        // message.
                                        abortBroadcast ();

                                        String verificationCode = "";

                                        String pattern = "\\d+";

                                        Pattern r = Pattern.compile(pattern);
                                        Matcher m = r.matcher(message);
                                        // Joins every run of digits in order. For example, the
                                        // body "code 12 34" yields "1234", so any other digits in
                                        // the message become part of the code.
                                        while (m.find()) {
                                            verificationCode += m.group();
                                        }

                                        etCode.setText (verificationCode);
                                        Tools.alert (getActivity (), R.raw.glass_clink);
                                        // performClick goes through the submit listener, so the
                                        // usual empty check and verifyRegisterCode run as if the
                                        // user had tapped the button.
                                        if(btnSubmit != null)
                                            btnSubmit.performClick ();
                                    }

                                    Log.i(requestTag, "senderNum: " + senderNum);
                                }
                            }
                        } catch (Exception e) {
                            Log.e ("SmsReceiver", "Exception smsReceiver" + e);
                        }
                    }
                }
            };
            getActivity ().registerReceiver (receiver, intentFilter);
        }, Manifest.permission.RECEIVE_SMS);
    }


    /**
     * initial Resend Button handler
     *
     * @param onActivity if fragment status become to onActivity mode timer will be initialize
     */
    public void initResendButton (boolean onActivity) {
        // true starts the SMS receiver and the countdown. false tears both down through
        // cancelPendingActions.
        if (onActivity) {
            registerSMSReceiver ();
            // Resend stays disabled until onFinish, so the user cannot ask again while the
            // countdown runs.
            btnResendCode.setEnabled (false);
            btnResendCode.setClickable (false);
            // The total length is resendTime in milliseconds with one-second ticks. With the
            // default 90, that is 90000 ms.
            timer = new CountDownTimer (resendTime * 1000, 1000) {
                public void onTick (long millisUntilFinished) {
                    resendTime--;
                    // Splits the remaining seconds for display. For example, 75 becomes 1 minute
                    // and 15 seconds, which are passed to the resend_code_ format string.
                    int minutes = resendTime / 60;
                    int seconds = resendTime - (minutes * 60);
                    btnResendCode.setText (String.format (Locale.US, getString (R.string.resend_code_), minutes, seconds));
                }

                public void onFinish () {
                    // Resets the count so the next countdown starts from the full 90 seconds.
                    resendTime = 90;
                    btnResendCode.setEnabled (true);
                    btnResendCode.setClickable (true);
                    btnResendCode.setText (R.string.resend_code);
                }
            };
            timer.start ();
        } else {
            cancelPendingActions ();
        }
    }

    @Override
    public void setMenuVisibility (boolean isVisibleToUser) {
        // Visibility changes drive the countdown and the receiver. Calling this with true before
        // findViews has run would reach a null btnResendCode.
        initResendButton (isVisibleToUser);
        super.setMenuVisibility (isVisibleToUser);
    }

    public void setOnResendRequestListener (onResendRequestListener mOnResendRequestListener) {
        this.mOnResendRequestListener = mOnResendRequestListener;
    }


    public void setOnCompleteListener (OnCompleteListener completeListener) {
        this.mOnCompleteListener = completeListener;
    }


    public void setOnReadyListener (onReadyListener mOnReadyListener) {
        this.mOnReadyListener = mOnReadyListener;
    }
}
