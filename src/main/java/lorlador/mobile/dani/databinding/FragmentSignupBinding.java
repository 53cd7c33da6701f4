/*
 * Declares the typed view holder for the sign-up layout: six view references, among them a
 * CustomViewPager and the controls around it, plus a bindable AppTheme whose application is left
 * to a subclass's setAppTheme. Static inflate overloads build fragment_signup through
 * DataBindingUtil, falling back to the default DataBindingComponent. The bind overloads wrap a
 * view already inflated from that layout.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class FragmentSignupBinding extends ViewDataBinding {
    /**
     * Fixed by the constructor; the subclass supplies each view from its bindings array.
     */
    @NonNull
    public final android.widget.LinearLayout buttonsContainer;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom nabaatAccount;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom nextStep;
    @NonNull
    public final android.widget.ImageView previousStep;
    @NonNull
    public final lorlador.mobile.dani.utils.views.TextViewCustom signIn;
    @NonNull
    public final lorlador.mobile.dani.utils.views.CustomViewPager viewpager;
    /**
     * Null until setAppTheme is called; getAppTheme returns it unchanged.
     */
    @Bindable
    protected lorlador.mobile.dani.entities.AppTheme appTheme;

    /**
     * localFieldCount is passed straight to ViewDataBinding. The views follow in declaration order
     * because callers pass them positionally.
     */
    protected FragmentSignupBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.LinearLayout buttonsContainer
        , lorlador.mobile.dani.utils.views.TextViewCustom nabaatAccount
        , lorlador.mobile.dani.utils.views.TextViewCustom nextStep
        , android.widget.ImageView previousStep
        , lorlador.mobile.dani.utils.views.TextViewCustom signIn
        , lorlador.mobile.dani.utils.views.CustomViewPager viewpager
        ) {
        super(bindingComponent, root, localFieldCount);
        this.buttonsContainer = buttonsContainer;
        this.nabaatAccount = nabaatAccount;
        this.nextStep = nextStep;
        this.previousStep = previousStep;
        this.signIn = signIn;
        this.viewpager = viewpager;
    }
    public abstract void setAppTheme(@Nullable lorlador.mobile.dani.entities.AppTheme appTheme);
    @Nullable
    public lorlador.mobile.dani.entities.AppTheme getAppTheme() {
        return appTheme;
    }
    /**
     * Delegates with the default component, so it behaves like the four-argument overload called
     * with DataBindingUtil's default.
     */
    @NonNull
    public static FragmentSignupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSignupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSignupBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_signup, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSignupBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so no parent layout parameters apply and the view is not
     * attached.
     */
    @NonNull
    public static FragmentSignupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSignupBinding>inflate(inflater, lorlador.mobile.dani.R.layout.fragment_signup, null, false, bindingComponent);
    }
    public static FragmentSignupBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The returned ViewDataBinding is cast. The fragment_signup layout id tells the library which
     * binding to build.
     */
    public static FragmentSignupBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSignupBinding)bind(bindingComponent, view, lorlador.mobile.dani.R.layout.fragment_signup);
    }
}
