/*
 * Hosts fragments in one container under a themed title bar, choosing each fragment by an integer
 * id carried in the launching intent. Callers start it through navigate, which packs the id, the
 * title (also used as the fragment tag), a stacking flag and any String or Integer extras.
 * onNewIntent builds the matching fragment and either adds it on top, pushing its tag, or replaces
 * the container and clears the tags. onBackPressed pops a tag and removes its fragment while more
 * than one tag remains, and otherwise closes the activity. The tag stack is saved and restored
 * across re-creation.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.transition.Slide;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.entities.Quiz;
import lorlador.mobile.dani.fragments.FragmentChat;
import lorlador.mobile.dani.fragments.help.FragmentHelp;
import lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline;
import lorlador.mobile.dani.fragments.my_library.FragmentBookReadLogs;
import lorlador.mobile.dani.fragments.profile.FragmentSubscription;
import lorlador.mobile.dani.fragments.quiz.FragmentQuizDetails;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityWithFragment extends BaseActivity {

    // intent extra keys
    public static final String FRAGMENT_ID = "fragment_id";
    public static final String FRAGMENT_TITLE = "title";
    public static final String FRAGMENT_TAG = "tag";
    public static final String STACK_FRAGMENTS = "stack_fragments";

    // fragment ids
    public static final int FRAGMENT_BOOK_READ_LOGS = 1;
    public static final int FRAGMENT_SUBSCRIPTION = 2;
    public static final int FRAGMENT_CHAT = 3;
    public static final int FRAGMENT_QUIZ_DETAILS = 4;
    public static final int FRAGMENT_OFFLINE_BOOKS = 5;
    public static final int FRAGMENT_HELP = 6;

    /**
     * Bundle key under which the tag stack survives re-creation.
     */
    private static final String KEY_TAG_STACK = "fragment_tag_stack";

    /**
     * Tags of fragments added in stacking mode, with the last entry on top. After a back step, the
     * text of the new top tag is shown as the title. It is emptied whenever a fragment replaces
     * the container.
     */
    private List<String> fragmentTagStack = new ArrayList<>();

    /**
     * Most recent fragment built by onNewIntent; it stays set between intents.
     */
    private Fragment fragment = null;

    public ActivityWithFragment() {
        super("ActivityWithFragment");
    }

    private void initActivityTransitions() {
        // Slide and window enter/return transitions need API 21. The status bar background is
        // excluded so it stays still while the content slides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(slide);
            getWindow().setReturnTransition(slide);
        }
    }

    @SafeVarargs
    public static void navigate(Activity activity, int fragmentId, String title, boolean stackFragments, Pair<String, Object>... params) {
        Intent intent = new Intent(activity, ActivityWithFragment.class);
        intent.putExtra(FRAGMENT_ID, fragmentId);
        intent.putExtra(FRAGMENT_TITLE, title);
        // The tag is filled with the title, so the top tag later doubles as the title text that
        // onBackPressed and onCreate display.
        intent.putExtra(FRAGMENT_TAG, title);
        intent.putExtra(STACK_FRAGMENTS, stackFragments);

        // Each pair becomes an extra under its own key, and only String and Integer values are
        // accepted; anything else throws. For example, a pair of KEY_USER_ID and 42 is read back
        // in onNewIntent as the user id.
        if (params != null)
            for (int i = 0; i < params.length; i++) {
                final Pair<String, Object> pair = params[i];
                if (pair.second instanceof String)
                    intent.putExtra(pair.first, (String) pair.second);
                else if (pair.second instanceof Integer)
                    intent.putExtra(pair.first, (Integer) pair.second);
                else throw new RuntimeException("Unsupported Param Type!");
            }

        activity.startActivity(intent);
    }

    @SafeVarargs
    public static void navigate(Activity activity, int fragmentId, String title, Pair<String, Object>... params) {
        // Stacking is the default.
        navigate(activity, fragmentId, title, true, params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A NullPointerException raised during dispatch is swallowed, and the event is reported as
        // not consumed.
        try {
            return super.dispatchTouchEvent(event);
        } catch (NullPointerException ignored) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // With the stack ["A","B"], "B" is popped, its fragment is removed with a slide-out, and
        // the title becomes "A". With one or zero tags, the activity itself closes.
        if (fragmentTagStack.size() > 1) {
            String tag = fragmentTagStack.get(fragmentTagStack.size() - 1);
            fragmentTagStack.remove(tag);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

            if (tag != null) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.nude, R.anim.slide_out_to_left).remove(fragment).commit();
                ((TextView) findViewById(R.id.title)).setText(fragmentTagStack.get(fragmentTagStack.size() - 1));
            }
        } else {
            // Set before super so that closing the activity uses the slide-out animation.
            overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTransitions();

        setContentView(R.layout.activity_with_fragment);
        ((View) findViewById(R.id.action_bar)).setBackgroundColor(Global.getAppTheme().colorPrimary);
        ((ImageView) findViewById(R.id.app_background)).setImageBitmap(BitmapFactory.decodeFile(Global.getAppTheme().appBackground));
        ((View) findViewById(R.id.app_background)).setBackgroundColor(Global.getAppTheme().appBackgroundColor);
        // The on-screen back button runs the same stack logic as the system back key.
        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, v -> onBackPressed()));

        // Routes the launching intent through the same path as later deliveries, so the first
        // fragment is added exactly like subsequent ones. Re-created, the fragments that Android
        // restored stay, with the saved tag stack and its top tag as title.
        if (savedInstanceState == null)
            onNewIntent(getIntent());
        else {
            ArrayList<String> savedTags = savedInstanceState.getStringArrayList(KEY_TAG_STACK);
            if (savedTags != null)
                fragmentTagStack = savedTags;
            ((TextView) findViewById(R.id.title)).setText(fragmentTagStack.isEmpty()
                    ? getIntent().getStringExtra(FRAGMENT_TITLE)
                    : fragmentTagStack.get(fragmentTagStack.size() - 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because the Bundle stores an ArrayList while the field is typed
        // as List.
        outState.putStringArrayList(KEY_TAG_STACK, new ArrayList<>(fragmentTagStack));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The title is set before the id is checked, so an unknown id still updates it just before
        // finish() is called.
        String title = intent.getStringExtra(FRAGMENT_TITLE);
        ((TextView) findViewById(R.id.title)).setText(title);
        Bundle bundle;

        // A missing id reads as 0, which matches no case and falls to the default branch.
        switch (intent.getIntExtra(FRAGMENT_ID, 0)) {
            case FRAGMENT_BOOK_READ_LOGS:
                fragment = new FragmentBookReadLogs();
                bundle = new Bundle();
                // The user id is forwarded from the intent into the fragment arguments, or 0 when
                // it is absent.
                bundle.putInt(FragmentBookReadLogs.KEY_USER_ID, intent.getIntExtra(FragmentBookReadLogs.KEY_USER_ID, 0));
                fragment.setArguments(bundle);
                break;

            case FRAGMENT_SUBSCRIPTION:
                fragment = new FragmentSubscription();
                break;

            case FRAGMENT_CHAT:
                fragment = new FragmentChat();
                break;

            case FRAGMENT_QUIZ_DETAILS:
                fragment = FragmentQuizDetails.getInstance(Quiz.getSimple());
                break;

            case FRAGMENT_OFFLINE_BOOKS:
                fragment = FragmentBookListOffline.newInstance(FragmentBookListOffline.EnumListType.myBook);
                break;

            case FRAGMENT_HELP:
                fragment = new FragmentHelp();
                break;

            default:
                finish();
                break;
        }

        // The animations depend on the stack size before the new tag is pushed. At sizes 0 and 1
        // the fragment fades in and out; from size 2 on, the new fragment slides in from the left
        // over the one below.
        final int animIn = fragmentTagStack.size() > 1 ? R.anim.slide_in_from_left : R.anim.fade_in;
        final int animOut = fragmentTagStack.size() > 1 ? R.anim.nude : R.anim.fade_out;
        FragmentTransaction fragmentTransaction;

        if (fragment != null)
            if (intent.getBooleanExtra(STACK_FRAGMENTS, true)) {
                // "tag" is the same key as FRAGMENT_TAG. When it is blank, the fragment id text is
                // used instead, so id 6 gives "6".
                String tag = intent.getStringExtra("tag");
                if (tag == null || tag.equals(""))
                    tag = String.valueOf(intent.getIntExtra(FRAGMENT_ID, 0));
                fragmentTagStack.add(tag);

                fragmentTransaction = getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(animIn, animOut).add(R.id.fragment_container, fragment, tag);
            } else {
                // Replacing discards the stack, so the next back press closes the activity.
                fragmentTagStack.clear();
                fragmentTransaction = getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(animIn, animOut).replace(R.id.fragment_container, fragment);
            }

        else return;
        // Reached only when a fragment exists; otherwise the method returned earlier.
        fragmentTransaction.commit();

    }
}
