/*
 * Concrete binding for dialog_preferences that maps ten views into a slot array and colors five of
 * them from the AppTheme's colorPrimary. setAppTheme and invalidateAll record dirty bits and
 * request a rebind. executeBindings later swaps the bits out under a lock and, if either of the
 * two is set, pushes the one color to every themed view. No observable field is registered, so
 * replacing the theme through setAppTheme or setVariable is the only way a new color arrives.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lorlador.mobile.dani.entities.AppTheme;

public class DialogPreferencesBindingImpl extends DialogPreferencesBinding {

  @Nullable
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Ids map to slots 6 to 9; slots 0 to 5 hold the views the constructor keeps or untags, with
    // recyclerViewInterests at slot 5.
    sViewsWithIds.put(lorlador.mobile.dani.R.id.close_btn, 6);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.ages_list, 7);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.recycler_view_tags, 8);
    sViewsWithIds.put(lorlador.mobile.dani.R.id.btn_submit, 9);
  }
  // views
  @NonNull
  private final android.support.v7.widget.CardView mboundView0;
  @NonNull
  private final android.widget.RelativeLayout mboundView1;
  @NonNull
  private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView2;
  @NonNull
  private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView3;
  @NonNull
  private final lorlador.mobile.dani.utils.views.TextViewCustom mboundView4;

  public DialogPreferencesBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
    // Asks for 10 slots, matching indexes 0 to 9 read below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private DialogPreferencesBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
    // recyclerViewInterests comes from slot 5, outside the id map, while recyclerViewTags comes
    // from mapped slot 8; only the former is recolored.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[7]
        , (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[9]
        , (android.widget.ImageView) bindings[6]
        , (android.support.v7.widget.RecyclerView) bindings[5]
        , (android.support.v7.widget.RecyclerView) bindings[8]
        );
    this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (lorlador.mobile.dani.utils.views.TextViewCustom) bindings[4];
    this.mboundView4.setTag(null);
    this.recyclerViewInterests.setTag(null);
    setRootTag(root);
    // Without this initial pass, nothing would paint the views until a theme was set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Writes 0x2 outright; because executeBindings tests 0x3, a pending theme bit needs no
        // preserving.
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
    // Only id 1, the theme, is accepted; the method returns false for any other id.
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
      // The theme field is written before the bit under the lock, so a pass that sees the bit also
      // reads the new theme.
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
      mDirtyFlags = 0;
    }
    int androidxDatabindingExpressionValueColorPrimary = 0;
    // Read once into a local so one pass uses a single theme for all views.
    lorlador.mobile.dani.entities.AppTheme appTheme = mAppTheme;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null theme leaves the color at 0, which is transparent ARGB, so mboundView1's
        // background, the text of mboundView2 to mboundView4 and the interests list background all
        // turn transparent.
        if (appTheme != null) {
            // read appTheme.colorPrimary
            androidxDatabindingExpressionValueColorPrimary = appTheme.colorPrimary;
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // The same colorPrimary serves as a color-drawable background for two views and as the
        // text color for three.
        android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, android.databinding.adapters.Converters.convertColorToDrawable(androidxDatabindingExpressionValueColorPrimary));
        this.mboundView2.setTextColor(androidxDatabindingExpressionValueColorPrimary);
        this.mboundView3.setTextColor(androidxDatabindingExpressionValueColorPrimary);
        this.mboundView4.setTextColor(androidxDatabindingExpressionValueColorPrimary);
        android.databinding.adapters.ViewBindingAdapter.setBackground(this.recyclerViewInterests, android.databinding.adapters.Converters.convertColorToDrawable(androidxDatabindingExpressionValueColorPrimary));
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): appTheme
        flag 1 (0x2L): null
      flag mapping end*/
}
