/*
 * Abstract binding for the list_item_vertical_read_book_logs_time layout, exposing two custom text
 * views for a date and a time plus a bindable AppTheme. The inflate overloads create the binding
 * by inflating this layout through DataBindingUtil, and the bind overloads attach one to an
 * existing view of it. Overloads without a component fall back to DataBindingUtil's default.
 * setAppTheme is abstract, so the subclass decides how the theme reaches the views.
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

import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemVerticalReadBookLogsTimeBinding extends ViewDataBinding {

    @NonNull
    public final TextViewCustom tvDate;

    @NonNull
    public final TextViewCustom tvTime;

    /**
     * Protected so the subclass's setAppTheme can write it; null until set, and getAppTheme
     * returns that.
     */
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * Only the two text views are passed in, already located by the subclass; localFieldCount
     * sizes ViewDataBinding's tracking of observable fields.
     */
    protected ListItemVerticalReadBookLogsTimeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextViewCustom tvDate, TextViewCustom tvTime) {
        super(bindingComponent, root, localFieldCount);
        this.tvDate = tvDate;
        this.tvTime = tvTime;
    }
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    @NonNull
    public static ListItemVerticalReadBookLogsTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component so that both overloads share one inflation path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemVerticalReadBookLogsTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ListItemVerticalReadBookLogsTimeBinding>inflate(inflater, lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs_time, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemVerticalReadBookLogsTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemVerticalReadBookLogsTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false leaves getRoot() detached, so the caller must add
        // it to a container.
        return DataBindingUtil.<ListItemVerticalReadBookLogsTimeBinding>inflate(inflater, lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs_time, null, false, bindingComponent);
    }
    public static ListItemVerticalReadBookLogsTimeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ListItemVerticalReadBookLogsTimeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast throws ClassCastException if the binding found for this view and layout id is
        // of another type.
        return (ListItemVerticalReadBookLogsTimeBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.list_item_vertical_read_book_logs_time);
    }
}
