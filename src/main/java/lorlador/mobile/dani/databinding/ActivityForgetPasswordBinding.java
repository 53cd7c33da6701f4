/*
 * Declares the typed binding for the forget-password layout. It holds final references to its
 * background image, container, submit button and the etMobile field, plus a bindable theme. The
 * static inflate and bind factories pass activity_forget_password to DataBindingUtil or
 * ViewDataBinding.bind, which build the concrete binding. setAppTheme is left to that subclass so
 * that storing a theme can also schedule a rebind.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ActivityForgetPasswordBinding extends android.databinding.ViewDataBinding {
    /**
     * Returned by getAppTheme; null until a theme is set.
     */
    @android.databinding.Bindable
    protected lorlador.mobile.dani.entities.AppTheme appTheme;
    @NonNull
    public final android.widget.ImageView appBackground;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom etMobile;

    /**
     * Stores views the subclass has already found; localFieldCount goes straight to
     * ViewDataBinding.
     */
    protected ActivityForgetPasswordBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView appBackground
        , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
        , android.widget.LinearLayout container
        , lorlador.mobile.dani.utils.views.EditTextCustom etMobile
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBackground = appBackground;
        this.btnSubmit = btnSubmit;
        this.container = container;
        this.etMobile = etMobile;
    }

    /**
     * Abstract so the implementation can mark the theme dirty as well as store it.
     */
    public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);

    @Nullable
    public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
        return appTheme;
    }

    @NonNull
    public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was registered.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // root supplies layout parameters; the view is added to root only when attachToRoot is
        // true.
        return (ActivityForgetPasswordBinding)android.databinding.DataBindingUtil.<ActivityForgetPasswordBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_forget_password, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent, so the inflated view stays detached and gets no layout parameters from a
        // parent.
        return (ActivityForgetPasswordBinding)android.databinding.DataBindingUtil.<ActivityForgetPasswordBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_forget_password, null, false, bindingComponent);
    }
    public static ActivityForgetPasswordBinding bind(@NonNull View view) {
        // Wraps an existing view tree of this layout instead of inflating a new one.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityForgetPasswordBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id lets the library select the concrete binding for this view.
        return (ActivityForgetPasswordBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.activity_forget_password);
    }
}
