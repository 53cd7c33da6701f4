/*
 * Declares the typed view handles and the theme variable for the subscription layout, plus static
 * helpers that inflate or bind that layout. The overloads without a DataBindingComponent fill in
 * DataBindingUtil's default component and delegate to the full overload. Every path therefore ends
 * in DataBindingUtil.inflate or ViewDataBinding.bind with R.layout.fragment_subscription. A
 * concrete subclass implements setAppTheme and passes each view to the protected constructor.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.EditTextCustom;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class FragmentSubscriptionBinding extends ViewDataBinding {
    @NonNull
    public final TextViewCustom buySubscription;
    @NonNull
    public final ImageView close;
    @NonNull
    public final EditTextCustom code;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextViewCustom myCodes;
    @NonNull
    public final ImageView submit;
    @NonNull
    public final TextViewCustom subscriptionExpireDate;
    @NonNull
    public final TextViewCustom useCode;
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * The implementation stores the theme, marks it dirty and schedules a rebind. Passing null is
     * allowed and leads to zero colors.
     */
    public abstract void setAppTheme(@Nullable AppTheme AppTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    /**
     * The subclass supplies the views taken from its mapped slots. They are final, so each handle
     * keeps pointing at the same view for the binding's lifetime.
     */
    protected FragmentSubscriptionBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextViewCustom buySubscription, ImageView close, EditTextCustom code,
            LinearLayout container, TextViewCustom myCodes, ImageView submit,
            TextViewCustom subscriptionExpireDate, TextViewCustom useCode) {
        // _localFieldCount is 0 from the subclass, so the base class tracks no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.buySubscription = buySubscription;
        this.close = close;
        this.code = code;
        this.container = container;
        this.myCodes = myCodes;
        this.submit = submit;
        this.subscriptionExpireDate = subscriptionExpireDate;
        this.useCode = useCode;
    }

    @NonNull
    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the new view is neither attached nor given
        // parent layout params; the caller must add it to a container.
        return android.databinding.DataBindingUtil.<FragmentSubscriptionBinding>inflate(inflater, R.layout.fragment_subscription, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true, root must be non-null for the view to be attached.
        return android.databinding.DataBindingUtil.<FragmentSubscriptionBinding>inflate(inflater, R.layout.fragment_subscription, root, attachToRoot, bindingComponent);
    }

    public static FragmentSubscriptionBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSubscriptionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the binding created for this view comes from fragment_subscription.
        return (FragmentSubscriptionBinding)bind(bindingComponent, view, R.layout.fragment_subscription);
    }

}
