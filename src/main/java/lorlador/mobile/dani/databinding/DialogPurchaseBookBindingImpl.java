/*
 * Concrete binding for dialog_purchase_book that maps the inflated views into eight slots, fills
 * the public fields from them, and applies the AppTheme's colorPrimary to the title text. Theme
 * changes and invalidation set bits in a shared dirty-flag long and ask for a rebind.
 * executeBindings consumes those bits under the lock and makes the single color call. Only the
 * title is themed; every other view keeps what the layout gave it.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lorlador.mobile.dani.entities.AppTheme;

public class DialogPurchaseBookBindingImpl extends DialogPurchaseBookBinding {

  @Nullable
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Ids take slots 3 to 7; slots 0 to 2 hold the root layout, the title and an inner
    // LinearLayout, which the constructor untags.
    sViewsWithIds.put(lorlador.mobile.dani.R.id.cv, 3);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.your_coins, 4);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.book_price, 5);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.purchase, 6);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.close_btn, 7);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView2;

  public DialogPurchaseBookBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private DialogPurchaseBookBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
    // The field root is taken from slot 0 and title from slot 1, both outside the id map.
    super(bindingComponent, root, 0
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5]
        , (android.widget.ImageView) bindings[7]
        , (android.support.v7.widget.CardView) bindings[3]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[6]
        , (android.widget.RelativeLayout) bindings[0]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[1]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
        );
    this.mboundView2 = (android.widget.LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    // this.root is the field; the bare root on the next line is the constructor parameter, which
    // shadows it.
    this.root.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Sets 0x2 and requests a rebind so the title gets its first color.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Id 1 sets the theme; other ids return false and leave the binding unchanged.
    if (1 == variableId) {
      setAppTheme((lorlador.mobile.dani.entities.AppTheme) variable);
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
      // Taking and zeroing under the lock lets a concurrent setAppTheme re-mark the flags for
      // another pass.
      mDirtyFlags = 0;
    }
    int androidxDatabindingExpressionValueColorPrimary = 0;
    lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null theme leaves the color at 0, so the title text becomes transparent.
        if (appTheme != null) {
            // read appTheme.colorPrimary
            androidxDatabindingExpressionValueColorPrimary = appTheme.colorPrimary;
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // Runs whenever either bit is set, including after invalidateAll with a null theme.
        this.title.setTextColor(androidxDatabindingExpressionValueColorPrimary);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
      flag mapping end*/
}
