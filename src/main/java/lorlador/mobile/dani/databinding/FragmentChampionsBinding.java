/*
 * Declares the view handles (container, recyclerView, title) and the bindable AppTheme for the
 * fragment_champions layout. It also provides inflate and bind factories that route to
 * DataBindingUtil with that layout resource. Overloads without a component use DataBindingUtil's
 * default one. Subclasses pass the located views into the constructor and implement setAppTheme.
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

public abstract class FragmentChampionsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom title;
    /**
     * Written by the subclass's setAppTheme. getAppTheme returns it, and it is null until a theme
     * is set.
     */
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * Each view is stored once into the field of the same name. localFieldCount goes to the base
     * class.
     */
    protected FragmentChampionsBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout container
        , android.support.v7.widget.RecyclerView recyclerView
        , lorlador.mobile.dani.utils.views.TextViewCustom title
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.recyclerView = recyclerView;
        this.title = title;
    }
    /**
     * Implementations must mark the theme dirty and request a rebind so the new colors reach the
     * views.
     */
    public abstract void setAppTheme(@Nullable AppTheme AppTheme);
    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }
    @NonNull
    public static FragmentChampionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentChampionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // root supplies layout params and, when attachToRoot is true, becomes the parent of the
        // inflated tree.
        return (FragmentChampionsBinding)DataBindingUtil.<FragmentChampionsBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_champions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentChampionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentChampionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With no parent and no attaching, the caller adds the returned root view itself.
        return (FragmentChampionsBinding)DataBindingUtil.<FragmentChampionsBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_champions, null, false, bindingComponent);
    }
    public static FragmentChampionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentChampionsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // For a view already inflated from fragment_champions. The layout id selects which binding
        // class is built.
        return (FragmentChampionsBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.fragment_champions);
    }
}
