/*
 * Declares the typed view handles and the appTheme variable for the second sign-up step layout,
 * and leaves applying the theme to a concrete subclass. The public fields expose four views: one
 * EditTextCustom, two TextViewCustom and a LinearLayout. All inflate overloads end in the
 * four-argument form, which inflates R.layout.fragment_signup_step_2 through DataBindingUtil. The
 * bind overloads wrap a view that already holds that layout. Overloads without a component use
 * DataBindingUtil's default component.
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

public abstract class FragmentSignupStep2Binding extends android.databinding.ViewDataBinding {

    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom acGetRegisterCodeEtCode;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom resendCode;
    // variables
    @Bindable
    protected AppTheme appTheme;

    /**
     * Subclasses must pass the views in this parameter order. btnSubmit and resendCode share a
     * type, so swapping them would compile but attach each handle to the other view.
     */
    protected FragmentSignupStep2Binding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , lorlador.mobile.dani.utils.views.EditTextCustom acGetRegisterCodeEtCode
        , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
        , android.widget.LinearLayout container
        , lorlador.mobile.dani.utils.views.TextViewCustom resendCode
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acGetRegisterCodeEtCode = acGetRegisterCodeEtCode;
        this.btnSubmit = btnSubmit;
        this.container = container;
        this.resendCode = resendCode;
    }
    //getters and setters
    public abstract void setAppTheme(@Nullable AppTheme appTheme);
    /**
     * Returns the last value given to setAppTheme, or null if none was set.
     */
    @Nullable
    public AppTheme getAppTheme() {
        return appTheme;
    }
    //static methods
    @NonNull
    public static FragmentSignupStep2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep2Binding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false returns a tree that is not yet in any container.
        return inflate(inflater, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentSignupStep2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id decides which binding class DataBindingUtil creates, and the type argument
        // fixes the return type.
        return android.databinding.DataBindingUtil.<FragmentSignupStep2Binding>inflate(inflater, R.layout.fragment_signup_step_2, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSignupStep2Binding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep2Binding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Looks up the binding class by this layout id for the given view and casts the result, so
        // view should be that layout's root.
        return (FragmentSignupStep2Binding)bind(bindingComponent, view, R.layout.fragment_signup_step_2);
    }
}
