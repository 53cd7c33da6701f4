/*
 * Declares the typed view holder for the search layout: nine view references fixed at
 * construction, and a bindable AppTheme that a subclass applies through setAppTheme. The static
 * inflate overloads create the layout through DataBindingUtil, substituting the default
 * DataBindingComponent when none is passed. The bind overloads wrap a view that was already
 * inflated from fragment_search.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class FragmentSearchBinding extends ViewDataBinding {
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom ageRangeText;
    @NonNull
    public final android.widget.LinearLayout agesList;
    @NonNull
    public final android.widget.ImageView filterBtn;
    @NonNull
    public final android.widget.LinearLayout filterContainer;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerViewTags;
    @NonNull
    public final android.widget.ImageView searchBtn;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom searchText;
    @NonNull
    public final android.widget.LinearLayout tagsContainer;
    @Bindable
    protected lorlador.mobile.dani.entities.AppTheme appTheme;

    /**
     * localFieldCount is forwarded to ViewDataBinding, which sizes its observable-field tracking
     * by it. The view arguments come positionally from the subclass's bindings array.
     */
    protected FragmentSearchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, lorlador.mobile.dani.utils.views.TextViewCustom ageRangeText
        , android.widget.LinearLayout agesList
        , android.widget.ImageView filterBtn
        , android.widget.LinearLayout filterContainer
        , android.support.v7.widget.RecyclerView recyclerView
        , android.support.v7.widget.RecyclerView recyclerViewTags
        , android.widget.ImageView searchBtn
        , lorlador.mobile.dani.utils.views.EditTextCustom searchText
        , android.widget.LinearLayout tagsContainer
        ) {
        super(bindingComponent, root, localFieldCount);
        this.ageRangeText = ageRangeText;
        this.agesList = agesList;
        this.filterBtn = filterBtn;
        this.filterContainer = filterContainer;
        this.recyclerView = recyclerView;
        this.recyclerViewTags = recyclerViewTags;
        this.searchBtn = searchBtn;
        this.searchText = searchText;
        this.tagsContainer = tagsContainer;
    }
    public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);
    @Nullable
    public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
        return appTheme;
    }
    /**
     * Uses the default component, so a component installed as DataBindingUtil's default applies
     * here too.
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true, the inflated layout is added to root. With false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSearchBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_search, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so no parent layout parameters are applied and the view is returned
     * unattached.
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSearchBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_search, null, false, bindingComponent);
    }
    public static FragmentSearchBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The result of ViewDataBinding.bind is cast. The fragment_search layout id tells the library
     * which binding to build for the view.
     */
    public static FragmentSearchBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSearchBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.fragment_search);
    }
}
