/*
 * Declares the container and text handles and the theme variable for the book-tag list-item
 * layout, with static inflate and bind helpers. The shorter overloads substitute DataBindingUtil's
 * default component and delegate to the full versions, so all paths use
 * R.layout.list_item_book_tag. The subclass implements setAppTheme and passes its mapped views to
 * the protected constructor.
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
import android.widget.LinearLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemBookTagBinding extends ViewDataBinding {
    /**
     * The subclass fills this from slot 0, so it is also the root view of the layout.
     */
    @NonNull
    public final LinearLayout container;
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
     * Receives the views from the subclass's mapped slots and keeps them final for the binding's
     * lifetime.
     */
    protected ListItemBookTagBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout container, TextViewCustom text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.text = text;
    }

    @NonNull
    public static ListItemBookTagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListItemBookTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ListItemBookTagBinding>inflate(inflater, R.layout.list_item_book_tag, null, false, bindingComponent);
    }

    @NonNull
    public static ListItemBookTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListItemBookTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout params and the caller attaches the
        // view. If attachToRoot is true, root must be non-null.
        return android.databinding.DataBindingUtil.<ListItemBookTagBinding>inflate(inflater, R.layout.list_item_book_tag, root, attachToRoot, bindingComponent);
    }

    public static ListItemBookTagBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ListItemBookTagBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the binding for this view was generated from list_item_book_tag.
        return (ListItemBookTagBinding)bind(bindingComponent, view, R.layout.list_item_book_tag);
    }

}
