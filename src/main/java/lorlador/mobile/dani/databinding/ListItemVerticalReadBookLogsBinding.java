/*
 * Abstract binding for the list_item_vertical_read_book_logs layout: a row container, a book
 * image, and four custom text views for page, percent, time and title, plus a bindable AppTheme.
 * The static inflate overloads produce a binding by inflating this layout through DataBindingUtil,
 * and the bind overloads wrap a view already inflated from it. Overloads without a component use
 * DataBindingUtil's default component. setAppTheme is abstract, so the concrete subclass decides
 * which views take the theme's colors.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemVerticalReadBookLogsBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView ivBook;

    @NonNull
    public final TextViewCustom tvPage;

    @NonNull
    public final TextViewCustom tvPercent;

    @NonNull
    public final TextViewCustom tvTime;

    @NonNull
    public final TextViewCustom tvTitle;

    /**
     * Protected so the subclass's setAppTheme can store into it; it starts null and getAppTheme
     * returns it unchanged.
     */
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * The views are located by the subclass and only stored here; localFieldCount sizes
     * ViewDataBinding's tracking of observable fields.
     */
    protected ListItemVerticalReadBookLogsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout container, ImageView ivBook, TextViewCustom tvPage, TextViewCustom tvPercent,
            TextViewCustom tvTime, TextViewCustom tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.ivBook = ivBook;
        this.tvPage = tvPage;
        this.tvPercent = tvPercent;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    @NonNull
    public static ListItemVerticalReadBookLogsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplying the default component lets this overload reuse the four-argument path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemVerticalReadBookLogsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ListItemVerticalReadBookLogsBinding>inflate(inflater, lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemVerticalReadBookLogsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemVerticalReadBookLogsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent and not attached, so the caller must place getRoot() in a
        // container.
        return DataBindingUtil.<ListItemVerticalReadBookLogsBinding>inflate(inflater, lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs, null, false, bindingComponent);
    }
    public static ListItemVerticalReadBookLogsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ListItemVerticalReadBookLogsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // ViewDataBinding finds the binding for the view and layout id; the cast throws
        // ClassCastException if it is of another type.
        return (ListItemVerticalReadBookLogsBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs);
    }
}
