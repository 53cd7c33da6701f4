/*
 * Binds the forget-password layout to an AppTheme. The mobile field takes the theme's dark and
 * light grey as text and hint colours, and the view in slot 2 takes colorPrimary as its
 * background. setAppTheme sets bit 0 of mDirtyFlags and asks for a rebind. executeBindings takes
 * and clears the flags under the lock and applies the colours when bit 0 or the full-invalidate
 * bit 1 is set.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

/**
 * Applies the theme colors to the mobile field and its underline; the rest are only looked up.
 */
public class ActivityForgetPasswordBindingImpl extends ActivityForgetPasswordBinding  {

    /**
     * No included layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 2 are views bound by tag, 3 to 5 by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_background, 3);
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.btn_submit, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.view.View mboundView2;

    public ActivityForgetPasswordBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, 0 to 5; mapBindings fills each with the view tagged or found by id for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityForgetPasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing observable is watched, so onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[1]
            );
        // Clears the binding tag that mapBindings used to find this view.
        this.etMobile.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first bind runs even if no theme is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with bit 1 alone.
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
        // Only variable id 1, the theme, is known here; any other id returns false so the caller
        // can tell it was not set.
        if (1 == variableId) {
            setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme) {
        this.appTheme = appTheme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 1 before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under one lock means a theme set during this pass raises a
        // fresh flag and another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        int appThemeColorPrimary = 0;
        int appThemeColorTextGrayDark = 0;
        int appThemeColorTextGrayLight = 0;

        // Mask 0x3 covers both bits. After construction the flags are 0x2, and a setAppTheme makes
        // them 0x3; either value gives a non-zero result here.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null theme leaves all three colours at 0, which is fully transparent, so the
                // text, hint and underline render invisible.
                if (appTheme != null) {
                    appThemeColorPrimary = appTheme.colorPrimary;
                    appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                    appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.etMobile.setTextColor(appThemeColorTextGrayDark);
            this.etMobile.setHintTextColor(appThemeColorTextGrayLight);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
