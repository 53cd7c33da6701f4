/*
 * Declares the leader-board screen's binding: public handles to the previous and next arrow images
 * and the ViewPager, plus the AppTheme variable. Static inflate overloads create
 * fragment_leader_board and bind overloads wrap a view already inflated from it, each casting the
 * result to this type. Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

public abstract class FragmentLeaderBoardBinding extends ViewDataBinding {
    @NonNull
    public final ImageView next;
    @NonNull
    public final ImageView previous;
    @NonNull
    public final ViewPager viewpager;
    // variables
    @Bindable
    protected AppTheme mAppTheme;
    /**
     * Only stores the views it is given; finding them in the layout falls to the subclass
     * constructor that calls this.
     */
    protected FragmentLeaderBoardBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
         , ImageView next
         , ImageView previous
         , ViewPager viewpager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.next = next;
        this.previous = previous;
        this.viewpager = viewpager;
    }
    /**
     * Abstract so the concrete binding decides whether a new theme leads to any view update.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    @NonNull
    public static FragmentLeaderBoardBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the inflated layout comes back detached for
        // the caller to place.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentLeaderBoardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (FragmentLeaderBoardBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_leader_board, null, false, component);
    }
    @NonNull
    public static FragmentLeaderBoardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentLeaderBoardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is true the layout is added to root as part of inflation.
        return (FragmentLeaderBoardBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_leader_board, root, attachToRoot, component);
    }
    public static FragmentLeaderBoardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLeaderBoardBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps an existing view; the cast assumes the binding found for fragment_leader_board is
        // of this type.
        return (FragmentLeaderBoardBinding)bind(component, view, R.layout.fragment_leader_board);
    }

}
