/*
 * Applies four theme colours to the second sign-up step's views. Construction maps seven view
 * slots, assigns the parent's handles and the private bound views, and calls invalidateAll.
 * setAppTheme sets flag 0 and schedules a pass. executeBindings clears the flags under a lock and,
 * if either flag was set, rewrites text colours, hint colour and two backgrounds from the theme.
 * Unlike step 1, the root RelativeLayout also gets a themed background.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class FragmentSignupStep2BindingImpl extends FragmentSignupStep2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The three views without expressions are found by id in slots 4 to 6. Slots 1 to 3 are
        // found by their layout tags, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.btn_submit, 5);
        sViewsWithIds.put(R.id.resend_code, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView1;
    @NonNull
    private final android.view.View mboundView3;

    public FragmentSignupStep2BindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root, three tagged views and three views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSignupStep2BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[2]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            );
        // Clears the tag used to find this view. The same applies to the other tagged views and
        // the root below.
        this.acGetRegisterCodeEtCode.setTag(null);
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
                // Only flag 1 (0x2L) marks a full invalidation, and executeBindings treats it like
                // a theme change.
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
            // Keeps any pending invalidation bit while adding the theme bit.
            mDirtyFlags |= 0x1L;
        }
        // Id 1 is the same id setVariable sends here, and listeners hear the change before the
        // rebind is scheduled.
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
        // A single read means all four colours come from one theme object, even if the field
        // changes during the pass.
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        int appThemeColorPrimaryDim = 0;
        int appThemeColorTextGrayDark = 0;
        int appThemeColorPrimary = 0;
        int appThemeColorTextGrayLight = 0;

        // 0x3L matches either flag. For example, after construction the flags are 0x2L, 0x2L &
        // 0x3L is nonzero, and the first pass applies everything.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null theme leaves all four colours at 0. The two backgrounds then become
                // transparent drawables, and the text and hint become invisible.
                if (appTheme != null) {
                    // read appTheme.colorPrimaryDim
                    appThemeColorPrimaryDim = appTheme.colorPrimaryDim;
                    // read appTheme.colorTextGrayDark
                    appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                    // read appTheme.colorTextGrayLight
                    appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.acGetRegisterCodeEtCode.setTextColor(appThemeColorTextGrayDark);
            this.acGetRegisterCodeEtCode.setHintTextColor(appThemeColorTextGrayLight);
            // The root takes colorPrimaryDim, while the View in slot 3 below takes colorPrimary.
            ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimaryDim));
            this.mboundView1.setTextColor(appThemeColorTextGrayDark);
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
