/*
 * Concrete binding for list_item_champion that maps the inflated view tree into fields and colors
 * three text views from the bound AppTheme. The constructor collects views through mapBindings,
 * clears their tags and schedules a first bind with invalidateAll. setAppTheme stores the theme,
 * sets dirty bit 0x1 and requests a rebind. executeBindings later takes and clears mDirtyFlags
 * under this object's lock and applies the colors when either bit of 0x3 is set, bit 0x2 standing
 * for a full invalidation.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class ListItemChampionBindingImpl extends ListItemChampionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id rather than by binding tag are listed here; the avatar fills slot 4 of
        // the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(lorlador.mobile.dani.R.id.user_avatar, 4);
    }

    public ListItemChampionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the bindings array size: slot 0 container, 1 rank, 2 score, 3 fullName, 4 avatar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListItemChampionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order (fullName is slot 3, rank slot 1), so the
        // indices must match the mapping above. localFieldCount is 0 because no observable fields
        // are tracked, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]
            , (lorlador.mobile.dani.utils.views.RoundedImageView) bindings[4]
            );
        // Clearing the tags removes the markers used only for mapping; setRootTag then tags the
        // root with this binding so a later bind(view) can find it.
        this.container.setTag(null);
        this.fullName.setTag(null);
        this.rank.setTag(null);
        this.score.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so any pending 0x1 is replaced; both bits lead to the same
                // recolor because executeBindings tests 0x3.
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
        // Only variable id 1 is accepted; any other id returns false and changes nothing, and a
        // value of the wrong type throws ClassCastException at the cast.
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
        // The field is written before the flag is set, so a bind that picks up the flag also reads
        // the new theme.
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
            // Copying and clearing inside one lock means a setAppTheme racing with this bind sets
            // its bit again and is applied by a later rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // These defaults survive when the theme is null; 0 as an ARGB color has alpha 0, so the
        // text becomes fully transparent.
        int rankColor = 0;
        int colorDarkBlueColor = 0;

        // Example: after setAppTheme the flags are 0x1, 0x1 & 0x3 = 1; after invalidateAll they
        // are 0x2, 0x2 & 0x3 = 2; both are non-zero and pass.
        if ((dirtyFlags & 0x3L) != 0) {



                if (appTheme != null) {
                    // read AppTheme.colorPrimary
                    rankColor = appTheme.colorPrimary;
                    // read AppTheme.colorDarkBlue
                    colorDarkBlueColor = appTheme.colorDarkBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.fullName.setTextColor(colorDarkBlueColor);
            // rank takes colorPrimary, while fullName and score share colorDarkBlue.
            this.rank.setTextColor(rankColor);
            this.score.setTextColor(colorDarkBlueColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
