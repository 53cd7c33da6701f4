/*
 * Shows one quiz question with four tappable options, of which at most one is selected at a time;
 * tapping the selected option again clears it. getInstance supplies the question and copies its
 * number into the arguments. onCreateView binds the views, and onActivityCreated then sets the
 * title and makes this fragment the click listener of all four options. Each click recolours the
 * options, updates selectedOption and tells the hosting ActivityQuiz whether this question now has
 * an answer, so the host must be an ActivityQuiz.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.ActivityQuiz;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Question;
import lorlador.mobile.dani.enums.EnumQuestionType;

public class FragmentQuizQuestion extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.question_title)
    TextView questionTitle;
    @BindView(R.id.option1)
    TextView option1;
    @BindView(R.id.option2)
    TextView option2;
    @BindView(R.id.option3)
    TextView option3;
    @BindView(R.id.option4)
    TextView option4;

    private View rootView;
    private EnumQuestionType enumQuestionType;
    private Question question;
    /**
     * 0 means nothing is selected and 1 to 4 name the selected option. It lives only in this
     * field, so a fragment rebuilt by the system starts again at 0.
     */
    private int selectedOption;

    /**
     * The question's number is kept in the arguments too, so a fragment the system recreates from
     * saved state gets its question back; the type, which nothing reads, stays only in its field.
     */
    public static FragmentQuizQuestion getInstance(EnumQuestionType enumQuestionType, Question question) {
        FragmentQuizQuestion fragmentQuizQuestion = new FragmentQuizQuestion();
        fragmentQuizQuestion.enumQuestionType = enumQuestionType;
        fragmentQuizQuestion.question = question;
        Bundle arguments = new Bundle();
        // question.getNumber() is read right away, so passing a null question throws a
        // NullPointerException here.
        arguments.putInt("number", question.getNumber());
        fragmentQuizQuestion.setArguments(arguments);
        return fragmentQuizQuestion;
    }

    private void initViews() {
        // question is null only when the fragment was created without getInstance, for example
        // when the system recreates it. The rebuilt Question then holds the saved number on top of
        // whatever its no-argument constructor gives.
        if (question == null) {
            question = new Question();
            question.setNumber(getArguments().getInt("number"));
        }
        // The title is a fixed label followed by the question number, for example the label then 3
        // for question 3.
        questionTitle.setText("سوال " + question.getNumber());
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound TextViews are already set when initViews touches
        // them.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quiz_question, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Every case follows one pattern. Starting from 0, tapping option 2 turns it green and the
        // rest gray, sets selectedOption to 2 and reports true. Tapping option 2 again turns it
        // gray, sets 0 and reports false. Tapping option 3 while 2 is selected grays 2, greens 3,
        // sets 3 and reports true.
        switch (view.getId()) {
            case R.id.option1:
                option1.setBackgroundDrawable(getResources().getDrawable(selectedOption == 1 ? R.drawable.btn_gray : R.drawable.btn_green));
                option2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option4.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                selectedOption = selectedOption == 1 ? 0 : 1;
                ((ActivityQuiz) getActivity()).togglIndicatorSelection(question.getNumber() - 1, selectedOption != 0);
                break;
            case R.id.option2:
                option1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option2.setBackgroundDrawable(getResources().getDrawable(selectedOption == 2 ? R.drawable.btn_gray : R.drawable.btn_green));
                option3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option4.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                selectedOption = selectedOption == 2 ? 0 : 2;
                ((ActivityQuiz) getActivity()).togglIndicatorSelection(question.getNumber() - 1, selectedOption != 0);
                break;
            case R.id.option3:
                option1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option3.setBackgroundDrawable(getResources().getDrawable(selectedOption == 3 ? R.drawable.btn_gray : R.drawable.btn_green));
                option4.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                selectedOption = selectedOption == 3 ? 0 : 3;
                ((ActivityQuiz) getActivity()).togglIndicatorSelection(question.getNumber() - 1, selectedOption != 0);
                break;
            case R.id.option4:
                option1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                option4.setBackgroundDrawable(getResources().getDrawable(selectedOption == 4 ? R.drawable.btn_gray : R.drawable.btn_green));
                selectedOption = selectedOption == 4 ? 0 : 4;
                ((ActivityQuiz) getActivity()).togglIndicatorSelection(question.getNumber() - 1, selectedOption != 0);
                break;
        }
    }
}
