/*
 * Fills the @BindView fields of an AdapterQuizList.MyViewHolder from its item view, and clears
 * them again in unbind.
 */
package lorlador.mobile.dani.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class AdapterQuizList$MyViewHolder_ViewBinding implements Unbinder {
  private AdapterQuizList.MyViewHolder target;

  @UiThread
  public AdapterQuizList$MyViewHolder_ViewBinding(AdapterQuizList.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout and names the field in the
    // message, so a layout mismatch fails here instead of surfacing later as a null.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.btnJoinToQuiz = Utils.findRequiredViewAsType(source, R.id.btn_join_to_quiz, "field 'btnJoinToQuiz'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterQuizList.MyViewHolder target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.description = null;
    target.btnJoinToQuiz = null;
  }
}
