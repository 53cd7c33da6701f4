/*
 * Abstract binding for the list_item_vertical_book_list layout, exposing two custom text views for
 * the age range and subtitle, a title text view, and two image views for the bookmark and cover,
 * plus a bindable AppTheme. The inflate overloads create a binding by inflating this layout
 * through DataBindingUtil, and the bind overloads attach one to an existing view of that layout.
 * Overloads without a component fall back to DataBindingUtil's default. The subclass implements
 * setAppTheme and decides how the theme is applied.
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

import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemVerticalBookListBinding extends ViewDataBinding {

    @NonNull
    public final TextViewCustom ageRange;

    @NonNull
    public final ImageView bookmark;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextViewCustom subTitle;

    @NonNull
    public final TextViewCustom title;

    /**
     * Protected so the subclass's setAppTheme can store into it; it is null until a theme is set,
     * and getAppTheme returns that.
     */
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * Receives views the subclass has already pulled from its bindings array; localFieldCount
     * sizes ViewDataBinding's tracking of observable fields.
     */
    protected ListItemVerticalBookListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextViewCustom ageRange, ImageView bookmark, ImageView image, TextViewCustom subTitle,
            TextViewCustom title) {
        super(bindingComponent, root, localFieldCount);
        this.ageRange = ageRange;
        this.bookmark = bookmark;
        this.image = image;
        this.subTitle = subTitle;
        this.title = title;
    }
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    @NonNull
    public static ListItemVerticalBookListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component so that both overloads share one inflation path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemVerticalBookListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ListItemVerticalBookListBinding>inflate(inflater, lorlador.mobile.dani.R.layout.list_item_vertical_book_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemVerticalBookListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemVerticalBookListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passing a null parent with attachToRoot false leaves getRoot() detached; the caller must
        // add it to a container.
        return DataBindingUtil.<ListItemVerticalBookListBinding>inflate(inflater, lorlador.mobile.dani.R.layout.list_item_vertical_book_list, null, false, bindingComponent);
    }
    public static ListItemVerticalBookListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ListItemVerticalBookListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast throws ClassCastException if the binding found for the view and layout id is of
        // another type.
        return (ListItemVerticalBookListBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.list_item_vertical_book_list);
    }
}
