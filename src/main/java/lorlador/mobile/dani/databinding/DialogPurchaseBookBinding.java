/*
 * Abstract binding for the dialog_purchase_book layout, with a bindable AppTheme. It holds public
 * final references to the book price, close image, card, purchase and coin texts, and the title,
 * plus a RelativeLayout field named root. The inflate overloads build the tree from this layout id
 * via DataBindingUtil, and the bind overloads wrap an existing view. Overloads lacking a component
 * use the default one. A subclass supplies setAppTheme, writing the field that getAppTheme
 * returns.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lorlador.mobile.dani.entities.AppTheme;

public abstract class DialogPurchaseBookBinding extends android.databinding.ViewDataBinding {

  /**
   * Holds the theme set through setAppTheme; null until then, so getAppTheme can return null.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * root_ is the tree root handed to ViewDataBinding, while root is a separate RelativeLayout
   * stored in the field of that name; the subclass decides which views fill both.
   */
  protected DialogPurchaseBookBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
      , lorlador.mobile.dani.utils.views.TextViewCustom bookPrice
      , android.widget.ImageView closeBtn
      , android.support.v7.widget.CardView cv
      , lorlador.mobile.dani.utils.views.TextViewCustom purchase
      , android.widget.RelativeLayout root
      , lorlador.mobile.dani.utils.views.TextViewCustom title
      , lorlador.mobile.dani.utils.views.TextViewCustom yourCoins
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.bookPrice = bookPrice;
    this.closeBtn = closeBtn;
    this.cv = cv;
    this.purchase = purchase;
    this.root = root;
    this.title = title;
    this.yourCoins = yourCoins;
  }
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom bookPrice;
  @NonNull
  public final android.widget.ImageView closeBtn;
  @NonNull
  public final android.support.v7.widget.CardView cv;
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom purchase;
  @NonNull
  public final android.widget.RelativeLayout root;
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom title;
  @NonNull
  public final lorlador.mobile.dani.utils.views.TextViewCustom yourCoins;
  /**
   * The concrete class records the theme, marks it dirty and schedules the color update.
   */
  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static DialogPurchaseBookBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogPurchaseBookBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<DialogPurchaseBookBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_purchase_book, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static DialogPurchaseBookBinding inflate(@NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static DialogPurchaseBookBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Null parent and attachToRoot false, so the tree comes back unattached.
    return android.databinding.DataBindingUtil.<DialogPurchaseBookBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_purchase_book, null, false, bindingComponent);
  }
  public static DialogPurchaseBookBinding bind(@NonNull android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static DialogPurchaseBookBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Looks the binding up by the dialog_purchase_book layout id and casts it to this type.
    return (DialogPurchaseBookBinding) bind(bindingComponent, view, lorlador.mobile.dani.R.layout.dialog_purchase_book);
  }
}
