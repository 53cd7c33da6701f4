/*
 * Applies an AppTheme's colors to a three-field signup form: text and hint colors on the three
 * edit fields, and a primary-color background on the view behind each field. The public
 * constructor maps the inflated layout into a 13-slot array. It hands the typed views to the base
 * class, keeps the root and three background views itself, and then marks everything dirty.
 * setAppTheme and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes those bits under the same lock and pushes the colors to the views.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FragmentSignupStep3BindingImpl extends FragmentSignupStep3Binding  {

    /**
     * With no included layouts, mapBindings has no include tags to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to a slot in the bindings array. Slots 7 to 12 hold views found by id,
     * and slots 0 to 6 are the root and the views that executeBindings recolors.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(lorlador.mobile.dani.R.id.container, 7);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.checkbox_mother, 8);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.mother, 9);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.checkbox_father, 10);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.father, 11);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.btn_submit, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Background view behind the first-name field; executeBindings gives it a colorPrimary
     * drawable.
     */
    @NonNull
    private final android.view.View fNameBackground;
    /**
     * Background view behind the last-name field, colored the same way as fNameBackground.
     */
    @NonNull
    private final android.view.View lNameBackground;
    /**
     * Background view behind the password field, colored the same way as the other two.
     */
    @NonNull
    private final android.view.View passwordBackground;

    /**
     * The slot count 13 is one more than the highest index in sViewsWithIds (12, the submit
     * button), so every mapped view fits in the array.
     */
    public FragmentSignupStep3BindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentSignupStep3BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange returns false. Each cast throws ClassCastException if the layout puts
        // another view type in that slot.
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[12]
            , (android.support.v7.widget.AppCompatCheckBox) bindings[10]
            , (android.support.v7.widget.AppCompatCheckBox) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[11]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[9]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[5]
            );
        // Resets the tag of each view in slots 0 to 6 to null once the view is held in a field.
        this.fName.setTag(null);
        this.lName.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.fNameBackground = (android.view.View) bindings[2];
        this.fNameBackground.setTag(null);
        this.lNameBackground = (android.view.View) bindings[4];
        this.lNameBackground.setTag(null);
        this.passwordBackground = (android.view.View) bindings[6];
        this.passwordBackground.setTag(null);
        this.password.setTag(null);
        // Links the root view to this binding, so DataBindingUtil.getBinding on the root returns
        // it.
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first executeBindings finds all
        // views in place. Bit 0x2 forces a full color pass even if no theme is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags against a concurrent setAppTheme or executeBindings.
        synchronized(this) {
                // Plain assignment drops a pending bit 0, which does no harm because 0x2 alone
                // triggers the same full pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, not only the two that executeBindings checks.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable id this binding accepts. Any other id returns false and leaves
        // the state unchanged; a non-AppTheme value throws ClassCastException.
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
            // The bit is set before requestRebind, so the scheduled pass sees the new theme.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1, the same id that setVariable accepts.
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
            // The flags are read and cleared in one locked step. A change made after the lock is
            // released sets fresh bits and schedules another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The colors default to 0, a fully transparent ARGB value. With a null theme, texts, hints
        // and backgrounds all become transparent.
        int colorPrimary = 0;
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        int colorTextGrayDark = 0;
        int colorTextGrayLight = 0;

        // The mask 0x3 covers both bits. After setAppTheme, 0x1 & 0x3 = 1, so the pass runs; after
        // invalidateAll, 0x2 & 0x3 = 2, so it runs as well.
        if ((dirtyFlags & 0x3L) != 0) {

                    if (appTheme != null) {
                        colorPrimary = appTheme.colorPrimary;
                        colorTextGrayDark = appTheme.colorTextGrayDark;
                        colorTextGrayLight = appTheme.colorTextGrayLight;
                    }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.fName.setTextColor(colorTextGrayDark);
            this.fName.setHintTextColor(colorTextGrayLight);
            this.lName.setTextColor(colorTextGrayDark);
            this.lName.setHintTextColor(colorTextGrayLight);
            // convertColorToDrawable wraps the int in a ColorDrawable. All three backgrounds get
            // the same primary color.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.fNameBackground, android.databinding.adapters.Converters.convertColorToDrawable(colorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.lNameBackground, android.databinding.adapters.Converters.convertColorToDrawable(colorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.passwordBackground, android.databinding.adapters.Converters.convertColorToDrawable(colorPrimary));
            this.password.setTextColor(colorTextGrayDark);
            this.password.setHintTextColor(colorTextGrayLight);
        }
    }
    // dirty flag: bit 0 set when the theme changes, bit 1 when everything is invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
