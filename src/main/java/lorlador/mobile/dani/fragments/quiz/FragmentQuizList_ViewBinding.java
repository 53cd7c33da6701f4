/*
 * ButterKnife-style binder: the constructor looks up the RecyclerView once, and unbind clears both
 * the field and its own reference to the fragment.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

/**
 * Binds the quiz list's RecyclerView onto the fragment's field.
 */
public class FragmentQuizList_ViewBinding implements Unbinder {
  private FragmentQuizList target;

  @UiThread
  public FragmentQuizList_ViewBinding(FragmentQuizList target, View source) {
    this.target = target;

    // Throws if the view is missing or has another type; the field name text is used in that
    // error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentQuizList target = this.target;
    // Because the first call clears target, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
