/*
 * Declares the my-coins screen's binding: public handles to the container and to the
 * invite-friends and watch-clips layouts, plus the AppTheme variable with a getter and an abstract
 * setter. inflate overloads create fragment_my_coins, with or without a parent, and bind overloads
 * wrap a view already inflated from it. Versions without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public abstract class FragmentMyCoinsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final LinearLayout inviteFriends;
    @NonNull
    public final LinearLayout watchClips;
    // variables
    @Bindable
    protected AppTheme mAppTheme;
    /**
     * Only stores the views passed in; the subclass constructor finds them and supplies them in
     * this order.
     */
    protected FragmentMyCoinsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
         , LinearLayout container
         , LinearLayout inviteFriends
         , LinearLayout watchClips
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.inviteFriends = inviteFriends;
        this.watchClips = watchClips;
    }
    /**
     * In FragmentMyCoinsBindingImpl this marks the theme dirty and requests a rebind.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    @NonNull
    public static FragmentMyCoinsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMyCoinsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // A null parent and attachToRoot false return the layout detached.
        return (FragmentMyCoinsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_my_coins, null, false, component);
    }
    @NonNull
    public static FragmentMyCoinsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMyCoinsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // With attachToRoot true the layout is added to root during inflation.
        return (FragmentMyCoinsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_my_coins, root, attachToRoot, component);
    }
    public static FragmentMyCoinsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMyCoinsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps an existing view; the cast assumes its binding belongs to fragment_my_coins.
        return (FragmentMyCoinsBinding)bind(component, view, R.layout.fragment_my_coins);
    }

}
