/*
 * Fills BookPageStartBinding's view fields from the inflated layout and paints four text views
 * with the theme's colorDarkBlue. The constructor gathers views through mapBindings, then
 * invalidateAll sets the dirty mask so a first pass runs. setAppTheme and setVariable record
 * changes in mDirtyFlags and request a rebind, and executeBindings later takes and clears those
 * flags under the object's lock before applying the colour. Bit 0x1 means the theme changed and
 * bit 0x2 means a full refresh, and either one triggers the same work.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class BookPageStartBindingImpl extends BookPageStartBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps two ids to slots 5 and 6 of the bindings array; the private constructor reads
        // descriptionScroll and description from exactly those slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.description_scroll, 5);
        sViewsWithIds.put(R.id.description, 6);
    }

    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public BookPageStartBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        // The size 7 must cover every slot the private constructor reads, 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private BookPageStartBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root,
                                     Object[] bindings) {
        super(bindingComponent, root, 0, (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4],
                (lorlador.mobile.dani.utils.views.JustifiedTextView) bindings[6],
                (android.support.v4.widget.NestedScrollView) bindings[5],
                (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3],
                (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1],
                (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]);
        // Only views taken from slots outside the id map get their tag reset; description and
        // descriptionScroll keep theirs.
        this.ageRange.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.publisher.setTag(null);
        this.title.setTag(null);
        this.writer.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2, so the first executeBindings applies the
        // colour even before any theme is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, from setAppTheme or invalidateAll, counts as pending until
            // executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the same id setAppTheme passes to notifyPropertyChanged; any other id returns
        // false so the caller knows this layout has no such variable.
        if (1 == variableId) {
            setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme AppTheme) {
        this.appTheme = AppTheme;
        synchronized (this) {
            // OR keeps a pending 0x2 bit, so a full refresh is not lost when the theme changes
            // before the rebind runs.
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
        synchronized (this) {
            // Copying and clearing under one lock means a setAppTheme that runs during this pass
            // sets fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        int appThemeColorDarkBlue = 0;

        // Example: after setAppTheme alone the flags are 0x1, and 0x1 & 0x3 = 1, so the block
        // runs; after invalidateAll they are 0x2, giving 2, which also runs.
        if ((dirtyFlags & 0x3L) != 0) {


            // A null theme leaves the colour at 0, the ARGB value for fully transparent.
            if (appTheme != null) {
                // read appTheme.colorDarkBlue
                appThemeColorDarkBlue = appTheme.colorDarkBlue;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.ageRange.setTextColor(appThemeColorDarkBlue);
            this.publisher.setTextColor(appThemeColorDarkBlue);
            this.title.setTextColor(appThemeColorDarkBlue);
            this.writer.setTextColor(appThemeColorDarkBlue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
