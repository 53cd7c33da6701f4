/*
 * Colors a book-tag list item from the theme: dark blue for the text, and light blue as a drawable
 * on a separate background view. The constructor maps three slots and passes the root container
 * and the text to the base class. It keeps the background view itself and then invalidates.
 * setAppTheme and invalidateAll set bits in mDirtyFlags and request a rebind; executeBindings
 * consumes those bits under the lock.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.entities.AppTheme;

public class ListItemBookTagBindingImpl extends ListItemBookTagBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id, so all three slots come from the views that carry binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.view.View textBackground;

    public ListItemBookTagBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 for the container root, 1 for the text and 2 for the background view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListItemBookTagBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The container in slot 0 is the layout root, so the base class's container field and the
        // root are the same view.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            );
        this.container.setTag(null);
        // The background view has no field in the base class, so this subclass keeps it for
        // executeBindings.
        this.textBackground = (android.view.View) bindings[2];
        this.textBackground.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // Called after all views are stored, so the first pass can color them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bit 0; 0x2 on its own still forces the full color pass.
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
        // Only variable id 1 is handled. Others return false without changing state, and a
        // non-AppTheme value throws ClassCastException.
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
            // The bit is set before requestRebind so the scheduled pass sees the new theme.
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
            // Takes and clears the flags in one locked step, so a concurrent setAppTheme either
            // lands in this pass or schedules the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppTheme appTheme = mAppTheme;
        // Both colors stay 0 (transparent) when the theme is null, hiding the text and the
        // background.
        int colorDarkBlue = 0;
        int colorLightBlue = 0;

        // For example, flags 0x1 from setAppTheme or 0x2 from invalidateAll each give a nonzero
        // result with mask 0x3, so the colors are recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

                    if (appTheme != null) {
                        colorDarkBlue = appTheme.colorDarkBlue;
                        colorLightBlue = appTheme.colorLightBlue;
                    }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // convertColorToDrawable wraps the light blue int in a ColorDrawable, which becomes
            // the tag's background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.textBackground, android.databinding.adapters.Converters.convertColorToDrawable(colorLightBlue));
            this.text.setTextColor(colorDarkBlue);
        }
    }
    // dirty flag: bit 0 set when the theme changes, bit 1 when everything is invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
