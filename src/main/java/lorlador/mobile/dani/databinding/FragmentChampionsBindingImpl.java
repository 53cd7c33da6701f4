/*
 * Colors the champions fragment's text from an AppTheme: the title gets the theme's dark blue, and
 * three other text views get its light blue. Views are looked up once into a 7-slot array. Those
 * bound by expressions but lacking an id are kept in the private mboundView fields. setAppTheme
 * and invalidateAll set bits in mDirtyFlags under the lock and request a rebind. executeBindings
 * takes and clears those bits atomically, then applies colors when either bit is set.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FragmentChampionsBindingImpl extends FragmentChampionsBinding  {

    @Nullable
    private  static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private  static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // container (5) and recycler_view (6) follow the five expression-bound slots 0 to 4,
        // giving the 7 slots requested below.
        sViewsWithIds.put(lorlador.mobile.dani.R.id.container, 5);
        sViewsWithIds.put(lorlador.mobile.dani.R.id.recycler_view, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * These text views carry binding expressions but no id, so they are reachable only through
     * these private fields and are absent from the public binding.
     */
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView3;
    @NonNull
    private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView4;

    public FragmentChampionsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentChampionsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only slots 1, 5 and 6 go to the public fields. Slots 0 and 2 to 4 are kept here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared after mapping on each expression-bound view, slots 0 to 4.
        this.mboundView0.setTag(null);
        this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4];
        this.mboundView4.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Queues the first bind so colors are applied even if no theme is ever set. In that case
        // all four views get color 0, which is transparent.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit. It is assigned, not ORed, because mask 0x3 in
                // executeBindings covers the theme bit too.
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
            // Only id 1, the theme, is accepted. Any other id returns false and changes nothing.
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
            // ORs in the theme bit so a pending full-rebind bit is not lost.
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
            // Taking and clearing the bits inside one lock keeps a concurrent setter's bit for the
            // next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // appTheme
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // appTheme.colorDarkBlue
        int appThemeColorDarkBlue = 0;
        // appTheme.colorLightBlue
        int appThemeColorLightBlue = 0;



        // 0x3 is the theme bit 0x1 plus the full-rebind bit 0x2.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null theme leaves both colors at 0, so every bound view gets transparent text.
                if (appTheme != null) {
                    // read appTheme.colorDarkBlue
                    appThemeColorDarkBlue = appTheme.colorDarkBlue;
                    // read appTheme.colorLightBlue
                    appThemeColorLightBlue = appTheme.colorLightBlue;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView2.setTextColor(appThemeColorLightBlue);
            this.mboundView3.setTextColor(appThemeColorLightBlue);
            this.mboundView4.setTextColor(appThemeColorLightBlue);
            // The title alone uses dark blue. The three unnamed views share light blue.
            this.title.setTextColor(appThemeColorDarkBlue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
