/*
 * Implements the change-password binding by locating its views once and repainting them from the
 * current theme. The constructor has mapBindings walk the view tree into an 11-slot array: slots 8
 * to 10 come from the id map below, and the other slots hold the root, the three password fields
 * and the plain views it colors. setAppTheme and invalidateAll set bits in mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits under the lock; if either used bit
 * is set, it copies three theme colors into the fields' text and hint colors and into four views'
 * backgrounds.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has nothing nested to resolve.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to its slot in the bindings array. The private constructor
        // reads slots 8, 9 and 10 back as the background image, container and submit button, so a
        // slot changed here must change there too.
        sViewsWithIds.put(R.id.app_background, 8);
        sViewsWithIds.put(R.id.container, 9);
        sViewsWithIds.put(R.id.btn_submit, 10);
    }
    /**
     * Views reached only through their slot and not exposed by the base class. Slots 1, 3, 5 and 7
     * receive colorPrimary backgrounds in executeBindings, and slot 0 is the layout root.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView7;

    public ActivityChangePasswordBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array and must exceed the highest slot read, here 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityChangePasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because this layout observes no fields, which is why onFieldChange
        // returns false. The casts depend on slot order: currentPassword is slot 2, newPassword 4
        // and confirmNewPassword 6.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[10]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[2]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[4]
            );
        // Clears the tag of each view once it is held in a field. setRootTag then tags the root
        // with this binding so the binding can be found from the view.
        this.confirmNewPassword.setTag(null);
        this.currentPassword.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.newPassword.setTag(null);
        setRootTag(root);
        // Sets the 0x2 bit so the first executeBindings paints every view, even before a theme is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment drops a pending 0x1 theme bit. executeBindings tests 0x3, so 0x2
                // alone still repaints all views from the current theme.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts, including the all-ones starting value that exists before
            // the constructor's invalidateAll replaces it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled, the same id notifyPropertyChanged reports for the theme.
        // Any other id returns false so the caller knows it was ignored, and an object that is not
        // an AppTheme fails the cast.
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
        // Bit 0x1 marks the theme dirty. notifyPropertyChanged then informs listeners of the
        // bindable property, and requestRebind schedules executeBindings.
        this.appTheme = appTheme;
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and zeroes the flags under the lock, so any change that arrives while
            // painting sets fresh bits and causes another pass instead of being lost.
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
        // appTheme.colorTextGrayLight
        int appThemeColorTextGrayLight = 0;

        // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2, so the colors are
        // read. With flags 0 nothing is touched. A null theme leaves every color at 0, so text,
        // hints and backgrounds are painted with color value 0.
        if ((dirtyFlags & 0x3L) != 0) {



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

            this.confirmNewPassword.setTextColor(appThemeColorTextGrayDark);
            this.confirmNewPassword.setHintTextColor(appThemeColorTextGrayLight);
            this.currentPassword.setTextColor(appThemeColorTextGrayDark);
            this.currentPassword.setHintTextColor(appThemeColorTextGrayLight);
            // mboundView1, 3, 5 and 7 all receive colorPrimary wrapped as a ColorDrawable
            // background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView7, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            this.newPassword.setTextColor(appThemeColorTextGrayDark);
            this.newPassword.setHintTextColor(appThemeColorTextGrayLight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
