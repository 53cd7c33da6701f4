/*
 * Colors the subscription-expiry text with the theme's dark blue and leaves every other view of
 * the subscription layout untouched. The constructor maps the layout into nine slots, passes eight
 * views to the base class, keeps the root itself and then invalidates everything. setAppTheme and
 * invalidateAll raise bits in mDirtyFlags and request a rebind; executeBindings takes those bits
 * under the lock and applies the color.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public class FragmentSubscriptionBindingImpl extends FragmentSubscriptionBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 2 to 8 are views found by id. Slots 0 and 1 are the root and the expiry text, the
        // only views whose tags are cleared.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.submit, 3);
        sViewsWithIds.put(R.id.code, 4);
        sViewsWithIds.put(R.id.close, 5);
        sViewsWithIds.put(R.id.use_code, 6);
        sViewsWithIds.put(R.id.buy_subscription, 7);
        sViewsWithIds.put(R.id.my_codes, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentSubscriptionBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are one more than the highest index used (8, my_codes).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSubscriptionBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The expiry text in slot 1 is the only non-root view that executeBindings writes to.
        this.subscriptionExpireDate.setTag(null);
        setRootTag(root);
        // Called after all fields are set, so the first pass has every view available.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing them; 0x2 alone already forces the full
                // pass.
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
        // Only id 1 is accepted. Other ids return false without changing anything, and a value of
        // the wrong type throws ClassCastException.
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
            // Marks the theme bit before requestRebind so the next pass applies the new color.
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
            // Snapshot and clear under one lock. Later changes set new bits and schedule another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stays 0, which is transparent, when no theme is set, so the expiry text becomes
        // invisible.
        int colorDarkBlue = 0;
        AppTheme appTheme = mAppTheme;

        // Either bit triggers the pass. For example, flags 0x1 or 0x2 give a nonzero result with
        // mask 0x3.
        if ((dirtyFlags & 0x3L) != 0) {

                    if (appTheme != null) {
                        colorDarkBlue = appTheme.colorDarkBlue;
                    }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.subscriptionExpireDate.setTextColor(colorDarkBlue);
        }
    }
    // dirty flag: bit 0 set when the theme changes, bit 1 when everything is invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
