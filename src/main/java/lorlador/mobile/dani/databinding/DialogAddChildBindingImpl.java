/*
 * Fills DialogAddChildBinding's view fields from the inflated layout and colours its name, date
 * and gender texts from the theme. The constructor collects views with mapBindings and calls
 * invalidateAll so the colours are applied on the first pass. Theme changes arrive through
 * setAppTheme or setVariable, set a bit in mDirtyFlags and request a rebind, and executeBindings
 * takes and clears the flags under the object's lock and then reads three colours. Bit 0x1 marks a
 * theme change, 0x2 a full refresh, and the mask 0x3 accepts either.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class DialogAddChildBindingImpl extends DialogAddChildBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps eleven ids to slots 6 through 16; slots 1 to 5 and the root in slot 0 are filled by
        // mapBindings without this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.rv_user_avatar, 7);
        sViewsWithIds.put(R.id.circle, 8);
        sViewsWithIds.put(R.id.user_avatar, 9);
        sViewsWithIds.put(R.id.content_profile_info, 10);
        sViewsWithIds.put(R.id.choose_date, 11);
        sViewsWithIds.put(R.id.date_icon, 12);
        sViewsWithIds.put(R.id.lv_gender, 13);
        sViewsWithIds.put(R.id.switch_compat_gender, 14);
        sViewsWithIds.put(R.id.btn_submit, 15);
        sViewsWithIds.put(R.id.close_btn, 16);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogAddChildBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent,
                                     @NonNull View root) {
        // The size 17 must cover every slot the private constructor reads, 0 through 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private DialogAddChildBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root,
                                      Object[] bindings) {
        // Slots are not in field order: fName comes from 1, lName 2, birthDate 3, girl 4 and boy
        // 5, and the id-mapped views from 6 to 16.
        super(bindingComponent, root, 0, (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3],
                (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5],
                (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[15], (android.widget.LinearLayout) bindings[11],
                (android.widget.ImageView) bindings[8], (android.widget.ImageView) bindings[16],
                (android.widget.RelativeLayout) bindings[6], (android.widget.LinearLayout) bindings[10],
                (android.widget.ImageView) bindings[12], (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[1],
                (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4],
                (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[2], (android.widget.LinearLayout) bindings[13],
                (android.widget.RelativeLayout) bindings[7], (android.support.v7.widget.SwitchCompat) bindings[14],
                (lorlador.mobile.dani.utils.views.RoundedImageView) bindings[9]);
        // Tags are reset only on the views from slots 0 to 5, the ones outside the id map; the
        // id-mapped views keep theirs.
        this.birthDate.setTag(null);
        this.boy.setTag(null);
        this.fName.setTag(null);
        this.girl.setTag(null);
        this.lName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2, so the first executeBindings runs even
        // when no theme has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 matches the id setAppTheme passes to notifyPropertyChanged; other ids return false
        // so the caller knows this layout lacks them.
        if (1 == variableId) {
            setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme AppTheme) {
        this.appTheme = AppTheme;
        synchronized (this) {
            // OR preserves a pending 0x2 bit, so a full refresh is not lost if the theme changes
            // before the rebind runs.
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
        synchronized (this) {
            // Taking and zeroing the flags under one lock lets a setAppTheme that runs during this
            // pass leave its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        int appThemeColorPrimary = 0;
        int appThemeColorTextGrayDark = 0;
        int appThemeColorTextGrayLight = 0;
        // Example: flags 0x1 after setAppTheme give 0x1 & 0x3 = 1, and flags 0x2 after
        // invalidateAll give 2, so both run this block.
        if ((dirtyFlags & 0x3L) != 0) {


            // With a null theme all three colours stay 0, the ARGB value for fully transparent.
            if (appTheme != null) {
                // read appTheme.colorPrimary
                appThemeColorPrimary = appTheme.colorPrimary;
                // read appTheme.colorTextGrayDark
                appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                // read appTheme.colorTextGrayLight
                appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The three input-like views get colorTextGrayDark for text and colorTextGrayLight for
            // hints, while the two gender labels get colorPrimary.
            this.birthDate.setTextColor(appThemeColorTextGrayDark);
            this.birthDate.setHintTextColor(appThemeColorTextGrayLight);
            this.boy.setTextColor(appThemeColorPrimary);
            this.fName.setTextColor(appThemeColorTextGrayDark);
            this.fName.setHintTextColor(appThemeColorTextGrayLight);
            this.girl.setTextColor(appThemeColorPrimary);
            this.lName.setTextColor(appThemeColorTextGrayDark);
            this.lName.setHintTextColor(appThemeColorTextGrayLight);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
