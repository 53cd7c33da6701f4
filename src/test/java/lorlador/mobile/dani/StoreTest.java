package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorlador.mobile.dani.enums.EnumStoreName;
import lorlador.mobile.dani.fragments.FragmentLibrary;

/**
 * The store: library home, block and tag lists, search, my library, a child's log and the cache,
 * each from the program's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    static final String MOBILE = "09121234567";
    static final String PASSWORD = "secret1";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        Global.mute = true;     // the click sounds need a media player Robolectric does not give
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);   // as the installed app's manifest would
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** From the launcher through the real sign-in form to the main screen. */
    static MainActivity signIn(String mobile) throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Activity start = TestEnv.followStarted(splash);
        start.findViewById(R.id.sign_in).performClick();
        assertTrue(await(() -> start.findViewById(R.id.frSignin_etUserName) != null));
        ((EditText) start.findViewById(R.id.frSignin_etUserName)).setText(mobile);
        ((EditText) start.findViewById(R.id.frSignin_etPassword)).setText(PASSWORD);
        start.findViewById(R.id.btn_submit).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Like TestEnv.await, but lets the main looper's clock run too (click animations, delayed posts). */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call())
                return true;
            Thread.sleep(20);
        }
        return false;
    }

    static Fragment tab(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void openTab(MainActivity main, int menuId) throws Exception {
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.DEFAULT_MENUID, menuId));
        main.getSupportFragmentManager().executePendingTransactions();
        await(() -> true);
    }

    /** The item count of the list of the given tab of a fragment with child tabs, or -1. */
    static int count(Fragment parent, Class<? extends Fragment> tab) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            RecyclerView rv = tab.isInstance(f) && f.getView() != null ? (RecyclerView) f.getView().findViewById(R.id.recycler_view) : null;
            if (rv != null && rv.getAdapter() != null)
                return rv.getAdapter().getItemCount();
        }
        return -1;
    }

    /** All views of the given class under view. */
    static <T extends View> List<T> find(View view, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(view))
            out.add(cls.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(find(((ViewGroup) view).getChildAt(i), cls));
        return out;
    }

    /** The grid's columns hold its covers: each column wider than a cover, leaving a gap, and not two covers wide. */
    static boolean columnsHoldCovers(RecyclerView rv) {
        int column = rv.getWidth() / ((android.support.v7.widget.GridLayoutManager) rv.getLayoutManager()).getSpanCount(), cover = rv.getChildAt(0).getWidth();
        return cover > 0 && column > cover && column < 2 * cover;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void libraryTabShowsCategoriesSliderAndBlockRows() throws Exception {
        TestEnv.registerOnServer(MOBILE, PASSWORD, true);
        MainActivity main = signIn(MOBILE);
        Fragment library = tab(main);
        assertTrue(library instanceof FragmentLibrary);
        View root = library.getView();
        LinearLayout blocks = root.findViewById(R.id.book_blocks_container);
        assertTrue(await(() -> TestEnv.texts(blocks).contains("کتاب‌های تازه") && TestEnv.texts(blocks).contains("کتاب‌های صوتی")));
        // Scrolling down adds the next block: the collections row.
        java.lang.reflect.Method scrolled = android.view.View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(root.findViewById(R.id.scroll_view), 0, 40, 0, 0);
        assertTrue(await(() -> TestEnv.texts(blocks).contains("مجموعه‌ها")));
        RecyclerView firstRow = blocks.getChildAt(0).findViewById(R.id.recycler_view);
        assertEquals(5, firstRow.getAdapter().getItemCount());
        RecyclerView categories = root.findViewById(R.id.recycler_view_category);
        assertEquals(2, categories.getAdapter().getItemCount());
        // Several covers and categories share a row; the guest's sign-in panel is hidden.
        assertTrue(await(() -> firstRow.getChildCount() > 2 && firstRow.getChildAt(0).getWidth() < firstRow.getWidth() / 2
                && categories.getChildCount() == 2 && categories.getChildAt(0).getWidth() < categories.getWidth() / 2));
        assertFalse(root.findViewById(R.id.sign_in).isShown());
        lorlador.mobile.dani.utils.views.discretescrollview.DiscreteScrollView slider = root.findViewById(R.id.slider_layout);
        assertTrue(await(() -> slider.getAdapter().getItemCount() > 0));
        System.out.println("Library: " + TestEnv.texts(root));
        // The slider starts on the first slide, which opens its tag's books.
        slider.findViewHolderForAdapterPosition(slider.getCurrentItem()).itemView.findViewById(R.id.cv).performClick();
        final Intent[] more = new Intent[1];
        assertTrue(await(() -> (more[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals("41", more[0].getStringExtra("tag_id"));
        // "more" on the first row opens its book list.
        blocks.getChildAt(0).findViewById(R.id.more_btn).performClick();
        assertTrue(await(() -> (more[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals("11", more[0].getStringExtra("block_id"));
    }

    @Test
    public void guestPreviewShowsRowsAndAsksToSignUp() throws Exception {
        lorlador.mobile.dani.networking.Config.storeName = EnumStoreName.DORNA.getValue();
        try {
            Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            FragmentActivity intro = (FragmentActivity) TestEnv.followStarted(splash);
            Fragment library = tab(intro);
            assertTrue(library instanceof FragmentLibrary);
            LinearLayout blocks = library.getView().findViewById(R.id.book_blocks_container);
            assertTrue(await(() -> TestEnv.texts(blocks).contains("کتاب‌های تازه")));
            assertEquals(View.VISIBLE, library.getView().findViewById(R.id.header).getVisibility());
            assertEquals(View.GONE, blocks.getChildAt(0).findViewById(R.id.more_btn).getVisibility());
            // A guest's tap on a book asks to sign up instead of opening it.
            RecyclerView row = blocks.getChildAt(0).findViewById(R.id.recycler_view);
            assertTrue(await(() -> row.getChildCount() > 0));
            row.getChildAt(0).findViewById(R.id.cv).performClick();
            assertTrue(await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sign_up_free) != null));
            assertEquals(null, shadowOf(intro).getNextStartedActivity());
            // The guest's panel: its sign-in opens the sign-in screen.
            View signIn = library.getView().findViewById(R.id.sign_in);
            assertTrue(signIn.isShown() && signIn.getHeight() >= 44 * signIn.getResources().getDisplayMetrics().density);
            signIn.performClick();
            final Intent[] next = new Intent[1];
            assertTrue(await(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null));
            assertEquals(ActivitySignInSignUp.class.getName(), next[0].getComponent().getClassName());
        } finally {
            lorlador.mobile.dani.networking.Config.storeName = "DANI";
        }
    }

    @Test
    public void blockListLoadsEveryPageAndWriterTagListsTheWritersBooks() throws Exception {
        TestEnv.startWithMore();    // block 648 holds 27 books, 23 of them by مریم صالحی
        TestEnv.registerOnServer(MOBILE, PASSWORD, true);
        MainActivity main = signIn(MOBILE);
        ActivityVerticalBookList.navigate(main, "همه", 648);
        ActivityVerticalBookList list = (ActivityVerticalBookList) TestEnv.followStarted(main);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Page 1's 20 books leave the grid unable to scroll, so page 2 is asked for at once: all 27 show, each once.
        assertTrue(await(() -> rv.getChildCount() == 27));
        Thread.sleep(300);
        await(() -> true);
        assertEquals(27, list.listItems.stream().mapToInt(b -> b.getId()).distinct().count());
        assertEquals(27, list.listItems.size());
        // Each cover shows whole in its item; a finger on one opens the book.
        View cover = rv.getChildAt(0).findViewById(R.id.image);
        assertTrue(cover.getWidth() > 0 && cover.getWidth() <= rv.getChildAt(0).getWidth() && cover.getHeight() <= rv.getChildAt(0).getHeight());
        assertTrue(rv.getChildAt(0).findViewById(R.id.cv).getBottom() < rv.getChildAt(0).getHeight());   // a gap above the next row
        assertTrue(columnsHoldCovers(rv));
        TestEnv.touch(cover);
        assertEquals(ActivityBookDetail_Flip.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The writer link of a book opens the list of that writer's tag.
        lorlador.mobile.dani.entities.Book book = list.listItems.get(0);   // "خرگوش و لاک‌پشت" by مریم صالحی
        android.text.SpannableString writer = book.getWriter(list);
        writer.getSpans(0, writer.length(), android.text.style.ClickableSpan.class)[0].onClick(rv);
        org.robolectric.RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");     // opened with the phone turned
        ActivityVerticalBookList byWriter = (ActivityVerticalBookList) TestEnv.followStarted(list);
        assertEquals("11", byWriter.tagId);
        RecyclerView turned = byWriter.findViewById(R.id.recycler_view);
        assertTrue(await(() -> turned.getChildCount() > 0 && columnsHoldCovers(turned)));
        // Turned, drags reach the writer's 23rd book, and each book shows once.
        for (int i = 0; i < 10 && turned.findViewHolderForAdapterPosition(22) == null; i++)
            TestEnv.drag(turned, 200);
        assertTrue(await(() -> turned.findViewHolderForAdapterPosition(22) != null));
        assertEquals(23, byWriter.listItems.stream().mapToInt(b -> b.getId()).distinct().count());
        assertEquals(23, byWriter.listItems.size());
        for (lorlador.mobile.dani.entities.Book b : byWriter.listItems)
            assertTrue(b.getWriter().contains("مریم صالحی"));
    }

    @Test
    public void searchByWordAgeAndTagAndEmptyResult() throws Exception {
        TestEnv.registerOnServer(MOBILE, PASSWORD, true);
        MainActivity main = signIn(MOBILE);
        openTab(main, R.id.search);
        View root = tab(main).getView();
        LinearLayout ages = root.findViewById(R.id.ages_list);
        assertTrue(await(() -> ages.getChildCount() > 1));
        RecyclerView results = root.findViewById(R.id.recycler_view);
        EditText text = root.findViewById(R.id.search_text);
        text.setText("قصه");
        TestEnv.touch(root.findViewById(R.id.search_btn));
        assertTrue(await(() -> results.getAdapter().getItemCount() == 1));
        // The results take the screen from the tags; the ages are in the filter panel, the selected one white.
        assertTrue(await(() -> results.getHeight() > root.getHeight() / 2));
        assertFalse(root.findViewById(R.id.recycler_view_tags).isShown() || ages.isShown());
        TestEnv.touch(root.findViewById(R.id.filter_btn));
        assertTrue(await(ages::isShown));
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) ages.getChildAt(ages.getChildCount() - 1).findViewById(R.id.text)).getCurrentTextColor());

        // Narrowed by age: "ستاره" is a book for 6 to 8; for 3 to 5 nothing is found, and the empty state shows.
        text.setText("ستاره");
        root.findViewById(R.id.search_btn).performClick();
        assertTrue(await(() -> results.getAdapter().getItemCount() == 1));
        ages.getChildAt(0).findViewById(R.id.text).performClick();       // ۳ تا ۵ سال
        root.findViewById(R.id.search_btn).performClick();
        assertTrue(await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
        assertEquals(0, results.getAdapter().getItemCount());

        // Back returns to the tag shortcuts; a tag lists that tag's books: one audio book.
        root.findViewById(R.id.filter_btn).performClick();
        assertTrue(await(() -> !ages.isShown()));
        main.onBackPressed();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tags_container).getVisibility());
        RecyclerView tags = root.findViewById(R.id.recycler_view_tags);
        await(() -> true);
        for (android.widget.TextView t : find(tags, android.widget.TextView.class))
            if (t.getText().toString().equals("کتاب صوتی"))
                ((View) t.getParent().getParent()).performClick();
        assertTrue(await(() -> results.getAdapter().getItemCount() == 1));

        // Turned with the filter open, the ages scroll in their share: a drag brings the last one up
        // to a finger, and the results below show.
        // The turned screen's ages then come from the server's reply alone, so no later rebuild
        // replaces them under the finger.
        new lorlador.mobile.dani.utils.MySharedPreferences(main).saveToPreferences("preferences_" + lorlador.mobile.dani.authentication.Authentication.getInstance(main).getCurrentUserId(), "");
        org.robolectric.RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        MainActivity turned = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        openTab(turned, R.id.search);
        View side = tab(turned).getView();
        LinearLayout turnedAges = side.findViewById(R.id.ages_list);
        assertTrue(await(() -> turnedAges.getChildCount() > 1));
        TestEnv.touch(side.findViewById(R.id.filter_btn));
        TestEnv.touch(turnedAges.getChildAt(0));
        View allAges = turnedAges.getChildAt(turnedAges.getChildCount() - 1).findViewById(R.id.text);
        TestEnv.drag((View) turnedAges.getParent().getParent(), 300);
        assertTrue(TestEnv.whole(allAges));
        TestEnv.touch(allAges);
        assertFalse(allAges.isEnabled());
        ((EditText) side.findViewById(R.id.search_text)).setText("شکوفه");
        TestEnv.touch(side.findViewById(R.id.search_btn));
        RecyclerView found = side.findViewById(R.id.recycler_view);
        assertTrue(await(() -> found.getAdapter().getItemCount() > 0 && found.getChildCount() > 0));
    }

    @Test
    public void favouritesAndHistoryTabsShowLikedAndReadBooks() throws Exception {
        String token = TestEnv.registerOnServer(MOBILE, PASSWORD, true);
        TestEnv.call(token, "store.products", "like", "{\"product_id\":\"5\"}");
        TestEnv.call(token, "ebook.books", "pages", "{\"product_id\":\"3\"}");
        MainActivity main = signIn(MOBILE);
        openTab(main, R.id.my_library);
        View root = tab(main).getView();
        android.support.v4.view.ViewPager pager = root.findViewById(R.id.viewpager);
        for (int page : new int[] {0, 1}) {
            pager.setCurrentItem(page, false);
            await(() -> true);
        }
        // Favourites: the liked book; history: a date header and the read book.
        assertTrue(await(() -> count(tab(main), lorlador.mobile.dani.fragments.my_library.FragmentBookFavoriteList.class) == 1));
        assertTrue(await(() -> count(tab(main), lorlador.mobile.dani.fragments.my_library.FragmentBookReadLogs.class) == 2));
        // Each tab's label, two lines upright, shows whole in the tab strip.
        android.support.design.widget.TabLayout tabs = root.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            android.widget.TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab);
            assertTrue(label.getLayout().getHeight() <= label.getHeight() - label.getTotalPaddingTop() - label.getTotalPaddingBottom());
        }
        // The delete button shows on the offline list alone.
        for (Fragment f : tab(main).getChildFragmentManager().getFragments())
            if (f.getView() != null)
                assertEquals(f instanceof lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline, f.getView().findViewById(R.id.garbage).getVisibility() == View.VISIBLE);
    }

    @Test
    public void parentOpensChildReadingLog() throws Exception {
        TestEnv.startWithMore();
        String token = TestEnv.registerOnServer(MOBILE, PASSWORD, true);
        int parentId = TestEnv.call(token, "OAuth2", "authorize", "{\"username\":\"" + MOBILE + "\",\"password\":\"" + PASSWORD + "\"}").getInt("user_id");
        JSONObject child = TestEnv.call(token, "OAuth2", "register", "{\"first_name\":\"علی\",\"last_name\":\"رضایی\",\"gender\":1,\"parent_id\":" + parentId + "}")
                .getJSONArray("result").getJSONObject(0);
        for (int id : new int[] {1, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15})    // 12 books on one day, 10 a page
            TestEnv.call(child.getString("access_token"), "ebook.books", "pages", "{\"product_id\":\"" + id + "\"}");
        MainActivity main = signIn(MOBILE);
        // As the children list's "reading log" button does.
        ActivityWithFragment.navigate(main, 1, "کارنامه علی", new android.support.v4.util.Pair<String, Object>(lorlador.mobile.dani.fragments.my_library.FragmentBookReadLogs.KEY_USER_ID, child.getInt("user_id")));
        FragmentActivity log = (FragmentActivity) TestEnv.followStarted(main);
        RecyclerView rows = log.findViewById(R.id.recycler_view);
        // A date header and the books the child read; a drag brings page 2 under the same header.
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 11 && TestEnv.texts(rows).contains("خرگوش و لاک‌پشت")));
        for (int i = 0; i < 30 && rows.getAdapter().getItemCount() < 13; i++)
            TestEnv.drag(rows, 300);
        assertTrue(await(() -> rows.getAdapter().getItemCount() >= 13));
        assertEquals(13, rows.getAdapter().getItemCount());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        TestEnv.registerOnServer(MOBILE, PASSWORD, true);
        MainActivity main = signIn(MOBILE);
        java.io.File cached = new java.io.File(Global.getBooksDirectory(main), "3/images");
        cached.mkdirs();
        java.nio.file.Files.write(new java.io.File(cached, "1.png").toPath(), new byte[2048]);
        openTab(main, R.id.setting);
        View root = tab(main).getView();
        List<View> buttons = new ArrayList<>();
        for (View v : find(root, android.widget.TextView.class))
            if (v.getId() == R.id.btn && ((View) v.getParent()).findViewById(R.id.title) != null
                    && main.getString(R.string.delete_cache).equals(((android.widget.TextView) ((View) v.getParent()).findViewById(R.id.title)).getText().toString()))
                buttons.add(v);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        assertTrue(await(() -> !new java.io.File(Global.getBooksDirectory(main), "3").exists()));
    }
}
