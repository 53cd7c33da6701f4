/*
 * Abstract binding for the dialog_get_password layout. It exposes the submit text, close image,
 * container, forget-password text and password field as public final references, and holds the
 * AppTheme that a subclass applies to those views. The static inflate overloads build the view
 * tree through DataBindingUtil with this layout's id, and the bind overloads wrap a view that
 * already exists. Each overload that takes no component passes DataBindingUtil's default one.
 * Subclasses implement setAppTheme by writing the same protected field that getAppTheme reads.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lorlador.mobile.dani.entities.AppTheme;

public abstract class DialogGetPasswordBinding extends android.databinding.ViewDataBinding {

  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Stores each view argument in the field of the same name; localFieldCount is handed to
   * ViewDataBinding unchanged.
   */
  protected DialogGetPasswordBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
      , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
      , android.widget.ImageView closeBtn
      , android.widget.RelativeLayout container
      , lorlador.mobile.dani.utils.views.TextViewCustom forgetPassword
      , lorlador.mobile.dani.utils.views.EditTextCustom password
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.btnSubmit = btnSubmit;
    this.closeBtn = closeBtn;
    this.container = container;
    this.forgetPassword = forgetPassword;
    this.password = password;
  }
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
  @NonNull
  public final android.widget.ImageView closeBtn;
  @NonNull
  public final android.widget.RelativeLayout container;
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom forgetPassword;
  @NonNull
  public final lorlador.mobile.dani.utils.views.EditTextCustom password;
  /**
   * In DialogGetPasswordBindingImpl this stores the theme, sets a dirty bit and requests a rebind.
   */
  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static DialogGetPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogGetPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<DialogGetPasswordBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_get_password, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static DialogGetPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogGetPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Uses a null parent with attachToRoot false, so the inflated tree is returned unattached to
    // any container.
    return android.databinding.DataBindingUtil.<DialogGetPasswordBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_get_password, null, false, bindingComponent);
  }
  public static DialogGetPasswordBinding bind(@NonNull android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static DialogGetPasswordBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Looks the binding up by the dialog_get_password layout id and casts the result to this type.
    return (DialogGetPasswordBinding) bind(bindingComponent, view, lorlador.mobile.dani.R.layout.dialog_get_password);
  }
}
