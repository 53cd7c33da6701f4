/*
 * Paints an age list item with the theme's primary color, both as the root background and as the
 * text color. The constructor maps two slots (root and text), passes the text to the base class,
 * keeps the root and then invalidates everything. setAppTheme and invalidateAll set dirty bits and
 * request a rebind, which executeBindings later consumes.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.entities.AppTheme;

public class ListItemAgeBindingImpl extends ListItemAgeBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id-mapped views, mapBindings fills only the slots of the views that carry binding
     * tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ListItemAgeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: index 0 for the root and index 1 for the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListItemAgeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // Runs after both views are stored, so the first pass can color them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment overwrites bit 0, which is harmless because 0x2 alone triggers the
                // full pass.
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
        // Id 1 is the only accepted variable. Any other id returns false and leaves the state
        // unchanged.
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
            // The bit is set before requestRebind so the pending pass picks up the theme.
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
            dirtyFlags = mDirtyFlags;
            // Reads and clears the flags atomically, so no change is lost between the read and the
            // reset.
            mDirtyFlags = 0;
        }
        // Defaults to 0 (transparent), so with a null theme the background and the text both turn
        // transparent.
        int colorPrimary = 0;
        AppTheme appTheme = mAppTheme;

        // Flags 0x1 from setAppTheme or 0x2 from invalidateAll each give a nonzero result with
        // mask 0x3.
        if ((dirtyFlags & 0x3L) != 0) {

                    if (appTheme != null) {
                        colorPrimary = appTheme.colorPrimary;
                    }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The same colorPrimary value is used for the root background and for the text color.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, android.databinding.adapters.Converters.convertColorToDrawable(colorPrimary));
            this.text.setTextColor(colorPrimary);
        }
    }
    // dirty flag: bit 0 set when the theme changes, bit 1 when everything is invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
