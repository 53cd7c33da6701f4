/*
 * Concrete sign-in binding that applies four AppTheme colors: dark gray text and light gray hints
 * on both input fields, colorPrimaryDim behind the RelativeLayout root, and colorPrimary behind
 * two plain Views. The constructor builds nine slots with mapBindings, passes six to the base,
 * keeps the root and the two Views, clears tags, and schedules a first pass. setAppTheme raises
 * bit 0x1. executeBindings then snapshots the flags under the lock and reapplies all seven setters
 * when mask 0x3 matches.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class FragmentSigninBindingImpl extends FragmentSigninBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 5 to 8 are views found by id. Tagged slots 0 to 4 hold the root, both fields and two
     * Views, for 9 entries in all.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.btn_submit, 6);
        sViewsWithIds.put(R.id.frSignin_tvForgotPassword, 7);
        sViewsWithIds.put(R.id.back_btn, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.view.View mboundView4;

    public FragmentSigninBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSigninBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[1] becomes frSigninEtUserName and bindings[3] becomes frSigninEtPassword.
        // Swapping these indices would swap the public fields without any type error.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[7]
            );
        // Only the tagged views have their tags cleared; the id-found slots 5 to 8 are not
        // touched.
        this.frSigninEtPassword.setTag(null);
        this.frSigninEtUserName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x2 marks a full rebind; setAppTheme later ORs in 0x1.
        synchronized(this) {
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
        // Id 1 routes to setAppTheme; other ids return false.
        boolean variableSet = true;
        if (1 == variableId) {
            setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme AppTheme) {
        // Setting the same theme again still raises the bit and reapplies every color on the next
        // pass.
        this.appTheme = AppTheme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Example: with a theme set after construction, the flags are 0x3. The pass copies them and
     * resets the field to 0. Since 0x3 & 0x3 is nonzero, it reads the four colors and runs all
     * seven setters.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        int appThemeColorTextGrayDark = 0;
        int appThemeColorPrimaryDim = 0;
        int appThemeColorPrimary = 0;
        int appThemeColorTextGrayLight = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null theme, all four colors stay 0, so text, hints and backgrounds become
                // transparent.
                if (appTheme != null) {
                    // read appTheme.colorTextGrayDark
                    appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                    // read appTheme.colorPrimaryDim
                    appThemeColorPrimaryDim = appTheme.colorPrimaryDim;
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                    // read appTheme.colorTextGrayLight
                    appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.frSigninEtPassword.setTextColor(appThemeColorTextGrayDark);
            this.frSigninEtPassword.setHintTextColor(appThemeColorTextGrayLight);
            this.frSigninEtUserName.setTextColor(appThemeColorTextGrayDark);
            this.frSigninEtUserName.setHintTextColor(appThemeColorTextGrayLight);
            // Each background color is wrapped in a new ColorDrawable.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimaryDim));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
