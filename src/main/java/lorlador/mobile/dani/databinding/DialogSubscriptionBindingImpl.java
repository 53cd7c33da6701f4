/*
 * Binds the subscription dialog's views to two variables. An AppTheme's primary color tints five
 * text views, and a Subscription's title fills the title view. Each setter records its variable,
 * ORs its own bit into mDirtyFlags under the lock, notifies the property change and requests a
 * rebind. invalidateAll sets a third bit that stands for both groups. executeBindings snapshots
 * and clears the flags, then recomputes only the groups whose bits are set. A theme change
 * therefore never rewrites the title text, and a subscription change never re-tints the views.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.Subscription;

public class DialogSubscriptionBindingImpl extends DialogSubscriptionBinding  {

    @Nullable
    private  static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private  static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The id-only views take slots 6 to 13, after the root (0) and the five expression-bound
        // views (1 to 5).
        sViewsWithIds.put(lorlador.mobile.dani.R.id.cv, 6);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.textViewCustom, 7);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.llGifMobile, 8);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.button_container, 9);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.subscribe, 10);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.subscribe_by_coins, 11);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.subscribe_by_code, 12);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.close_btn, 13);
    }

    public DialogSubscriptionBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 slots equal the highest index used, 13, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogSubscriptionBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the parameter order. For example, root is slot 0, title is
        // slot 1, and closeBtn is slot 13.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.support.v7.widget.CardView) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[10]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[7]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5]
            );
        // Tags are cleared on the root and the five expression-bound views, slots 0 to 5, after
        // mapping. The id-only views are not touched.
        this.maxChildren.setTag(null);
        this.price.setTag(null);
        this.root.setTag(null);
        this.subscriptionDays.setTag(null);
        this.title.setTag(null);
        this.tvGifMobile.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is included in both masks, 0x5 and 0x6, so a full invalidate recomputes the
                // theme colors and the title text.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Ids 1 and 2 match the values passed to notifyPropertyChanged by the theme and
            // subscription setters. Other ids return false without any change.
            if (1 == variableId) {
                setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
            }
            else if (2 == variableId) {
                setSubscription((Subscription) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme AppTheme) {
        this.mAppTheme = AppTheme;
        synchronized(this) {
            // The theme bit 0x1 is tested only by mask 0x5.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSubscription(@Nullable Subscription Subscription) {
        this.mSubscription = Subscription;
        synchronized(this) {
            // The subscription bit 0x2 is tested only by mask 0x6.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear happen together under the lock, so a setter call that lands
            // mid-pass leaves its bit for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // appTheme
        AppTheme appTheme = mAppTheme;
        // subscription
        Subscription subscription = mSubscription;
        // appTheme.colorPrimary
        int appThemeColorPrimary = 0;
        // subscription.title
        String subscriptionTitle = null;



        // Example: after only setSubscription, dirtyFlags is 0x2. Then 0x2 & 0x5 is 0, so colors
        // are skipped, while 0x2 & 0x6 is 0x2, so the title text is rewritten.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null theme leaves the color at 0, so all five views get transparent text.
                if (appTheme != null) {
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null subscription leaves subscriptionTitle null, and that null is handed to
                // the title view's text setter.
                if (subscription != null) {
                    // read subscription.title
                    subscriptionTitle = subscription.title;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.maxChildren.setTextColor(appThemeColorPrimary);
            this.price.setTextColor(appThemeColorPrimary);
            this.subscriptionDays.setTextColor(appThemeColorPrimary);
            // The title is written by both groups: its color here under the theme bit, and its
            // text below under the subscription bit.
            this.title.setTextColor(appThemeColorPrimary);
            this.tvGifMobile.setTextColor(appThemeColorPrimary);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, subscriptionTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): subscription
        flag 2 (0x4L): null
    flag mapping end*/
}
