/*
 * Shows the signed-in user's profile screen. It covers the name and avatar, reading stats and coin
 * balance, and a horizontal theme picker, with buttons to edit the profile, switch user, change
 * password and sign out. onCreateView inflates the bound layout and wires the buttons in
 * initViews. onActivityCreated then fills user data from the local UserController store, requests
 * dashboard stats and adds the theme module, and onResume refreshes the coin balance. Profile
 * edits go through a dialog whose submit reaches onSubmitProfile, which either closes the dialog
 * or calls editUser to update the server, the local store and the screen. rootView, inflater,
 * listContainer and yourCoins must be set in onCreateView before any later callback reads them.
 */
package lorlador.mobile.dani.fragments.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.ActivityChangePassword;
import lorlador.mobile.dani.ActivitySignInSignUp;
import lorlador.mobile.dani.ActivitySwitchUser;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.MainActivity;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterThemeList;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.databinding.DialogAddChildBinding;
import lorlador.mobile.dani.databinding.DialogSimpleBinding;
import lorlador.mobile.dani.databinding.FragmentProfileDetailsBinding;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumGender;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.OnBalanceLoadedListener;
import lorlador.mobile.dani.simplecropview.ActivityCropImagePicker;
import lorlador.mobile.dani.utils.CustomScrollHandler;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.eaf.utility.graphic.ImageUtils;
import lorlador.mobile.erunapi.Config;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfileDetails extends BaseFragment {
    /**
     * Request code passed to startActivityForResult when the crop picker opens, and matched in
     * onActivityResult to accept the picked avatar.
     */
    public static final int REQUEST_CODE_SELECT_AVATAR = 1001;
    private View rootView, btnSubmit;
    /**
     * Current user's profile, reloaded by initUserInfo; the edit dialog pre-fills from it and
     * onSubmitProfile compares the form against it to detect changes.
     */
    private UserInfo userInfo;
    private LayoutInflater inflater;
    private LinearLayout listContainer;
    private ImageView ivAvatar;
    /**
     * File path returned by the crop picker. The dialog's dismiss listener resets it to an empty
     * string, so a picture picked in one dialog is not resent from the next.
     */
    private String avatarPathPic;
    private TextView yourCoins;

    /**
     * Sends the edited profile to the server for currentUser's id, using the body built by
     * getUserJSONObject. On success it copies the submitted values into currentUser, saves them
     * locally and redraws the header through initUserInfo. The dialog then closes after a delay.
     * On failure only an error toast is shown and the dialog stays open.
     */
    private void editUser(final Dialog dialog, final UserInfo currentUser, final String fName, final String lName, EnumGender gender, String bDate, String avatarB64) {
        try {
            JSONObject jsonBody = getUserJSONObject(fName, lName, bDate, gender.getValue(), avatarB64);
            AccountGeneral.sServerAuthenticate.changeProfile(getContext(), currentUser.getUserId(), jsonBody.toString(), new ServiceHelper.IReceiverResult() {
                @Override
                public void beforeDo() {
                    // The loading overlay is shown in beforeDo and hidden in onReceiveResult, so
                    // it wraps the request whether or not it succeeds.
                    Tools.showLoading(getActivity());
                }

                @Override
                public void onReceiveResult(StringBuffer response) {
                    Tools.hideLoading(getActivity());
                }

                @Override
                public void onReceiveJsResult(final JSONObject jsResult) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new Authentication(getActivity());
                                currentUser.setFirstName(fName);
                                currentUser.setLastname(lName);
                                currentUser.setGender(gender.getValue());
                                // The form date is converted by Tools.getGregorianDate and its
                                // slashes are replaced with dashes, so a converted value of
                                // 2010/05/03 is stored as 2010-05-03; an empty field stores an
                                // empty string.
                                currentUser.setBirthday(Utils.IsNullOrEmpty(bDate) ? "" : Tools.getGregorianDate(bDate).replace('/', '-'));
                                // The pattern is cleared locally to match the empty "pattern"
                                // value sent in the request body.
                                currentUser.setPattern("");
                                // The stored picture is replaced only when the response carries an
                                // "image" key; otherwise the previous picture value is kept.
                                if (jsResult.has("image"))
                                    currentUser.setPicture(jsResult.getString("image"));
                                UserController userController = UserController.getInstance(getActivity());
                                // Saved to the local store first, because initUserInfo below reads
                                // the user back from UserController, not from currentUser.
                                userController.addOrUpdate(currentUser);
                                Authentication.getInstance(getActivity()).updateAccount(currentUser.getUserId() + "", currentUser);
                                initUserInfo();
                                // The dialog closes 1.5 seconds later through the handler and
                                // pendingTask inherited from BaseFragment, the same delay the
                                // unchanged-form path uses.
                                pendingTask = dialog::dismiss;
                                handler.postDelayed(pendingTask, 1500L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onError(JSONObject errorResponse, String error) {
                    // Returns when the fragment is no longer attached, since getActivity would
                    // then be null and the toast could not be shown.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(() -> Tools.showToast(getActivity(), error, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "choose theme" module row: a title, the themes in a horizontal, reversed
     * RecyclerView, and 7dp side margins. A theme already on the device is applied at once through
     * Authentication and MainActivity.setAppColorAndFeel. Any other theme is downloaded first
     * behind a loading overlay; a result of 1 applies it, and any other result shows an error
     * toast.
     */
    private View getThemeListModule(List<AppTheme> themes) {
        View view = inflater.inflate(R.layout.list_item_module, listContainer, false);
        TextView title = view.findViewById(R.id.title);
        title.setTextColor(Global.getAppTheme().colorDarkBlue);
        title.setText(getString(R.string.choose_theme));
        view.findViewById(R.id.more_btn).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The third argument reverses the layout, so the first theme sits at the trailing edge of
        // the row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        AdapterThemeList adapterThemeList = new AdapterThemeList(getActivity(), themes);
        adapterThemeList.setOnItemClickListener((theme, position) -> {
            if (theme.exist()) {
                Authentication.getInstance(getActivity()).updateCurrentUserTheme(theme);
                ((MainActivity) getActivity()).setAppColorAndFeel();
            } else {
                Tools.showLoading(getActivity());
                // The download callback may arrive off the UI thread, so hiding the loader and
                // applying the theme are posted to it.
                theme.downloadTemplate(result -> getActivity().runOnUiThread(() -> {
                    Tools.hideLoading();
                    if (result == 1) {
                        Authentication.getInstance(getActivity()).updateCurrentUserTheme(theme);
                        ((MainActivity) getActivity()).setAppColorAndFeel();
                    } else {
                        Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                    }
                }));
            }
        });
        recyclerView.setAdapter(adapterThemeList);
        // CustomScrollHandler receives the module's scroller view and is driven by the list's
        // scroll events.
        recyclerView.addOnScrollListener(new CustomScrollHandler(getActivity(), view.findViewById(R.id.scroller)));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Utils.dpToPX(getActivity(), 7);
        lp.rightMargin = Utils.dpToPX(getActivity(), 7);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Requests dashboard statistics and passes only the "Result" object to updateUserLogs.
     * beforeDo and onReceiveResult are empty, so no loading overlay appears for this call. Errors
     * are shown as a toast.
     */
    private void getUserDashboardFromServer() {
        ServiceHelper.getInstance(getActivity()).getUserDashboard(new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {

            }

            @Override
            public void onReceiveResult(StringBuffer response) {

            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    // If "Result" is absent, optJSONObject gives null, and the exception this
                    // causes inside updateUserLogs is caught there, leaving the counters as they
                    // were.
                    JSONObject result = jsResult.optJSONObject("Result");
                    updateUserLogs(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject errorResponse, String error) {
                Tools.makeToast(getActivity(), error, EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }

    /**
     * Builds the change-profile request body. Only names, birth date, gender and image carry form
     * values, and parent_id carries the current user's id. Every other field is sent as an empty
     * string, except client_id, which has a fixed text. avatar is the Base64 picture, or empty
     * when none was picked.
     */
    private JSONObject getUserJSONObject(String fName, String lName, String bDate, int gender, String avatar) throws JSONException {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("first_name", fName);
        jsonBody.put("last_name", lName);
        jsonBody.put("birth_date", bDate);
        jsonBody.put("pattern", "");
        jsonBody.put("gender", gender);
        jsonBody.put("user_id", "");
        jsonBody.put("nick_name", "");
        jsonBody.put("username", "");
        jsonBody.put("password", "");
        jsonBody.put("image", avatar);
        jsonBody.put("register_code", "");
        jsonBody.put("parent_id", Authentication.getInstance(getActivity()).getCurrentUserId());
        jsonBody.put("relation", "");
        jsonBody.put("verify_code", "");
        jsonBody.put("client_id", "client_id");
        return jsonBody;
    }

    /**
     * Reloads the current user by id from UserController and fills the header: the "first last"
     * full name, the avatar ring tinted with the theme colour, and the picture via Picasso. The
     * fallback image depends on parentId and gender: parentId 0 with gender 1 gives the dad
     * avatar, and parentId 0 with any other gender gives the mom avatar. A non-zero parentId gives
     * boy for gender 1 and girl otherwise. Any exception is printed and the remaining steps are
     * skipped.
     */
    final void initUserInfo() {
        try {
            userInfo = UserController.getInstance(getActivity()).getByUserId(Authentication.getInstance(getActivity()).getCurrentUserId());
            ((TextView) rootView.findViewById(R.id.full_name)).setText(userInfo.getFirstName() + " " + userInfo.getLastname());
            ((ImageView) rootView.findViewById(R.id.avatar_circle_stroke)).setColorFilter(Global.getAppTheme().colorPrimary);
            ImageView avatar = rootView.findViewById(R.id.user_avatar);
            Picasso.get()
                    .load(Config.getDomainUrl(userInfo.getPictureUrl()))
                    .error(getActivity().getResources().getDrawable(userInfo.getParentId() == 0 ? (userInfo.getGender() == 1 ? R.drawable.default_avatar_dad : R.drawable.default_avatar_mom) : (userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)))
                    .into(avatar);
            // Parents get their mobile number in user_name. For other accounts full_name instead
            // gets a top margin of margin_high.
            if (Authentication.getInstance(getActivity()).isParent()) {
                ((TextView) rootView.findViewById(R.id.user_name)).setText(String.format(getString(R.string._user_name), userInfo.getMobileNum()));
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_high), 0, 0);
                rootView.findViewById(R.id.full_name).setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        Tools.setContainerBackground(getActivity(), rootView.findViewById(R.id.profile_detail_container), Global.getAppTheme().colorPrimary);
        // In the isDornaStore build the detail panel, sign-out, switch-user and change-password
        // buttons are hidden, and sign-out gets a different label; its click handler below also
        // does nothing there.
        if (lorlador.mobile.dani.networking.Config.isDornaStore()) {
            rootView.findViewById(R.id.sign_out).setVisibility(View.GONE);
            rootView.findViewById(R.id.profile_detail_container).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.sign_out)).setText("لغو اشتراک");
            rootView.findViewById(R.id.switch_user).setVisibility(View.GONE);
            rootView.findViewById(R.id.switch_user).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radius_gray_extra));
            rootView.findViewById(R.id.change_password).setVisibility(View.GONE);
            rootView.findViewById(R.id.change_password).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radius_gray_extra));
        }
        // Set here so that onActivityCreated, which adds the theme module, and onResume, which
        // writes the balance, find them ready.
        listContainer = rootView.findViewById(R.id.container);
        yourCoins = rootView.findViewById(R.id.your_coins);
        rootView.findViewById(R.id.sign_out).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> {
            if (!lorlador.mobile.dani.networking.Config.isDornaStore())
                showSignOutDialog();
        }));
        // Opens the user switcher through its static navigate helper, passing true.
        rootView.findViewById(R.id.switch_user).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> ActivitySwitchUser.navigate(getActivity(), true)));
        // Only parent accounts get a working change-password button; for others it is hidden.
        if (Authentication.getInstance(getActivity()).isParent()) {
            rootView.findViewById(R.id.change_password).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
                Intent i = new Intent(getActivity(), ActivityChangePassword.class);
                getActivity().startActivity(i);
            }));
        } else {
            rootView.findViewById(R.id.change_password).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.edit).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> showEditProfileDialog()));
        // SRC_ATOP tints the circle with the theme's dark blue while keeping the shape's
        // transparent corners.
        Drawable d = getResources().getDrawable(R.drawable.shape_circle_primary);
        d.setColorFilter(Global.getAppTheme().colorDarkBlue, PorterDuff.Mode.SRC_ATOP);
        rootView.findViewById(R.id.edit_icon).setBackgroundDrawable(d);
        ((ImageView) rootView.findViewById(R.id.divider_1)).setColorFilter(Global.getAppTheme().colorDarkBlue);
        ((ImageView) rootView.findViewById(R.id.divider_2)).setColorFilter(Global.getAppTheme().colorDarkBlue);
    }

    /**
     * Static submit handler that receives the fragment explicitly and reads the current dialog
     * values. It either schedules a delayed dismiss when nothing differs from userInfo, or hands
     * the values to editUser.
     */
    public static void onSubmitProfile(FragmentProfileDetails obj, EditText eName, EditText eLast, TextView tvBirthDate, SwitchCompat sex, Dialog dialog, View v) {
        String fName = eName.getText().toString();
        String lName = eLast.getText().toString();
        String bDate = tvBirthDate.getText().toString();
        // Converts the picked file path to its Base64 form for the change check, so a
        // non-empty value here means a new avatar is sent in the request body.
        String avatarB64 = Tools.getPhoto_B64(obj.getActivity(), obj.avatarPathPic);
        // A checked switch gives 1 and an unchecked one gives 2; the same state also picks
        // EnumGender.boy or girl for editUser.
        int gender = sex.isChecked() ? 1 : 2;
        // Nothing changed: just close the dialog
        if (Utils.IsNullOrEmpty(avatarB64) && obj.userInfo != null && obj.userInfo.getFirstName().equals(fName) && obj.userInfo.getLastname().equals(lName) &&
                obj.userInfo.getBirthday() != null && Tools.getPersianDate(obj.userInfo.getBirthday()) != null && Tools.getPersianDate(obj.userInfo.getBirthday()).equals(bDate) &&
                obj.userInfo.getGender() == gender) {
            // Reached only when no avatar was picked and names, gender and Persian-formatted
            // birthday all match userInfo. A stored birthday that is null, or that converts to
            // null, fails the test, so the request is sent even if no field was touched.
            obj.pendingTask = dialog::dismiss;
            obj.handler.postDelayed(obj.pendingTask, 1500L);
        } else
            obj.editUser(dialog, obj.userInfo, fName, lName, sex.isChecked() ? EnumGender.boy : EnumGender.girl, bDate, avatarB64);
    }

    /**
     * Builds and shows the edit dialog from the dialog_add_child binding, themed with the current
     * app theme, and pre-filled from userInfo. Tapping the avatar opens the crop picker, and
     * tapping the date row opens a date picker that writes into tvBirthDate. For parents the
     * gender labels read father and mother instead of boy and girl.
     */
    private void showEditProfileDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        DialogAddChildBinding dialogAddChildBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_add_child, null, false);
        dialogAddChildBinding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(dialogAddChildBinding.getRoot());
        Tools.setContainerBackground(getActivity(), dialog.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        btnSubmit = dialog.findViewById(R.id.btn_submit);
        ((ImageView) dialog.findViewById(R.id.circle)).setColorFilter(Global.getAppTheme().colorPrimary);
        ivAvatar = dialog.findViewById(R.id.user_avatar);
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult.
        ivAvatar.setOnClickListener(new MyOnClickListener(getActivity(), view -> startActivityForResult(new Intent(getActivity(), ActivityCropImagePicker.class), REQUEST_CODE_SELECT_AVATAR)));
        dialog.setOnDismissListener(dialogInterface -> avatarPathPic = "");
        ((ImageView) dialog.findViewById(R.id.close_btn)).setColorFilter(Global.getAppTheme().colorPrimaryDark);
        dialog.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> dialog.dismiss()));
        // Rounded white background with a theme-coloured stroke. The eight radii are x and y
        // values for the four corners, and the one instance is shared by both name fields and the
        // date row.
        GradientDrawable gd = new GradientDrawable();
        int radius = getResources().getDimensionPixelSize(R.dimen.radius_normal);
        gd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gd.setColor(Color.WHITE);
        gd.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke), Global.getAppTheme().colorPrimary);

        final EditText eName = dialog.findViewById(R.id.f_name);
        eName.setBackgroundDrawable(gd);
        final EditText eLast = dialog.findViewById(R.id.l_name);
        eLast.setBackgroundDrawable(gd);
        if (Authentication.getInstance(getActivity()).isParent()) {
            ((TextView) dialog.findViewById(R.id.boy)).setText(getString(R.string.father));
            ((TextView) dialog.findViewById(R.id.girl)).setText(getString(R.string.mother));
        }
        final SwitchCompat sex = dialog.findViewById(R.id.switch_compat_gender);
        final TextView tvBirthDate = dialog.findViewById(R.id.birth_date);
        // The submit handler gets the dialog's own views, so it reads whatever the user has typed
        // at the moment of the click.
        btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> onSubmitProfile(this, eName, eLast, tvBirthDate, sex, dialog, view)));
        ((ImageView) dialog.findViewById(R.id.date_icon)).setColorFilter(Global.getAppTheme().colorPrimary);
        dialog.findViewById(R.id.choose_date).setBackgroundDrawable(gd);
        dialog.findViewById(R.id.choose_date).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> Tools.showDatePickerDialog(getActivity(), tvBirthDate)));

        eName.setText(userInfo.getFirstName());
        eLast.setText(userInfo.getLastname());
        sex.setChecked(userInfo.getGender() == EnumGender.boy.getValue());
        // The stored birthday is shown in Persian form, the same conversion onSubmitProfile uses
        // when comparing, so an untouched date compares equal.
        tvBirthDate.setText(Utils.IsNullOrEmpty(userInfo.getBirthday()) ? "" : Tools.getPersianDate(userInfo.getBirthday()));
        final Picasso picasso = Picasso.get(); //Get the Picasso Instance
        // Tries the cached picture first (OFFLINE policy) and falls back to a network load only if
        // that fails. With no picture URL it shows the default directly. Only the boy and girl
        // defaults are used here, whatever the parentId.
        if (!Utils.IsNullOrEmpty(userInfo.getPictureUrl())) {
            picasso.load(Config.getDomainUrl(userInfo.getPictureUrl()))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(ivAvatar, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            //Try again online if cache failed
                            picasso.load(Config.getDomainUrl(userInfo.getPictureUrl()))
                                    .error(userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)
                                    .into(ivAvatar, new com.squareup.picasso.Callback() {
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
        } else
            ivAvatar.setImageDrawable(getActivity().getResources().getDrawable(userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl));
        dialog.show();
    }

    /**
     * Confirmation dialog for leaving the account. Confirm logs the sign-out event, logs out,
     * opens the sign-in screen and finishes the host activity; cancel only dismisses.
     */
    private void showSignOutDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DialogSimpleBinding dialogSimpleBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_simple, null, false);
        dialogSimpleBinding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(dialogSimpleBinding.getRoot());
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.exit_account);
        ((TextView) dialog.findViewById(R.id.text)).setText(getString(R.string.exit_account_message));
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            FabricAnswerHelper.getInstance().logSignOut();
            Authentication.getInstance(getActivity()).logOut();
            startActivity(new Intent(getActivity(), ActivitySignInSignUp.class));
            getActivity().finish();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Fills the stats counters from the dashboard result. optString yields an empty string for a
     * missing key. If "leaderboard" is missing, the exception is caught after books and pages are
     * already set, so only the score stays unchanged.
     */
    private void updateUserLogs(JSONObject result) {
        try {
            ((TextView) rootView.findViewById(R.id.read_books)).setText(result.optString("total_books"));
            ((TextView) rootView.findViewById(R.id.read_pages)).setText(result.optString("total_pages"));
            JSONObject leaderboard = result.optJSONObject("leaderboard");
            ((TextView) rootView.findViewById(R.id.score)).setText(leaderboard.optString("score"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Local profile first, then the asynchronous dashboard request; listContainer was set by
        // initViews during onCreateView.
        initUserInfo();
        getUserDashboardFromServer();
        listContainer.addView(getThemeListModule(AppTheme.loadAppThemeList()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the avatar request is handled. The "picturePath" extra is
        // shown at once in the dialog's avatar and kept in avatarPathPic, to be converted to
        // Base64 on submit.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_AVATAR) {
            String fName = data.getExtras().getString("picturePath");
            ivAvatar.setImageBitmap(ImageUtils.getBitmapFromPath(fName));
            avatarPathPic = fName;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.inflater = inflater;
        // The binding receives the app theme before initViews reads any views from rootView.
        FragmentProfileDetailsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_details, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The coin balance is fetched on every resume and written through the your_coins_ format
        // string, so it reflects changes made on other screens.
        Tools.updateDronaBalance(getActivity(), new OnBalanceLoadedListener() {
            @Override
            public void onBalanceLoaded(int balance) {
                String format = String.format(getString(R.string.your_coins_), balance);
                yourCoins.setText(format);
            }
        });
    }
}
