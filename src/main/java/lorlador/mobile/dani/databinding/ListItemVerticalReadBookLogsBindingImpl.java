/*
 * Concrete binding for list_item_vertical_read_book_logs that fills its view fields from
 * mapBindings and paints six text views with the theme's colorDarkBlue. Two of those text views
 * have no public field and are kept as private mboundView2 and mboundView4. setAppTheme sets dirty
 * bit 0x1, invalidateAll sets 0x2, and each then requests a rebind. executeBindings takes and
 * clears the flags under this object's lock and recolors when either bit of 0x3 is set.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class ListItemVerticalReadBookLogsBindingImpl extends ListItemVerticalReadBookLogsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views found by id rather than by binding tag: ivBook takes slot 7.
        sViewsWithIds.put(lorlador.mobile.dani.R.id.ivBook, 7);
    }
    // views
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView4;

    public ListItemVerticalReadBookLogsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the bindings array size: 0 container, 1 tvPage, 2 mboundView2, 3 tvTime, 4
        // mboundView4, 5 tvTitle, 6 tvPercent, 7 ivBook.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ListItemVerticalReadBookLogsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order is not slot order (tvPercent is slot 6, tvTime slot 3), so these indices
        // must match the mapping above. localFieldCount 0 fits onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5]
            );
        // Clearing each bound view's tag drops the markers used only for mapping; setRootTag then
        // attaches this binding to the root for later bind(view) lookups.
        this.container.setTag(null);
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4];
        this.mboundView4.setTag(null);
        this.tvPage.setTag(null);
        this.tvPercent.setTag(null);
        this.tvTime.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending 0x1, which is harmless since executeBindings
                // handles both bits alike through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set, until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted; other ids return false and change nothing, and a value that is
        // not an AppTheme throws ClassCastException.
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
        // The field is set before the flag, so a bind that observes the flag reads this theme.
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
            // Copying and zeroing inside one lock means a theme set during the bind raises its bit
            // again and is applied on the next rebind rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // Remains 0 for a null theme, and 0 as ARGB gives fully transparent text.
        int colorDarkBlueColor = 0;

        // Example: 0x1 after setAppTheme gives 0x1 & 0x3 = 1, 0x2 after invalidateAll gives 2;
        // either is non-zero and the colors are applied.
        if ((dirtyFlags & 0x3L) != 0) {



                if (appTheme != null) {
                    // read AppTheme.colorDarkBlue
                    colorDarkBlueColor = appTheme.colorDarkBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All six text views share one color, and the book image is left as is.
            this.mboundView2.setTextColor(colorDarkBlueColor);
            this.mboundView4.setTextColor(colorDarkBlueColor);
            this.tvPage.setTextColor(colorDarkBlueColor);
            this.tvPercent.setTextColor(colorDarkBlueColor);
            this.tvTime.setTextColor(colorDarkBlueColor);
            this.tvTitle.setTextColor(colorDarkBlueColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
