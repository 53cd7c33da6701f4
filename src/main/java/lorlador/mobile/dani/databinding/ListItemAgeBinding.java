/*
 * Declares the single text handle and the theme variable for the age list-item layout, plus static
 * inflate and bind helpers. The overloads without a component substitute DataBindingUtil's default
 * component and delegate to the full versions, so each path uses R.layout.list_item_age. A
 * subclass provides setAppTheme and supplies the text view through the constructor.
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

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemAgeBinding extends ViewDataBinding {
    @NonNull
    public final TextViewCustom text;
    @Bindable
    protected AppTheme mAppTheme;

    public abstract void setAppTheme(@Nullable AppTheme AppTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    /**
     * Receives the text view that the subclass mapped from its slots.
     */
    protected ListItemAgeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextViewCustom text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
    }

    @NonNull
    public static ListItemAgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListItemAgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given and nothing is attached; the caller, such as a list adapter, must
        // place the returned root itself.
        return android.databinding.DataBindingUtil.<ListItemAgeBinding>inflate(inflater, R.layout.list_item_age, null, false, bindingComponent);
    }

    @NonNull
    public static ListItemAgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListItemAgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ListItemAgeBinding>inflate(inflater, R.layout.list_item_age, root, attachToRoot, bindingComponent);
    }

    public static ListItemAgeBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ListItemAgeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on the view having been inflated from list_item_age.
        return (ListItemAgeBinding)bind(bindingComponent, view, R.layout.list_item_age);
    }

}
