/*
 * Declares typed handles for every view with an id in the dialog_subscription layout, plus two
 * bindable variables: a Subscription and an AppTheme. It also provides the static factories that
 * create the binding. Both inflate forms and both bind forms go through DataBindingUtil with the
 * dialog_subscription layout resource. The shorter overloads fill in the default binding
 * component, and the inflater-only inflate uses no parent and does not attach. Subclasses locate
 * the views, hand them to the constructor, and implement the two setters that record a variable
 * and schedule a rebind. The getters here return the last value recorded.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.Subscription;

/**
 * Each public final field gives callers direct access to a layout view without findViewById. Each
 * is assigned exactly once, in the constructor.
 */
public abstract class DialogSubscriptionBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout buttonContainer;
    @NonNull
    public final android.widget.ImageView closeBtn;
    @NonNull
    public final android.support.v7.widget.CardView cv;
    @NonNull
    public final android.widget.LinearLayout llGifMobile;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom maxChildren;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom price;
    @NonNull
    public final android.widget.RelativeLayout root;
    @NonNull
    public final android.widget.ImageView subscribe;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom subscribeByCode;
    @NonNull
    public final android.widget.ImageView subscribeByCoins;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom subscriptionDays;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom textViewCustom;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom title;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom tvGifMobile;
    /**
     * Written only by the subclass's setSubscription. The Bindable annotation lets data binding
     * report changes to it through notifyPropertyChanged.
     */
    @Bindable
    protected Subscription mSubscription;
    /**
     * Written only by the subclass's setAppTheme, and read back through getAppTheme.
     */
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * localFieldCount sizes the base class's table of observed fields. Each view argument arrives
     * already cast by the subclass and is stored in the field of the same name.
     */
    protected DialogSubscriptionBinding(android.databinding.DataBindingComponent bindingComponent, View view, int localFieldCount
        , android.widget.LinearLayout buttonContainer
        , android.widget.ImageView closeBtn
        , android.support.v7.widget.CardView cv
        , android.widget.LinearLayout llGifMobile
        , lorlador.mobile.dani.utils.views.TextViewCustom maxChildren
        , lorlador.mobile.dani.utils.views.TextViewCustom price
        , android.widget.RelativeLayout root
        , android.widget.ImageView subscribe
        , lorlador.mobile.dani.utils.views.TextViewCustom subscribeByCode
        , android.widget.ImageView subscribeByCoins
        , lorlador.mobile.dani.utils.views.TextViewCustom subscriptionDays
        , lorlador.mobile.dani.utils.views.TextViewCustom textViewCustom
        , lorlador.mobile.dani.utils.views.TextViewCustom title
        , lorlador.mobile.dani.utils.views.TextViewCustom tvGifMobile
    ) {
        super(bindingComponent, view, localFieldCount);
        this.buttonContainer = buttonContainer;
        this.closeBtn = closeBtn;
        this.cv = cv;
        this.llGifMobile = llGifMobile;
        this.maxChildren = maxChildren;
        this.price = price;
        this.root = root;
        this.subscribe = subscribe;
        this.subscribeByCode = subscribeByCode;
        this.subscribeByCoins = subscribeByCoins;
        this.subscriptionDays = subscriptionDays;
        this.textViewCustom = textViewCustom;
        this.title = title;
        this.tvGifMobile = tvGifMobile;
    }
    /**
     * Implementations store the value, mark it dirty and request a rebind. Null is accepted.
     */
    public abstract void setSubscription(@Nullable Subscription Subscription);
    @Nullable
    public Subscription getSubscription() {
        return mSubscription;
    }
    public abstract void setAppTheme(@Nullable AppTheme AppTheme);
    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }
    @NonNull
    public static DialogSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // root supplies layout params for the inflated tree and, when attachToRoot is true, also
        // becomes its parent.
        return (DialogSubscriptionBinding)DataBindingUtil.<DialogSubscriptionBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_subscription, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the two-argument inflate with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the top element's layout attributes
        // have no parent to resolve against. The caller must add the returned root view itself.
        return (DialogSubscriptionBinding)DataBindingUtil.<DialogSubscriptionBinding>inflate(inflater, lorlador.mobile.dani.R.layout.dialog_subscription, null, false, bindingComponent);
    }
    /**
     * Delegates with the default component.
     */
    public static DialogSubscriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogSubscriptionBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // For a view tree already inflated from dialog_subscription. The layout id tells the base
        // class which binding class to construct.
        return (DialogSubscriptionBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.dialog_subscription);
    }
}
