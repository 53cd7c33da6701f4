/*
 * Declares the typed binding for the complete-profile layout. It holds final references to the
 * name and password fields, two checkboxes with their labels, a close image, a pattern image, a
 * text label, the container and the submit button, plus a bindable theme. The static inflate and
 * bind factories pass activity_complete_profile to DataBindingUtil or ViewDataBinding.bind, which
 * produce the concrete subclass. That subclass stores the theme through setAppTheme and colors the
 * views when it rebinds.
 */
package lorlador.mobile.dani.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ActivityCompleteProfileBinding extends android.databinding.ViewDataBinding {
    /**
     * Null until a theme is set. When painting, the subclass treats a null theme as every color
     * being 0.
     */
    @android.databinding.Bindable
    protected lorlador.mobile.dani.entities.AppTheme appTheme;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit;
    @NonNull
    public final android.support.v7.widget.AppCompatCheckBox checkboxFather;
    @NonNull
    public final android.support.v7.widget.AppCompatCheckBox checkboxMother;
    @NonNull
    public final android.widget.ImageView closeBtn;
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
    @NonNull
    public final android.widget.ImageView pattern;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom text;

    /**
     * Each final field is filled once here from views the subclass has already found. The argument
     * order must match the subclass's casts: checkboxFather and checkboxMother share a type, as do
     * the label views, so swapping them would still compile but bind the wrong views.
     */
    protected ActivityCompleteProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , lorlador.mobile.dani.utils.views.TextViewCustom btnSubmit
        , android.support.v7.widget.AppCompatCheckBox checkboxFather
        , android.support.v7.widget.AppCompatCheckBox checkboxMother
        , android.widget.ImageView closeBtn
        , android.widget.LinearLayout container
        , lorlador.mobile.dani.utils.views.EditTextCustom fName
        , lorlador.mobile.dani.utils.views.TextViewCustom father
        , lorlador.mobile.dani.utils.views.EditTextCustom lName
        , lorlador.mobile.dani.utils.views.TextViewCustom mother
        , lorlador.mobile.dani.utils.views.EditTextCustom password
        , android.widget.ImageView pattern
        , lorlador.mobile.dani.utils.views.TextViewCustom text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.btnSubmit = btnSubmit;
        this.checkboxFather = checkboxFather;
        this.checkboxMother = checkboxMother;
        this.closeBtn = closeBtn;
        this.container = container;
        this.fName = fName;
        this.father = father;
        this.lName = lName;
        this.mother = mother;
        this.password = password;
        this.pattern = pattern;
        this.text = text;
    }

    /**
     * Implemented in the subclass so that storing a theme also flags a rebind.
     */
    public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);

    @Nullable
    public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
        return appTheme;
    }

    @NonNull
    public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component set on DataBindingUtil, which is null if none was
        // set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates under root. When attachToRoot is false, root only supplies layout parameters.
        return (ActivityCompleteProfileBinding)android.databinding.DataBindingUtil.<ActivityCompleteProfileBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_complete_profile, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root stays detached and gets no layout parameters from a
        // parent.
        return (ActivityCompleteProfileBinding)android.databinding.DataBindingUtil.<ActivityCompleteProfileBinding>inflate(inflater, lorlador.mobile.dani.R.layout.activity_complete_profile, null, false, bindingComponent);
    }
    public static ActivityCompleteProfileBinding bind(@NonNull View view) {
        // Wraps an existing view tree instead of inflating a new one, using the default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCompleteProfileBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passes the layout id so the library's mapper selects the matching binding class.
        return (ActivityCompleteProfileBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.activity_complete_profile);
    }
}
