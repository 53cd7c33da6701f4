/*
 * Holds the views of the book_page_start layout and one AppTheme value, and offers static bind and
 * inflate entry points that return this type. Each overload without a component argument forwards
 * to its sibling with DataBindingUtil.getDefaultComponent(), so the component-taking overloads do
 * the actual binding or inflating. The theme is changed only through the abstract setAppTheme,
 * whose subclass also marks the views for recolouring, while getAppTheme reads the protected field
 * back.
 */
package lorlador.mobile.dani.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.JustifiedTextView;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class BookPageStartBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final TextViewCustom ageRange;
    @NonNull
    public final JustifiedTextView description;
    @NonNull
    public final NestedScrollView descriptionScroll;
    @NonNull
    public final TextViewCustom publisher;
    @NonNull
    public final TextViewCustom title;
    @NonNull
    public final TextViewCustom writer;
    @Bindable
    protected AppTheme appTheme;

    /**
     * The subclass looks up every view before calling this and passes 0 for _localFieldCount,
     * since no observable fields are watched; the views are stored as given.
     */
    protected BookPageStartBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root,
                                   int _localFieldCount, TextViewCustom ageRange, JustifiedTextView description,
                                   NestedScrollView descriptionScroll, TextViewCustom publisher, TextViewCustom title,
                                   TextViewCustom writer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ageRange = ageRange;
        this.description = description;
        this.descriptionScroll = descriptionScroll;
        this.publisher = publisher;
        this.title = title;
        this.writer = writer;
    }

    public static BookPageStartBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static BookPageStartBinding bind(@NonNull android.view.View view,
                                            @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to ViewDataBinding.bind with this layout's id; the cast assumes the view was
        // inflated from book_page_start.
        return (BookPageStartBinding) bind(bindingComponent, view, R.layout.book_page_start);
    }

    @NonNull
    public static BookPageStartBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BookPageStartBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                               @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passes a null parent and false for attach, so the caller must add the returned root view
        // to a parent itself.
        return (BookPageStartBinding)
                android.databinding.DataBindingUtil.inflate(inflater, R.layout.book_page_start, null, false,
                        bindingComponent);
    }

    @NonNull
    public static BookPageStartBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                               @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BookPageStartBinding inflate(@NonNull android.view.LayoutInflater inflater,
                                               @Nullable android.view.ViewGroup root, boolean attachToRoot,
                                               @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated view is added to root; in either case root, when
        // given, supplies the layout params.
        return (BookPageStartBinding)
                android.databinding.DataBindingUtil.inflate(inflater, R.layout.book_page_start, root, attachToRoot,
                        bindingComponent);
    }

    /**
     * Implemented by the subclass, which also sets a dirty bit and requests a rebind; assigning
     * the field directly would skip the recolour.
     */
    public abstract void setAppTheme(@Nullable AppTheme appTheme);

    @Nullable
    public AppTheme getAppTheme() {
        // Returns null while no theme has been set.
        return appTheme;
    }
}
