package android.viewbinding;

import android.view.View;

/**
 * Stand-in: the data-binding library 9.x declares "ViewDataBinding implements ViewBinding", but
 * com.android.databinding:viewbinding is not served by the registry.
 */
public interface ViewBinding {
    View getRoot();
}
