/*
 * Declares typed handles for the fragment_gamification layout's views and a bindable AppTheme. The
 * views are three LinearLayouts (coinsTab, scoreTab, walletTab), three text views (coins, score,
 * wallet), two ImageView dividers, a container and a FrameLayout. Static inflate and bind
 * factories create the binding through DataBindingUtil with that layout resource, and the shorter
 * overloads fill in the default binding component. A subclass finds the views, passes them to the
 * constructor, and implements setAppTheme. getAppTheme returns whatever was last set.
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

/**
 * Callers reach each layout view through these public final fields instead of findViewById. Each
 * field is assigned once, in the constructor.
 */
public abstract class FragmentGamificationBinding extends ViewDataBinding {
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom coins;
    @NonNull
    public final android.widget.LinearLayout coinsTab;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.ImageView divider1;
    @NonNull
    public final android.widget.ImageView divider2;
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom score;
    @NonNull
    public final android.widget.LinearLayout scoreTab;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom wallet;
    @NonNull
    public final android.widget.LinearLayout walletTab;
    /**
     * Written only by the subclass's setAppTheme. The Bindable annotation lets
     * notifyPropertyChanged report its changes.
     */
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * The subclass passes the views already cast to their types, and each one lands in the field
     * with the same name. localFieldCount goes to the base class to size its table of observed
     * fields.
     */
    protected FragmentGamificationBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , lorlador.mobile.dani.utils.views.TextViewCustom coins
        , android.widget.LinearLayout coinsTab
        , android.widget.LinearLayout container
        , android.widget.ImageView divider1
        , android.widget.ImageView divider2
        , android.widget.FrameLayout fragmentContainer
        , lorlador.mobile.dani.utils.views.TextViewCustom score
        , android.widget.LinearLayout scoreTab
        , lorlador.mobile.dani.utils.views.TextViewCustom wallet
        , android.widget.LinearLayout walletTab
    ) {
        super(bindingComponent, root, localFieldCount);
        this.coins = coins;
        this.coinsTab = coinsTab;
        this.container = container;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.fragmentContainer = fragmentContainer;
        this.score = score;
        this.scoreTab = scoreTab;
        this.wallet = wallet;
        this.walletTab = walletTab;
    }
    /**
     * Implementations record the theme, mark it dirty and request a rebind. Null is allowed.
     */
    public abstract void setAppTheme(@Nullable AppTheme AppTheme);
    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }
    @NonNull
    public static FragmentGamificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGamificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // root supplies layout params for the inflated tree and becomes its parent only when
        // attachToRoot is true.
        return (FragmentGamificationBinding)DataBindingUtil.<FragmentGamificationBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_gamification, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentGamificationBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the two-argument form with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGamificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a parent itself.
        return (FragmentGamificationBinding)DataBindingUtil.<FragmentGamificationBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_gamification, null, false, bindingComponent);
    }
    public static FragmentGamificationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentGamificationBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Expects a view already inflated from fragment_gamification. The layout id selects which
        // binding class the base class builds.
        return (FragmentGamificationBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.fragment_gamification);
    }
}
