/*
 * Shows the signed-in parent's children in a three-column grid and lets the parent add, edit,
 * delete or switch to a child. onCreateView keeps the inflater and finds the RecyclerView.
 * onActivityCreated then loads the children from UserController and hands that list to
 * AdapterChildrenList, whose callbacks open the add/edit, delete, reading-log or switch screens.
 * Add and edit share one dialog: its submit button builds a JSON body with getUserJSONObject and
 * calls the server, and the success callbacks update local storage and the shared childrenList
 * before closing the dialog after a delay. An avatar picked in the crop activity comes back
 * through onActivityResult and is held in avatarPathPic and ivAvatar.
 */
package lorlador.mobile.dani.fragments.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.MainActivity;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterChildrenList;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.databinding.DialogAddChildBinding;
import lorlador.mobile.dani.databinding.DialogSimpleBinding;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumGender;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.fragments.my_library.FragmentBookReadLogs;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.simplecropview.ActivityCropImagePicker;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.eaf.utility.graphic.ImageUtils;
import lorlador.mobile.erunapi.Config;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChildrenManagement extends BaseFragment {
    /**
     * Request code for the crop picker; onActivityResult acts on it only together with RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT_AVATAR = 1000;
    /**
     * The list handed to the adapter in loadChildrenInfo; registerChild and deleteChild change it
     * in place with clear, add and remove instead of reassigning it, then notify the adapter.
     */
    List<UserInfo> childrenList;
    /**
     * Null until loadChildrenInfo runs, which is why the success callbacks of editUser and
     * registerChild check it first.
     */
    AdapterChildrenList adapterChildren;
    private RecyclerView recyclerView;
    private View btnSubmit;
    /**
     * Points at the avatar view of the add/edit dialog built last; each call of showAddChildDialog
     * reassigns it, and onActivityResult draws the picked image into it.
     */
    private ImageView ivAvatar;
    /**
     * Saved in onCreateView so the dialogs can inflate their data-bound layouts later.
     */
    private LayoutInflater inflater;
    /**
     * File path of the avatar picked in the crop activity. It is set by onActivityResult, read
     * when the request body is built and in the edit no-change check, and reset to empty whenever
     * the add/edit dialog is dismissed.
     */
    private String avatarPathPic;

    /**
     * Checks the form in a fixed order and shows an error toast for the first failing field only;
     * the request is sent only when all four checks pass. A birth date with no dash, e.g. "2010",
     * fails the third check just as an empty one does.
     */
    private void addChild(final Dialog dialog, final String fName, final String lName, final EnumGender gender, final String birthDate) {
        if (fName.equals(""))
            Tools.makeToast(getActivity(), getActivity().getString(R.string.enter_child_first_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
        else if (lName.equals(""))
            Tools.makeToast(getActivity(), getActivity().getString(R.string.enter_child_last_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
        else if (birthDate.equals("") || !birthDate.contains("-"))
            Tools.makeToast(getActivity(), getActivity().getString(R.string.enter_child_birth_year), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
        else if (gender == null)
            Tools.makeToast(getActivity(), getActivity().getString(R.string.enter_child_gender), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
        else
            registerChild(dialog, fName, lName, birthDate, gender.getValue());
    }

    /**
     * Sends the changed profile of an existing user. Unlike addChild it runs no field checks. Any
     * exception while building the body or starting the call is only printed, so the dialog stays
     * open.
     */
    private void editUser(final Dialog dialog, final UserInfo user, final String fName, final String lName, final EnumGender gender, final String birthDate) {
        try {
            JSONObject object;
            object = getUserJSONObject(fName, lName, birthDate, gender.getValue(), Tools.getPhoto_B64(getActivity(), avatarPathPic));

            // The body goes to changeProfile as a JSON string, while registerChild passes the
            // JSONObject itself.
            AccountGeneral.sServerAuthenticate.changeProfile(getContext(), user.getUserId(), object.toString(), new ServiceHelper.IReceiverResult() {
                @Override
                public void beforeDo() {
                    Tools.showLoading(getActivity());
                }

                @Override
                public void onReceiveResult(StringBuffer response) {
                    // Hides the loader raised in beforeDo.
                    Tools.hideLoading(getActivity());
                }

                @Override
                public void onError(JSONObject js, String errorMsg) {
                    // The fragment may already be detached when the reply arrives; getActivity()
                    // is then null and the error is dropped.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(() -> Tools.showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
                }

                @Override
                public void onReceiveJsResult(JSONObject js) {
                    // Switches to the UI thread because the code below changes the stored user and
                    // the adapter.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Authentication authentication = new Authentication(getActivity());
                                user.setFirstName(fName);
                                user.setLastname(lName);
                                user.setGender(gender.getValue());
                                // The form holds the date in the form getPersianDate produces; it
                                // is converted with getGregorianDate and its slashes become dashes
                                // before being stored, while an empty date stays empty.
                                user.setBirthday(Utils.IsNullOrEmpty(birthDate) ? "" : Tools.getGregorianDate(birthDate).replace('/', '-'));
                                user.setPattern("");
                                // The picture is replaced only if the reply carries an image key;
                                // otherwise the stored picture is kept.
                                if (js.has("image"))
                                    user.setPicture(js.getString("image"));
                                // The edited user is written both to the local user store and to
                                // the stored account keyed by its user id.
                                UserController.getInstance(getActivity()).addOrUpdate(user);
                                Authentication.getInstance(getActivity()).updateAccount(user.getUserId() + "", user);
                                // Only a user with a non-zero parent id belongs in this grid, so
                                // only then is it redrawn; the new fields were set on the passed
                                // user object itself, so the grid is redrawn, not reloaded.
                                if (user.getParentId() != 0 && adapterChildren != null) {
                                    adapterChildren.notifyDataSetChanged();
                                }
                                // Dismissal goes through the shared pendingTask and handler with a
                                // 1000 ms delay instead of happening at once.
                                pendingTask = () -> {
                                    dialog.dismiss();
                                };
                                handler.postDelayed(pendingTask, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the full request body with fixed keys. Fields the form does not collect are sent as
     * empty strings, and parent_id is always the signed-in user's id, so the child is filed under
     * the current account. The birth date is sent as typed, without the Gregorian conversion
     * editUser applies locally.
     */
    private JSONObject getUserJSONObject(String fName, String lName, String birthYear, int genderId, String image) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("first_name", fName);
        object.put("last_name", lName);
        object.put("birth_date", birthYear);
        object.put("pattern", "");
        object.put("gender", genderId);
        object.put("user_id", "");
        object.put("nick_name", "");
        object.put("username", "");
        object.put("password", "");
        // The Base64 photo string made from avatarPathPic by the caller.
        object.put("image", image);
        object.put("register_code", "");
        object.put("parent_id", Authentication.getInstance(getActivity()).getCurrentUserId());
        object.put("relation", "");
        object.put("verify_code", "");
        object.put("client_id", "client_id");

        return object;
    }

    /**
     * Sets up a vertical staggered grid with three columns and binds an adapter over the given
     * list. The adapter's add button opens the empty form, and its item callbacks route to edit,
     * reading log, delete and switch.
     */
    private void loadChildrenInfo(List<UserInfo> children) {
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        adapterChildren = new AdapterChildrenList(getActivity(), children);
        adapterChildren.setOnAddButtonClickListener(view -> showAddChildDialog());
        adapterChildren.setOnItemClickListener(new AdapterChildrenList.onItemClickListener() {
            @Override
            public void onEditClicked(UserInfo child, View v) {
                showAddChildDialog(true, child);
            }

            @Override
            public void onReadingLogClicked(UserInfo child, View view) {
                // Opens the reading-log screen in a host activity, titled with the child's first
                // name, and passes the child's user id under FragmentBookReadLogs.KEY_USER_ID.
                ActivityWithFragment.navigate(getActivity(), 1, String.format(getString(R.string._reading_log), child.getFirstName()), new Pair<>(FragmentBookReadLogs.KEY_USER_ID, child.getUserId()));
            }

            @Override
            public void onRemoveClicked(UserInfo child, View view) {
                showDeleteChildDialog(child);
            }

            @Override
            public void onSwitchUserClicked(UserInfo child, View view) {
                showSwitchUserDialog(child);
            }
        });

        recyclerView.setAdapter(adapterChildren);
    }

    /**
     * Creates a new child on the server. On success saveFamily stores the reply, and the grid is
     * rebuilt from the local store so the new child appears.
     */
    private void registerChild(final Dialog dialog, final String fName, final String lName, final String birthYear, final int genderId) {
        try {
            JSONObject object = getUserJSONObject(fName, lName, birthYear, genderId, Tools.getPhoto_B64(getActivity(), avatarPathPic));

            AccountGeneral.sServerAuthenticate.userRegister(getActivity(), object, new ServiceHelper.IReceiverResult() {
                @Override
                public void beforeDo() {
                    // Shows the loader before the request; onReceiveResult hides it again.
                    Tools.showLoading(getActivity());
                }

                @Override
                public void onReceiveResult(StringBuffer response) {

                    Tools.hideLoading(getContext());
                }

                @Override
                public void onError(JSONObject js, String errorMsg) {
                    // As in editUser, an error that arrives after the fragment is detached is
                    // dropped.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(() -> Tools.showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
                }

                @Override
                public void onReceiveJsResult(JSONObject js) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Authentication authentication = new Authentication(getActivity());
                                authentication.saveFamily(js);
                                Tools.showToast(getActivity(), getString(R.string.hint_ok_submit), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);

                                // childrenList is refilled in place rather than reassigned, since
                                // it is the list that was handed to the adapter; the children are
                                // read again for the current user id.
                                if (adapterChildren != null) {
                                    List<UserInfo> children = UserController.getInstance(getActivity()).getAllChild(Authentication.getInstance(getContext()).getCurrentUserId() + "");
                                    childrenList.clear();
                                    for (UserInfo info : children) {
                                        childrenList.add(info);
                                    }
                                    adapterChildren.notifyDataSetChanged();
                                }
                                // The dialog closes 1000 ms after the success toast, through the
                                // shared handler.
                                pendingTask = () -> {
                                    dialog.dismiss();
                                };
                                handler.postDelayed(pendingTask, 1000);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the dialog in add mode with no child.
     */
    private void showAddChildDialog() {
        showAddChildDialog(false, null);
    }

    /**
     * Builds the add/edit dialog; child must be non-null when edit is true. If the subscription
     * has expired, it opens the subscription screen with a notice and builds no dialog.
     */
    private void showAddChildDialog(final boolean edit, final UserInfo child) {
        if (Authentication.getInstance(getActivity()).isSubscriptionExpired()) {
            ActivityWithFragment.navigate(getActivity(), 2, getString(R.string.subscription));
            Tools.makeToast(getActivity(), getString(R.string.need_app_subscription), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_NORMAL);
            return;
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        DialogAddChildBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_add_child, null, false);
        binding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(binding.getRoot());
        Tools.setContainerBackground(getActivity(), dialog.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        // Clearing avatarPathPic on every dismissal stops a picture chosen in one dialog from
        // being sent with the next add or edit.
        dialog.setOnDismissListener(dialog1 -> avatarPathPic = "");
        btnSubmit = dialog.findViewById(R.id.btn_submit);
        ((ImageView) dialog.findViewById(R.id.close_btn)).setColorFilter(Global.getAppTheme().colorPrimaryDark);
        dialog.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> {

            dialog.dismiss();


        }));
        ((ImageView) dialog.findViewById(R.id.circle)).setColorFilter(Global.getAppTheme().colorPrimary);
        // Reassigned on each build so that onActivityResult draws into the dialog now shown.
        ivAvatar = (ImageView) dialog.findViewById(R.id.user_avatar);
        ivAvatar.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
                Intent intent = new Intent(getActivity(), ActivityCropImagePicker.class);
                // The picked path comes back in onActivityResult under the picturePath extra.
                startActivityForResult(intent, REQUEST_CODE_SELECT_AVATAR);
        }));

        // One rounded white background with a stroke in the theme colour, shared by both name
        // fields and the date button.
        GradientDrawable gd = new GradientDrawable();
        int r = getResources().getDimensionPixelSize(R.dimen.radius_normal);
        gd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        gd.setColor(Color.WHITE);// your solid colour
        gd.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke), Global.getAppTheme().colorPrimary);

        final EditText fName = (EditText) dialog.findViewById(R.id.f_name);
        fName.setBackgroundDrawable(gd);
        final EditText lName = (EditText) dialog.findViewById(R.id.l_name);
        lName.setBackgroundDrawable(gd);
        // A new child's last name is prefilled with the parent's; in edit mode the child's own
        // name is set further down.
        if (!edit)
            lName.setText(Authentication.getInstance(getActivity()).getCurrentUserInfo().getLastname());
        final SwitchCompat switchGender = (SwitchCompat) dialog.findViewById(R.id.switch_compat_gender);
        final TextView birthYear = (TextView) dialog.findViewById(R.id.birth_date);

        btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
            try {
                String firstName = fName.getText().toString();
                String lastName = lName.getText().toString();
                String birthday = birthYear.getText().toString();
                // The avatar path stays as picked; it is converted to its Base64 photo form when
                // the request body is built.
                // The switch being on means boy (1) and off means girl (2).
                int gender = switchGender.isChecked() ? 1 : 2;
                // Add mode goes through addChild's checks; edit mode skips them.
                if (!edit)
                    addChild(dialog, firstName, lastName, switchGender.isChecked() ? EnumGender.boy : EnumGender.girl, birthday);
                else {
                    // In edit mode, when no new picture was picked and name, date and gender all
                    // match the stored values, nothing is sent and the dialog just closes after
                    // 1000 ms. The date is compared in the getPersianDate form, the same form the
                    // field was filled with.
                    if (Utils.IsNullOrEmpty(avatarPathPic) && child.getFirstName().equals(firstName) && child.getLastname().equals(lastName) && birthday.equals(Tools.getPersianDate(child.getBirthday())) && child.getGender() == gender) {
                        pendingTask = dialog::dismiss;
                        handler.postDelayed(pendingTask, 1000);
                    } else {
                        editUser(dialog, child, firstName, lastName, switchGender.isChecked() ? EnumGender.boy : EnumGender.girl, birthday);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }));

        ((ImageView) dialog.findViewById(R.id.date_icon)).setColorFilter(Global.getAppTheme().colorPrimary);
        GradientDrawable gd1 = new GradientDrawable();
        gd1.setStroke(2, Global.getAppTheme().colorPrimary);
        gd1.setColor(Color.WHITE);// your solid colour
        gd1.setCornerRadii(new float[]{3, 3, 3, 3, 3, 3, 3, 3});
        dialog.findViewById(R.id.choose_date).setBackgroundDrawable(gd);
        // The date picker writes the chosen date into the birthYear text view, which the submit
        // button reads.
        dialog.findViewById(R.id.choose_date).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> {

            Tools.showDatePickerDialog(getActivity(), birthYear);
        }));

        if (edit) {
            fName.setText(child.getFirstName());
            lName.setText(child.getLastname());
            // The switch is on for a boy, matching the rule used on submit.
            switchGender.setChecked(child.getGender() == EnumGender.boy.getValue());
            birthYear.setText(Utils.IsNullOrEmpty(child.getBirthday()) ? "" : Tools.getPersianDate(child.getBirthday()));
            Picasso picasso = Picasso.get();
            if (!Utils.IsNullOrEmpty(child.getPictureUrl()))
                picasso.load(Config.getDomainUrl(child.getPictureUrl())).networkPolicy(NetworkPolicy.OFFLINE).into(ivAvatar, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        //Try again online if cache failed
                        picasso.load(Config.getDomainUrl(child.getPictureUrl())).error(child.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)
                                .into(ivAvatar, new Callback() {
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
            else
                ivAvatar.setImageDrawable(getActivity().getResources().getDrawable(child.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl));
        }
        dialog.show();
    }

    /**
     * Asks for confirmation first; only the confirm button calls deleteChild, which closes this
     * dialog itself after a successful delete.
     */
    private void showDeleteChildDialog(final UserInfo child) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogSimpleBinding binding =  DataBindingUtil.inflate(inflater, R.layout.dialog_simple, null, false);
        binding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(binding.getRoot());
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.delete_child);
        ((TextView) dialog.findViewById(R.id.text)).setText(R.string.confirm_delete_child);
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> deleteChild(dialog, child));
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void showSwitchUserDialog(final UserInfo child) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogSimpleBinding binding =  DataBindingUtil.inflate(inflater, R.layout.dialog_simple, null, false);
        binding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(binding.getRoot());
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.switch_accoumt);
        ((TextView) dialog.findViewById(R.id.text)).setText(String.format(getString(R.string._switch_account), child.getFirstName()));
        // Makes the child the active user through switchUser, then returns to the main screen on
        // the profile item before closing the dialog.
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            Authentication.getInstance(getActivity()).switchUser(String.valueOf(child.getUserId()));
            MainActivity.navigate(getActivity(), R.id.profile);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Removes a child on the server. Only when the reply has a result field that Utils.toBoolean
     * reads as true are the local account and stored user removed and the child dropped from the
     * grid; otherwise the dialog stays open.
     */
    public void deleteChild(final Dialog dialog, final UserInfo child) {
        AccountGeneral.sServerAuthenticate.removeChild(getActivity(), child.getUserId() + "", new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                Tools.showLoading(getActivity());
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                Tools.hideLoading(getActivity());
            }

            @Override
            public void onError(JSONObject js, String errorMsg) {
                // Unlike the error handlers above, this one shows the toast straight from the
                // callback.
                Tools.showToast(getActivity(), errorMsg, EnumToastType.TOAST_TYPE_ERROR);
            }

            @Override
            public void onReceiveJsResult(final JSONObject result) {
                try {
                    getActivity().runOnUiThread(() -> {
                        try {
                            if (result != null && result.has("result")) {
                                if (Utils.toBoolean(result.optString("result"))) {
                                    Authentication.getInstance(getActivity()).removeAccount(child.getUserId() + "");
                                    UserController.getInstance(getActivity()).delete(child);

                                    // The position is read before removal so notifyItemRemoved
                                    // removes the right cell; the full refresh 500 ms later
                                    // redraws the cells that moved up.
                                    int position = childrenList.indexOf(child);
                                    childrenList.remove(child);
                                    adapterChildren.notifyItemRemoved(position);
                                    new Handler().postDelayed(() -> adapterChildren.notifyDataSetChanged(), 500);
                                    dialog.dismiss();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the current user's children from the local store, not from the server, and binds them;
     * onCreateView has already set recyclerView by this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        childrenList = UserController.getInstance(getActivity()).getAllChild(Authentication.getInstance(getActivity()).getCurrentUserId() + "");
        loadChildrenInfo(childrenList);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop-picker result is used: the image at the returned path is shown in
        // the open dialog's avatar, and the path is kept for the next submit.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_AVATAR) {
                String filePath = data.getExtras().getString("picturePath");
                Bitmap myBitmap = ImageUtils.getBitmapFromPath(filePath);
                ivAvatar.setImageBitmap(myBitmap);
                avatarPathPic = filePath;
            }
        }
    }

    /**
     * Keeps the inflater for the dialogs and finds the grid's RecyclerView, which loadChildrenInfo
     * fills later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

}
