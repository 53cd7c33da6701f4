/*
 * Fills FragmentChat's three view fields from the inflated layout and clears them again when
 * unbind is called.
 */
package lorlador.mobile.dani.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class FragmentChat_ViewBinding implements Unbinder {
  private FragmentChat target;

  @UiThread
  public FragmentChat_ViewBinding(FragmentChat target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; a missing id makes the lookup
    // throw instead of leaving a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.input, "field 'inputText'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and the field cleared first, so a second unbind finds null and throws.
    FragmentChat target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.inputText = null;
    target.send = null;
  }
}
