/*
 * Concrete binding for list_item_vertical_book_list that gathers the inflated views into fields
 * and gives four text views the theme's colorTextGrayDark. Two bound views without a public field,
 * the root LinearLayout and a text view, are kept in private mboundView fields. setAppTheme marks
 * dirty bit 0x1 and requests a rebind, and invalidateAll marks bit 0x2. executeBindings takes and
 * clears the flags under this object's lock, then recolors when either bit of 0x3 is set.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class ListItemVerticalBookListBindingImpl extends ListItemVerticalBookListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views found by id rather than by binding tag: bookmark takes slot 5 and image slot 6.
        sViewsWithIds.put(lorlador.mobile.dani.R.id.bookmark, 5);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.image, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;

    public ListItemVerticalBookListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the bindings array size: 0 root, 1 ageRange, 2 mboundView2, 3 title, 4 subTitle, 5
        // bookmark, 6 image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ListItemVerticalBookListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order does not follow slot order (subTitle is slot 4, title slot 3), so the
        // indices must stay in step with the mapping above. localFieldCount 0 matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            );
        // setTag(null) clears the mapping markers on each bound view; setRootTag then records this
        // binding on the root for later lookups by bind(view).
        this.ageRange.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.subTitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2 rather than ORing; executeBindings treats 0x1 and
                // 0x2 the same through its 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set, which lasts until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable accepted; other ids return false, and a value that is not an
        // AppTheme throws ClassCastException.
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
        // The theme is stored before the flag is set, so a bind that sees the flag reads the new
        // value.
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
            // Reading and zeroing the flags in one lock lets a theme set during the bind set its
            // bit again, so it is applied by the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // Stays 0 when the theme is null, and 0 as an ARGB color is fully transparent text.
        int colorTextGrayDarkColor = 0;

        // Example: flags 0x1 from setAppTheme give 0x1 & 0x3 = 1, flags 0x2 from invalidateAll
        // give 2; both are non-zero and apply the color.
        if ((dirtyFlags & 0x3L) != 0) {



                if (appTheme != null) {
                    // read AppTheme.colorTextGrayDark
                    colorTextGrayDarkColor = appTheme.colorTextGrayDark;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All four text views get the same color; the image views are not themed.
            this.ageRange.setTextColor(colorTextGrayDarkColor);
            this.mboundView2.setTextColor(colorTextGrayDarkColor);
            this.subTitle.setTextColor(colorTextGrayDarkColor);
            this.title.setTextColor(colorTextGrayDarkColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
