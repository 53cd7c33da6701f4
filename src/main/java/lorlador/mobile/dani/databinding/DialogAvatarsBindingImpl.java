/*
 * Fills DialogAvatarsBinding's views from the inflated layout and paints two backgrounds with the
 * theme's colorPrimary. The constructor collects four views with mapBindings and calls
 * invalidateAll so the first pass applies the colour. setAppTheme and setVariable set a bit in
 * mDirtyFlags and request a rebind, and executeBindings takes and clears those bits under the
 * object's lock. Bit 0x1 marks a theme change and 0x2 a full refresh; the mask 0x3 runs the same
 * work for either.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class DialogAvatarsBindingImpl extends DialogAvatarsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only closeBtn is found by id, in slot 3; slots 0 to 2 are filled by mapBindings without
        // this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.close_btn, 3);
    }

    // views
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public DialogAvatarsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        // The size 4 covers slots 0 through 3, every slot the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DialogAvatarsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root,
                                     Object[] bindings) {
        // recyclerView comes from slot 2, while the CardView in slot 0 and the RelativeLayout in
        // slot 1 are kept privately because only their backgrounds are bound.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3],
                (android.support.v7.widget.RecyclerView) bindings[2]);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tags are reset for slots 0 to 2; closeBtn, the id-mapped view, keeps its tag.
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 so the first executeBindings paints the
        // backgrounds even with no theme.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the one setAppTheme passes to notifyPropertyChanged; other ids return false.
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
            // OR keeps any pending 0x2 bit, so a queued full refresh survives a theme change.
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
            // Copying and zeroing under one lock lets a theme change during this pass leave its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lorlador.mobile.dani.entities.AppTheme appTheme = this.appTheme;
        int appThemeColorPrimary = 0;

        // Example: 0x1 & 0x3 = 1 after setAppTheme and 0x2 & 0x3 = 2 after invalidateAll, so
        // either enters this block.
        if ((dirtyFlags & 0x3L) != 0) {


            // A null theme leaves the colour at 0, the ARGB value for fully transparent.
            if (appTheme != null) {
                // read appTheme.colorPrimary
                appThemeColorPrimary = appTheme.colorPrimary;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // convertColorToDrawable wraps the colour int in a drawable so it can be passed to
            // setBackground; both views get the same colour.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.recyclerView, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
