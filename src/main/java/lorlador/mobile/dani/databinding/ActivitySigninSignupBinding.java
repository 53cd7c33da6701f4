/*
 * Base of the sign-in / sign-up binding: it holds the fragment container view and the theme
 * variable. setAppTheme is left to the generated subclass, which stores the theme and schedules a
 * rebind.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import lorlador.mobile.dani.entities.AppTheme;

/**
 * Binding for the sign-in / sign-up screen: the container its fragments go into, on the theme's
 * background colour.
 */
public abstract class ActivitySigninSignupBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * Read through getAppTheme; only the subclass's setAppTheme assigns it.
     */
    @Bindable
    protected AppTheme mAppTheme;

    public abstract void setAppTheme(@Nullable AppTheme AppTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    protected ActivitySigninSignupBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            FrameLayout fragmentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
    }
}
