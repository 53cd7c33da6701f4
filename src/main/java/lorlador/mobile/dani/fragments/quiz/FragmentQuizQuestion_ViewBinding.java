/*
 * Connects the five TextView fields of a FragmentQuizQuestion to views inside an inflated layout
 * and clears them again later. The constructor looks up each id in the source view and throws if
 * the view is missing or is not a TextView. unbind nulls the same fields and clears target first,
 * so a second call throws IllegalStateException.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class FragmentQuizQuestion_ViewBinding implements Unbinder {
  private FragmentQuizQuestion target;

  @UiThread
  public FragmentQuizQuestion_ViewBinding(FragmentQuizQuestion target, View source) {
    // target is kept so that unbind knows which fragment's fields to clear.
    this.target = target;

    target.questionTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'questionTitle'", TextView.class);
    target.option1 = Utils.findRequiredViewAsType(source, R.id.option1, "field 'option1'", TextView.class);
    target.option2 = Utils.findRequiredViewAsType(source, R.id.option2, "field 'option2'", TextView.class);
    target.option3 = Utils.findRequiredViewAsType(source, R.id.option3, "field 'option3'", TextView.class);
    target.option4 = Utils.findRequiredViewAsType(source, R.id.option4, "field 'option4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentQuizQuestion target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTitle = null;
    target.option1 = null;
    target.option2 = null;
    target.option3 = null;
    target.option4 = null;
  }
}
