/*
 * Declares the typed view holder for the sign-in layout: six view references, including the two
 * EditTextCustom input fields, plus a bindable AppTheme applied by a subclass's setAppTheme. The
 * inflate overloads build fragment_signin through DataBindingUtil with an optional
 * DataBindingComponent, falling back to DataBindingUtil's default. The bind overloads attach a
 * binding to an existing view.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class FragmentSigninBinding extends ViewDataBinding {
    /**
     * Assigned once in the constructor; the subclass supplies each view from its bindings array.
     */
    @NonNull
    public final android.widget.ImageView backBtn;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom frSigninEtPassword;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom frSigninEtUserName;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom frSigninTvForgotPassword;
    /**
     * Null until setAppTheme runs; getAppTheme exposes the last value set.
     */
    @Bindable
    protected lorlador.mobile.dani.entities.AppTheme appTheme;

    /**
     * The arguments must arrive in declaration order, because the subclass passes them
     * positionally from its bindings slots.
     */
    protected FragmentSigninBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.ImageView backBtn
        , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
        , android.widget.LinearLayout container
        , lorlador.mobile.dani.utils.views.EditTextCustom frSigninEtPassword
        , lorlador.mobile.dani.utils.views.EditTextCustom frSigninEtUserName
        , lorlador.mobile.dani.utils.views.TextViewCustom frSigninTvForgotPassword
        ) {
        super(bindingComponent, root, localFieldCount);
        this.backBtn = backBtn;
        this.btnSubmit = btnSubmit;
        this.container = container;
        this.frSigninEtPassword = frSigninEtPassword;
        this.frSigninEtUserName = frSigninEtUserName;
        this.frSigninTvForgotPassword = frSigninTvForgotPassword;
    }
    /**
     * FragmentSigninBindingImpl stores the theme and schedules a rebind rather than recoloring the
     * views immediately.
     */
    public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);
    @Nullable
    public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
        return appTheme;
    }
    @NonNull
    public static FragmentSigninBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot false, root only supplies layout parameters and the view is returned
     * unattached.
     */
    @NonNull
    public static FragmentSigninBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSigninBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_signin, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSigninBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the returned root view carries no parent-derived layout
     * parameters.
     */
    @NonNull
    public static FragmentSigninBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSigninBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_signin, null, false, bindingComponent);
    }
    public static FragmentSigninBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds an already inflated view; the cast relies on the fragment_signin layout id passed to
     * the library.
     */
    public static FragmentSigninBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSigninBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.fragment_signin);
    }
}
