/*
 * Runs a timed quiz over a random number of question pages, with a row of numbered indicators
 * above the pager. initViews builds the questions and their fragments, attaches the adapter and
 * only then builds the indicators, because setUiPageViewController sizes the row from
 * adapter.getCount(). Page changes move the highlight dot through onPageSelected. nextPage and
 * togglIndicatorSelection are public so that other code can advance the pager or mark a numbered
 * indicator as correct or not. A five-minute CountDownTimer updates the clock text and is
 * cancelled in onDestroy.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.entities.Question;
import lorlador.mobile.dani.enums.EnumQuestionType;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.fragments.quiz.FragmentQuizQuestion;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityQuiz extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private AdapterViewPager adapter;
    private RtlViewPager viewPager;
    private TextView quiz_timer;

    private List<Question> questions = new ArrayList<>();
    private CountDownTimer timer;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private List<View> indicatorList;
    private boolean exitCalled = false;
    /**
     * Remaining seconds, counted down by the timer's ticks rather than read from the time it
     * reports.
     */
    private int quizTime = 5 * 60; // in seconds

    public static void navigate(Activity source) {
        Intent intent = new Intent(source, ActivityQuiz.class);
        source.startActivity(intent);
    }

    /**
     * Adds one view per page to pager_indicator and also keeps it in indicatorList. Only the first
     * page starts with its dot shown.
     */
    private void setUiPageViewController() {

        dotsCount = adapter.getCount();
        indicatorList = new ArrayList<>();
        for (int i = 0; i < dotsCount; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.quiz_pager_indicator, pager_indicator, false);
            TextView number = (TextView) view.findViewById(R.id.quiz_number);
            View dot = view.findViewById(R.id.quiz_dot);
            dot.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            number.setText(String.valueOf(i + 1));
            // Copied into a final local so that each click listener jumps to its own page rather
            // than to the loop's last value.
            final int pageIndex = i;
            number.setOnClickListener(v -> {
                viewPager.setCurrentItem(pageIndex);
            });


            pager_indicator.addView(view);

            indicatorList.add(view);
        }


    }

    public void initViews() {

        viewPager = (RtlViewPager) findViewById(R.id.pager_introduction);
        quiz_timer = (TextView) findViewById(R.id.quiz_timer);
        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        adapter = new AdapterViewPager(getSupportFragmentManager());

        // Gives 0 to 9 questions. The same count is used as the offscreen page limit so that every
        // question fragment is kept in memory.
        int questionsCount = new Random().nextInt(10);
        viewPager.setOffscreenPageLimit(questionsCount);
        for (int i = 0; i < questionsCount; i++) {
            Question question = new Question();
            question.setNumber(i + 1);
            questions.add(question);
            adapter.addFragment(FragmentQuizQuestion.getInstance(EnumQuestionType.Text, question), getString(R.string.last_quizzes));
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        setUiPageViewController();

        // Counts 300000 ms in 1000 ms steps. Each tick subtracts one from quizTime and shows it
        // formatted by Tools.getTimeFromSeconds.
        timer = new CountDownTimer(quizTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                quizTime--;
                quiz_timer.setText(Tools.getTimeFromSeconds(quizTime));
            }

            @Override
            public void onFinish() {
                // Sets the counter to zero at the end and shows the end toast. The pager itself
                // stays usable.
                quizTime = 0;
                Tools.showToast(ActivityQuiz.this, getString(R.string.end_quiz), EnumToastType.TOAST_TYPE_SUCCESS);
            }
        };
        timer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void nextPage(int currentPage) {
        // With 5 pages, pages 0 to 3 move forward and page 4 shows the end-of-quiz toast instead.
        if (currentPage < adapter.getCount() - 1) {
            viewPager.setCurrentItem(currentPage + 1);
        } else {
            Tools.showToast(this, getString(R.string.end_quiz), EnumToastType.TOAST_TYPE_SUCCESS);
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows a warning and opens a two-second window; a second press within
        // that window finishes the activity.
        if (exitCalled) {
            finish();
        } else {
            Tools.showToast(this, getString(R.string.alert_exit_quiz), EnumToastType.TOAST_TYPE_NORMAL);
            exitCalled = true;
            Handler h = new Handler();
            h.postDelayed(() -> exitCalled = false, 2000);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

        // Matches the page to an indicator by the number text instead of by position. It works
        // because indicator x was labelled x + 1.
        for (int x = 0; x < dotsCount; x++) {
            View indView = pager_indicator.getChildAt(x);
            TextView indNumber = (TextView) indView.findViewById(R.id.quiz_number);
            View indDot = indView.findViewById(R.id.quiz_dot);
            indDot.setVisibility(indNumber.getText().toString().equals(String.valueOf(i + 1)) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * index is a child position in pager_indicator, so 0 is the first question. The drawable is
     * chosen from isCorrect and replaces the number's background.
     */
    public void togglIndicatorSelection(int index, boolean isCorrect) {
        View indView = pager_indicator.getChildAt(index);
        TextView indNumber = (TextView) indView.findViewById(R.id.quiz_number);
        indNumber.setBackgroundDrawable(getResources().getDrawable(isCorrect ? R.drawable.selecteditem_dot : R.drawable.nonselecteditem_dot));
    }
}
