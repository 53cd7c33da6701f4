/*
 * Fills the sign-in / sign-up binding: slot 0 is the root layout and slot 1 the fragment container
 * found by id. Setting the theme sets bit 0 and requests a rebind. executeBindings paints the root
 * with the theme's colorPrimaryDark whenever bit 0 or bit 1 is set.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public class ActivitySigninSignupBindingImpl extends ActivitySigninSignupBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is found by id; slot 0, the root, is found by its binding tag.
        sViewsWithIds.put(R.id.fragment_container, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySigninSignupBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots, 0 and 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivitySigninSignupBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind, which paints the root even before a theme is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Id 1 is the theme; other ids return false.
        if (1 == variableId) {
            setAppTheme((AppTheme) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setAppTheme(@Nullable AppTheme appTheme) {
        this.mAppTheme = appTheme;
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
        // Reading and clearing under the lock lets a theme set meanwhile trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int colorPrimaryDark = 0;
        // Without a theme the colour stays 0 and the root gets a transparent background. For
        // example, flags of 0x2 right after construction still pass the 0x3 mask and apply it.
        if ((dirtyFlags & 0x3L) != 0 && mAppTheme != null) {
            colorPrimaryDark = mAppTheme.colorPrimaryDark;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(colorPrimaryDark));
        }
    }
    // dirty flag: bit 0 set when the theme changes, bit 1 when everything is invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
