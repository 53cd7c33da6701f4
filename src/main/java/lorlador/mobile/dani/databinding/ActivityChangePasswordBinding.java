/*
 * Declares the typed binding for the change-password layout. It holds final references to the
 * layout's background image, submit button, container and three password fields, plus a bindable
 * theme. The static inflate and bind factories pass the activity_change_password resource to
 * DataBindingUtil or ViewDataBinding.bind, which build the concrete subclass. Callers then set a
 * theme, and the subclass applies its colors when bindings run.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ActivityChangePasswordBinding extends android.databinding.ViewDataBinding {
    /**
     * The subclass reads this theme when it applies colors. It is written only through
     * setAppTheme, which the subclass implements so that storing a theme also marks the binding
     * dirty.
     */
    @android.databinding.Bindable
    protected lorlador.mobile.dani.entities.AppTheme appTheme;
    @NonNull
    public final android.widget.ImageView appBackground;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom confirmNewPassword;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom currentPassword;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom newPassword;

    /**
     * Receives views the subclass has already located and stores each one in the field of the same
     * name. localFieldCount is passed straight to ViewDataBinding.
     */
    protected ActivityChangePasswordBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView appBackground
        , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
        , lorlador.mobile.dani.utils.views.EditTextCustom confirmNewPassword
        , android.widget.LinearLayout container
        , lorlador.mobile.dani.utils.views.EditTextCustom currentPassword
        , lorlador.mobile.dani.utils.views.EditTextCustom newPassword
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBackground = appBackground;
        this.btnSubmit = btnSubmit;
        this.confirmNewPassword = confirmNewPassword;
        this.container = container;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    /**
     * Abstract so the concrete binding can store the theme and also flag it for the next rebind. A
     * plain field write would not refresh the views.
     */
    public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);

    @Nullable
    public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
        return appTheme;
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which is null unless one was set on
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates activity_change_password under root. With attachToRoot false, root only
        // supplies layout parameters and the returned view stays unattached.
        return (ActivityChangePasswordBinding)android.databinding.DataBindingUtil.<ActivityChangePasswordBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_change_password, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent is given, so the inflated root gets no layout parameters from a container and
        // is never attached.
        return (ActivityChangePasswordBinding)android.databinding.DataBindingUtil.<ActivityChangePasswordBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_change_password, null, false, bindingComponent);
    }
    public static ActivityChangePasswordBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Wraps an already-inflated view of this layout instead of inflating a new one.
        return (ActivityChangePasswordBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.activity_change_password);
    }
}
