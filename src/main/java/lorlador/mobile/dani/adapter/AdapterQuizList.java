/*
 * Lists quizzes with a title and description. For the LastQuizzes list type it adds a join button
 * that opens a screen through ActivityWithFragment.navigate with the quiz title. The list type is
 * fixed at construction, so every row of one adapter shows or hides the button the same way.
 * ButterKnife fills the holder's view fields from the annotated ids.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Quiz;
import lorlador.mobile.dani.enums.EnumQuizListType;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterQuizList extends RecyclerView.Adapter<AdapterQuizList.MyViewHolder> {
    private List<Quiz> listItems;
    private Activity activity;
    /**
     * Decides both the button visibility and whether a join tap navigates; it is final, so one
     * adapter serves a single list type.
     */
    private final EnumQuizListType enumQuizListType;

    public AdapterQuizList(Activity activity, List<Quiz> listItems, EnumQuizListType enumQuizListType) {
        this.listItems = listItems;
        this.activity = activity;
        this.enumQuizListType = enumQuizListType;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container) View container;
        @BindView(R.id.title) TextView title;
        @BindView(R.id.description) TextView description;
        @BindView(R.id.btn_join_to_quiz) TextView btnJoinToQuiz;

        MyViewHolder(View view) {
            super(view);

            //  butter knife
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Quiz quiz = listItems.get(position);

        //  check list type
        holder.btnJoinToQuiz.setVisibility(enumQuizListType == EnumQuizListType.LastQuizzes ? View.VISIBLE : View.GONE);

        //  join quiz button
        holder.btnJoinToQuiz.setOnClickListener(new MyOnClickListener(activity, v -> {
            // Navigates with the fixed argument 4 and the quiz title; the type check repeats the
            // visibility rule applied above.
            if (enumQuizListType == EnumQuizListType.LastQuizzes)
                ActivityWithFragment.navigate(activity, 4, quiz.getTitle());
        }));


        holder.title.setText(quiz.getTitle());
        holder.description.setText(quiz.getDescription());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_quiz, parent, false);

        // The holder constructor performs the binding, so each inflated row is ready for
        // onBindViewHolder.
        return new MyViewHolder(view);
    }

}
