/*
 * Base of the switch-user screen's binding: the background image and the user list from
 * activity_switch_user, plus the theme variable. Its static inflate and bind helpers pass that
 * layout to DataBindingUtil. The generated subclass implements setAppTheme.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Binding for the switch-user layout: theme variable, background image and the user list.
 */
public abstract class ActivitySwitchUserBinding extends android.databinding.ViewDataBinding {
    /**
     * Returned by getAppTheme; only the subclass's setAppTheme assigns it.
     */
    @android.databinding.Bindable
    protected lorlador.mobile.dani.entities.AppTheme appTheme;
    @NonNull
    public final android.widget.ImageView appBackground;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;

    protected ActivitySwitchUserBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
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

    @NonNull
    public static ActivitySwitchUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Takes DataBindingUtil's default component, which is null unless the app set one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySwitchUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root at once.
        return (ActivitySwitchUserBinding)android.databinding.DataBindingUtil.<ActivitySwitchUserBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_switch_user, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySwitchUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySwitchUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root element's layout params are not applied until the
        // caller adds it somewhere.
        return (ActivitySwitchUserBinding)android.databinding.DataBindingUtil.<ActivitySwitchUserBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_switch_user, null, false, bindingComponent);
    }
    /**
     * Binds a view that already shows activity_switch_user.
     */
    public static ActivitySwitchUserBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySwitchUserBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivitySwitchUserBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.activity_switch_user);
    }
}
