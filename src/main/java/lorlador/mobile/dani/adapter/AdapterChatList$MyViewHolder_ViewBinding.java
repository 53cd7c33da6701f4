/*
 * Fills the four view fields of a chat-list row holder from its inflated row and clears them
 * again; ButterKnife.bind on that holder constructs this class, and unbind may run only once.
 */
package lorlador.mobile.dani.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class AdapterChatList$MyViewHolder_ViewBinding implements Unbinder {
  private AdapterChatList.MyViewHolder target;

  @UiThread
  public AdapterChatList$MyViewHolder_ViewBinding(AdapterChatList.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row, and puts the quoted field name in the
    // message.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterChatList.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call reaches the exception above.
    this.target = null;

    target.container = null;
    target.text = null;
    target.date = null;
    target.status = null;
  }
}
