/*
 * Pushes the current theme's colours onto the first sign-up step's views. Construction maps six
 * view slots, stores them and calls invalidateAll. setAppTheme stores the theme, sets dirty flag 0
 * and schedules a pass. executeBindings takes a snapshot of mDirtyFlags and clears it under a
 * lock. When either flag is set, it copies three theme colours into text, hint and background
 * properties. The private mboundView fields hold views that are bound here but not exposed by the
 * parent.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class FragmentSignupStep1BindingImpl extends FragmentSignupStep1Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the two views without expressions are found by id, in slots 4 and 5. Slots 1 to 3
        // hold views that carry expressions, which mapBindings finds by their layout tags, and
        // slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.btn_submit, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView1;
    @NonNull
    private final android.view.View mboundView3;

    public FragmentSignupStep1BindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSignupStep1BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[2]
            );
        // Clears the layout tag once the view is mapped, since the tag only served to locate it.
        // The same is done for each expression-bearing view below.
        this.frSignupEtMobile.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full invalidation is recorded in flag 1 (0x2L) alone, and executeBindings
                // treats it the same as a theme change.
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
        this.appTheme = AppTheme;
        synchronized(this) {
            // OR keeps any pending invalidation bit alongside the theme bit.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners with id 1, the same id setVariable sends here, and then schedules
        // executeBindings.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so that every colour in this pass comes from the same theme
        // object, even if setAppTheme runs in between.
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        int appThemeColorTextGrayDark = 0;
        int appThemeColorPrimary = 0;
        int appThemeColorTextGrayLight = 0;

        // 0x3L covers both flags, so either a theme change (0x1) or invalidateAll (0x2) reapplies
        // all properties.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null theme the three colours stay 0, and the views get ARGB 0, which is
                // fully transparent, instead of keeping their previous colours.
                if (appTheme != null) {
                    // read appTheme.colorTextGrayDark
                    appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                    // read appTheme.colorTextGrayLight
                    appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.frSignupEtMobile.setTextColor(appThemeColorTextGrayDark);
            this.frSignupEtMobile.setHintTextColor(appThemeColorTextGrayLight);
            this.mboundView1.setTextColor(appThemeColorTextGrayDark);
            // The colour int is wrapped in a drawable by Converters and set as the background of
            // the plain View in slot 3.
            ViewBindingAdapter.setBackground(this.mboundView3, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
