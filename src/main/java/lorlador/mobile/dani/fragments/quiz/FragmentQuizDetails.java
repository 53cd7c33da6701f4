/*
 * Shows one quiz's details and a horizontal row of books loaded from the service. getInstance
 * stores the quiz both in a field and as JSON in the arguments. onCreateView binds the views with
 * ButterKnife. onActivityCreated then fills the views and creates the adapter over bookList, and
 * only after that starts the book request. The response refills bookList on the UI thread and
 * notifies the adapter. Tapping the start button opens the quiz screen, and tapping a book opens
 * its detail page.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.ActivityBookDetail_Flip;
import lorlador.mobile.dani.ActivityQuiz;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterBookList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.Quiz;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FragmentQuizDetails extends BaseFragment {
    /**
     * Key name for passing a quiz; getInstance keeps the quiz's JSON under it in the arguments.
     */
    public static String KEY_QUIZ = "quiz_string";
    /**
     * Created in initViews; the book response calls notifyDataSetChanged on it, so the request
     * must not start before initViews.
     */
    AdapterBookList adapter;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.begin_date) TextView beginDate;
    @BindView(R.id.end_date) TextView endDate;
    @BindView(R.id.time_limitation) TextView timeLimitation;
    @BindView(R.id.questions_count) TextView questionsCount;
    @BindView(R.id.begin_quiz) TextView beginQuiz;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    private Quiz quiz;
    private int page = 1;
    /**
     * Handed by reference to the adapter, then cleared and refilled but never reassigned, so the
     * adapter and the response callback keep sharing one list.
     */
    List<Book> bookList = new ArrayList<>();

    /**
     * The quiz is kept in the arguments too, so a fragment recreated by the system gets it back.
     */
    public static FragmentQuizDetails getInstance(Quiz quiz) {
        FragmentQuizDetails fragment = new FragmentQuizDetails();
        fragment.quiz = quiz;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_QUIZ, quiz.toJSONString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests page 1 with 20 items for a fixed block id. beforeDo shows the loading indicator,
     * and both onReceiveResult and onError hide it.
     */
    private void getNeedBooksFromServer() {
        Command command = new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(FragmentQuizDetails.this.getActivity()).getBlockBooks(String.valueOf(647), 1, 20, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void beforeDo() {
                        Tools.showLoading(getActivity());
                    }

                    @Override
                    public void onReceiveResult(StringBuffer buffer) {
                        Tools.hideLoading();
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsonResult) {
                        // The result is applied on the UI thread because it changes the adapter's
                        // data and notifies the RecyclerView. If parsing stops midway, bookList
                        // keeps the books added so far and the adapter is not notified.
                        getActivity().runOnUiThread(() -> {
                            try {
                                // Each response replaces the contents of bookList.
                                JSONArray jsonArray = jsonResult.getJSONArray("Result");
                                bookList.clear();
                                for (int i = 0; i < jsonArray.length(); i++)
                                    bookList.add(new Book(jsonArray.getJSONObject(i)));

                                adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onError(JSONObject ex, String errorMessage) {
                        Tools.hideLoading();
                    }
                });
            }
        };
        executeOrShowDialog(command, true);
    }

    private void initViews() {
        // Hides the hosting activity's action_bar view.
        getActivity().findViewById(R.id.action_bar).setVisibility(View.GONE);
        // After the system recreates the fragment the field is null, so the quiz is rebuilt from
        // the JSON that getInstance put in the arguments.
        if (quiz == null)
            quiz = new Quiz(getArguments().getString(KEY_QUIZ));
        if (quiz != null) {
            title.setText(quiz.getTitle());
            beginDate.setText(quiz.getBeginDate());
            endDate.setText(quiz.getEndDate());
            timeLimitation.setText(Tools.getTimeFromSeconds(quiz.getLimitationTime()));
            // The question count fills the format argument of the _question string resource.
            questionsCount.setText(getString(R.string._question, quiz.getQuestionCount()));
            beginQuiz.setOnClickListener(v -> ActivityQuiz.navigate(FragmentQuizDetails.this.getActivity()));

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AdapterBookList(getActivity(), bookList);
            recyclerView.setAdapter(adapter);
            // Clicks on a null book or one with id 0 are ignored, as are clicks after the fragment
            // has lost its activity.
            adapter.setOnItemClickListener((book, view) -> {
                if (FragmentQuizDetails.this.getActivity() != null && book != null && book.getId() != 0)
                    ActivityBookDetail_Flip.navigate(FragmentQuizDetails.this.getActivity(), book.getId());
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views and adapter come first, then the request, whose callback needs the adapter.
        initViews();
        getNeedBooksFromServer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quiz_preview, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }
}
