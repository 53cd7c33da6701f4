/*
 * Shows the parent account and its children in a horizontal list so the signed-in user can be
 * changed. Opening the screen stores SWITCH_USER as "1", and each successful switch stores "0",
 * closes this screen and opens the main activity on the profile tab. Choosing the parent asks for
 * a password in a dialog unless Config.isDornaStore() is true; any other user is switched to
 * directly. Back presses are refused with a toast unless the starting intent set
 * back_press_enabled to true.
 */
package lorlador.mobile.dani;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import lorlador.mobile.dani.adapter.AdapterSwitchUser;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.databinding.ActivitySwitchUserBinding;
import lorlador.mobile.dani.databinding.DialogGetPasswordBinding;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import static android.widget.Toast.LENGTH_SHORT;

public class ActivitySwitchUser extends BaseActivity {
    /**
     * Submit button of the password dialog shown last; each call to showPassDialog reassigns it.
     */
    private View btnSubmit;
    private AdapterSwitchUser adapterSwitchUser;
    /**
     * Set from the intent in onCreate; with the default false, back presses only show a toast.
     */
    private boolean backPressEnabled = false;

    public ActivitySwitchUser() {
        super(ActivitySwitchUser.class.getSimpleName());
    }

    /**
     * The parent is always at index 0, followed by every child returned for the current parent id.
     * The layout manager is horizontal with reverseLayout true, so index 0 (the parent) is laid
     * out at the end the list starts from, the right edge in a left-to-right layout.
     */
    private void loadUsers() {
        List<UserInfo> list = new ArrayList<>();
        list.add(UserController.getInstance(this).getParent());
        list.addAll(UserController.getInstance(this).getAllChild(Authentication.getInstance(this).getParentId() + ""));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(mLayoutManager);
        adapterSwitchUser = new AdapterSwitchUser(this, list) {
            @Override
            protected void onUserClick(UserInfo userInfo, int position) {
                super.onUserClick(userInfo, position);
                // The parent is recognised by comparing ids with the authenticated parent id, not
                // by its position in the list.
                boolean isParent = (userInfo.getUserId() == Authentication.getInstance(ActivitySwitchUser.this).getParentId());
                // If switchUser returns false nothing else happens and this screen stays open.
                if (isParent && !Config.isDornaStore())
                    showPassDialog(userInfo);
                else if (Authentication.getInstance(ActivitySwitchUser.this).switchUser(userInfo.getUserId() + "")) {
                    // Resets the flag that onCreate set to "1", before leaving this screen.
                    setSystemSetting(false);
                    finish();
                    MainActivity.navigate(ActivitySwitchUser.this, R.id.profile);
                }
            }
        };
        recyclerView.setAdapter(adapterSwitchUser);
    }

    public static void navigate(Context context) {
        navigate(context, false);
    }

    /**
     * The flag travels as the back_press_enabled extra, the same key onCreate reads.
     */
    public static void navigate(Context context, boolean backPressEnabled) {
        Intent intent = new Intent(context, ActivitySwitchUser.class);
        intent.putExtra("back_press_enabled", backPressEnabled);
        context.startActivity(intent);
    }

    /**
     * Writes "1" for true and "0" for false under SWITCH_USER. A failed write is only printed, so
     * the caller's switch or navigation still goes ahead.
     */
    private void setSystemSetting(boolean value) {
        try {
            SystemSettingController.getInstance(this).addUpdate("SWITCH_USER", value ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPassDialog(UserInfo user) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the themed container, coloured just below,
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        DialogGetPasswordBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_get_password, null, false);
        binding.setAppTheme(Global.getAppTheme());

        dialog.setContentView(binding.getRoot());

        Tools.setContainerBackground(this, dialog.findViewById(R.id.container), Global.getAppTheme().colorPrimary);

        btnSubmit = dialog.findViewById(R.id.btn_submit);

        ImageView close = (ImageView) dialog.findViewById(R.id.close_btn);
        close.setColorFilter(Global.getAppTheme().colorPrimaryDark);
        dialog.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> dialog.dismiss()));


        EditText edtPass = (EditText) dialog.findViewById(R.id.password);

        // An empty password and a wrong password each show an error toast and leave the dialog
        // open for another try.
        btnSubmit.setOnClickListener(new MyOnClickListener(this, R.raw.click_2,
                v -> {
                    String pass = edtPass.getText().toString();
                    if (Utils.IsNullOrEmpty(pass))
                        Tools.makeToast(ActivitySwitchUser.this, ActivitySwitchUser.this.getString(R.string.enter_password), LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                    else if (Authentication.getInstance(ActivitySwitchUser.this).switchUserWithPassword(user.getUserId() + "", pass)) {
                        setSystemSetting(false);
                        // The switch has already happened here; closing the dialog and this screen
                        // and opening the profile tab run 1000 ms later through the handler.
                        pendingTask = () -> {
                            dialog.dismiss();
                            finish();
                            MainActivity.navigate(ActivitySwitchUser.this, R.id.profile);
                        };
                        handler.postDelayed(pendingTask, 1000);
                    } else
                        Tools.makeToast(ActivitySwitchUser.this, ActivitySwitchUser.this.getString(R.string.invalid_password), LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                }));

        // The password dialog is not dismissed, so it is still there when the user returns from
        // the forgotten-password screen.
        dialog.findViewById(R.id.forget_password).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            ActivityForgetPassword.navigate(ActivitySwitchUser.this, true);
        }));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Only when the intent asked for it does back close the screen; otherwise the user must
        // pick an account.
        if (backPressEnabled)
            super.onBackPressed();
        else
            Tools.makeToast(this, getString(R.string.switch_accoumt_message), LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySwitchUserBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_switch_user, null, false);
        setContentView(binding.getRoot());
        binding.setAppTheme(Global.getAppTheme());

        backPressEnabled = getIntent().getBooleanExtra("back_press_enabled", false);

        // Get application background picture and color
        ImageView imageView = (ImageView) findViewById(R.id.app_background);
        // decodeFile reads the theme's background image from a file path; the theme colour set as
        // the view background fills behind it.
        imageView.setImageBitmap(BitmapFactory.decodeFile(Global.getAppTheme().appBackground));
        imageView.setBackgroundColor(Global.getAppTheme().appBackgroundColor);

        loadUsers();

        // Set to "1" once the list is built; only a successful switch in this screen sets it back
        // to "0".
        setSystemSetting(true);
    }
}
