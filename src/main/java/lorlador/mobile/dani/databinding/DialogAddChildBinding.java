/*
 * Holds the views of the dialog_add_child layout, sixteen of them, and one AppTheme value, with
 * static bind and inflate entry points that return this type. Overloads lacking a component
 * argument fill in DataBindingUtil.getDefaultComponent() and forward to their siblings. The
 * subclass supplies every view to the constructor and implements setAppTheme, which is the path
 * that stores the theme and triggers recolouring; getAppTheme only reads the field back.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.EditTextCustom;
import lorlador.mobile.dani.utils.views.RoundedImageView;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class DialogAddChildBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final TextViewCustom birthDate;
    @NonNull
    public final TextViewCustom boy;
    @NonNull
    public final TextViewCustom btnSubmit;
    @NonNull
    public final LinearLayout chooseDate;
    @NonNull
    public final ImageView circle;
    @NonNull
    public final ImageView closeBtn;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final LinearLayout contentProfileInfo;
    @NonNull
    public final ImageView dateIcon;
    /**
     * First-name and last-name inputs are EditTextCustom, while birthDate is a TextViewCustom, so
     * it is set from code rather than typed.
     */
    @NonNull
    public final EditTextCustom fName;
    @NonNull
    public final TextViewCustom girl;
    @NonNull
    public final EditTextCustom lName;
    @NonNull
    public final LinearLayout lvGender;
    @NonNull
    public final RelativeLayout rvUserAvatar;
    @NonNull
    public final SwitchCompat switchCompatGender;
    @NonNull
    public final RoundedImageView userAvatar;
    @Bindable
    protected AppTheme appTheme;

    /**
     * Parameters arrive in the order of the fields above; the subclass casts each from its
     * bindings array and passes 0 for _localFieldCount because no observable fields are watched.
     */
    protected DialogAddChildBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root,
                                    int _localFieldCount, TextViewCustom birthDate, TextViewCustom boy,
                                    TextViewCustom btnSubmit, LinearLayout chooseDate, ImageView circle,
                                    ImageView closeBtn, RelativeLayout container, LinearLayout contentProfileInfo,
                                    ImageView dateIcon, EditTextCustom fName, TextViewCustom girl, EditTextCustom lName,
                                    LinearLayout lvGender, RelativeLayout rvUserAvatar,
                                    SwitchCompat switchCompatGender, RoundedImageView userAvatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.birthDate = birthDate;
        this.boy = boy;
        this.btnSubmit = btnSubmit;
        this.chooseDate = chooseDate;
        this.circle = circle;
        this.closeBtn = closeBtn;
        this.container = container;
        this.contentProfileInfo = contentProfileInfo;
        this.dateIcon = dateIcon;
        this.fName = fName;
        this.girl = girl;
        this.lName = lName;
        this.lvGender = lvGender;
        this.rvUserAvatar = rvUserAvatar;
        this.switchCompatGender = switchCompatGender;
        this.userAvatar = userAvatar;
    }

    public static DialogAddChildBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static DialogAddChildBinding bind(@NonNull android.view.View view,
                                             @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to ViewDataBinding.bind with the dialog_add_child id; the cast assumes the
        // view came from that layout.
        return (DialogAddChildBinding) bind(bindingComponent, view, R.layout.dialog_add_child);
    }

    @NonNull
    public static DialogAddChildBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogAddChildBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller owns placing the returned
        // root, for example as a dialog's content.
        return (DialogAddChildBinding)
                android.databinding.DataBindingUtil.inflate(inflater, R.layout.dialog_add_child, null, false,
                        bindingComponent);
    }

    @NonNull
    public static DialogAddChildBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogAddChildBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                                @Nullable android.view.ViewGroup root, boolean attachToRoot,
                                                @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The parent, when given, supplies layout params; attachToRoot decides whether the view is
        // also added to it.
        return (DialogAddChildBinding)
                android.databinding.DataBindingUtil.inflate(inflater, R.layout.dialog_add_child, root, attachToRoot,
                        bindingComponent);
    }

    /**
     * The subclass both stores the theme and flags a rebind; writing the field directly would skip
     * the recolour.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        // Null until a theme has been set.
        return appTheme;
    }
}
