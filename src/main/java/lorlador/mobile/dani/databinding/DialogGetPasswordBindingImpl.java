/*
 * Concrete binding for dialog_get_password that collects the inflated views into a slot array,
 * keeps two extra views of its own, and paints AppTheme colors onto them. A long of dirty flags
 * links the methods: setAppTheme ORs in 0x1, invalidateAll sets 0x2, and hasPendingBindings
 * reports any nonzero value. executeBindings takes and clears the flags under the same lock before
 * touching views. Each flag write is followed by a rebind request, so views change later in
 * executeBindings rather than inside the setter.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lorlador.mobile.dani.entities.AppTheme;

public class DialogGetPasswordBindingImpl extends DialogGetPasswordBinding {

  @Nullable
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Gives id-bearing views slots 3 to 6 in the bindings array; slots 0 to 2 are filled without
    // this map and are the ones whose tags the constructor clears.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(lorlador.mobile.dani.R.id.container, 3);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.btn_submit, 4);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.forget_password, 5);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.close_btn, 6);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final android.view.View mboundView2;

  public DialogGetPasswordBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
    // Requests 7 slots, covering indexes 0 to 6 read by the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private DialogGetPasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
    // Passes 0 local fields, so no observable field is watched, which matches onFieldChange
    // returning false.
    super(bindingComponent, root, 0
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.RelativeLayout) bindings[3]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[5]
        , (lorlador.mobile.dani.utils.views.EditTextCustom) bindings[1]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.view.View) bindings[2];
    this.mboundView2.setTag(null);
    this.password.setTag(null);
    setRootTag(root);
    // Sets the invalidate bit and schedules a pass, so the first executeBindings applies colors
    // even when no theme has been set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing, so a pending 0x1 is dropped; executeBindings tests the mask
        // 0x3, so either bit triggers the same full update.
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
    // Id 1 is the one notifyPropertyChanged uses for the theme; any other id returns false and
    // changes nothing, while a non-AppTheme object passed with id 1 fails the cast.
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
      // Copying and clearing under the lock means a setAppTheme that lands during this pass sets
      // the bit again and gets its own pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int androidxDatabindingExpressionValueColorPrimary = 0;
    int androidxDatabindingExpressionValueColorTextGrayDark = 0;
    int androidxDatabindingExpressionValueColorTextGrayLight = 0;
    lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null theme the three colors stay 0, which is fully transparent as ARGB, so the
        // background view and the password text and hint become transparent.
        if (appTheme != null) {
            // read appTheme.colorPrimary
            androidxDatabindingExpressionValueColorPrimary = appTheme.colorPrimary;
            // read appTheme.colorTextGrayDark
            androidxDatabindingExpressionValueColorTextGrayDark = appTheme.colorTextGrayDark;
            // read appTheme.colorTextGrayLight
            androidxDatabindingExpressionValueColorTextGrayLight = appTheme.colorTextGrayLight;
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, android.databinding.adapters.Converters.convertColorToDrawable(androidxDatabindingExpressionValueColorPrimary));
        this.password.setTextColor(androidxDatabindingExpressionValueColorTextGrayDark);
        this.password.setHintTextColor(androidxDatabindingExpressionValueColorTextGrayLight);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
      flag mapping end*/
}
