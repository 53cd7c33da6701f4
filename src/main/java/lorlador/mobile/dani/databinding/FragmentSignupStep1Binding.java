/*
 * Declares the typed view handles and the appTheme variable for the first sign-up step layout. A
 * concrete subclass decides how the theme reaches the views. Every inflate overload ends in the
 * four-argument one, which inflates R.layout.fragment_signup_step_1 through DataBindingUtil. The
 * bind overloads attach to a view that already holds that layout. Overloads without a component
 * argument use DataBindingUtil's default component.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public abstract class FragmentSignupStep1Binding extends android.databinding.ViewDataBinding {

    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom frSignupEtMobile;
    // variables
    @Bindable
    protected AppTheme appTheme;

    /**
     * The handles are final and set once from the views the subclass mapped. _localFieldCount is
     * passed to the parent unchanged.
     */
    protected FragmentSignupStep1Binding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
        , android.widget.LinearLayout container
        , lorlador.mobile.dani.utils.views.EditTextCustom frSignupEtMobile
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.container = container;
        this.frSignupEtMobile = frSignupEtMobile;
    }
    //getters and setters
    public abstract void setAppTheme(@Nullable AppTheme appTheme);
    /**
     * Returns whatever setAppTheme last stored. It is null until a theme is set.
     */
    @Nullable
    public AppTheme getAppTheme() {
        return appTheme;
    }
    //static methods
    @NonNull
    public static FragmentSignupStep1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep1Binding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the result is a detached tree that the caller
        // must add to a container.
        return inflate(inflater, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentSignupStep1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The type argument fixes the return type, and the layout id selects which binding class
        // the library builds.
        return android.databinding.DataBindingUtil.<FragmentSignupStep1Binding>inflate(inflater, R.layout.fragment_signup_step_1, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSignupStep1Binding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep1Binding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id tells the lookup which binding class to create for view. The result is
        // then cast to this type, so view is expected to be that layout's root.
        return (FragmentSignupStep1Binding)bind(bindingComponent, view, R.layout.fragment_signup_step_1);
    }
}
