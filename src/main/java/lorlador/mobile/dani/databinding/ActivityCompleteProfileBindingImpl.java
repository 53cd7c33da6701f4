/*
 * Implements the complete-profile binding: it finds the layout's views once, then repaints them
 * from the current theme whenever flags are dirty. mapBindings fills a 17-slot array. Slots 8 to
 * 16 come from the id map below; the remaining slots hold the root, a background image, three
 * fields and three plain views. setAppTheme and invalidateAll set bits in mDirtyFlags and request
 * a rebind. executeBindings takes and clears the bits and, when either is set, applies four theme
 * colors to text, hints and backgrounds. Changing a theme already set does not repaint until
 * setAppTheme or invalidateAll is called again.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class ActivityCompleteProfileBindingImpl extends ActivityCompleteProfileBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings resolves only this layout's own views.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps view ids to slots 8 through 16. The private constructor reads each slot back into
        // the field of the same id, so a slot changed here must change there too.
        sViewsWithIds.put(R.id.pattern, 8);
        sViewsWithIds.put(R.id.container, 9);
        sViewsWithIds.put(R.id.checkbox_mother, 10);
        sViewsWithIds.put(R.id.mother, 11);
        sViewsWithIds.put(R.id.checkbox_father, 12);
        sViewsWithIds.put(R.id.father, 13);
        sViewsWithIds.put(R.id.btn_submit, 14);
        sViewsWithIds.put(R.id.text, 15);
        sViewsWithIds.put(R.id.close_btn, 16);
    }
    /**
     * Views kept only for painting. The slot 1 image takes colorPrimaryDark, slots 3, 5 and 7 take
     * colorPrimary, and slot 0 is the root.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView7;

    public ActivityCompleteProfileBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 sizes the bindings array; the highest slot read is 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityCompleteProfileBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order decides which view each field gets: lName is slot 2, fName 4 and password 6,
        // while checkboxMother is slot 10 and checkboxFather is 12.
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[14]
            , (android.support.v7.widget.AppCompatCheckBox) bindings[12]
            , (android.support.v7.widget.AppCompatCheckBox) bindings[10]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[9]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[4]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[13]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[2]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[11]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[15]
            );
        // Clears the tag of each directly used view, then tags the root with this binding.
        this.fName.setTag(null);
        this.lName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.password.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass colors every view, even with no theme.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending 0x1 bit. The 0x3 test in executeBindings still repaints
                // from the current theme.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any set bit, including the all-ones initial value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes variable id 1, the id also passed to notifyPropertyChanged, to setAppTheme. Other
        // ids return false and change nothing.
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
            // Marks the theme dirty, notifies property listeners, then schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with localFieldCount 0, there is no observed field that could report a
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and resets them under the lock, so bits set during
            // painting survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // appTheme
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        // appTheme.colorPrimary
        int appThemeColorPrimary = 0;
        // appTheme.colorTextGrayDark
        int appThemeColorTextGrayDark = 0;
        // appTheme.colorPrimaryDark
        int appThemeColorPrimaryDark = 0;
        // appTheme.colorTextGrayLight
        int appThemeColorTextGrayLight = 0;

        // Example: setAppTheme after a completed pass leaves the flags at 0x1, and 0x1 & 0x3 =
        // 0x1, so the colors are read. With a null theme all four colors stay 0 and the views are
        // painted with that value.
        if ((dirtyFlags & 0x3L) != 0) {



                if (appTheme != null) {
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                    // read appTheme.colorTextGrayDark
                    appThemeColorTextGrayDark = appTheme.colorTextGrayDark;
                    // read appTheme.colorPrimaryDark
                    appThemeColorPrimaryDark = appTheme.colorPrimaryDark;
                    // read appTheme.colorTextGrayLight
                    appThemeColorTextGrayLight = appTheme.colorTextGrayLight;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.fName.setTextColor(appThemeColorTextGrayDark);
            this.fName.setHintTextColor(appThemeColorTextGrayLight);
            this.lName.setTextColor(appThemeColorTextGrayDark);
            this.lName.setHintTextColor(appThemeColorTextGrayLight);
            // Only the slot 1 image uses colorPrimaryDark. The three plain views below use
            // colorPrimary, each wrapped as a ColorDrawable.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimaryDark));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView7, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            this.password.setTextColor(appThemeColorTextGrayDark);
            this.password.setHintTextColor(appThemeColorTextGrayLight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
