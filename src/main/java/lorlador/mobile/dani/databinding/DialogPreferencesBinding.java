/*
 * Abstract binding for the dialog_preferences layout, exposing its ages list, submit text, close
 * image and the interests and tags RecyclerViews as public final fields next to a bindable
 * AppTheme. Callers create it with an inflate overload, which builds the tree from this layout id
 * through DataBindingUtil, or with a bind overload on an already inflated view. They then set the
 * theme through the subclass's setAppTheme. Overloads without a component delegate with
 * DataBindingUtil's default component.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lorlador.mobile.dani.entities.AppTheme;

public abstract class DialogPreferencesBinding extends android.databinding.ViewDataBinding {

  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Fields are assigned from the arguments in order; the subclass chooses which mapped view fills
   * each one.
   */
  protected DialogPreferencesBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
      , android.widget.LinearLayout agesList
      , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
      , android.widget.ImageView closeBtn
      , android.support.v7.widget.RecyclerView recyclerViewInterests
      , android.support.v7.widget.RecyclerView recyclerViewTags
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.agesList = agesList;
    this.btnSubmit = btnSubmit;
    this.closeBtn = closeBtn;
    this.recyclerViewInterests = recyclerViewInterests;
    this.recyclerViewTags = recyclerViewTags;
  }
  @NonNull
  public final android.widget.LinearLayout agesList;
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
  @NonNull
  public final android.widget.ImageView closeBtn;
  @NonNull
  public final android.support.v7.widget.RecyclerView recyclerViewInterests;
  @NonNull
  public final android.support.v7.widget.RecyclerView recyclerViewTags;
  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static DialogPreferencesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogPreferencesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<DialogPreferencesBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_preferences, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static DialogPreferencesBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogPreferencesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root is not attached to any
    // container.
    return android.databinding.DataBindingUtil.<DialogPreferencesBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_preferences, null, false, bindingComponent);
  }
  public static DialogPreferencesBinding bind(@NonNull android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static DialogPreferencesBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Casts the binding found for the dialog_preferences layout id to this type.
    return (DialogPreferencesBinding) bind(bindingComponent, view, lorlador.mobile.dani.R.layout.dialog_preferences);
  }
}
