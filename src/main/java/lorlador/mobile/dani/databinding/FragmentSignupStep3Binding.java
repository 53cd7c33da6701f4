/*
 * Declares the typed handles and the appTheme variable for the third sign-up step layout, and
 * leaves applying the theme to a concrete subclass. It exposes nine views: three EditTextCustom
 * fields, three TextViewCustom views, two AppCompatCheckBox views and a LinearLayout. The view
 * fields are fixed at construction, while the theme is stored in a protected field that the
 * abstract setter is expected to fill. Every inflate overload ends in the four-argument one, which
 * inflates R.layout.fragment_signup_step_3 through DataBindingUtil. The bind overloads wrap a view
 * that already holds that layout.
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

public abstract class FragmentSignupStep3Binding extends android.databinding.ViewDataBinding {

    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
    @NonNull
    public final android.support.v7.widget.AppCompatCheckBox checkboxFather;
    @NonNull
    public final android.support.v7.widget.AppCompatCheckBox checkboxMother;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom fName;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom father;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom lName;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom mother;
    @NonNull
    public final lorlador.mobile.dani.utils.views.EditTextCustom password;
    // variables
    @Bindable
    protected AppTheme appTheme;

    /**
     * Subclasses must pass the views in exactly this order. Several parameters share a type (three
     * EditTextCustom, three TextViewCustom, two checkboxes), so a swap would compile but attach
     * handles to the wrong views, for example checkboxFather and checkboxMother.
     */
    protected FragmentSignupStep3Binding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
        , android.support.v7.widget.AppCompatCheckBox checkboxFather
        , android.support.v7.widget.AppCompatCheckBox checkboxMother
        , android.widget.LinearLayout container
        , lorlador.mobile.dani.utils.views.EditTextCustom fName
        , lorlador.mobile.dani.utils.views.TextViewCustom father
        , lorlador.mobile.dani.utils.views.EditTextCustom lName
        , lorlador.mobile.dani.utils.views.TextViewCustom mother
        , lorlador.mobile.dani.utils.views.EditTextCustom password
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.checkboxFather = checkboxFather;
        this.checkboxMother = checkboxMother;
        this.container = container;
        this.fName = fName;
        this.father = father;
        this.lName = lName;
        this.mother = mother;
        this.password = password;
    }
    //getters and setters
    public abstract void setAppTheme(@Nullable AppTheme appTheme);
    /**
     * Returns the value last stored by setAppTheme, and null before any theme is set.
     */
    @Nullable
    public AppTheme getAppTheme() {
        return appTheme;
    }
    //static methods
    @NonNull
    public static FragmentSignupStep3Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false gives a tree that the caller must add to a
        // container itself.
        return inflate(inflater, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentSignupStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Lets a caller choose the parent and attachment while still using the default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id decides which binding class is created, and the type argument fixes the
        // return type without a cast.
        return android.databinding.DataBindingUtil.<FragmentSignupStep3Binding>inflate(inflater, R.layout.fragment_signup_step_3, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSignupStep3Binding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupStep3Binding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The binding class is chosen by this layout id rather than by inspecting view, and the
        // result is cast to this type, so view should be that layout's root.
        return (FragmentSignupStep3Binding)bind(bindingComponent, view, R.layout.fragment_signup_step_3);
    }
}
