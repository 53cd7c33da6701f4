/*
 * Abstract binding for the dialog_simple layout, holding public final references to the cancel and
 * confirm texts, a divider view, a view named text and a title, plus a bindable AppTheme that the
 * subclass applies. The static inflate overloads create the tree from this layout id using
 * DataBindingUtil, and the bind overloads wrap an already inflated view. Overloads without a
 * component fall back to the default. setAppTheme is left to a subclass, while getAppTheme returns
 * the shared protected field.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lorlador.mobile.dani.entities.AppTheme;

public abstract class DialogSimpleBinding extends android.databinding.ViewDataBinding {

  /**
   * Null until a theme is set, so getAppTheme may return null.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Copies each view into its field; localFieldCount passes through to ViewDataBinding.
   */
  protected DialogSimpleBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
      , lorlador.mobile.dani.utils.views.TextViewCustom cancel
      , lorlador.mobile.dani.utils.views.TextViewCustom confirm
      , android.view.View divider
      , lorlador.mobile.dani.utils.views.TextViewCustom text
      , lorlador.mobile.dani.utils.views.TextViewCustom title
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.cancel = cancel;
    this.confirm = confirm;
    this.divider = divider;
    this.text = text;
    this.title = title;
  }
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom cancel;
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom confirm;
  @NonNull
  public final android.view.View divider;
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom text;
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom title;
  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static DialogSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<DialogSimpleBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_simple, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static DialogSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Inflates with a null parent and attachToRoot false, leaving the tree unattached.
    return android.databinding.DataBindingUtil.<DialogSimpleBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_simple, null, false, bindingComponent);
  }
  public static DialogSimpleBinding bind(@NonNull android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static DialogSimpleBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Casts the binding found for the dialog_simple layout id to this type.
    return (DialogSimpleBinding) bind(bindingComponent, view, lorlador.mobile.dani.R.layout.dialog_simple);
  }
}
