package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.controllers.ReadPagesStackController;
import lorlador.mobile.dani.controllers.ReadPagesTimeStackController;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.BookDetailsInfo;
import lorlador.mobile.dani.entities.ReadPageInfo;
import lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline;
import lorlador.mobile.dani.utils.views.flipview.FlipView;

/** Reading a book in ActivityBookDetail_Flip from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private static final String MOBILE = "09120000001";
    private static final String PASSWORD = "1234";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // Click sounds and page narration play through Robolectric's media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** Signs in through the real sign-in screen from the launcher; returns MainActivity. */
    static Activity signIn() throws Exception {
        TestEnv.registerOnServer(MOBILE, PASSWORD, false);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Activity start = TestEnv.followStarted(splash);
        tap(start.findViewById(R.id.sign_in));
        assertTrue(TestEnv.await(() -> start.findViewById(R.id.frSignin_etUserName) != null));
        ((EditText) start.findViewById(R.id.frSignin_etUserName)).setText(MOBILE);
        ((EditText) start.findViewById(R.id.frSignin_etPassword)).setText(PASSWORD);
        tap(start.findViewById(R.id.btn_submit));
        assertTrue(TestEnv.await(() -> {
            // The sign-in reply arrives only while the clock runs, so each poll advances it 250
            // ms.
            idle(250);
            return shadowOf(start).peekNextStartedActivity() != null;
        }));
        return TestEnv.followStarted(start);
    }

    /** Opens the reader the way the book lists do (ActivityBookDetail_Flip.navigate with extra book_id). */
    static ActivityController<ActivityBookDetail_Flip> openBook(Activity from, int bookId, FragmentBookListOffline.EnumListType type) throws Exception {
        ActivityBookDetail_Flip.navigate(from, bookId, type);
        // getNextStartedActivity takes the intent off the queue, so a later followStarted won't
        // find it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // 0 is the default when the extra is missing.
        assertEquals(bookId, intent.getIntExtra("book_id", 0));
        return Robolectric.buildActivity(ActivityBookDetail_Flip.class, intent).setup();
    }

    /** Opens a book and waits until its pages are laid out in the FlipView. */
    static ActivityBookDetail_Flip read(Activity from, int bookId) throws Exception {
        ActivityBookDetail_Flip reader = openBook(from, bookId, null).get();
        assertTrue(TestEnv.await(() -> field(reader, "mAdapter") != null));
        return reader;
    }

    /** A private field of the reader, read the way the screen holds it. */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the reader's own class, so a renamed field or one
        // inherited from a superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The cast is unchecked: a list of another element type fails only when an element is used.
     */
    @SuppressWarnings("unchecked")
    static List<BookDetailsInfo> pages(ActivityBookDetail_Flip reader) throws Exception {
        return (List<BookDetailsInfo>) field(reader, "listBookDetails");
    }

    /** Lets Robolectric's clock run, so timers, animations and the media player advance. */
    static void idle(long ms) {
        // Time runs in 250 ms steps, so any ms that is not a multiple of 250 rounds up: idle(100)
        // runs 250 ms and idle(0) runs none.
        for (long t = 0; t < ms; t += 250)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** A tap: the app's click listeners act at the end of their press animation. */
    static void tap(View v) {
        v.performClick();
        // 500 ms outlasts the press animation that the click listeners wait for.
        idle(500);
    }

    static int page(ActivityBookDetail_Flip reader) {
        return ((FlipView) reader.findViewById(R.id.flip_view)).getCurrentPage();
    }

    /** The reader's narration player exists and plays. */
    static boolean playing(ActivityBookDetail_Flip reader) throws Exception {
        MediaPlayer player = (MediaPlayer) field(reader, "mediaPlayer");
        // This is null until narration first starts.
        return player != null && player.isPlaying();
    }

    /** The page on top of the FlipView shows its page image. */
    static boolean shown(ActivityBookDetail_Flip reader) {
        ViewGroup flip = reader.findViewById(R.id.flip_view);
        // The FlipView draws its last child on top, so only that child's page image is checked.
        // getGlobalVisibleRect is false when the image is clipped entirely off screen.
        android.widget.ImageView image = flip.getChildAt(flip.getChildCount() - 1).findViewById(R.id.page_2);
        return image.isShown() && image.getGlobalVisibleRect(new android.graphics.Rect()) && image.getDrawable() != null;
    }

    /** The finish button of the end page on screen, or null. */
    static View finishButton(Activity reader) {
        for (View v : all(reader.getWindow().getDecorView()))
            if (v.getId() == R.id.finish_book && v.isShown())
                return v;
        return null;
    }

    /** A finger laid on the seek bar at a fraction of its track from the left, then lifted. */
    static void seek(Activity reader, float fromLeft) {
        SeekBar bar = reader.findViewById(R.id.progress);
        int[] xy = new int[2];
        bar.getLocationInWindow(xy);
        // The finger lands on the track inside the paddings. For example, a bar 200 px wide with
        // 16 px paddings has a 168 px track, so 0.6 lands 16 + 100.8 px from the bar's left edge,
        // plus its window offset.
        float x = xy[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fromLeft;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, xy[1] + bar.getHeight() / 2f, 0));
        // 1.5 s lets the flip to the chosen page finish.
        idle(1500);
    }

    /** The seek bar's thumb is drawn in its left half. */
    static boolean thumbLeft(Activity reader) {
        SeekBar bar = reader.findViewById(R.id.progress);
        // The thumb's centre in the bar's coordinates is the left padding, less the thumb offset,
        // plus the centre of the thumb's bounds.
        return bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().centerX() < bar.getWidth() / 2f;
    }

    static boolean toastShown(String text) {
        for (Toast t : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts())
            if (t.getView() != null && text.equals(((TextView) t.getView().findViewById(R.id.text)).getText().toString()))
                return true;
        return false;
    }

    /** Open a free book, flip forward and back, change brightness, bookmark, like, reopen on the bookmark. */
    @Test
    public void readsFreeBookFlipsBookmarksAndLikes() throws Exception {
        Activity main = signIn();
        ActivityBookDetail_Flip reader = read(main, 1);
        // Book 1 is right-to-left with 4 pages: a leading placeholder, then pages 4..1; it opens on the start page (the last position).
        assertEquals(5, pages(reader).size());
        // Positions run one past the list, so the start page is position 5 while the last list
        // index is 4.
        assertEquals(5, page(reader));
        tap(reader.findViewById(R.id.next));
        // At the last position, next has nowhere to go and the page stays put.
        assertEquals(5, page(reader));
        tap(reader.findViewById(R.id.previous));
        // Position 4 holds page 1 in this reversed order, and its image must be on disk before it
        // shows.
        assertTrue(TestEnv.await(() -> page(reader) == 4 && pages(reader).get(4).isImageDownloaded() && shown(reader)));
        File images = new File(Global.getBooksDirectory(reader) + "/1/images");
        assertTrue(new File(images, "1.png").length() > 0);

        tap(reader.findViewById(R.id.previous));
        assertTrue(TestEnv.await(() -> page(reader) == 3));
        assertTrue(TestEnv.await(() -> new File(images, "2.png").exists() && shown(reader)));
        tap(reader.findViewById(R.id.next));
        assertTrue(TestEnv.await(() -> page(reader) == 4));
        tap(reader.findViewById(R.id.previous));
        assertTrue(TestEnv.await(() -> page(reader) == 3));

        float before = reader.getWindow().getAttributes().screenBrightness;
        TestEnv.touch(reader.findViewById(R.id.brightness));
        // The brightness button changes the window's brightness right away, with no clock needed.
        assertTrue(reader.getWindow().getAttributes().screenBrightness != before);

        TestEnv.touch(reader.findViewById(R.id.bookmark));
        TestEnv.touch(reader.findViewById(R.id.favorite));
        assertTrue(TestEnv.await(() -> ((Book) field(reader, "bookInfo")).isLiked()));

        ActivityBookDetail_Flip again = read(main, 1);
        // Reopening restores the bookmarked position 3, which is page 2.
        assertEquals(3, page(again));
        assertEquals(again.getString(R.string.pageLabel) + " 2", ((TextView) again.findViewById(R.id.acBookDetails_rightPageNumber)).getText().toString());
        assertTrue(((Book) field(again, "bookInfo")).isLiked());
        for (int p = 2; p >= 1; p--) {
            tap(again.findViewById(R.id.previous));
            final int at = p;
            assertTrue(TestEnv.await(() -> page(again) == at && shown(again)));
        }
    }

    /** A page's narration plays, and at its end the book turns to the next page. */
    @Test
    public void narrationPlaysAndTurnsThePage() throws Exception {
        ActivityBookDetail_Flip reader = read(signIn(), 3);
        // From the start page, previous turns to position 3.
        tap(reader.findViewById(R.id.previous));
        assertTrue(TestEnv.await(() -> page(reader) == 3 && pages(reader).get(3).isImageDownloaded()));
        tap(reader.findViewById(R.id.play_icon));
        assertTrue(TestEnv.await(() -> playing(reader)));
        assertTrue(new File(Global.getBooksDirectory(reader) + "/3/sounds/1.wav").length() > 0);
        // The turn is a smooth flip, so the clock keeps running while waiting for it; the
        // narration goes on with page 2 and turns past it too.
        assertTrue(TestEnv.await(() -> {
            idle(250);
            // Below position 2 means narration went on past page 2 and turned the page again.
            return page(reader) < 2;
        }));
    }

    /** Upright, the top row's words fit one line; turned while page 1 is narrated, the narration goes on to page 2, read only once heard, then page 3. */
    @Test
    public void narrationTurnedOnPageOneGoesOnToPageTwo() throws Exception {
        // Long enough to outlast the clock that turning the phone lets run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<ActivityBookDetail_Flip> controller = openBook(signIn(), 3, null);
        ActivityBookDetail_Flip reader = controller.get();
        assertTrue(TestEnv.await(() -> field(reader, "mAdapter") != null));
        tap(reader.findViewById(R.id.previous));
        assertTrue(TestEnv.await(() -> page(reader) == 3 && reader.findViewById(R.id.play_icon).isShown()));
        assertEquals(1, ((TextView) reader.findViewById(R.id.community)).getLineCount());
        assertEquals(reader.findViewById(R.id.iv_back).getHeight(), ((View) reader.findViewById(R.id.iv_back).getParent()).getHeight());
        TestEnv.touch(reader.findViewById(R.id.play_icon));
        assertTrue(TestEnv.await(() -> playing(reader)));
        MediaPlayer player = (MediaPlayer) field(reader, "mediaPlayer");
        // The qualifiers must be set before configurationChange, which reads them.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        controller.configurationChange();
        // Page 1 stands alone on the first spread; at its end the book turns to [2 | 3] and narrates page 2.
        assertTrue(TestEnv.await(() -> { idle(250); return page(reader) == 1; }));
        // This is the player taken before turning the phone, so the same narration carries on
        // through the change.
        assertTrue(player.isPlaying());
        // Page 2 is marked seen only once it has been heard, not when its spread appears.
        assertFalse(pages(reader).get(2).isSeen());
        assertTrue(TestEnv.await(() -> { idle(250); return (int) field(reader, "playIndex") == 2 && player.isPlaying(); }));
    }

    /** The last page's narration plays, with no next page to fetch ahead, and turns to the end page. */
    @Test
    public void narrationOfTheLastPagePlaysToTheEnd() throws Exception {
        // Long enough to outlast a tap, whose clock the library behind the reader can run on for seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityBookDetail_Flip reader = read(signIn(), 3);
        for (int i = 0; i < 3; i++) tap(reader.findViewById(R.id.previous));
        assertTrue(TestEnv.await(() -> page(reader) == 1 && pages(reader).get(3).isImageDownloaded()));
        tap(reader.findViewById(R.id.play_icon));
        assertTrue(TestEnv.await(() -> playing(reader)));
        assertTrue(TestEnv.await(() -> { idle(250); return page(reader) == 0; }));
    }

    /** Pages count as seen after 5 s, the stacks go to Ebook.Books:readPage, and a fully read book is finished. */
    @Test
    public void readingAllPagesUploadsThemAndFinishesTheBook() throws Exception {
        Activity main = signIn();
        ActivityController<ActivityBookDetail_Flip> controller = openBook(main, 5, null);
        ActivityBookDetail_Flip reader = controller.get();
        assertTrue(TestEnv.await(() -> field(reader, "mAdapter") != null));
        // Book 5: the end page's placeholder, then pages 3, 2, 1 at positions 1..3 and the start page at 4; pages count after 5 s.
        ReadPagesStackController stack = ReadPagesStackController.getInstance(reader);
        tap(reader.findViewById(R.id.previous));
        // 6 s is past the 5 s a page must stay on screen to be counted.
        idle(6000);
        assertEquals(1, stack.getAll().size());
        tap(reader.findViewById(R.id.previous));
        assertTrue(TestEnv.await(() -> page(reader) == 2 && shown(reader)));
        // Robolectric's clock is shared with the media player and animations of the sandbox, so
        // only the two ends are checked: not counted right after the flip, counted after 6 s.
        assertEquals(1, stack.getAll().size());
        idle(6000);
        assertEquals(2, stack.getAll().size());
        assertEquals(pages(reader).get(2).getId(), stack.getAll().get(1).getPageId());

        // Closing the reader sends both stacks to the server, and they empty once the upload is
        // done.
        controller.pause().stop().destroy();
        assertTrue(TestEnv.await(() -> stack.getAll().isEmpty() && ReadPagesTimeStackController.getInstance(main).getAll().isEmpty()));
        ActivityBookDetail_Flip again = read(main, 5);
        assertTrue(pages(again).get(3).isSeen());
        assertTrue(pages(again).get(2).isSeen());
        // Position 1 (page 3) was never held for 5 s.
        assertFalse(pages(again).get(1).isSeen());

        // Page 3 passed by: the end page stays below 100 % and refuses to finish.
        for (int i = 0; i < 4; i++)
            tap(again.findViewById(R.id.previous));
        assertTrue(TestEnv.await(() -> page(again) == 0));
        // The wait lets the end page settle its read percentage before it is checked.
        idle(2500);
        // Two of three pages seen gives 66 %.
        assertEquals(String.format(again.getString(R.string._read_percent), 66), ((TextView) again.findViewById(R.id.read_count)).getText().toString());
        tap(finishButton(again));
        assertTrue(toastShown(again.getString(R.string.read_all_pages)));
        tap(again.findViewById(R.id.next));
        assertTrue(TestEnv.await(() -> page(again) == 1 && shown(again)));
        // Holding page 3 for 6 s counts it, so the book becomes fully read.
        idle(6000);
        tap(again.findViewById(R.id.previous));
        assertTrue(TestEnv.await(() -> page(again) == 0));
        idle(2500);
        tap(finishButton(again));
        assertTrue(TestEnv.await(() -> toastShown(again.getString(R.string.finished_reading))));
    }

    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        // The list includes the root itself, then each subtree in depth-first order.
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Save a book for offline reading, be refused a second one past the quota, and open the first with the server gone. */
    @Test
    public void savesOfflineWithinQuotaAndOpensOffline() throws Exception {
        Activity main = signIn();
        ActivityBookDetail_Flip reader = read(main, 5);
        tap(reader.findViewById(R.id.ivOffline));
        assertTrue(TestEnv.await(() -> toastShown(reader.getString(R.string.book_saved_successfully))));
        int user = Authentication.getInstance(reader).getCurrentUserId();
        assertNotNull(OfflineBookController.getInstance(reader).getByUserIdAndProductId(user, 5));
        tap(reader.findViewById(R.id.favorite));
        assertTrue(TestEnv.await(() -> ((Book) field(reader, "bookInfo")).isLiked()));

        ActivityBookDetail_Flip other = read(main, 1);
        tap(other.findViewById(R.id.ivOffline));
        // With one book saved, a second one is over the quota and is not stored.
        assertTrue(toastShown(other.getString(R.string.save_offline_over)));
        // The controller is taken from the first reader's context. The user and product ids decide
        // the result.
        assertNull(OfflineBookController.getInstance(reader).getByUserIdAndProductId(user, 1));

        // From here on there is no server.
        TestEnv.stop();
        // The offline books list, as the app opens it without a network: the saved book, with a gap below its card.
        ActivityWithFragment.navigate(main, 5, main.getString(R.string.offline_books));
        Activity list = TestEnv.followStarted(main);
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(TestEnv.await(() -> rows.getChildCount() == 1));
        assertTrue(rows.getChildAt(0).findViewById(R.id.cv).getBottom() < rows.getChildAt(0).getHeight());
        ActivityBookDetail_Flip offline = openBook(main, 5, FragmentBookListOffline.EnumListType.myBook).get();
        assertEquals(4, pages(offline).size());
        assertTrue(pages(offline).get(3).isImageDownloaded());
        assertTrue(((Book) field(offline, "bookInfo")).isLiked());
        // Opened from a store list without the server, the cached reply (kept since the first
        // opening) makes the error branch close the screen instead of using the saved copy.
        ActivityBookDetail_Flip fromStore = openBook(main, 5, null).get();
        assertTrue(TestEnv.await(fromStore::isFinishing));
    }

    /** A paid book without access: the server refuses ebook.books:pages and the reader closes without pages. */
    @Test
    public void paidBookWithoutAccessDoesNotOpen() throws Exception {
        ActivityBookDetail_Flip reader = openBook(signIn(), 2, null).get();
        assertTrue(TestEnv.await(reader::isFinishing));
        // The adapter is never made, because no pages came back.
        assertNull(field(reader, "mAdapter"));
        assertFalse(new File(Global.getBooksDirectory(reader) + "/2/images/1.png").exists());
    }

    /** Left-to-right books run from position 0 with a leading placeholder; right-to-left ones are reversed and open at the end. */
    @Test
    public void leftToRightAndRightToLeftPageOrder() throws Exception {
        Activity main = signIn();
        TestEnv.server.grantCoins(MOBILE, 100);
        // The coins are granted first so that the purchase of book 4 can go through.
        TestEnv.call(Authentication.getInstance(main).getAuthToken(), "ebook.books", "buy", "{\"product_id\":\"4\"}");
        ActivityBookDetail_Flip ltr = read(main, 4);
        assertNull(pages(ltr).get(0));
        assertEquals(1, pages(ltr).get(1).getNumber());
        assertEquals(0, page(ltr));
        // Its seek bar runs from the left, where "page 1" is; let go at 60 %, it turns to position 3 of 0..5.
        assertTrue(thumbLeft(ltr));
        assertEquals(ltr.getString(R.string.pageLabel) + " 1", ((TextView) ltr.findViewById(R.id.acBookDetails_leftPageNumber)).getText().toString());
        // In portrait its end page has a position of its own, past page 4.
        tap(ltr.findViewById(R.id.next));
        assertTrue(TestEnv.await(() -> page(ltr) == 1 && shown(ltr)));
        // 0.6 of the 0..5 range is position 3.
        seek(ltr, 0.6f);
        assertTrue(TestEnv.await(() -> page(ltr) == 3 && shown(ltr)));
        for (int i = 0; i < 2; i++)
            tap(ltr.findViewById(R.id.next));
        // Two turns from position 3 reach position 5, the end page.
        assertTrue(TestEnv.await(() -> page(ltr) == 5 && finishButton(ltr) != null));
        ActivityBookDetail_Flip rtl = read(main, 1);
        assertNull(pages(rtl).get(0));
        assertEquals(4, pages(rtl).get(1).getNumber());
        // A right-to-left book opens one past its last list index, on the start page.
        assertEquals(pages(rtl).size(), page(rtl));
        // An odd right-to-left book has it too, for its end page.
        ActivityBookDetail_Flip odd = read(main, 5);
        assertNull(pages(odd).get(0));
        assertEquals(3, pages(odd).get(1).getNumber());
    }

    /** Landscape: an odd book's spreads keep every page in order; turning the phone keeps the reader and its page. */
    @Test
    public void landscapeSpreadsAndTurningThePhone() throws Exception {
        Activity main = signIn();
        // The qualifiers are set before opening, so the reader starts in landscape.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        ActivityController<ActivityBookDetail_Flip> controller = openBook(main, 5, null);
        ActivityBookDetail_Flip reader = controller.get();
        // Book 5 (right to left, 3 pages): [start | 1], [2 | 3], then [end | blank].
        assertTrue(TestEnv.await(() -> field(reader, "mAdapter") != null && page(reader) == 2 && shown(reader)));
        // Its seek bar runs from the right, where "page 1" is; let go at the left end, it shows the end page, on the right of the blank.
        assertFalse(thumbLeft(reader));
        seek(reader, 0f);
        // Position 0 is the [end | blank] spread.
        assertTrue(TestEnv.await(() -> page(reader) == 0 && finishButton(reader) != null));
        int[] end = new int[2];
        finishButton(reader).getLocationInWindow(end);
        // The end page sits in the right half, to the right of the blank.
        assertTrue(end[0] > reader.findViewById(R.id.flip_view).getWidth() / 2);
        tap(reader.findViewById(R.id.next));
        assertTrue(TestEnv.await(() -> page(reader) == 1 && shown(reader)));
        TextView label = reader.findViewById(R.id.acBookDetails_rightPageNumber);
        assertEquals(reader.getString(R.string.pageLabel) + " 2", label.getText().toString());
        assertEquals("3 " + reader.getString(R.string.pageLabel), ((TextView) reader.findViewById(R.id.acBookDetails_leftPageNumber)).getText().toString());
        RuntimeEnvironment.setQualifiers("w320dp-h470dp-port");
        controller.configurationChange();
        // The reader handles the change itself and is not recreated.
        assertSame(reader, controller.get());
        // In portrait, book 5's position 2 is page 2, so the page shown is kept.
        assertTrue(TestEnv.await(() -> page(reader) == 2 && shown(reader)));
        assertEquals(reader.getString(R.string.pageLabel) + " 2", label.getText().toString());
        // Help: a double tap makes the book full screen, a tap shows the help button; its page closes on a tap.
        View book = reader.findViewById(R.id.flip_view);
        int[] xy = new int[2];
        book.getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++)
            book.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i % 2, xy[0] + 100, xy[1] + 100, 0));
        TestEnv.touch(book);
        TestEnv.touch(reader.findViewById(R.id.reading_help));
        android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View page = help.findViewById(R.id.root);
        assertTrue(page.getHeight() > 0 && TestEnv.texts(page).contains(reader.getString(R.string.lay_reading_help_title)));
        TestEnv.touch(page);
        assertFalse(help.isShowing());
    }

    /** The stack of read pages keeps each page of a book once. */
    @Test
    public void readPageStackIsDeduplicated() throws Exception {
        Activity main = signIn();
        ReadPagesStackController stack = ReadPagesStackController.getInstance(main);
        stack.add(new ReadPageInfo(7, 1001, "t"));
        // Adding the same page of the same book again returns -1 and stores nothing.
        assertEquals(-1, stack.add(new ReadPageInfo(7, 1001, "t")));
        // A different page of the same book is kept as a separate entry.
        stack.add(new ReadPageInfo(8, 1001, "t"));
        assertEquals(2, stack.getAll().size());
    }
}
