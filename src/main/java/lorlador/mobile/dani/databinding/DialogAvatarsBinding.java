/*
 * Holds the two views of the dialog_avatars layout and one AppTheme value, with static bind and
 * inflate entry points that return this type. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent() and forward to their siblings. The subclass provides the
 * views and implements setAppTheme, which stores the theme and triggers recolouring; getAppTheme
 * reads the field back.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public abstract class DialogAvatarsBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final ImageView closeBtn;
    @NonNull
    public final RecyclerView recyclerView;
    @Bindable
    protected AppTheme appTheme;

    /**
     * The subclass passes 0 for _localFieldCount because no observable fields are watched.
     */
    protected DialogAvatarsBinding(android.databinding.DataBindingComponent _bindingComponent,
                                   android.view.View _root, int _localFieldCount, ImageView closeBtn,
                                   RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeBtn = closeBtn;
        this.recyclerView = recyclerView;
    }

    public static DialogAvatarsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static DialogAvatarsBinding bind(@NonNull android.view.View view,
                                            @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to ViewDataBinding.bind with the dialog_avatars id; the cast assumes the view
        // came from that layout.
        return (DialogAvatarsBinding) bind(bindingComponent, view, R.layout.dialog_avatars);
    }

    @NonNull
    public static DialogAvatarsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogAvatarsBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                               @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent and no attach, so the caller places the returned root itself.
        return (DialogAvatarsBinding)
                android.databinding.DataBindingUtil.inflate(inflater, R.layout.dialog_avatars, null, false,
                        bindingComponent);
    }

    @NonNull
    public static DialogAvatarsBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                               @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogAvatarsBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                               @Nullable android.view.ViewGroup root, boolean attachToRoot,
                                               @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (DialogAvatarsBinding)
                android.databinding.DataBindingUtil.inflate(inflater, R.layout.dialog_avatars, root, attachToRoot,
                        bindingComponent);
    }

    /**
     * The subclass stores the theme and requests a rebind; setting the field directly would skip
     * the recolour.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return appTheme;
    }
}
