/*
 * Generated data-binding class for a list row with a date text view and a time text view, both
 * colored from an AppTheme. Setting the theme sets a dirty bit and requests a rebind.
 * executeBindings later reads and clears those bits under the object lock and applies the theme's
 * colorDarkBlue to both views. The dirty bits are the only shared state, and every access to them
 * goes through a synchronized block so setters and the rebind pass see consistent flags.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ListItemVerticalReadBookLogsTimeBindingImpl extends ListItemVerticalReadBookLogsTimeBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ListItemVerticalReadBookLogsTimeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: index 0 is the root LinearLayout, and indexes 1
        // and 2 are the two TextViewCustom views handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListItemVerticalReadBookLogsTimeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags used to locate the views are cleared once they are mapped, and setRootTag then ties
        // the root view to this binding.
        this.mboundView0.setTag(null);
        this.tvDate.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full rebind, and executeBindings tests mask 0x3, so this alone
                // makes both colors apply even if no theme was ever set.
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
        // 1 is the same id that setAppTheme passes to notifyPropertyChanged; any other id returns
        // false and changes nothing.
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
        this.mAppTheme = AppTheme;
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
            // Flags are copied and zeroed inside the lock, so a setter that runs during this pass
            // sets fresh bits for the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int appThemeRColorDarkBlue = 0;
        lorlador.mobile.dani.entities.AppTheme appTheme = this.mAppTheme;

        // Example: after setAppTheme only bit 0x1 is set, and 0x1 & 0x3 is nonzero, so the color
        // is recomputed; a null theme yields 0, the fully transparent color int.
        if ((dirtyFlags & 0x3L) != 0) {

                // read appTheme.colorDarkBlue
                appThemeRColorDarkBlue = ((appTheme != null) ? appTheme.colorDarkBlue : 0);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.tvDate.setTextColor(appThemeRColorDarkBlue);
            this.tvTime.setTextColor(appThemeRColorDarkBlue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
