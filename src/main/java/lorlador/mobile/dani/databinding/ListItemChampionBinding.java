/*
 * Abstract binding for the list_item_champion layout: it holds non-null references to a row
 * container, three custom text views and a rounded avatar image, plus a bindable AppTheme. The
 * static inflate overloads build a binding by inflating that layout through DataBindingUtil, and
 * the bind overloads attach one to a view that is already inflated. Overloads without a component
 * pass DataBindingUtil's default component. setAppTheme is abstract, so the concrete subclass
 * decides which views the theme recolors and when.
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

import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.RoundedImageView;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ListItemChampionBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextViewCustom fullName;

    @NonNull
    public final TextViewCustom rank;

    @NonNull
    public final TextViewCustom score;

    @NonNull
    public final RoundedImageView userAvatar;

    /**
     * Protected so the subclass's setAppTheme can store into it; it stays null until a theme is
     * set, and getAppTheme returns that null.
     */
    @Bindable
    protected AppTheme mAppTheme;

    /**
     * The views arrive already located by the subclass, so this constructor only stores them;
     * localFieldCount goes to ViewDataBinding, which uses it to size its tracking of observable
     * fields.
     */
    protected ListItemChampionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout container, TextViewCustom fullName, TextViewCustom rank, TextViewCustom score,
            RoundedImageView userAvatar) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.fullName = fullName;
        this.rank = rank;
        this.score = score;
        this.userAvatar = userAvatar;
    }
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    @NonNull
    public static ListItemChampionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Routing through the four-argument overload keeps a single inflation path, whichever
        // component the caller supplies.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemChampionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ListItemChampionBinding>inflate(inflater, lorlador.mobile.dani.R.layout.list_item_champion, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListItemChampionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemChampionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and attachToRoot false, so the caller must add
        // getRoot() to a container itself.
        return DataBindingUtil.<ListItemChampionBinding>inflate(inflater, lorlador.mobile.dani.R.layout.list_item_champion, null, false, bindingComponent);
    }
    public static ListItemChampionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ListItemChampionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // ViewDataBinding looks up the binding for this view and layout id; the cast throws
        // ClassCastException if it yields a binding of another type.
        return (ListItemChampionBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.list_item_champion);
    }
}
