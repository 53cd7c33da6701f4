/*
 * Declares the profile-details screen's binding: seventeen public view handles, among them the
 * avatar and its circle stroke, name fields, reading and score counters, two dividers and the
 * edit, change-password, switch-user and sign-out entries, plus the AppTheme variable. The
 * constructor stores views supplied by a subclass. Static inflate overloads create
 * fragment_profile_details and bind overloads wrap a view already inflated from it, each casting
 * to this type.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.RoundedImageView;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class FragmentProfileDetailsBinding extends ViewDataBinding {
    /**
     * Every handle is final and set once in the constructor, so callers can read it without null
     * checks.
     */
    @NonNull
    public final ImageView avatarCircleStroke;
    @NonNull
    public final TextViewCustom changePassword;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView divider1;
    @NonNull
    public final ImageView divider2;
    @NonNull
    public final LinearLayout edit;
    @NonNull
    public final ImageView editIcon;
    @NonNull
    public final TextViewCustom fullName;
    @NonNull
    public final LinearLayout profileDetailContainer;
    @NonNull
    public final TextViewCustom readBooks;
    @NonNull
    public final TextViewCustom readPages;
    @NonNull
    public final TextViewCustom score;
    @NonNull
    public final TextViewCustom signOut;
    @NonNull
    public final TextViewCustom switchUser;
    @NonNull
    public final RoundedImageView userAvatar;
    @NonNull
    public final TextViewCustom userName;
    @NonNull
    public final TextViewCustom yourCoins;
    // variables
    @Bindable
    protected AppTheme mAppTheme;
    /**
     * Parameters are positional and several share a type, so a subclass passing views in the wrong
     * order would compile yet mix up the handles.
     */
    protected FragmentProfileDetailsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
         , ImageView avatarCircleStroke
         , TextViewCustom changePassword
         , LinearLayout container
         , ImageView divider1
         , ImageView divider2
         , LinearLayout edit
         , ImageView editIcon
         , TextViewCustom fullName
         , LinearLayout profileDetailContainer
         , TextViewCustom readBooks
         , TextViewCustom readPages
         , TextViewCustom score
         , TextViewCustom signOut
         , TextViewCustom switchUser
         , RoundedImageView userAvatar
         , TextViewCustom userName
         , TextViewCustom yourCoins
        ) {
        // The local field count goes to ViewDataBinding, which sizes its tracking of observable
        // fields from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarCircleStroke = avatarCircleStroke;
        this.changePassword = changePassword;
        this.container = container;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.edit = edit;
        this.editIcon = editIcon;
        this.fullName = fullName;
        this.profileDetailContainer = profileDetailContainer;
        this.readBooks = readBooks;
        this.readPages = readPages;
        this.score = score;
        this.signOut = signOut;
        this.switchUser = switchUser;
        this.userAvatar = userAvatar;
        this.userName = userName;
        this.yourCoins = yourCoins;
    }
    /**
     * Abstract; the concrete binding decides whether setting a theme marks views dirty and
     * requests a rebind.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    /**
     * Returns null until a theme has been set.
     */
    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    @NonNull
    public static FragmentProfileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component when the caller has none.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentProfileDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false, so the caller must place the returned
        // root.
        return (FragmentProfileDetailsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_profile_details, null, false, component);
    }
    @NonNull
    public static FragmentProfileDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentProfileDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Passing attachToRoot true adds the layout to root during inflation.
        return (FragmentProfileDetailsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_profile_details, root, attachToRoot, component);
    }
    public static FragmentProfileDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentProfileDetailsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps an existing view; the cast assumes its binding belongs to
        // fragment_profile_details.
        return (FragmentProfileDetailsBinding)bind(component, view, R.layout.fragment_profile_details);
    }

}
