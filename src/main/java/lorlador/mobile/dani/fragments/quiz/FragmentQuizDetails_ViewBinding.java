/*
 * Connects FragmentQuizDetails' seven view fields to views in the inflated layout and clears them
 * again. The constructor looks up each id in source and throws if the view is missing or of the
 * wrong type. unbind nulls the same fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class FragmentQuizDetails_ViewBinding implements Unbinder {
    private FragmentQuizDetails target;

    @UiThread
    public FragmentQuizDetails_ViewBinding(FragmentQuizDetails target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised when the id is absent from the
        // layout or the view is not of the given class.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.beginDate = Utils.findRequiredViewAsType(source, R.id.begin_date, "field 'beginDate'", TextView.class);
        target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
        target.timeLimitation = Utils.findRequiredViewAsType(source, R.id.time_limitation, "field 'timeLimitation'", TextView.class);
        target.questionsCount = Utils.findRequiredViewAsType(source, R.id.questions_count, "field 'questionsCount'", TextView.class);
        target.beginQuiz = Utils.findRequiredViewAsType(source, R.id.begin_quiz, "field 'beginQuiz'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentQuizDetails target = this.target;
        // Clearing target below marks this binding as used, so any later call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.beginDate = null;
        target.endDate = null;
        target.timeLimitation = null;
        target.questionsCount = null;
        target.beginQuiz = null;
        target.recyclerView = null;
    }
}
