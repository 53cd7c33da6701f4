/*
 * Binds the gamification screen's views to an AppTheme so that several texts and two divider
 * backgrounds take their colours from it. The constructor finds fourteen views, passes ten to
 * FragmentGamificationBinding and keeps four, then marks everything dirty. setAppTheme and
 * invalidateAll set bits in mDirtyFlags under the instance lock and request a rebind.
 * executeBindings later takes and clears those bits and, if either was set, pushes three theme
 * colours into the views.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public class FragmentGamificationBindingImpl extends FragmentGamificationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with no binding expression are found by id; each id gets a slot in the 14-slot
        // array built by the public constructor, here slots 9 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 9);
        sViewsWithIds.put(R.id.wallet_tab, 10);
        sViewsWithIds.put(R.id.coins_tab, 11);
        sViewsWithIds.put(R.id.score_tab, 12);
        sViewsWithIds.put(R.id.fragment_container, 13);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextViewCustom mboundView2;
    @NonNull
    private final TextViewCustom mboundView5;
    @NonNull
    private final TextViewCustom mboundView8;

    public FragmentGamificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the slots; the private constructor then casts
        // each view by slot, so slot numbers here and in the id table must agree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentGamificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (TextViewCustom) bindings[4]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[9]
            , (ImageView) bindings[3]
            , (ImageView) bindings[6]
            , (FrameLayout) bindings[13]
            , (TextViewCustom) bindings[7]
            , (LinearLayout) bindings[12]
            , (TextViewCustom) bindings[1]
            , (LinearLayout) bindings[10]
            );
        this.coins.setTag(null);
        this.divider1.setTag(null);
        this.divider2.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (TextViewCustom) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (TextViewCustom) bindings[8];
        this.mboundView8.setTag(null);
        this.score.setTag(null);
        this.wallet.setTag(null);
        setRootTag(root);
        // Starting fully dirty makes the first pass apply colours even if setAppTheme is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so a pending 0x1 bit is dropped; 0x2 alone still passes the
                // 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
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
        // Id 1 is the one setAppTheme passes to notifyPropertyChanged; other ids return false, and
        // a non-AppTheme value fails the cast with ClassCastException.
        if (1 == variableId) {
            setAppTheme((AppTheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppTheme(@Nullable AppTheme appTheme) {
        this.mAppTheme = appTheme;
        synchronized(this) {
            // The bit is set under the lock before requestRebind, so the scheduled pass sees the
            // change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
            // Taking and clearing the flags in one locked step means a setAppTheme arriving
            // mid-pass sets a fresh bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int appThemeColorPrimaryDark = 0;
        int appThemeColorPrimary = 0;
        AppTheme appTheme = mAppTheme;
        int appThemeColorLightBlue = 0;

        // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2, so the colours are
        // read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null theme the colours stay 0, a fully transparent ARGB value, so the
                // texts and dividers become invisible.
                if (appTheme != null) {
                    // read appTheme.colorPrimaryDark
                    appThemeColorPrimaryDark = appTheme.colorPrimaryDark;
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                    // read appTheme.colorLightBlue
                    appThemeColorLightBlue = appTheme.colorLightBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.coins.setTextColor(appThemeColorPrimaryDark);
            // convertColorToDrawable wraps the colour int in a ColorDrawable usable as a
            // background.
            ViewBindingAdapter.setBackground(this.divider1, Converters.convertColorToDrawable(appThemeColorPrimary));
            ViewBindingAdapter.setBackground(this.divider2, Converters.convertColorToDrawable(appThemeColorPrimary));
            this.mboundView2.setTextColor(appThemeColorLightBlue);
            this.mboundView5.setTextColor(appThemeColorLightBlue);
            this.mboundView8.setTextColor(appThemeColorLightBlue);
            this.score.setTextColor(appThemeColorPrimaryDark);
            this.wallet.setTextColor(appThemeColorPrimaryDark);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
