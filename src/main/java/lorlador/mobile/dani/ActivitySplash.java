package lorlador.mobile.dani;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONObject;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.services.NotificationsIntentService;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;

/**
 * The launcher: loads the user's theme or else the default, asks for the theme list, sends the
 * device info once, starts the notifications service, then opens the screen the account's state
 * calls for.
 */
public class ActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Authentication authentication = Authentication.getInstance(this);
        AppTheme theme = authentication.getCurrentUserTheme();
        // A stored theme that is missing or no longer exists falls back to the default. If the
        // default is null too, the global theme stays as it was.
        if (theme == null || !theme.exist())
            theme = AppTheme.getDefaultTemplate();
        if (theme != null)
            Global.setAppTheme(theme);
        final MySharedPreferences preferences = new MySharedPreferences(getApplicationContext());
        // ServiceHelper keeps its first context and delivers replies on the UI thread only for an Activity.
        ServiceHelper.getInstance(this).getTemplates(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                // The raw reply is cached under "app_theme_list"; nothing is saved on failure.
                preferences.saveToPreferences("app_theme_list", jsResult.toString());
            }
        });
        ServiceHelper.getInstance(this).sendDeviceInfo(getWindowManager(), new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                // DEVICEINFO is set to "1" only after a successful reply.
                SystemSettingController.getInstance(getApplicationContext()).addUpdate("DEVICEINFO", "1");
            }
        });
        startService(new Intent(this, NotificationsIntentService.class));

        if (!authentication.isLogin()) {
            // When signed out, the carrier build opens its intro and other builds open the
            // sign-in/sign-up screen.
            startActivity(new Intent(this, Config.isDornaStore() ? ActivityIntroDorna.class : ActivitySignInSignUp.class));
        } else {
            // Order matters: a pending user switch wins over an incomplete profile, which wins
            // over the library.
            SystemSettingInfo switchUser = SystemSettingController.getInstance(this).get("SWITCH_USER");
            if (switchUser != null && "1".equals(switchUser.getValue()))
                ActivitySwitchUser.navigate(this);
            else if (!authentication.isProfileCompleted())
                ActivityCompleteProfile.navigate(this);
            else
                MainActivity.navigate(this, R.id.library);
            // The carrier build asks the carrier at each start: its state is kept, a lapsed paid plan signs out.
            if (Config.isDornaStore())
                Tools.checkDornaSubscription(this, () -> { });
        }
        // The splash always finishes, so it never stays on the back stack. The reply callbacks
        // above can still arrive after this.
        finish();
    }
}
