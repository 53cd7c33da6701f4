/*
 * Builds a settings screen as a vertical list of rows, each with a title, a coloured action button
 * and a description, all added to one container in onActivityCreated. onCreateView must run first,
 * because it stores the inflater and the container that every row and the dialog rely on. Rows
 * open help, support, password change and account switching, clear cached book folders, cancel a
 * subscription, or check for an update; some rows appear only depending on the payment object,
 * Config.isDornaStore() and the user's profile. The cache row's description is filled by a
 * background task that measures the same folders removeCache deletes.
 */
package lorlador.mobile.dani.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lorlador.mobile.dani.ActivityChangePassword;
import lorlador.mobile.dani.ActivitySwitchUser;
import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.databinding.DialogSimpleBinding;
import lorlador.mobile.dani.enums.EnumBtnType;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.helper.UpdateApplication;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.networking.CustomRequest;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import ir.dorsa.totalpayment.irancell.IrancellCancel;
import ir.dorsa.totalpayment.payment.Payment;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class FragmentSetting extends BaseFragment {

    /**
     * Set in onCreateView; rows are appended here in the order onActivityCreated adds them, which
     * is their on-screen order.
     */
    private LinearLayout itemsContainer ;
    /**
     * Kept as a field so the row's own click listener can recompute the size into this same row's
     * description after deleting.
     */
    private View viewRemoveCache;
    /**
     * Saved from onCreateView and reused for every row and for the cancellation dialog, so it is
     * null until onCreateView has run.
     */
    private LayoutInflater inflater;
    /**
     * Decides whether the cancel-subscription row is shown and performs the cancellation itself.
     */
    private Payment payment;
    private MySharedPreferences sp;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp = new MySharedPreferences(getActivity());
        payment = AppController.getPaymentInstance(getActivity());



        Authentication auth = Authentication.getInstance(getActivity());
        // Read once; the switch-account and change-password rows both depend on it.
        boolean profileCompleted = auth.isProfileCompleted();

        /*************************** help ***************************************/
        itemsContainer.addView(getSettingItemView(getString(R.string.help_),
                getString(R.string.view),
                EnumBtnType.green.getValue(),
                getString(R.string.read_help),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityWithFragment.navigate(getActivity(), 6, getString(R.string.help_));
                    }
                }));

        // removing cache
        viewRemoveCache = getSettingItemView(getString(R.string.delete_cache),
                getString(R.string.delete1),
                EnumBtnType.red.getValue(),
                getString(R.string.delete_cache),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removeCache runs on the calling thread and finishes before the size is
                        // recalculated, so the new description reflects what is left after
                        // deletion.
                        removeCache();
                        calculateCacheSize(viewRemoveCache);
                    }
                });

        // The task fills the description later, so the row can be added at once and shows its size
        // when the task ends.
        calculateCacheSize(viewRemoveCache);
        itemsContainer.addView(viewRemoveCache);

        // The cancellation row is added only when the payment object reports that cancellation
        // should be offered.
        if(payment.showCancelSubscribtion()) {
            itemsContainer.addView(getSettingItemView(getString(R.string.cancel_subscription),
                    getString(R.string.cancel_dorna_subscription),
                    EnumBtnType.red.getValue(),
                    getString(R.string.cancel_subscription),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelSubscription();
                        }
                    }));
        }


        /**************************** user switching *****************************/
        // setting | user switching
        if(!Config.isDornaStore()) {
            // Switch-account and change-password rows are offered only when Config.isDornaStore()
            // is false and the profile is completed.
            if(profileCompleted) {
                itemsContainer.addView(getSettingItemView(getString(R.string.switch_accoumt),
                        getString(R.string.switch_accoumt),
                        EnumBtnType.green.getValue(),
                        getString(R.string.switch_accoumt_message),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivitySwitchUser.navigate(getActivity(), true);
                            }
                        }));
            }

            // change user password
            if(profileCompleted) {
                Authentication auth1 = Authentication.getInstance(getActivity());
                // Among completed profiles, only parent accounts get the password row.
                if (auth1.isParent()) {
                    itemsContainer.addView(getSettingItemView(getString(R.string.change_password),
                            getString(R.string.change_password),
                            EnumBtnType.green.getValue(),
                            getString(R.string.change_password_account),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(getActivity(), ActivityChangePassword.class);
                                    getActivity().startActivity(i);
                                }
                            }));
                }
            }
            }


        // app support
        itemsContainer.addView(getSettingItemView(getString(R.string.support),
                getString(R.string.send_message),
                EnumBtnType.green.getValue(),
                getString(R.string.support_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityWithFragment.navigate(getActivity(), 3, getString(R.string.support));
                    }
                }));

        // app update
        String updateText = String.format(getString(R.string.update_text), Config.getAppVersionName(getActivity()));
        // The description carries the installed version name, formatted into R.string.update_text
        // just above.
        itemsContainer.addView(getSettingItemView(getString(R.string.update),
                getString(R.string.update),
                EnumBtnType.green.getValue(),
                updateText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUpdate();
                    }
                }));
    }

    /**
     * Builds a setting row with a title, an action button and a description.
     *
     * @param btnType value of EnumBtnType; green gets R.drawable.btn_green, anything else R.drawable.btn_red
     */
    private View getSettingItemView(String title, String btnTxt, int btnType, String description, View.OnClickListener clickListener) {
        // attachToRoot is false so the caller decides when to add the row; the container is passed
        // only so the row gets the right layout params.
        View viewItem = inflater.inflate(R.layout.list_item_setting, itemsContainer, false);
        // Divider, title and description all take colorDarkBlue from the current app theme.
        viewItem.findViewById(R.id.divider).setBackgroundColor(Global.getAppTheme().colorDarkBlue) ;
        ((TextView)viewItem.findViewById(R.id.title)).setTextColor(Global.getAppTheme().colorDarkBlue);
        ((TextView)viewItem.findViewById(R.id.description)).setTextColor(Global.getAppTheme().colorDarkBlue);

        ((TextView) viewItem.findViewById(R.id.title)).setText(title);
        TextView btn = ((TextView) viewItem.findViewById(R.id.btn));
        btn.setText(btnTxt);
        // Only an exact match with EnumBtnType.green picks the green drawable; every other value,
        // not just red, falls to the red one.
        if (btnType == EnumBtnType.green.getValue())
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green));
        else
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red));

        ((TextView)viewItem.findViewById(R.id.description)).setText(description);
        // The listener passed in is wrapped in MyOnClickListener together with R.raw.click_2
        // rather than set directly on the button.
        viewItem.findViewById(R.id.btn).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, clickListener));

        return viewItem;
    }

    /**
     * Writes the "Result" field of the service response into the given row's description;
     * org.json's optString gives an empty string when the field is absent.
     */
    private void getSubscriptionInfo(final View viewItem) {
        ServiceHelper.getInstance(getActivity()).getSubscriptionExpireDate(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsObj) {
                try {
                    ((TextView)viewItem.findViewById(R.id.description)).setText(jsObj.optString("Result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the inflater and the row container that onActivityCreated and getSettingItemView need
     * later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        itemsContainer = (LinearLayout) v.findViewById(R.id.container);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Raw AsyncTask: doInBackground computes the formatted size off the main thread and
     * onPostExecute hands the string to showCacheSize.
     */
    class CalculateCacheSize extends AsyncTask {
        private TextView tvDes;

        public CalculateCacheSize(TextView tvDes) {
            this.tvDes = tvDes;
        }

        /**
         * Sums file lengths recursively; for example, a folder holding a 100-byte file and a
         * subfolder with a 50-byte file gives 150. A missing folder gives 0.
         */
        private long dirSize(File dir) {
            long result = 0;
            try {
                if(dir.exists()) {
                    File[] fileList = dir.listFiles();
                    // If listFiles returns null, as it does for a plain file, the resulting
                    // exception is caught and the method returns 0, dropping any partial sum.
                    for(int i = 0; i < fileList.length; i++) {
                        // Recursive call if it's a directory
                        if(fileList[i].isDirectory()) {
                            result += dirSize(fileList[i]);
                        } else {
                            // Sum the file size in bytes
                            result += fileList[i].length();
                        }
                    }
                    return result; // return the file size
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        /**
         * Counts only subfolders of the books directory whose names parse to a positive id with a
         * product count of 0; for example "42" with count 0 is counted, while "abc" (falling back
         * to -1) and "0" are skipped.
         */
        protected String computeCacheSize(Object... args) {
            long size = 0;
            try {
                File booksDir = new File(Global.getBooksDirectory(getActivity()));
                // if download directory of books is exist
                if(booksDir.isDirectory()) {
                    // get current products in download directory
                    File bookDirectory;
                    String[] childs = booksDir.list();
                    for(int i=0; i<childs.length; i++) {
                        bookDirectory = new File(booksDir, childs[i]);
                        // check for valid products only in download dir
                        // if product is a directory
                        if(bookDirectory.isDirectory()) {
                            // -1 is the fallback passed in, and the check below lets only positive
                            // ids through.
                            int productId = Utils.toInt32(bookDirectory.getName(), -1);
                            // if product is in download files
                            if(productId > 0) {
                                // Folders whose product still has a non-zero count are treated as
                                // in use and left out of the total.
                                int count = OfflineBookController.getInstance(getActivity()).getProductCount(productId);
                                // if user havent this product
                                if(count == 0) {
                                    // count the size of this product's directory
                                    size += dirSize(bookDirectory);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves the sum gathered so far, which is then formatted.
            return readableFileSize(size);
        }
        /**
         * The activity check prevents a crash when the fragment has been detached before the task
         * finished.
         */
        protected void showCacheSize(final String size) {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(tvDes != null) {
                            // Shows R.string.cache, a space, then the size, for example "...
                            // 1.5kB".
                            tvDes.setText(getString(R.string.cache) + " " + size);
                        }
                    }
                });
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return computeCacheSize(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showCacheSize((String)o);
        }
        /**
         * digitGroups is the whole part of log base 1024 of size. For 1536,
         * log10(1536)/log10(1024) ≈ 1.06 gives 1, so 1536/1024 formats as "1.5kB"; 500 gives 0 and
         * "500B".
         */
        public String readableFileSize(long size) {
            try {
                // Zero or negative sizes skip the logarithm, which would not be finite for them.
                if(size <= 0) return "0.0B";
                final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
                // A size of 1024^5 or more would index past "TB"; the resulting exception is
                // caught and "0.0B" is returned.
                int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
                StringBuilder sb = new StringBuilder();
                return sb.append(new DecimalFormat("#,##0.##").format(size/Math.pow(1024, digitGroups))).append(units[digitGroups]).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0.0B";
        }
    }
    /**
     * Each call starts a new task writing into this row's description view.
     */
    private void calculateCacheSize(View item) {
        TextView tv = (TextView) item.findViewById(R.id.description);
        new CalculateCacheSize(tv).execute();
    }
    /**
     * Shows a confirm dialog. Confirming asks the payment library to cancel; on success, the
     * server's subscription status is set to false, and only when its response parses as JSON is a
     * success toast shown, the dialog closed and the account exited.
     */
    private void cancelSubscription() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the bound layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        DialogSimpleBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_simple, null, false);
        binding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(binding.getRoot());

        dialog.setCanceledOnTouchOutside(true);

        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.exit_account);
        ((TextView) dialog.findViewById(R.id.text)).setText(getString(R.string.cancel_subscription_message));

        dialog.findViewById(R.id.confirm).setOnClickListener((view) ->
                payment.cancelIrancell(Config.dorsaSKU, new IrancellCancel.onIrancellCanceled() {
                    @Override
                    public void resultFailed(String error) {
                        // The library's error message is inserted into
                        // R.string.cancelation_failure, and the dialog stays open.
                        String fmt = String.format(getString(R.string.cancelation_failure), error);
                        Tools.makeToast(getActivity(), fmt, EnumToastType.TOAST_TYPE_ERROR);
                    }
                    @Override
                    public void resultSuccess() {
                        ServiceHelper.getInstance(getActivity()).updateDornaSubscriptionStatus(false, new CustomRequest.ResponseAction() {
                            @Override
                            public void beforeAction() {
                                // Loading is shown on the UI thread because this callback may run
                                // elsewhere.
                                getActivity().runOnUiThread(() -> Tools.showLoading(getActivity()));
                            }

                            @Override
                            public void onResponseAction(String result) {
                                getActivity().runOnUiThread(() -> {
                                    try {
                                        // The parsed object is not read further; a response that
                                        // is not valid JSON throws, so the steps below are skipped
                                        // and the dialog stays open.
                                        JSONObject jsonObject = new JSONObject(result);
                                        Tools.makeToast(getActivity(),
                                                getString(R.string.subscription_canceled),
                                                Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_SUCCESS);
                                        dialog.dismiss();
                                        // Dismissed first, then the account is exited.
                                        Tools.exitAccount(getActivity());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        });
                    }
                })
        );

        dialog.findViewById(R.id.cancel).setOnClickListener((view) -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Runs on the caller's thread under a loading indicator that the finally block always hides,
     * even after an exception.
     */
    public void removeCache() {
        try {
            // The current user's offline book records are deleted before the folder scan, so
            // product counts checked below no longer include that user's entries.
            Tools.showLoading(getActivity());
            // remove offline books of the current user
            OfflineBookController.getInstance(getActivity()).delete(Authentication.getInstance(getActivity()).getCurrentUserId());
            File booksDir = new File(Global.getBooksDirectory(getActivity()));
            // if download directory of books is exist
            if(booksDir.isDirectory()) {
                // get current products in download directory
                File bookDirectory;
                String[] childs = booksDir.list();
                for(int i=0; i<childs.length; i++) {
                    bookDirectory = new File(booksDir, childs[i]);
                    // check for valid products only in download dir
                    // if product is a directory
                    if(bookDirectory.isDirectory()) {
                        int productId = Utils.toInt32(bookDirectory.getName(), -1);
                        // if product is in download files
                        if(productId > 0) {
                            // Only folders whose product count is now 0 are deleted; folders still
                            // counted remain.
                            int count = OfflineBookController.getInstance(getActivity()).getProductCount(productId);
                            // if user havent this product
                            if(count == 0) {
                                // delete directory of this product
                                Global.deleteDir(bookDirectory);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Tools.hideLoading();
        }
    }
    /**
     * Starts a user-triggered update check; errors and "no newer version" are shown as toasts, and
     * a finished download opens the installer.
     */
    private void checkUpdate() {

        try {
            UpdateApplication.getInstance(getActivity(), new UpdateApplication.IReceiverResult() {
                @Override
                public void onCancelled(boolean isCancelled) {
                }

                @Override
                public void onDownloadCompleted(String filePath) {
                    try {
                        Tools.makeToast(getActivity(), getString(R.string.downloadSuccess), EnumToastType.TOAST_TYPE_SUCCESS);
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                        startActivityForResult(intent, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(boolean isDownloading, String message) {
                    // Toasts are posted to the UI thread, so this callback may be invoked off it.
                    getActivity().runOnUiThread(() -> {
                        Tools.makeToast(getActivity(), message, EnumToastType.TOAST_TYPE_ERROR);
                    });
                }

                @Override
                public void onForceUpdate() {

                }


                @Override
                public void onHasNewVersion(boolean hasNewVersion) {
                    // Only a check that finds no newer version is told here; a newer one goes on to
                    // its download, and onDownloadCompleted opens the installer.
                    if (!hasNewVersion) getActivity().runOnUiThread(() -> {
                        Tools.makeToast(getActivity(), getString(R.string.update_not_needed), EnumToastType.TOAST_TYPE_SUCCESS);
                    });
                }

            }).checkUpdate(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
