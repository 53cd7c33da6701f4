/*
 * Base of the subscription screen's binding: it keeps the background image and the plan list found
 * in activity_subscription, and holds the theme variable. Its static inflate and bind helpers all
 * go through DataBindingUtil with that layout. setAppTheme is left to the generated subclass.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Binding for the subscription layout: theme variable, background image and the plan list.
 */
public abstract class ActivitySubscriptionBinding extends android.databinding.ViewDataBinding {
    /**
     * Read by getAppTheme; written only through the subclass's setAppTheme.
     */
    @android.databinding.Bindable
    protected lorlador.mobile.dani.entities.AppTheme appTheme;
    @NonNull
    public final android.widget.ImageView appBackground;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;

    protected ActivitySubscriptionBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView appBackground
        , android.support.v7.widget.RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBackground = appBackground;
        this.recyclerView = recyclerView;
    }

    public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);

    @Nullable
    public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
        return appTheme;
    }

    /**
     * Uses the app-wide default binding component, which is null unless one was set through
     * DataBindingUtil.
     */
    @NonNull
    public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil builds the binding class generated for activity_subscription, which this
        // cast expects.
        return (ActivitySubscriptionBinding)android.databinding.DataBindingUtil.<ActivitySubscriptionBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_subscription, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached; the caller adds the root view itself.
        return (ActivitySubscriptionBinding)android.databinding.DataBindingUtil.<ActivitySubscriptionBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_subscription, null, false, bindingComponent);
    }
    /**
     * For a view already inflated from activity_subscription, for example by setContentView.
     */
    public static ActivitySubscriptionBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySubscriptionBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivitySubscriptionBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.activity_subscription);
    }
}
