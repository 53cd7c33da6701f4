/*
 * Binds a dialog layout's views to an AppTheme. The cancel and confirm text takes the theme's dark
 * primary color, and the title's background takes its primary color. The constructor maps the
 * inflated view tree into an indexed array of views, passes them to the base class, clears their
 * tags and queues a first rebind. setAppTheme and invalidateAll set bits in mDirtyFlags under the
 * object's lock and request a rebind. executeBindings later takes and clears those bits in one
 * locked step, and pushes theme colors to the views only when a relevant bit is set.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lorlador.mobile.dani.R;

public class DialogSimpleBindingImpl extends DialogSimpleBinding  {

    @Nullable
    private  static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private  static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that have an id but no binding expression take fixed slots after the
        // expression-bound ones: text at 4 and divider at 5. That is why mapBindings is asked for
        // 6 slots.
        sViewsWithIds.put(R.id.text, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogSimpleBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 6-slot array whose indices match the casts in the
        // private constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogSimpleBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, so onFieldChange has nothing to react to
        // and always returns false.
        super(bindingComponent, root, 0
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2]
            , (android.view.View) bindings[5]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
            , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
            );
        // Once the views are mapped their tags are cleared, which leaves setTag free for other
        // code on these views.
        this.cancel.setTag(null);
        this.confirm.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Queues the first bind so colors are applied even if setAppTheme is never called. With no
        // theme, both colors come out as 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2 is the "rebind everything" bit and
                // executeBindings tests the mask 0x3. A pending 0x1 bit is therefore covered
                // anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll call until the next executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 1 is the value this class passes to notifyPropertyChanged for the theme. Any
            // other id returns false and the value is ignored. A non-AppTheme value fails at the
            // cast.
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
            // ORs in the theme bit so a pending full-rebind bit is kept.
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
            // Reading and clearing under the lock means a setter racing with this pass sets a bit
            // that survives to the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // appTheme
        lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;
        // appTheme.colorPrimaryDark
        int appThemeColorPrimaryDark = 0;
        // appTheme.colorPrimary
        int appThemeColorPrimary = 0;



        // 0x3 is the theme bit 0x1 plus the full-rebind bit 0x2, so either one triggers a re-read
        // of the colors.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null theme leaves both colors at 0, which is fully transparent in ARGB. The
                // button text then becomes invisible and the title gets a transparent background.
                if (appTheme != null) {
                    // read appTheme.colorPrimaryDark
                    appThemeColorPrimaryDark = appTheme.colorPrimaryDark;
                    // read appTheme.colorPrimary
                    appThemeColorPrimary = appTheme.colorPrimary;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.cancel.setTextColor(appThemeColorPrimaryDark);
            this.confirm.setTextColor(appThemeColorPrimaryDark);
            // convertColorToDrawable wraps the int color in a drawable, because setBackground
            // needs a Drawable rather than a color.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.title, android.databinding.adapters.Converters.convertColorToDrawable(appThemeColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
    flag mapping end*/
}
