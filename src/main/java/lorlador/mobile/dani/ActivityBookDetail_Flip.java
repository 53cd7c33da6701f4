/*
 * Shows one book as a flip-through reader. The book's JSON comes from the server, a cached reply
 * or the offline database, and loadBookContents turns its pages into listBookDetails, in reading
 * order with a null placeholder at index 0. FlipAdapter feeds that list to the FlipView as single
 * pages in portrait or as two-page spreads in landscape. Page images reach their views through
 * PageLoadRequestQueue, which tries its bitmap cache, then decodes the file on disk, then
 * downloads it. Every settled flip runs loadPageAfterPageChanged, which works out the visible page
 * numbers, restarts the PageReadTime timer that marks pages seen, and carries the single
 * MediaPlayer's page audio across turns. Read-page and reading-time records go through the stack
 * controllers to the server on destroy or before the book is marked finished, and the offline
 * button downloads every image and audio file one at a time before storing the book's JSON.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.controllers.ReadPagesStackController;
import lorlador.mobile.dani.controllers.ReadPagesTimeStackController;
import lorlador.mobile.dani.databinding.BookPageStartBinding;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.BookDetailsInfo;
import lorlador.mobile.dani.entities.OfflineBookInfo;
import lorlador.mobile.dani.entities.ReadPageInfo;
import lorlador.mobile.dani.entities.ReadPageTimeInfo;
import lorlador.mobile.dani.enums.EnumDownloadStatus;
import lorlador.mobile.dani.enums.EnumFileType;
import lorlador.mobile.dani.enums.EnumPageHelp;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.fragments.my_library.FragmentBookListOffline;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.OnTaskCompleted;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.networking.CustomRequest;
import lorlador.mobile.dani.utils.BitmapLruCache;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.dani.utils.views.JustifiedTextView;
import lorlador.mobile.dani.utils.views.flipview.FlipView;
import lorlador.mobile.dani.utils.views.flipview.OverFlipMode;
import lorlador.mobile.eaf.utility.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

/**
 * Acts as its own FlipView's flip and over-flip listener; the over-flip callback only logs the
 * distance.
 */
public class ActivityBookDetail_Flip extends BaseActivity implements FlipView.OnFlipListener, FlipView.OnOverFlipListener {
    private final String TAG = "ActivityBookDetail_Flip";
    /**
     * Status codes handed to the OnTaskCompleted callback of downloadPageImage; the page queue's
     * startDownload logs 1 as success and anything else as failure, and redisplays the page either
     * way.
     */
    private static final int DOWNLOAD_STATUS_FAILURE = -1;
    private static final int DOWNLOAD_STATUS_SUCCESS = 1;
    /**
     * FlipView position last passed to loadPageAfterPageChanged; the bookmark button saves it and
     * setSeekBarValues mirrors it onto the seek bar.
     */
    private int pageNumber;
    private FlipView mFlipView;
    private ImageView ivPagesStatus, ivBookCover, ivReadOffline, ivBrightness, ivFavorite, ivBookmark, ivReadingHelp, ivReadingNext, ivReadingPrevious, playIcon, playProgress;
    private View ivPagesStatusContainer, controllerContainer, bookControls;
    private TextView tvLeftPageNumber, tvRightPageNumber, tvFileDownloadCounter;
    private int bookId;
    private Book bookInfo;
    private FlipAdapter mAdapter;
    private MySharedPreferences sp;
    private AppCompatSeekBar seekBar;
    /**
     * playIndex_flag is the zero-based number, in getPageWithNumber's terms, of the first page at
     * the current position. playIndex is the page the play button acts on and may move one past
     * the flag onto the second page of a landscape spread. pageWidth and pageHeight stay -1 until
     * calculateDisplayHeight runs. fileCounter starts at 1 and, with fileCount, feeds the offline
     * download dialog, while downloadCounter is the page number the offline download is working
     * on.
     */
    private int playIndex = -1, playIndex_flag = -1, pageWidth = -1, pageHeight = -1, downloadCounter = 0, fileCounter = 1, fileCount = 0;
    private int currentUserId;
    private List<BookDetailsInfo> listBookDetails;
    private Dialog progressDialog;
    /**
     * Follows the FlipView's mode listener; onBackPressed and showControllerButtons choose their
     * behaviour from it.
     */
    private int bookMode = FlipView.MODE_FLIP;
    /**
     * Raw pages array of the current book; saveAsOfflineBook stores it as text, and a cached reply
     * fills it without displaying anything.
     */
    private JSONArray jsBookPages;
    private MediaPlayer mediaPlayer;
    /**
     * mediaPlayerIsPause is true only after the user paused from the play button, which separates
     * a user pause from a page-turn pause. The two side flags record whether the last started
     * audio had an even or odd playIndex, and a rotation into landscape reads them.
     */
    private boolean mediaPlayerIsPause = false, isFullScreen = false, isLeftPageAudioPlay = false, isRightPageAudioPlay = false;

    /**
     * Set only when the intent names a list; the myBook value makes the book load from the offline
     * database instead of the server.
     */
    private FragmentBookListOffline.EnumListType enumListType;
    /**
     * Index 0 to 3 of the brightness level that the next setScreenBrightness call applies.
     */
    private int brightnessState;
    private ThinDownloadManager downloadManager;
    private int orientation;
    /**
     * Per-book image and audio folders, each ending in a slash so that a file name can be appended
     * directly.
     */
    private String dirImagePath, dirAudioPath;
    /**
     * Full text of the last server reply; saveAsOfflineBook stores it as the book's details, and
     * getBookFromDB later reads product and info back out of it.
     */
    private String strBookDetails;
    private PageLoadRequestQueue decryptQueue;
    /**
     * Most recent decode task started by the page queue; onDestroy cancels only this one.
     */
    private AsyncTask<File, Void, Bitmap> asyncTask;
    /**
     * Raised by onConfigurationChanged and cleared at the end of the next loadPageAfterPageChanged
     * run, which meanwhile leaves audio alone and skips checkAudio.
     */
    private boolean isConfigurationChanged;
    private PageReadTime pageReadTime;
    /**
     * Position counted from the start of the book, whichever way it reads; for a right-to-left
     * book it is the item count minus the FlipView position minus one.
     */
    private int pageIndex;
    /**
     * Replaced by a per-book key in initExtras; the stored value is a FlipView position as a
     * string, or empty when no page is bookmarked.
     */
    private String key_sp_bookmarkPage = "bookmarkPage_0";
    /**
     * Set when a cached reply was delivered; onErrorAction then finishes without trying the
     * offline database.
     */
    private boolean readFromCache = false;

    public ActivityBookDetail_Flip() {
        super("ActivityBookDetail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_flip);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        findViewById(R.id.iv_back).setOnClickListener(new MyOnClickListener(this, view -> onBackPressed()));

        currentUserId = Authentication.getInstance(this).getCurrentUserId();
        sp = new MySharedPreferences(this);
        final String brightness = sp.getFromPreferences("app_brightness");
        // The stored value is the level last applied, because setScreenBrightness saves before it
        // advances; an empty value means level 2, and initBook applies it. A stored value that is
        // not a number makes parseInt throw here.
        brightnessState = brightness.equals("") ? 2 : Integer.parseInt(brightness);
        downloadManager = new ThinDownloadManager();
        decryptQueue = new PageLoadRequestQueue();
        listBookDetails = new ArrayList<BookDetailsInfo>();
        // initExtras must run first: bookId and enumListType decide where
        // getBookContentsFromServer reads the book from. Views are looked up only later, in
        // initBook, after bookInfo exists, because the page size, the favorite icon and the
        // adapter all read it.
        initExtras();
        getBookContentsFromServer();
    }

    /**
     * Sizes one page to fit the screen while keeping the book's aspect ratio. Portrait fills the
     * width. Any other orientation fits two pages side by side, and the larger of the height ratio
     * and the doubled-width ratio picks the limiting side. For example, a 1920x1080 screen and
     * 600x800 pages give 800/1080 = 0.74 against 1200/1920 = 0.63, so pageHeight is 1080 and
     * pageWidth is 1080 * 600 / 800 = 810.
     */
    private void calculateDisplayHeight() {
        this.orientation = getResources().getConfiguration().orientation;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        if (this.orientation != ORIENTATION_PORTRAIT) {
            float heightRatio, widthRatio;
            if (bookInfo.getHeight() > screenHeight) {
                heightRatio = (float) bookInfo.getHeight() / screenHeight;
                widthRatio = (float) (bookInfo.getWidth() * 2) / screenWidth;
            } else {
                heightRatio = (float) bookInfo.getHeight() / screenHeight;
                // The ratios are computed the same way as in the branch above.
                widthRatio = (float) (bookInfo.getWidth() * 2) / screenWidth;
            }
            if (heightRatio > widthRatio) {// Height is BIG
                pageHeight = screenHeight;
                pageWidth = pageHeight * bookInfo.getWidth() / bookInfo.getHeight();
            } else {
                // Width limits here, so each page gets half the screen width and its height
                // follows from the aspect ratio.
                screenWidth /= 2;
                pageWidth = screenWidth;
                pageHeight = pageWidth * bookInfo.getHeight() / bookInfo.getWidth();
            }
        } else {
            pageWidth = screenWidth;
            // Multiplying before the integer division keeps precision; a book width of zero makes
            // this division throw.
            pageHeight = pageWidth * bookInfo.getHeight() / bookInfo.getWidth();
        }
    }

    /**
     * Order matters here. The sizes come first for the later scaleBook, the views come before
     * anything that touches them, and the folders are created before loadBookContents checks which
     * files are already on disk. setScreenBrightness re-applies the saved level and advances the
     * state for the next press.
     */
    public void initBook() {
        calculateDisplayHeight();
        findViews();
        initBooksDirectory();
        setScreenBrightness();
        initDownloadViews();
        checkPageHelp(EnumPageHelp.BookReader.getValue(), false);
    }

    private void initBooksDirectory() {
        try {
            // Folders sit under the books directory, one per book id, with images and sounds
            // subfolders. If creation throws partway, any path field not yet assigned stays null.
            final String bookDir = Global.getBooksDirectory(this) + "/" + bookId;
            FileManager.createDirectory(bookDir);
            dirImagePath = bookDir + "/images";
            FileManager.createDirectory(dirImagePath);
            dirImagePath = dirImagePath + "/";
            dirAudioPath = bookDir + "/sounds";
            FileManager.createDirectory(dirAudioPath);
            dirAudioPath = dirAudioPath + "/";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the reader's views and wires their click handlers. Everything sits in one try, so
     * an exception leaves the later fields null. The bookmark handler reads pageNumber when
     * clicked, not when it is wired.
     */
    private void findViews() {
        try {
            tvLeftPageNumber = (TextView) findViewById(R.id.acBookDetails_leftPageNumber);
            tvRightPageNumber = (TextView) findViewById(R.id.acBookDetails_rightPageNumber);
            bookControls = findViewById(R.id.book_controls);
            ivPagesStatus = (ImageView) findViewById(R.id.read_pages_status);
            ivPagesStatusContainer = findViewById(R.id.read_pages_status_container);
            ivPagesStatusContainer.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> Tools.makeToast(this, getString(R.string.wait_for_read_time_to_be_passed), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_NORMAL)));
            ivBookCover = (ImageView) findViewById(R.id.book_cover);
            ivReadOffline = (ImageView) findViewById(R.id.ivOffline);
            ivBrightness = (ImageView) findViewById(R.id.brightness);
            ivBrightness.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> setScreenBrightness()));
            ivFavorite = (ImageView) findViewById(R.id.favorite);
            ivFavorite.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> likeBook()));
            ivFavorite.setImageResource(bookInfo.isLiked() ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
            ivBookmark = (ImageView) findViewById(R.id.bookmark);
            ivBookmark.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> bookmarkPage("" + pageNumber)));
            ivReadingHelp = (ImageView) findViewById(R.id.reading_help);
            ivReadingHelp.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> showReadingHelpDialog()));
            ivReadingNext = (ImageView) findViewById(R.id.next);
            // Next and previous move one FlipView position, which is one spread in landscape and
            // one page in portrait; for a right-to-left book a higher position is earlier in the
            // book.
            ivReadingNext.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> mFlipView.smoothFlipTo(mFlipView.getCurrentPage() + 1)));
            ivReadingPrevious = (ImageView) findViewById(R.id.previous);
            ivReadingPrevious.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> mFlipView.smoothFlipTo(mFlipView.getCurrentPage() - 1)));

            // The play button stays hidden until checkAudio finds audio on the visible pages.
            findViewById(R.id.controllers_play_btn).setVisibility(View.GONE);
            playIcon = (ImageView) findViewById(R.id.play_icon);
            playProgress = (ImageView) findViewById(R.id.play_progress);
            // Handles three cases. A playing player pauses and records a user pause, and a
            // user-paused player resumes where it stopped. Otherwise the audio of page playIndex
            // starts, either at once if its file is on disk or after downloadPageAudio finishes.
            playIcon.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, view -> {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayerIsPause = true;
                        mediaPlayer.pause();
                    } else if (mediaPlayer != null && mediaPlayerIsPause) {
                        mediaPlayerIsPause = false;
                        mediaPlayer.start();
                    } else {
                        // Only the first page at this position or the one after it may be started;
                        // a playIndex of -1, the portrait start or end position, stops here.
                        if ((playIndex < 0) || (playIndex > playIndex_flag + 1)) {
                            return;
                        }
                        final BookDetailsInfo pageInfo = getPageWithNumber(playIndex);
                        final boolean audioDownloaded = pageInfo.isAudioDownloaded();
                        if (!pageInfo.hasAudio()) {
                            // A silent first page hands over to the page after it: playIndex moves
                            // to flag + 1 and the click is replayed once. On that second pass a
                            // silent page ends in the error toast instead.
                            if (playIndex == playIndex_flag) {
                                playIndex++;
                                playIcon.performClick();
                            } else {
                                Tools.makeToast(this, getString(R.string.no_audio_file), EnumToastType.TOAST_TYPE_ERROR);
                            }
                            return;
                        }
                        if (audioDownloaded) {
                            playSound(pageInfo);
                        } else {
                            downloadPageAudio(pageInfo);
                        }
                    }
                    updatePlayAudioView();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }));

            // The theme colour is optional; without one the root keeps its layout background.
            if (Global.getAppTheme() != null) {
                findViewById(R.id.root).setBackgroundColor(Global.getAppTheme().colorPrimary);
            }

            findViewById(R.id.community).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> Tools.makeToast(this, getString(R.string.commingSoon), Toast.LENGTH_SHORT, 0)));
            controllerContainer = findViewById(R.id.controllers_container);
            // The controls fade out five seconds after the views are set up; showBookProgress
            // brings them back.
            controllerContainer.postDelayed(controllerContainerRunnable, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the offline button. The book content must have loaded first, and the per-user offline
     * limit applies unless the Config check on the same line passes.
     */
    private void initDownloadViews() {
        ivReadOffline.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
            if (listBookDetails == null || listBookDetails.size() <= 0) {
                Tools.makeToast(this, this.getString(R.string.please_wait), EnumToastType.TOAST_TYPE_ERROR);
                return;
            }

            if (!OfflineBookController.getInstance(this).canSaveOfflineBook(currentUserId) && !Config.isDornaStore()) {
                Tools.makeToast(this, this.getString(R.string.save_offline_over), EnumToastType.TOAST_TYPE_ERROR);
                return;
            }

            showDownloadDialog();

            saveBookCover();

            // The sequence starts at page number 0; downloadBookPagesOffline then walks every
            // page, one file at a time.
            downloadCounter = 0;
            downloadBookPagesOffline(0);
        }));
    }

    private void initExtras() {
        try {
            bookId = getIntent().getIntExtra("book_id", 0);
            // A missing or zero id shows an error and finishes the activity.
            if (bookId == 0) {
                Tools.makeToast(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                finish();
            }

            key_sp_bookmarkPage = "bookmarkPage_" + bookId;

            // valueOf throws on an unknown name; the catch below then leaves enumListType null, so
            // the book loads from the server.
            if (this.getIntent().hasExtra("enumListType"))
                this.enumListType = FragmentBookListOffline.EnumListType.valueOf(this.getIntent().getStringExtra("enumListType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the source of the book. The myBook list reads only the offline database. Otherwise the
     * server is asked, and a full reply builds bookInfo, runs initBook and then loadBookContents,
     * in that order because the page loader needs the folders and views that initBook prepares.
     */
    private void getBookContentsFromServer() {
        if (this.enumListType != null && this.enumListType == FragmentBookListOffline.EnumListType.myBook) {
            getBookFromDB();
            return;
        }
        ServiceHelper.getInstance(this).getBookContents(bookId, new CustomRequest.ResponseAction() {
            @Override
            public void beforeAction() {
                Tools.showLoading(ActivityBookDetail_Flip.this);
                super.beforeAction();
            }

            @Override
            public void onResponseAction(String response) {
                try {
                    Tools.hideLoading();
                    JSONObject js = new JSONObject(response);

                    // The whole reply is kept so that the offline copy holds product, info and
                    // pages in one object.
                    strBookDetails = js.toString();

                    bookInfo = new Book(js.getJSONObject("product"));
                    // The finished state lives under info, not product, so it is set separately.
                    bookInfo.setFinished(js.getJSONObject("info").optBoolean("finished"));
                    initBook();

                    loadBookContents(js.getJSONArray("pages"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.makeToast(ActivityBookDetail_Flip.this, getString(R.string.book_contents_is_not_found), Toast.LENGTH_SHORT, 0);
                    finish();
                }
            }

            @Override
            public void onCacheLoadAction(String response) {
                try {
                    Tools.hideLoading();
                    readFromCache = true;

                    JSONObject js = new JSONObject(response);
                    jsBookPages = js.getJSONArray("pages");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.makeToast(ActivityBookDetail_Flip.this, getString(R.string.book_contents_is_not_found), Toast.LENGTH_SHORT, 0);
                }
            }

            @Override
            public void onErrorAction(String tag, String msg) {
                super.onErrorAction(tag, msg);
                Tools.hideLoading();
                // && binds tighter than ||. After a cached reply (with any list other than myBook)
                // it finishes without calling getBookFromDB. Otherwise it tries the database and
                // finishes only when no saved book is found.
                if (readFromCache && enumListType != FragmentBookListOffline.EnumListType.myBook || !getBookFromDB())
                    finish();
            }
        });
    }

    /**
     * Rebuilds the reader from the offline record of this user and book. It returns true after
     * initBook and loadBookContents have run, and false when no record with pages exists or
     * reading it throws.
     */
    private boolean getBookFromDB() {
        try {
            final OfflineBookInfo offlineBookInfo = OfflineBookController.getInstance(this).getByUserIdAndProductId(currentUserId, bookId);
            if (offlineBookInfo != null && offlineBookInfo.getJsPages() != null) {
                final JSONObject bookInfoDetails = offlineBookInfo.getJsDetails();
                bookInfo = new Book(bookInfoDetails.getJSONObject("product"));
                bookInfo.setFinished(bookInfoDetails.getJSONObject("info").optBoolean("finished"));
                initBook();
                loadBookContents(offlineBookInfo.getJsPages());
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Sets up the FlipView once; later calls, such as the one after an offline download, do
     * nothing while the adapter exists.
     */
    private void initBooksView(List<BookDetailsInfo> list) {
        if (mAdapter == null) {
            this.mFlipView = (FlipView) findViewById(R.id.flip_view);
            this.mFlipView.setPreLoadEnabled(true);
            mAdapter = new FlipAdapter(listBookDetails, bookInfo);
            mFlipView.setAdapter(mAdapter);
            mFlipView.setOnFlipListener(this);
            mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
            mFlipView.setEmptyView(findViewById(R.id.empty_view));
            mFlipView.setOnOverFlipListener(this);
            mFlipView.setShadowEnabled(false);
            // A double tap toggles full screen. A single tap shows the progress bar until full
            // screen swaps the tap handler.
            mFlipView.setOnDoubleTapListener(() -> toggleFullScreenMode());
            mFlipView.setOnTapListener(() -> showBookProgress());
            // Flip mode hides the help, next and previous buttons at alpha 0 so that
            // showControllerButtons can fade them in later, and zoom mode forces full screen.
            // Either way the page views are rebuilt.
            mFlipView.setOnModeChangeListener(mode -> {
                bookMode = mode;
                switch (mode) {
                    case FlipView.MODE_FLIP:
                        ivReadingHelp.removeCallbacks(ivReadingHelpRunnable);
                        ivReadingHelp.setVisibility(View.INVISIBLE);
                        ivReadingHelp.setAlpha(0f);
                        ivReadingNext.removeCallbacks(ivReadingNextRunnable);
                        ivReadingNext.setVisibility(View.INVISIBLE);
                        ivReadingNext.setAlpha(0f);
                        ivReadingPrevious.removeCallbacks(ivReadingPreviousRunnable);
                        ivReadingPrevious.setVisibility(View.INVISIBLE);
                        ivReadingPrevious.setAlpha(0f);
                        break;
                    case FlipView.MODE_ZOOM:
                        if(!isFullScreen)
                             toggleFullScreenMode();
                        ivReadingHelp.setVisibility(View.GONE);
                        ivReadingNext.setVisibility(View.GONE);
                        ivReadingPrevious.setVisibility(View.GONE);
                        break;
                }
                mAdapter.notifyDataSetChanged();
            });

            // Right-to-left books open at the last position because their list is reversed and
            // their start page sits at the end. A retained instance from a configuration change
            // overrides this, and a saved bookmark that Utils.toInt32 can read overrides both.
            int defPage = bookInfo.isLeftToRight() ? 0 : mAdapter.getCount() - 1;
            if (getLastNonConfigurationInstance() != null) {
                defPage = (Integer) getLastNonConfigurationInstance();
            }

            // Needs the adapter created above, because it calls setFullScreen on it.
            scaleBook();

            if (bookInfo.isLeftToRight()) {
                // When the book opens at position 0, the FlipView already sits there and the
                // flipTo below reports nothing, so a left-to-right book's page state is set up
                // here. A right-to-left book flips away from 0 and gets the callback.
                loadPageAfterPageChanged(0);
            }
            // Drops the loads queued so far and empties the bitmap cache, so loading starts with
            // the pages requested after flipTo.
            decryptQueue.cancelAll();
            this.findViewById(R.id.root).setVisibility(View.VISIBLE);
            seekBar = (AppCompatSeekBar) findViewById(R.id.progress);
            if (Build.VERSION.SDK_INT >= 16 && Global.getAppTheme() != null) {
                seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                seekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                seekBar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
            }
            // The bar's ends are labelled first, so the page the book opens on names itself over the "page 1" end.
            setSeekBarValues();
            mFlipView.flipTo(getBookmarkPage(defPage));
            decryptQueue.start();

            if (ivBookmark.getVisibility() == View.GONE) {
                ivBookmark.setVisibility(View.VISIBLE);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // Progress is counted from the start of the book, and a right-to-left book
                        // mirrors it: with 8 positions, a progress of 2 lands on position 5.
                        mFlipView.smoothFlipTo(bookInfo.isLeftToRight() ? seekBar.getProgress() : mAdapter.getCount() - 1 - seekBar.getProgress());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            if (bookInfo.isLeftToRight()) {
                // The screen runs right to left, and so does the bar; a left-to-right book's bar runs from its left label.
                seekBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    public void onFlippedToPage(FlipView v, final int position, long id) {
        Log.i("onFlippedToPage", "page: " + position);
        // Every settled flip goes through loadPageAfterPageChanged; outside full screen the
        // progress bar is also shown briefly.
        loadPageAfterPageChanged(position);
        if (!isFullScreen) {
            showBookProgress();
        }
    }

    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage) {
        Log.i("onOverFlip", "overFlipDistance = " + overFlipDistance);
    }

    /**
     * Turns listBookDetails into FlipView items: single pages in portrait and two-page spreads in
     * landscape, with the start and end pages placed in the first and last positions.
     */
    private class FlipAdapter extends BaseAdapter {
        private List<BookDetailsInfo> listItems;
        private LayoutInflater inflater = LayoutInflater.from(ActivityBookDetail_Flip.this);
        /**
         * When set, pages fill the full computed size with no padding; setFullScreen rebuilds the
         * views.
         */
        private boolean fullScreen;

        public FlipAdapter(List<BookDetailsInfo> listItems, Book bookDetails) {
            this.listItems = listItems;
        }

        void setFullScreen(boolean b) {
            this.fullScreen = b;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // In landscape one item is a two-page spread, and the start and end pages take a slot
            // each. For example, 7 entries (6 pages) give 4 spreads, and 8 entries (7 pages) give
            // 5, with a blank beside the end page. Any orientation other than portrait or landscape
            // yields zero items.
            if (orientation == ORIENTATION_LANDSCAPE) {
                return listItems.size() / 2 + 1;
            }
            // In portrait a book gets one position past its last entry, for the end page of a
            // left-to-right book or the start page of a right-to-left one.
            if (orientation == ORIENTATION_PORTRAIT)
                return listItems.size() + 1;

            return 0;
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so each call
            // also queues fresh page loads.
            final View view = inflater.inflate(R.layout.book_page, parent, false);
            final FrameLayout page1Container = (FrameLayout) view.findViewById(R.id.page_1_container);
            final FrameLayout page2Container = (FrameLayout) view.findViewById(R.id.page_2_container);
            final ImageView page1 = (ImageView) view.findViewById(R.id.page_1);
            final ImageView page2 = (ImageView) view.findViewById(R.id.page_2);
            final ContentLoadingProgressBar p1Progress = (ContentLoadingProgressBar) view.findViewById(R.id.page_1_progress);
            final ContentLoadingProgressBar p2Progress = (ContentLoadingProgressBar) view.findViewById(R.id.page_2_progress);
            if (orientation == ORIENTATION_LANDSCAPE) {
                // In landscape, page_1 holds the odd list entry and page_2 the even one; a
                // right-to-left book with an odd page count is shifted by one entry, so its blank
                // sits beside the end page and its start page beside page 1. Entries outside the
                // list come back null and get no image.
                final int first = position * 2 - (!bookInfo.isLeftToRight() && listItems.size() % 2 == 0 ? 1 : 0);
                // For a left-to-right book at position 2, first is 4, so page_1 gets entry 5 and
                // page_2 gets entry 4, which are pages 5 and 4 of the book.
                final BookDetailsInfo pageOne = getPageInfo(first + 1);
                decryptQueue.displayPage(new PageToLoad(pageOne, page1, p1Progress));

                final BookDetailsInfo pageTwo = getPageInfo(first);
                decryptQueue.displayPage(new PageToLoad(pageTwo, page2, p2Progress));

                // Landscape always shows both halves; portrait hides one of them below.
                page2Container.setVisibility(View.VISIBLE);
                // With an odd page count the end page shares its spread with the blank: the two swap sides, so the end page is read first.
                if (listItems.size() % 2 == 0 && position == (bookInfo.isLeftToRight() ? getCount() - 1 : 0))
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else if (orientation == ORIENTATION_PORTRAIT) {
                // Portrait positions map straight to list entries, so position 0 is the null
                // placeholder, which becomes the start page, or the end page for a right-to-left
                // book.
                final BookDetailsInfo pageOne = getPageInfo(position);
                // Portrait uses only the page_2 slot and hides page_1, except on the last position,
                // whose start or end page is shown in page_1.
                decryptQueue.displayPage(new PageToLoad(pageOne, page2, p2Progress));
                final boolean endPage = position == getCount() - 1;
                (endPage ? page2Container : page1Container).setVisibility(View.GONE);
            }
            // The first position's page_2 slot and the last position's page_1 slot swap their
            // image and spinner for the book's start or end page. Which one they get depends on
            // reading direction, because a right-to-left list is reversed.
            if (position == 0) {
                page2Container.removeView(page2);
                page2Container.removeView(p2Progress);
                page2Container.addView(bookInfo.isLeftToRight() ? getStartPage(page2Container) : getEndPage(page2Container));
            } else if (position == getCount() - 1) {
                page1Container.removeView(page1);
                page1Container.removeView(p1Progress);
                page1Container.addView(bookInfo.isLeftToRight() ? getEndPage(page1Container) : getStartPage(page1Container));
            }

            if (fullScreen) {
                // In full screen, each slot is exactly one computed page.
                page1Container.getLayoutParams().height = pageHeight - 0;
                page1Container.getLayoutParams().width = (orientation == ORIENTATION_LANDSCAPE ? pageWidth : pageWidth) - 0;
                page2Container.getLayoutParams().height = pageHeight - 0;
                page2Container.getLayoutParams().width = (orientation == ORIENTATION_LANDSCAPE ? pageWidth : pageWidth) - 0;
                page1Container.setPadding(0, 0, 0, 0);
                page2Container.setPadding(0, 0, 0, 0);
            } else {
                // Outside full screen, each page is 60 dp shorter, keeps its aspect ratio and
                // loses a 7 dp margin per side. In landscape only one margin comes off the width,
                // so the two pages meet. For example, if 60 dp is 120 px and 7 dp is 14 px, an
                // 810x1080 page becomes 720x960, and its slot is 932 high and 706 wide in
                // landscape or 692 wide in portrait.
                int margin = 7;
                margin = (int) Tools.dp2px(getResources(), margin);
                int actualPageHeight = pageHeight - (int) Tools.dp2px(getResources(), 60);
                int actualPageWidth = pageWidth * actualPageHeight / pageHeight;

                page1Container.getLayoutParams().height = actualPageHeight - margin * 2;
                page1Container.getLayoutParams().width = (orientation == ORIENTATION_LANDSCAPE ? actualPageWidth - margin : actualPageWidth - margin * 2);
                page2Container.getLayoutParams().height = actualPageHeight - margin * 2;
                page2Container.getLayoutParams().width = orientation == ORIENTATION_LANDSCAPE ? actualPageWidth - margin : actualPageWidth - margin * 2;
                // The padding sits on the inner edges: on the right of page_1 and the left of
                // page_2.
                page1Container.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.book_page_padding), 0);
                page2Container.setPadding(getResources().getDimensionPixelSize(R.dimen.book_page_padding), 0, 0, 0);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        class MyViewHolder {

        }
    }

    private BookDetailsInfo getPageInfo(int position) {
        // Returns null for an empty list or a position outside it. This happens in landscape in
        // the slots of the start, end and blank pages, and on the last position in portrait.
        if (listBookDetails.size() == 0 || position < 0 || position >= listBookDetails.size()) {
            return null;
        }

        return listBookDetails.get(position);
    }

    // Maps a page number to its list entry; the list is stored in reverse order for right-to-left books.
    private BookDetailsInfo getPageWithNumber(int number) {
        BookDetailsInfo page;
        try {
            // For a left-to-right book, number n is entry n + 1, which skips the placeholder. For
            // a right-to-left book with 6 entries, number 0 is entry 5 (page 1), number 4 is entry
            // 1 (page 5), and number 5 is entry 0, the null placeholder. An index outside the list
            // throws and yields null.
            page = bookInfo.isLeftToRight() ? listBookDetails.get(number + 1) : listBookDetails.get(listBookDetails.size() - number - 1);
        } catch (Exception e) {
            e.printStackTrace();
            page = null;
        }
        return page;
    }

    /**
     * Flattens a view tree. A non-group yields itself. A group yields, for each child, the group
     * itself followed by that child's flattened list, so a group with three children appears three
     * times and a group with no children yields an empty list.
     */
    private ArrayList<View> getAllChildren(View view) {
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> viewList = new ArrayList<>();
            viewList.add(view);
            return viewList;
        }

        ArrayList<View> result = new ArrayList<>();
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            ArrayList<View> viewList = new ArrayList<>();
            viewList.add(view);
            viewList.addAll(getAllChildren(child));
            result.addAll(viewList);
        }
        return result;
    }

    /**
     * Serves as the tap handler in full screen. The help button always fades in, while next and
     * previous do so only in zoom mode, and each fades back out three seconds later. A button
     * responds only at alpha 0, so taps while it is showing or fading do nothing.
     */
    private void showControllerButtons() {
        if (ivReadingHelp.getAlpha() == 0f) {
            ivReadingHelp.setVisibility(View.VISIBLE);
            ivReadingHelp.setAlpha(0f);
            ivReadingHelp.animate().alpha(1).setDuration(500);
            ivReadingHelp.postDelayed(ivReadingHelpRunnable, 3000);
        }

        if (bookMode == FlipView.MODE_ZOOM) {
            if (ivReadingNext.getAlpha() == 0f) {
                ivReadingNext.setVisibility(View.VISIBLE);
                ivReadingNext.setAlpha(0f);
                ivReadingNext.animate().alpha(1).setDuration(500);
                ivReadingNext.postDelayed(ivReadingNextRunnable, 3000);
            }

            if (ivReadingPrevious.getAlpha() == 0f) {
                ivReadingPrevious.setVisibility(View.VISIBLE);
                ivReadingPrevious.setAlpha(0f);
                ivReadingPrevious.animate().alpha(1).setDuration(500);
                ivReadingPrevious.postDelayed(ivReadingPreviousRunnable, 3000);
            }
        }
    }

    /**
     * The fade-out runnables set alpha back to 1 first, so the animation starts from fully
     * visible. The views stay VISIBLE at alpha 0 afterwards, which the alpha checks in
     * showControllerButtons and showBookProgress rely on.
     */
    private Runnable ivReadingHelpRunnable = () -> {
        ivReadingHelp.setAlpha(1F);
        ivReadingHelp.animate().alpha(0F).setDuration(500);
    };

    private Runnable ivReadingNextRunnable = () -> {
        ivReadingNext.setAlpha(1F);
        ivReadingNext.animate().alpha(0F).setDuration(500);
    };

    private Runnable ivReadingPreviousRunnable = () -> {
        ivReadingPrevious.setAlpha(1F);
        ivReadingPrevious.animate().alpha(0F).setDuration(500);
    };

    /**
     * The same fade-out is used for the controllers container; findViews and showBookProgress post
     * it.
     */
    private Runnable controllerContainerRunnable = () -> {
        controllerContainer.setAlpha(1F);
        controllerContainer.animate().alpha(0F).setDuration(500);
    };

    /**
     * Falls back to defPage as Utils.toInt32 does for the stored string; the value is a FlipView
     * position, not a page number.
     */
    private int getBookmarkPage(int defPage) {
        final String strPage = sp.getFromPreferences(key_sp_bookmarkPage);
        Log.d("bookmarkpage", "getBookmarkPage==" + strPage);
        return lorlador.mobile.eaf.utility.Utils.toInt32(strPage, defPage);
    }

    /**
     * Acts as a toggle. Saving the same position again clears the bookmark to empty, and any other
     * position replaces it, so each book keeps at most one bookmark.
     */
    private void bookmarkPage(String page) {
        final boolean isBookmark = isBookmarkPage(page);
        sp.saveToPreferences(key_sp_bookmarkPage, (isBookmark ? "" : "" + page));
        initBookmarkPage(page);
    }

    private boolean isBookmarkPage(String page) {
        final String strPage = sp.getFromPreferences(key_sp_bookmarkPage);
        return strPage != null && strPage.equals(page);
    }

    /**
     * Posted to the UI thread so that it can be called from any thread; the icon shows whether
     * this position is the saved one.
     */
    private void initBookmarkPage(final String page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivBookmark.setImageResource(isBookmarkPage(page) ? R.drawable.bookmark_btn : R.drawable.bookmark_btn_off);
            }
        });
    }

    public static void navigate(Activity context, int productId) {
        navigate(context, productId, null);
    }

    /**
     * The list type travels as the enum name and is parsed back with valueOf in initExtras.
     * Runtime.gc only suggests a collection before the new activity starts.
     */
    public static void navigate(Activity context, int productId, FragmentBookListOffline.EnumListType enumListType) {
        Runtime.getRuntime().gc();

        Intent intent = new Intent(context, ActivityBookDetail_Flip.class);
        intent.putExtra("book_id", productId);
        if (enumListType != null)
            intent.putExtra("enumListType", enumListType.name());
        context.startActivity(intent);
    }

    /**
     * Builds the start page shown in the first or last slot. Writer and publisher use
     * LinkMovementMethod so that links in their text respond to taps.
     */
    public View getStartPage(ViewGroup parent) {
        BookPageStartBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.book_page_start, parent, false);
        binding.setAppTheme(Global.getAppTheme());
        final View view = binding.getRoot();
        ((TextView) view.findViewById(R.id.title)).setText(bookInfo.getName());

        final TextView writer = (TextView) view.findViewById(R.id.writer);
        writer.setMovementMethod(LinkMovementMethod.getInstance());
        writer.setText(bookInfo.getWriter(this));
        final TextView publisher = (TextView) view.findViewById(R.id.publisher);
        publisher.setMovementMethod(LinkMovementMethod.getInstance());
        publisher.setText(bookInfo.getPublisher(this));
        if (Tools.isEmpty(bookInfo.getDescription())) {
            view.findViewById(R.id.description_scroll).setVisibility(View.GONE);
        } else {
            final Drawable drawableDescription = getResources().getDrawable(R.drawable.bg_radius_line_normal);
            drawableDescription.setColorFilter(Global.getAppTheme().colorDarkBlue, PorterDuff.Mode.SRC_ATOP);
            // 0xFFFFFF & colour drops the alpha byte and %06X pads to six hex digits; for example,
            // 0xFF0A1B2C becomes #0A1B2C.
            view.findViewById(R.id.description_scroll).setBackgroundDrawable(drawableDescription);
            ((JustifiedTextView) view.findViewById(R.id.description)).setText(bookInfo.getDescription(), String.format("#%06X", (0xFFFFFF & Global.getAppTheme().colorDarkBlue)));
        }

        ((TextView) view.findViewById(R.id.age_range)).setText(String.format(getString(R.string._age_range), bookInfo.getAgeRange()));
        return view;
    }

    /**
     * Builds the end page and its progress check. Only one endPageRunnable exists at a time: a
     * newer end page removes the older one's pending check before replacing the field, so only the
     * newest view is updated. onDestroy also removes the pending check.
     */
    public View getEndPage(ViewGroup parent) {
        if (handler != null) {
            handler.removeCallbacks(endPageRunnable);
        }
        final View root = getLayoutInflater().inflate(R.layout.book_page_end, parent, false);
        final View finishBook = root.findViewById(R.id.finish_book);
        // The percentage compares seen pages against list size minus one, which excludes the
        // placeholder.
        final int denominator = listBookDetails.size() - 1;
        // Counts seen pages every two seconds, skips the null placeholder, and repeats until the
        // count reaches 100 percent. At 100 the finish button turns green and the check stops
        // rescheduling; the button's click marks the book finished unless it already is.
        endPageRunnable = () -> {
            int nominator = 0;
            for (BookDetailsInfo i : listBookDetails) {
                if (i != null && i.isSeen()) {
                    nominator++;
                }
            }
            // For example, 10 entries with 7 seen pages give 7 * 100 / 9 = 77. The result
            // is clamped at 100.
            int percent = nominator * 100 / denominator;
            if (percent > 100) {
                percent = 100;
            }
            ((TextView) root.findViewById(R.id.read_count)).setText(String.format(getString(R.string._read_percent), percent));
            if (percent == 100) {
                finishBook.setBackgroundResource(R.drawable.bg_radius_green_extra);
                finishBook.setOnClickListener((view4) -> {
                    if (bookInfo.isFinished()) {
                        Tools.makeToast(ActivityBookDetail_Flip.this, getString(R.string.already_finished), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_NORMAL);
                    } else {
                        finishReadingBook();
                    }
                });
            } else {
                finishBook.setBackgroundResource(R.drawable.bg_radius_gray_extra);
                finishBook.setOnClickListener((view4) -> {
                    Tools.makeToast(ActivityBookDetail_Flip.this, getString(R.string.read_all_pages), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                });
                handler.postDelayed(endPageRunnable, 2000);
            }
        };
        handler.postDelayed(endPageRunnable, 2000);
        return root;
    }

    /**
     * Shared so that getEndPage and onDestroy can remove the pending check from handler.
     */
    private Runnable endPageRunnable;

    /**
     * Records the session's reading time, then sends all pending read logs; only a successful
     * upload reaches finishBook. The session timer stays stopped until the next onResume.
     */
    private void finishReadingBook() {
        stopReadingTimer();
        sendReadLogsToServer((res) -> {
            ServiceHelper.getInstance(this).finishBook(String.valueOf(bookInfo.getId()), new ServiceHelper.IReceiverResult() {
                @Override
                public void onReceiveJsResult(JSONObject result) {
                    if (result == null)
                        return;

                    // On success the book is marked finished locally, in the offline record, and
                    // under the three list keys when it was opened from a list. Otherwise the
                    // server's AdditionalMessage, or a generic error, is shown.
                    if (result.optBoolean("Result", false) == true) {
                        bookInfo.setFinished(true);
                        updateOfflineBook();
                        if (enumListType != null) {
                            sp.saveToPreferences(FragmentBookListOffline.EnumListType.favorite.name(), bookInfo.toJsonObject().toString());
                            sp.saveToPreferences(FragmentBookListOffline.EnumListType.myBook.name(), bookInfo.toJsonObject().toString());
                            sp.saveToPreferences(FragmentBookListOffline.EnumListType.recent.name(), bookInfo.toJsonObject().toString());
                        }

                        Tools.makeToast(ActivityBookDetail_Flip.this, getString(R.string.finished_reading), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);
                    } else {
                        Tools.makeToast(ActivityBookDetail_Flip.this, result.optString("AdditionalMessage", getString(R.string.error)), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                    }
                }
            });
        });
    }

    /**
     * Sizes the controls and cover to the computed page. Full screen uses the whole page height;
     * otherwise the height is 60 dp less with the width scaled to match, and the cover spans two
     * pages in landscape. setFullScreen then rebuilds every page view, so this must run after the
     * adapter exists.
     */
    private void scaleBook() {
        if (isFullScreen) {
            bookControls.getLayoutParams().height = pageHeight;
        } else {
            int actualPageHeight = pageHeight - (int) Tools.dp2px(getResources(), 60);
            int actualPageWidth = pageWidth * actualPageHeight / pageHeight;
            ivBookCover.getLayoutParams().height = actualPageHeight;
            ivBookCover.getLayoutParams().width = orientation == ORIENTATION_LANDSCAPE ? actualPageWidth * 2 : actualPageWidth;
            bookControls.getLayoutParams().height = actualPageHeight;
        }
        mAdapter.setFullScreen(isFullScreen);

        if (ivBookCover.getVisibility() == View.GONE) {
            ivBookCover.setVisibility(View.VISIBLE);
            findViewById(R.id.book_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The labels show 1 and the page count, which is the list size minus the placeholder, and
     * which label is which follows reading direction. The bar has one step per FlipView position,
     * mirrored for right-to-left books. For example, 6 entries in portrait give 7 positions and a
     * max of 6, with 5 on the end label.
     */
    private void setSeekBarValues() {
        if (bookInfo.isLeftToRight()) {
            tvLeftPageNumber.setText(getString(R.string.pageLabel) + " 1");
            tvRightPageNumber.setText((listBookDetails.size() - 1) + " " + getString(R.string.pageLabel));
        } else {
            tvRightPageNumber.setText(getString(R.string.pageLabel) + " 1");
            tvLeftPageNumber.setText((listBookDetails.size() - 1) + " " + getString(R.string.pageLabel));
        }
        seekBar.setMax(mAdapter.getCount() - 1);
        seekBar.setProgress(bookInfo.isLeftToRight() ? pageNumber : mAdapter.getCount() - 1 - pageNumber);
    }

    /**
     * Fades the controllers container in only when it is fully transparent, and schedules its
     * fade-out three seconds later.
     */
    private void showBookProgress() {
        if (controllerContainer.getAlpha() == 0) {
            controllerContainer.setVisibility(View.VISIBLE);
            controllerContainer.setAlpha(0f);
            controllerContainer.animate().alpha(1).setDuration(500);
            controllerContainer.postDelayed(controllerContainerRunnable, 3000);
        }
    }

    /**
     * Cycles through four window brightness levels: 0, 0.3, 0.6 and 1. The current state is saved
     * before the switch advances it, so the stored value is the level applied now. For example,
     * state 2 saves 2, sets 0.6 and leaves 3 for the next press, and the next launch re-applies
     * 0.6.
     */
    private void setScreenBrightness() {
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        sp.saveToPreferences("app_brightness", "" + brightnessState);
        switch (brightnessState) {
            case 0:
                ivBrightness.setImageResource(R.drawable.ic_brightness_5_black_24dp);
                layoutParams.screenBrightness = 0f;
                brightnessState++;
                break;
            case 1:
                ivBrightness.setImageResource(R.drawable.ic_brightness_4_black_24dp);
                layoutParams.screenBrightness = 0.3f;
                brightnessState++;
                break;
            case 2:
                ivBrightness.setImageResource(R.drawable.ic_brightness_6_black_24dp);
                layoutParams.screenBrightness = 0.6f;
                brightnessState++;
                break;
            case 3:
                ivBrightness.setImageResource(R.drawable.ic_brightness_7_black_24dp);
                layoutParams.screenBrightness = 1f;
                brightnessState = 0;
                break;
        }
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Stores the details text and pages array for this user and book, but only when pages are
     * loaded and canSaveOfflineBook allows it; errors are printed and ignored.
     */
    private void saveAsOfflineBook() {
        try {
            if (jsBookPages != null) {
                if (OfflineBookController.getInstance(this).canSaveOfflineBook(currentUserId)) {
                    OfflineBookController.getInstance(this).addOrUpdate(currentUserId, bookId, strBookDetails, jsBookPages.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops audio, cancels every pending download and queued page load, and cancels the latest
     * decode task without interrupting it. It then sends pending read logs without waiting for the
     * result, stops the page timer and removes the end-page check.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }

        downloadManager.cancelAll();
        decryptQueue.cancelAll();
        if (asyncTask != null) {
            asyncTask.cancel(false);
        }

        sendReadLogsToServer(null);

        if (pageReadTime != null) {
            pageReadTime.stoptimer = true;
        }

        if (handler != null) {
            handler.removeCallbacks(endPageRunnable);
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            this.orientation = newConfig.orientation;
            if (this.pageReadTime != null) {
                pageReadTime.isLandscape = this.orientation == ORIENTATION_LANDSCAPE;
            }

            saveMediaPlayerState();
            // Stays set until the next loadPageAfterPageChanged run, so that run keeps audio
            // playing and skips checkAudio.
            isConfigurationChanged = true;
            calculateDisplayHeight();
            scaleBook();
            Log.e("readerlog", "mAdapter.getNewCount()=" + mAdapter.getCount() + "----pageIndex=" + pageIndex + "----playIndex_flag=" + playIndex_flag);
            setSeekBarValues();
            // In portrait left to right, position 0 is the start page, so page number n sits at n
            // + 1. Right to left, the mirrored position is count - flag - 2, or one position lower
            // (the next page) when audio had moved on to the second page of a spread. For example,
            // count 7 and flag 2 give position 3, or 2.
            if (this.orientation == ORIENTATION_PORTRAIT) {
                if (bookInfo.isLeftToRight()) {
                    mFlipView.flipTo(playIndex_flag + 1);
                } else {
                    if (playIndex == playIndex_flag) {
                        mFlipView.flipTo(mAdapter.getCount() - playIndex_flag - 2);
                    } else {
                        mFlipView.flipTo(mAdapter.getCount() - playIndex_flag - 3);
                    }
                }
            } else {
                if (bookInfo.isLeftToRight()) {
                    // In landscape left to right, page number n sits in spread (n + 1) / 2; for
                    // example, page number 3 is at position 2, beside page number 4.
                    mFlipView.flipTo((playIndex_flag + 1) / 2);
                } else {
                    // For example, 3 spreads with flag 2 give 3 - 1 - 3 / 2 = 1.
                    mFlipView.flipTo(mAdapter.getCount() - 1 - (playIndex_flag + 1) / 2);
                }
            }
            // flipTo tells the listener only of a new position, so an unchanged one is loaded here.
            if (isConfigurationChanged) {
                loadPageAfterPageChanged(mFlipView.getCurrentPage());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One load request: the page entry plus the ImageView and spinner it fills. A null entry, the
     * placeholder or a blank slot, gets id 0.
     */
    class PageToLoad {
        private BookDetailsInfo bookDetailsInfo;
        private int id;
        private ImageView pageImage;
        private ContentLoadingProgressBar progress;

        public PageToLoad(BookDetailsInfo bookDetailsInfo, ImageView pageImage, ContentLoadingProgressBar progress) {
            this.bookDetailsInfo = bookDetailsInfo;
            this.pageImage = pageImage;
            this.progress = progress;
            this.setId(bookDetailsInfo == null ? 0 : bookDetailsInfo.getId());
        }

        public BookDetailsInfo getBookDetailsInfo() {
            return bookDetailsInfo;
        }

        public int getId() {
            return id;
        }

        public ImageView getPageImage() {
            return pageImage;
        }

        public ContentLoadingProgressBar getProgress() {
            return progress;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Loads page bitmaps into views one at a time. A cache hit shows at once. A miss goes to
     * toLoadQueue, whose head is decoded from disk if its file exists or is otherwise handed to a
     * separate download queue that also runs one at a time. downloadIds only grows, so a page is
     * queued for download at most once per queue, and a failed download is not retried here.
     */
    class PageLoadRequestQueue {
        BitmapLruCache bitmapLruCache = new BitmapLruCache();
        private final Queue<PageToLoad> toLoadQueue = new LinkedList<>();
        private final Queue<PageToLoad> downloadQueue = new LinkedList<>();
        private final List<Integer> downloadIds = new ArrayList<>();
        /**
         * isPaused true means no load is running, so displayPage must restart the chain.
         * isDownloadPaused does the same for downloads and starts true because none are running
         * yet.
         */
        private boolean isPaused = false;
        private boolean isDownloadPaused = true;

        public PageLoadRequestQueue() {

        }

        public void start() {
            startNext();
        }

        /**
         * Takes the head of toLoadQueue; an empty queue marks the chain paused.
         */
        final void startNext() {
            if (toLoadQueue.size() > 0) {
                isPaused = false;
                startLoad(toLoadQueue.remove());
            } else {
                isPaused = true;
            }
        }

        private void startNextDownload() {
            if (downloadQueue.size() > 0) {
                isDownloadPaused = false;
                startDownload(downloadQueue.remove());
            } else {
                isDownloadPaused = true;
            }
        }

        /**
         * Ignores a page id already recorded; otherwise it queues the request and starts the
         * download chain if it is idle.
         */
        private void addToDownloadQueue(PageToLoad pageToLoad) {
            if (downloadIds.contains(pageToLoad.getId()))
               return;

            synchronized (downloadQueue) {
                downloadQueue.add(pageToLoad);
                downloadIds.add(pageToLoad.getId());
            }

            if (isDownloadPaused) {
                startNextDownload();
            }
        }

        /**
         * Files are found in the images folder by the image URL's file name. An existing file is
         * decoded off the UI thread and cached under the page id, and the request is displayed
         * again, now from the cache; the chain then continues unless the task was cancelled.
         * Otherwise the request joins the download queue and the next load starts at once.
         */
        private void startLoad(PageToLoad pageToLoad) {
            try {
                final File pageFile = new File(dirImagePath + Utils.getFilenameFromUrl(pageToLoad.getBookDetailsInfo().getImage()));
                if (!pageFile.isDirectory() && pageFile.exists()) {
                    ActivityBookDetail_Flip.this.asyncTask = new AsyncTask<File, Void, Bitmap>() {
                        private BookDetailsInfo bookDetailsInfo;

                        @Override
                        protected void onPreExecute() {
                            pageToLoad.getProgress().show();
                            bookDetailsInfo = pageToLoad.getBookDetailsInfo();
                        }

                        @Override
                        protected Bitmap doInBackground(File... params) {
                            return BitmapFactory.decodeFile(pageFile.toString());
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            bitmapLruCache.addBitmap(String.valueOf(bookDetailsInfo.getId()), bitmap);
                            displayPage(pageToLoad);
                            if (!isCancelled()) {
                                startNext();
                            }
                        }
                    };
                    ActivityBookDetail_Flip.this.asyncTask.execute(pageFile);
                } else {
                    addToDownloadQueue(pageToLoad);
                    startNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Outside full screen, the cached bitmap is scaled to exactly pageWidth by pageHeight
         * without filtering; in full screen the original is used. Returns false on a miss.
         */
        boolean loadFromCache(PageToLoad pageToLoad) {
            final Bitmap bitmap = bitmapLruCache.getBitmap(String.valueOf(pageToLoad.bookDetailsInfo.getId()));
            if (bitmap != null) {
                final ImageView pageImage;
                final Bitmap finalBitmap;
                if (!isFullScreen) {
                    pageImage = pageToLoad.getPageImage();
                    finalBitmap = Bitmap.createScaledBitmap(bitmap, pageWidth, pageHeight, false);
                } else {
                    pageImage = pageToLoad.getPageImage();
                    finalBitmap = bitmap;
                }
                pageImage.setImageBitmap(finalBitmap);
                return true;
            }
            return false;

        }

        /**
         * The image stays hidden until a bitmap is set. A null entry only hides the spinner. A
         * miss queues the request and leaves the spinner as it is, and a hit shows the image and
         * hides the spinner.
         */
        void displayPage(PageToLoad pageToLoad) {
            pageToLoad.getPageImage().setVisibility(View.GONE);
            if (pageToLoad.getBookDetailsInfo() != null) {
                if (!loadFromCache(pageToLoad)) {
                    synchronized (toLoadQueue) {
                        toLoadQueue.add(pageToLoad);
                    }

                    if (isPaused)
                        start();

                    return;
                }
                pageToLoad.getPageImage().setVisibility(View.VISIBLE);
            }
            pageToLoad.getProgress().setVisibility(View.GONE);
        }

        /**
         * The page is displayed again whatever the status. After a success, the load queue finds
         * the file and decodes it. After a failure it finds no file, and the download queue drops
         * the request because its id is already recorded. The next download then starts.
         */
        private void startDownload(PageToLoad pageToLoad) {
            ActivityBookDetail_Flip.this.downloadPageImage(pageToLoad.getBookDetailsInfo(), (status) -> {
                final String statusTxt = (status == 1 ? "success" : "fail");
                Log.i("Download", "### finish download: " + pageToLoad.getId() + " _ status: " + statusTxt);
                displayPage(pageToLoad);
                this.startNextDownload();
            });
        }

        /**
         * Clears pending loads and evicts every cached bitmap, but leaves the download queue and
         * its recorded ids alone; marking the queue paused makes the next displayPage start it
         * again.
         */
        private void cancelAll() {
            synchronized (toLoadQueue) {
                toLoadQueue.clear();
            }
            bitmapLruCache.evictAll();
            isPaused = true;
        }
    }

    /**
     * Times how long one FlipView position stays on screen, ticking once a second on its own
     * Handler. When the minimum passes, the shown pages are marked seen and queued as ReadPageInfo
     * records, and the blinking status icon stops. p2 counts only in landscape.
     */
    private class PageReadTime {
        private boolean stoptimer = false;
        public int time = 0;
        public Handler handler = new Handler();
        private Runnable runnable = null;
        /**
         * Seconds required per position, doubled when two unseen pages are shown. For example, a
         * landscape spread with both pages new needs 10 ticks, but only 5 if one is already seen.
         */
        private int minTimePerPage_sec = 5;
        public boolean isLandscape;
        public BookDetailsInfo p1;
        public BookDetailsInfo p2;

        public PageReadTime(boolean isLandscape) {
            this.isLandscape = isLandscape;
            runnable = new Runnable() {
                @Override
                public void run() {
                    // A stopped timer drops its pending tick instead of rescheduling it.
                    if (stoptimer) {
                        return;
                    }

                    Log.d("readerlog_timerReadPage", "time=" + time);
                    time++;
                    if (timeIsAccepted()) {
                        finishTimer();
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            };
        }

        /**
         * Marks and records the pages at once. init also calls it directly for start and end
         * positions, so on the first landscape spread, whose only page is page 1, that page counts
         * as read with no wait.
         */
        private void finishTimer() {
            if (p1 != null) {
                ReadPageInfo readPageInfo = new ReadPageInfo(currentUserId, p1.getId(), Authentication.getInstance(ActivityBookDetail_Flip.this).getAuthToken());
                ReadPagesStackController.getInstance(ActivityBookDetail_Flip.this).add(readPageInfo);
                p1.setSeen(true);
                Log.d("readerlog_timerReadPage", "num=" + p1.getNumber()+"____pageId="+readPageInfo.getPageId());
            }
            if (p2 != null && isLandscape) {
                ReadPageInfo readPageInfo = new ReadPageInfo(currentUserId, p2.getId(), Authentication.getInstance(ActivityBookDetail_Flip.this).getAuthToken());
                ReadPagesStackController.getInstance(ActivityBookDetail_Flip.this).add(readPageInfo);
                p2.setSeen(true);
                Log.d("readerlog_timerReadPage", "num=" + p2.getNumber()+"____pageId="+readPageInfo.getPageId());
            }
            setPageReadStatus(true);
            stoptimer = true;
            time = 0;
        }

        /**
         * Restarts the timer for a new position by removing the pending tick and resetting the
         * count. With the timer on, pages that are all seen already only clear the status;
         * otherwise the icon blinks until the time passes. With it off, the pages count as read
         * immediately.
         */
        public void init(boolean withReadTimer, BookDetailsInfo... pages) {
            handler.removeCallbacks(runnable);
            stoptimer = false;
            time = 0;
            p1 = pages != null && pages.length > 0 ? pages[0] : null;
            p2 = pages != null && pages.length > 1 ? pages[1] : null;
            if (withReadTimer) {
                if (p1 != null && p1.isSeen() && (p2 == null || p2.isSeen())) {
                    setPageReadStatus(true);
                    return;
                }
                setPageReadStatus(false);
                startTimer();
            } else {
                setPageReadStatus(true);
                finishTimer();
            }
        }

        public void startTimer() {
            Log.d("readerlog_timerReadPage", "startTimer");
            handler.postDelayed(runnable, 1000);
        }

        public void stopTimer() {
            stoptimer = true;
        }

        /**
         * Doubling needs both pages to be present and unseen, whatever the orientation.
         */
        public boolean timeIsAccepted() {
            int min = minTimePerPage_sec;
            if (p1 != null && !p1.isSeen() && p2 != null && !p2.isSeen())
                min = min * 2;

            return time >= min;
        }
    }

    /**
     * Blinks the page status icon while the read time runs, and stops it once the pages count as
     * read.
     */
    public void setPageReadStatus(boolean isRead) {
        if (isRead) {
            ivPagesStatus.clearAnimation();
        } else {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_out_infinite);
            ivPagesStatus.startAnimation(anim);
        }
    }

    /**
     * Rebuilds listBookDetails in reading order: left-to-right books keep the server order and
     * right-to-left books are reversed. Along the way, fileCount adds one per image and one per
     * audio file, and fileCounter adds one per file already on disk, for the offline dialog. An
     * empty array shows an error and finishes, leaving the list empty.
     */
    private void loadBookContents(final JSONArray jsBookDetails) {
        try {
            listBookDetails = new ArrayList<>();

            this.jsBookPages = jsBookDetails;
            if (this.jsBookPages.length() <= 0) {
                Tools.makeToast(this, getString(R.string.book_contents_is_not_found), Toast.LENGTH_SHORT, 0);
                finish();
            }

            if (this.jsBookPages.length() > 0) {
                // The loop condition depends on direction: it runs upward to length - 1 or
                // downward to 0.
                final int loopStartIndex = bookInfo.isLeftToRight() ? 0 : jsBookPages.length() - 1;
                final int step = bookInfo.isLeftToRight() ? 1 : -1;
                for (int i = loopStartIndex; bookInfo.isLeftToRight() ? i < jsBookPages.length() : i >= 0; i = i + step) {
                    JSONObject jsPage = jsBookPages.optJSONObject(i);
                    BookDetailsInfo bookDetailsInfo = new BookDetailsInfo(jsPage);
                    if (bookDetailsInfo.hasImage()) {
                        fileCount++;
                    }
                    if (bookDetailsInfo.hasAudio()) {
                        fileCount++;
                    }
                    File file = new File(dirImagePath + Utils.getFilenameFromUrl(bookDetailsInfo.getImage()));
                    // If the derived file name is empty, the path is the folder itself, which the
                    // isDirectory check rejects.
                    if (!file.isDirectory() && file.exists()) {
                        bookDetailsInfo.setImageDownloaded(true);
                        fileCounter++;
                    }
                    file = new File(dirAudioPath + Utils.getFilenameFromUrl(bookDetailsInfo.getAudio()));
                    if (!file.isDirectory() && file.exists()) {
                        bookDetailsInfo.setAudioDownloaded(true);
                        fileCounter++;
                    }

                    listBookDetails.add(bookDetailsInfo);
                }
                // A null placeholder is put at index 0 for every book, whatever the orientation,
                // so the list stays right when the phone is turned. It occupies the slot whose view
                // is replaced by the start or end page. In landscape it also fixes how pages pair
                // into spreads: for example, 5 pages plus the placeholder give 6 entries and 4
                // spreads.
                listBookDetails.add(0, null);

                initBooksView(listBookDetails);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central handler for a new position. It records the position, pauses the previous page's
     * audio and works out the visible page numbers. It also restarts the read timer, updates the
     * bookmark icon, page label and seek bar, and restarts audio on the new page through
     * checkAudio. The body goes through runOnUiThread, which runs it at once when already on the
     * UI thread.
     */
    private void loadPageAfterPageChanged(final int position) {
        pageNumber = position;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isConfigurationChanged) {
                        // Playing audio is paused but left flagged as not user-paused, so
                        // checkAudio below carries playback on to the new page. A player the user
                        // had paused is dropped, so nothing starts by itself.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            mediaPlayerIsPause = false;
                        }

                        if (mediaPlayerIsPause) {
                            mediaPlayer = null;
                        }
                    }

                    // For example, a right-to-left book with 5 positions, at position 4, has
                    // pageIndex 0.
                    pageIndex = bookInfo.isLeftToRight() ? position : mAdapter.getCount() - position - 1;

                    if (seekBar != null) {
                        seekBar.setProgress(pageIndex);
                    }

                    if (orientation == ORIENTATION_LANDSCAPE) {
                        // Landscape spread k starts at page number 2k - 1, except the first
                        // spread, whose page number 0 stands alone. For example, pageIndex 2 gives
                        // 3, so pages 4 and 5 of the book are shown.
                        playIndex = pageIndex == 0 ? 0 : pageIndex * 2 - 1;
                    } else {
                        // In portrait, pageIndex 0 is the start page, so page numbers shift by one.
                        playIndex = pageIndex - 1;
                    }

                    playIndex_flag = playIndex;

                    // The first and last positions hold the start and end pages, so their pages
                    // are recorded at once, without the timer.
                    final boolean isMiddlePage = !(position == 0 || position == (mAdapter.getCount() - 1));
                    if (orientation == ORIENTATION_LANDSCAPE) {
                        // On the first spread only page number 0 is shown, so no second page is
                        // passed.
                        saveReadPages(isMiddlePage, getPageWithNumber(playIndex_flag), (playIndex_flag == 0) ? null : getPageWithNumber(playIndex_flag + 1));
                    } else {
                        saveReadPages(isMiddlePage, getPageWithNumber(playIndex_flag));
                    }

                    Log.d("readerlog", "mAdapter.getNewCount()=" + mAdapter.getCount() + "----position=" + position + "----pageIndex=" + pageIndex + "----playIndex_flag=" + playIndex_flag);
                    // After a rotation into landscape, playIndex is moved onto the second page of
                    // the spread if audio had been playing there. This lets playback continue on
                    // the same side. The first spread holds page 1 alone, so it stays there.
                    if (isConfigurationChanged && orientation == ORIENTATION_LANDSCAPE && playIndex_flag != 0) {
                        if (!bookInfo.isLeftToRight() && isLeftPageAudioPlay) {
                            playIndex++;
                            isLeftPageAudioPlay = false;
                        }
                        if (bookInfo.isLeftToRight() && isRightPageAudioPlay) {
                            playIndex++;
                            isRightPageAudioPlay = false;
                        }
                    }

                    // Bookmarks are stored as positions, so the icon is checked against this
                    // position.
                    initBookmarkPage("" + position);

                    // The label names the first page shown, from 1 to the page count.
                    final int label = Math.max(1, Math.min(playIndex_flag + 1, listBookDetails.size() - 1));
                    if (bookInfo.isLeftToRight()) {
                        tvLeftPageNumber.setText(getString(R.string.pageLabel) + " " + label);
                    } else {
                        tvRightPageNumber.setText(getString(R.string.pageLabel) + " " + label);
                    }

                    if (!isConfigurationChanged) {
                        checkAudio();
                    }
                    isConfigurationChanged = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void saveMediaPlayerState() {
        if(mediaPlayer != null) {
            mediaPlayer.isPlaying();
        }
    }

    /**
     * Created lazily with the orientation current at that moment; later rotations update its flag
     * in onConfigurationChanged. Each call restarts it for the given pages.
     */
    private void saveReadPages(boolean withReadTimer, BookDetailsInfo... pages) {
        if (pageReadTime == null) {
            pageReadTime = new PageReadTime(orientation == ORIENTATION_LANDSCAPE);
        }
        pageReadTime.init(withReadTimer, pages);
    }

    /**
     * Shows the play button when the first visible page, or the second in landscape, has audio and
     * a downloaded image; downloadImageComplete calls back here while the button is hidden. When a
     * player exists and the user has not paused it, the first page's audio starts at once, which
     * continues narration after a page turn.
     */
    private void checkAudio() {
        View playBtn = findViewById(R.id.controllers_play_btn);
        playBtn.setVisibility(View.GONE);
        final BookDetailsInfo pageInfo = getPageWithNumber(playIndex);
        final BookDetailsInfo pageInfo2 = getPageWithNumber(playIndex + 1);
        if ((playIndex < listBookDetails.size() && pageInfo != null && pageInfo.hasAudio() && pageInfo.isImageDownloaded()) || (orientation == ORIENTATION_LANDSCAPE && playIndex + 1 < listBookDetails.size() && (pageInfo2 != null && pageInfo2.hasAudio() && pageInfo2.isImageDownloaded()))) {
            playBtn.setVisibility(View.VISIBLE);
            if (mediaPlayer != null && !mediaPlayerIsPause) {
                playSound(pageInfo);
            }
        }
    }

    /**
     * Fetches one page's audio into the sounds folder, named by the URL's file name, and an
     * existing file counts as done at once. Otherwise a spinner runs while the request downloads,
     * sent with the user's Auth-Token header, the default retry policy and high priority. A
     * failure stops the spinner, marks the audio as failed and shows a toast.
     */
    private void downloadPageAudio(BookDetailsInfo page) {
        try {
            final String url = Config.getCompleteUrl(page.getAudio());
            Uri downloadUri = Uri.parse(url);
            Uri destinationUri = Uri.parse(this.dirAudioPath + Utils.getFilenameFromUrl(url));

            if (FileManager.fileExist(destinationUri.toString())) {
                downloadAudioComplete(page);
                return;
            }

            playProgress.post(new Runnable() {
                @Override
                public void run() {
                    playProgress.startAnimation(AnimationUtils.loadAnimation(ActivityBookDetail_Flip.this, R.anim.rotate));
                    playProgress.setVisibility(View.VISIBLE);
                }
            });

            Log.d("readerlog_download_audio", "start:number:" + page.getNumber() + "- " + url.substring(url.length() - 3) + " - link = " + url);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri).addCustomHeader("Auth-Token", Authentication.getInstance(this).getAuthToken()).setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setDownloadContext(this)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            Log.d("readerlog_download_audio", "onDownloadComplete:number:" + page.getNumber() + "- " + url.substring(url.length() - 3) + " - link = " + url);
                            downloadAudioComplete(page);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            Log.d("readerlog_download_audio", "onDownloadFailed:number:" + page.getNumber() + "- " + url.substring(url.length() - 3) + " - link = " + url + "\r\ncause=" + errorMessage);
                            Log.d("ActivityBookDetail_Flip", "onDownloadAudioFailed:" + errorMessage);
                            playProgress.clearAnimation();
                            playProgress.setVisibility(View.GONE);
                            page.setAudioDownloadFail(true);
                            Tools.makeToast(ActivityBookDetail_Flip.this, getString(R.string.audio_not_found), EnumToastType.TOAST_TYPE_ERROR);
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

                        }
                    });
            // The status is set before queueing; the offline download skips pages in this state.
            page.setDownloadStatus(EnumDownloadStatus.downloading);
            downloadManager.add(downloadRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the audio as on disk and, on the UI thread, plays it if it belongs to page playIndex,
     * or to the next page while the player is idle. While the first page of a position is current,
     * the next page's audio is also fetched ahead.
     */
    private void downloadAudioComplete(final BookDetailsInfo page) {
        page.setDownloadStatus(EnumDownloadStatus.downloded);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.setAudioDownloaded(true);

                if (playProgress.getVisibility() == View.VISIBLE) {
                    playProgress.clearAnimation();
                    playProgress.setVisibility(View.GONE);
                }

                if (playIndex < listBookDetails.size()) {
                    // If playIndex maps to no page, the id check is skipped.
                    if (getPageWithNumber(playIndex) != null && page.getId() == getPageWithNumber(playIndex).getId()) {
                        playSound(page);
                    }
                }

                if (playIndex + 1 < listBookDetails.size() && getPageWithNumber(playIndex + 1) != null && (page.getId() == getPageWithNumber(playIndex + 1).getId())) {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        playSound(page);
                    }
                }

                // While still on the first page of the spread, the next page's audio, if there is a
                // next page, is fetched ahead.
                if (playIndex == playIndex_flag) {
                    final BookDetailsInfo currentPage = getPageWithNumber(playIndex + 1);
                    if (currentPage != null && currentPage.hasAudio() && !currentPage.isAudioDownloaded()) {
                        downloadPageAudio(currentPage);
                    }
                }
            }
        });
    }

    /**
     * Plays one page's audio if its file is on disk; otherwise only the icon is refreshed. One
     * MediaPlayer is created on first use and reused through reset, setDataSource and a blocking
     * prepare. Starting on the first page of a position also fetches audio for page numbers
     * playIndex + 2 and + 3, the next position's pages.
     */
    private void playSound(BookDetailsInfo bookDetailsInfo) {
        try {

            File audioFile = new File(dirAudioPath + Utils.getFilenameFromUrl(bookDetailsInfo.getAudio()));
            if (!audioFile.isDirectory() && audioFile.exists()) {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    mediaPlayerIsPause = false;
                                    // On a landscape spread other than the first, the end of the
                                    // first page moves playback to the second, whose audio plays
                                    // or downloads; a silent second page ends playback without
                                    // turning. For example, at position 2 with playIndex 3,
                                    // playIndex becomes 4.
                                    if (orientation == ORIENTATION_LANDSCAPE && (playIndex == playIndex_flag && playIndex_flag != 0)) {
                                        playIndex++;
                                        final BookDetailsInfo currentPage = getPageWithNumber(playIndex);
                                        Log.d("ActivityBookDetail_Flip", "mediaPlayer onCompletion:currentPage:id=" + currentPage.getNumber() + "audio=" + currentPage.getAudio());
                                        if (currentPage.hasAudio())
                                            if (!currentPage.isAudioDownloaded()) {
                                                downloadPageAudio(currentPage);
                                            } else {
                                                playSound(currentPage);
                                            }
                                    } else {

                                        // Otherwise the finished page counts as read and is queued
                                        // as a ReadPageInfo record, and the book turns one
                                        // position in reading direction. The resulting
                                        // loadPageAfterPageChanged pauses this player without a
                                        // user pause, so checkAudio starts the new page's audio.
                                        BookDetailsInfo page = getPageWithNumber(playIndex);
                                        page.setSeen(true);
                                        final ReadPageInfo readPageInfo = new ReadPageInfo(currentUserId, page.getId(), Authentication.getInstance(ActivityBookDetail_Flip.this).getAuthToken());
                                        ReadPagesStackController.getInstance(ActivityBookDetail_Flip.this).add(readPageInfo);

                                        if (bookInfo.isLeftToRight()) {
                                            mFlipView.smoothFlipTo(mFlipView.getCurrentPage() + 1);
                                        } else {
                                            mFlipView.smoothFlipTo(mFlipView.getCurrentPage() - 1);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.fromFile(audioFile));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // Even and odd playIndex values are remembered for the landscape adjustment
                    // after a rotation.
                    this.isLeftPageAudioPlay = (playIndex % 2 == 0);
                    this.isRightPageAudioPlay = (playIndex % 2 != 0);

                    mediaPlayerIsPause = false;

                    if (playIndex == playIndex_flag && listBookDetails.size() > playIndex + 2) {
                        BookDetailsInfo page = getPageWithNumber(playIndex + 2);
                        if (page != null && page.hasAudio() && !page.isAudioDownloaded()) {
                            downloadPageAudio(page);
                        }
                        if (listBookDetails.size() > playIndex + 3) {
                            BookDetailsInfo page2 = getPageWithNumber(playIndex + 3);
                            if (page2 != null && page2.hasAudio() && !page2.isAudioDownloaded()) {
                                downloadPageAudio(page2);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updatePlayAudioView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pause icon while audio plays and the play icon otherwise, on the UI thread.
     */
    private void updatePlayAudioView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                    } else {
                        playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Toggles the like on the server. The reply nests a Result object that holds Result and Type.
     * A Type of Like or Unlike sets the flag and any other value leaves it. The new state goes to
     * the list preferences when the book was opened from a list, and also to the offline record
     * and the icon. A reply without the inner object throws, and the error is printed.
     */
    private void likeBook() {
        if (listBookDetails == null || listBookDetails.size() == 0) {
            Tools.makeToast(this, getString(R.string.please_wait), EnumToastType.TOAST_TYPE_ERROR);
            return;
        }
        ServiceHelper.getInstance(this).likeBook("" + bookId, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                super.beforeDo();
                // The loading indicator appears before the request and is hidden when the raw
                // result arrives.
                Tools.showLoading(ActivityBookDetail_Flip.this);
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                super.onReceiveResult(result);
                Tools.hideLoading();
            }

            @Override
            public void onReceiveJsResult(JSONObject jsBook) {
                try {
                    jsBook = jsBook.optJSONObject("Result");
                    if (jsBook.has("Result") && jsBook.has("Type")) {
                        if (jsBook.optString("Type").equals("Like")) {
                            bookInfo.setLiked(true);
                        } else if (jsBook.optString("Type").equals("Unlike")) {
                            bookInfo.setLiked(false);
                        }
                        if (enumListType != null) {
                            sp.saveToPreferences(FragmentBookListOffline.EnumListType.favorite.name(), bookInfo.toJsonObject().toString());
                            sp.saveToPreferences(FragmentBookListOffline.EnumListType.myBook.name(), bookInfo.toJsonObject().toString());
                            sp.saveToPreferences(FragmentBookListOffline.EnumListType.recent.name(), bookInfo.toJsonObject().toString());
                        }
                        updateOfflineBook();
                        ivFavorite.setImageResource(bookInfo.isLiked() ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void updateOfflineBook() {
        try {
            // The saved details keep the shape of the pages reply ({product, info, pages}) that
            // getBookFromDB and the offline list read, so only the changed values are put back.
            final int userId = Authentication.getInstance(this).getCurrentUserId();
            final OfflineBookInfo saved = OfflineBookController.getInstance(this).getByUserIdAndProductId(userId, this.bookId);
            if (saved == null)
                return;
            final JSONObject details = saved.getJsDetails();
            details.getJSONObject("product").put("is_liked", bookInfo.isLiked());
            details.getJSONObject("info").put("finished", bookInfo.isFinished());
            OfflineBookController.getInstance(this).update(userId, this.bookId, details.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends every stored read-page record (page_id and user_token) and every reading-time record
     * in one request. Only a true Result deletes both stores and calls onTaskCompleted with 0.
     * Failed uploads therefore keep their data for the next send, and a caller waiting on the
     * callback hears nothing on failure.
     */
    private void sendReadLogsToServer(OnTaskCompleted onTaskCompleted) {
        try {
            List<ReadPageInfo> readPageInfoList = ReadPagesStackController.getInstance(getApplicationContext()).getAll();
            List<ReadPageTimeInfo> readPageTimeInfoList = ReadPagesTimeStackController.getInstance(getApplicationContext()).getAll();

            JSONArray jsPages = new JSONArray();
            JSONArray jsPagesTime = new JSONArray();

            for (ReadPageInfo readPageInfo : readPageInfoList) {
                JSONObject js = new JSONObject();
                js.put("page_id", readPageInfo.getPageId());
                js.put("user_token", readPageInfo.getUserToken());
                jsPages.put(js);
            }
            for (ReadPageTimeInfo readPageTimeInfo : readPageTimeInfoList) {
                jsPagesTime.put(readPageTimeInfo.toJsonObject());
            }

            ServiceHelper.getInstance(this).sendBookReadData(jsPages, jsPagesTime, new ServiceHelper.IReceiverResult() {
                @Override
                public void onReceiveJsResult(JSONObject jsResult) {
                    if (jsResult.optBoolean("Result", false) == true) {
                        ReadPagesStackController.getInstance(getApplicationContext()).deleteAll();
                        ReadPagesTimeStackController.getInstance(getApplicationContext()).deleteAll();
                        if (onTaskCompleted != null)
                            onTaskCompleted.onTaskCompleted(0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Records the session time first. Playing audio is then paused without setting
        // mediaPlayerIsPause, so the play button afterwards starts the page's audio from the
        // beginning instead of resuming.
        stopReadingTimer();
        super.onPause();
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            updatePlayAudioView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds counted since the last stopReadingTimer; the flag ends the tick chain.
     */
    private boolean isReadingTimerStop = false;
    private int readingTimerSecond = 0;

    @Override
    public void onResume() {
        super.onResume();
        startReadingTimer();
    }

    /**
     * Ticks once a second on handler until the stop flag is raised; onResume starts a new chain
     * each time.
     */
    private void startReadingTimer() {
        isReadingTimerStop = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isReadingTimerStop)
                    return;

                readingTimerSecond++;
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Queues one reading-time record with the seconds counted so far, even when that is zero, and
     * resets the count.
     */
    private void stopReadingTimer() {
        try {
            isReadingTimerStop = true;
            ReadPageTimeInfo readPageTimeInfo = new ReadPageTimeInfo();
            readPageTimeInfo.setUserId(Authentication.getInstance(this).getCurrentUserId());
            readPageTimeInfo.setBookId(bookId);
            readPageTimeInfo.setReadTime("" + readingTimerSecond);
            readPageTimeInfo.setUserToken(Authentication.getInstance(this).getAuthToken());
            ReadPagesTimeStackController.getInstance(this).add(readPageTimeInfo);
            this.readingTimerSecond = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entering full screen hides every control and leaves the help, next and previous buttons
     * invisible at alpha 0, ready for showControllerButtons, which becomes the tap handler.
     * Leaving restores the controls, hides those buttons, and returns the tap to showBookProgress
     * with the container at alpha 0 so its next fade-in can run. The flag flips before scaleBook
     * so that the new size applies.
     */
    private void toggleFullScreenMode() {
        if (isFullScreen) {
            bookControls.setVisibility(View.VISIBLE);
            ivPagesStatusContainer.setVisibility(View.VISIBLE);
            ivReadOffline.setVisibility(View.VISIBLE);
            ivBrightness.setVisibility(View.VISIBLE);
            ivFavorite.setVisibility(View.VISIBLE);
            ivReadingHelp.removeCallbacks(ivReadingHelpRunnable);
            ivReadingHelp.setVisibility(View.GONE);
            ivReadingHelp.setAlpha(1F);
            ivReadingNext.removeCallbacks(ivReadingNextRunnable);
            ivReadingNext.setVisibility(View.GONE);
            ivReadingNext.setAlpha(1F);
            ivReadingPrevious.removeCallbacks(ivReadingPreviousRunnable);
            ivReadingPrevious.setVisibility(View.GONE);
            ivReadingPrevious.setAlpha(1F);
            controllerContainer.setVisibility(View.INVISIBLE);
            controllerContainer.setAlpha(0F);
            mFlipView.setOnTapListener(() -> showBookProgress());
        } else {
            controllerContainer.setVisibility(View.GONE);
            bookControls.setVisibility(View.GONE);
            ivPagesStatusContainer.setVisibility(View.GONE);
            ivReadOffline.setVisibility(View.GONE);
            ivBrightness.setVisibility(View.GONE);
            ivFavorite.setVisibility(View.GONE);
            ivReadingHelp.removeCallbacks(ivReadingHelpRunnable);
            ivReadingHelp.setVisibility(View.INVISIBLE);
            ivReadingHelp.setAlpha(0F);
            ivReadingNext.removeCallbacks(ivReadingNextRunnable);
            ivReadingNext.setVisibility(View.INVISIBLE);
            ivReadingNext.setAlpha(0F);
            ivReadingPrevious.removeCallbacks(ivReadingPreviousRunnable);
            ivReadingPrevious.setVisibility(View.INVISIBLE);
            ivReadingPrevious.setAlpha(0F);
            mFlipView.setOnTapListener(() -> showControllerButtons());
        }
        isFullScreen = !isFullScreen;
        scaleBook();
    }

    /**
     * Downloads the cover into a shared cover folder, named by the URL's file name, unless it is
     * already there; the result is only logged.
     */
    private void saveBookCover() {
        final String url = Config.getCompleteUrl(bookInfo.getImageUrl());
        String dirPath = Global.getBooksDirectory(ActivityBookDetail_Flip.this) + "/cover";
        if (!FileManager.directoryExist(dirPath)) {
            FileManager.createDirectory(dirPath);
        }

        Uri destinationUri = Uri.parse(dirPath + "/" + Utils.getFilenameFromUrl(url));
        if (!FileManager.fileExist(destinationUri.toString())) {
            Uri downloadUri = Uri.parse(url);

            DownloadRequest downloadRequest = new DownloadRequest(downloadUri).addCustomHeader("Auth-Token", Authentication.getInstance(this).getAuthToken()).setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setDownloadContext(this)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            Log.d("DownloadCover", "Cover Downloaded Successfully !!");
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            Log.d("DownloadCover", "Downloading Cover Failed !!");
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

                        }
                    });
            downloadManager.add(downloadRequest);
        }
    }

    /**
     * Shows the rating dialog only while request_comment_counter is 0 and request_comment is not
     * never.
     */
    private void showDialogRating() {
        MySharedPreferences preferences = new MySharedPreferences(this);
        String requestComment = preferences.getFromPreferences("request_comment");
        if (preferences.getFromIntegerPreferences("request_comment_counter") == 0 && !requestComment.equals("never")) {
            Tools.showDialogRating(this, false);
        }
    }

    /**
     * Builds a full-screen, non-cancelable progress dialog showing fileCount as the total and
     * fileCounter as done. Close cancels every download of the shared manager, including the
     * reader's page and audio downloads, and raises cancelOfflineDownload for the next step of
     * downloadBookPagesOffline to consume. Dismissing the dialog rebuilds the pages so that newly
     * downloaded images show.
     */
    private void showDownloadDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_download_progress);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressDialog.setCancelable(false);
        progressDialog.findViewById(R.id.progress_front).startAnimation(AnimationUtils.loadAnimation(this, R.anim.progress_anim));
        ((TextView) progressDialog.findViewById(R.id.total_count)).setText(String.valueOf(fileCount));
        tvFileDownloadCounter = (TextView) progressDialog.findViewById(R.id.downloaded_count);
        if (listBookDetails != null) {
            tvFileDownloadCounter.setText(String.valueOf(fileCounter));
        }
        progressDialog.findViewById(R.id.btn_close).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
            downloadManager.cancelAll();
            cancelOfflineDownload = true;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }));

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAdapter.notifyDataSetChanged();
            }
        });

        progressDialog.show();
    }

    /**
     * Help dialog that closes on a tap anywhere on its root, or on back.
     */
    private void showReadingHelpDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_reading_help);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.root).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Raised by the dialog's close button and cleared when downloadBookPagesOffline stops on it.
     */
    private boolean cancelOfflineDownload = false;

    /**
     * Runs one step of the offline download. From the given page number it skips numbers that map
     * to no page, counting each skip towards fileCounter, then downloads the next missing file of
     * the first page found. Page numbers run to size - 2, so the walk ends at size: with 6 entries
     * it stops once i reaches 6, then saves the book and closes the dialog. A cancel is noticed
     * only while there is still a page to fetch.
     */
    private void downloadBookPagesOffline(int downloadCounter) {
        try {
            int i = downloadCounter;
            BookDetailsInfo page = null;
            while (page == null && i < listBookDetails.size()) {
                tvFileDownloadCounter.setText(String.valueOf(fileCounter));
                page = getPageWithNumber(i);
                if (page == null) {
                    if (fileCounter + 1 <= fileCount)
                        fileCounter++;
                    i++;
                }
            }

            if (i >= listBookDetails.size()) {
                Tools.makeToast(this, getString(R.string.book_saved_successfully), 2000, EnumToastType.TOAST_TYPE_SUCCESS);
                progressDialog.dismiss();
                // Has no effect while the adapter already exists.
                initBooksView(listBookDetails);
                saveAsOfflineBook();
                return;
            }
            if (this.cancelOfflineDownload) {
                this.cancelOfflineDownload = false;
                Tools.makeToast(this, getString(R.string.download_book_cancelled), 2000, EnumToastType.TOAST_TYPE_ERROR);
                return;
            }

            downloadPageOffline(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one file of a page: the image first, unless it is on disk or has failed, otherwise
     * the audio. With nothing to fetch, or a download of this page already running, it moves on to
     * the next page number. An image failure keeps the same page, now excluded by its fail flag,
     * so its audio comes next; an audio failure moves on.
     */
    private void downloadPageOffline(BookDetailsInfo page) {
        try {
            String url = "";
            if (page.hasImage() && !page.isImageDownloaded() && !page.isImageDownloadFail()) {
                url = page.getImage();
                url = Config.getCompleteUrl(url);
            } else if (page.hasAudio() && !page.isAudioDownloaded()) {
                url = page.getAudio();
                url = Config.getCompleteUrl(url);
            }

            if (lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(url) || page.getDownloadStatus() == EnumDownloadStatus.downloading) {
                downloadBookPagesOffline(++downloadCounter);
                return;
            }

            Uri downloadUri = Uri.parse(url);
            // The folder follows the same choice: the sounds folder once the image is downloaded,
            // the images folder otherwise.
            Uri destinationUri = Uri.parse((page.isImageDownloaded() ? this.dirAudioPath : this.dirImagePath) + Utils.getFilenameFromUrl(url));

            if (FileManager.fileExist(destinationUri.toString())) {
                downloadOfflineComplete(page);
                return;
            }

            Log.d("readerlog_download", "start:number:" + page.getNumber() + "- " + url.substring(url.length() - 3) + " - link = " + url);
            String finalUrl = url;
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri).addCustomHeader("Auth-Token", Authentication.getInstance(this).getAuthToken()).setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setDownloadContext(this)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            Log.d("readerlog_download", "onDownloadComplete:number:" + page.getNumber() + "- " + finalUrl.substring(finalUrl.length() - 3) + " - link = " + finalUrl);
                            downloadOfflineComplete(page);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            Log.d("readerlog_download", "onDownloadFailed:number:" + page.getNumber() + "- " + finalUrl.substring(finalUrl.length() - 3) + " - link = " + finalUrl + "\r\ncause=" + errorMessage);
                            page.setDownloadStatus(EnumDownloadStatus.fail);
                            Log.d("ActivityBookDetail_Flip", "onDownloadFailed:" + errorMessage);
                            switch (page.getDownloadingFile()) {
                                case audio:
                                    playProgress.clearAnimation();
                                    playProgress.setVisibility(View.GONE);
                                    page.setAudioDownloadFail(true);
                                    break;
                                case image:
                                    page.setImageDownloadFail(true);
                                    break;
                            }

                            // Capped at fileCount.
                            if (fileCounter + 1 <= fileCount)
                                fileCounter++;
                            tvFileDownloadCounter.setText(String.valueOf(fileCounter));
                            if (page.isAudioDownloadFail()) {
                                downloadCounter++;
                            }
                            downloadBookPagesOffline(downloadCounter);
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

                        }
                    });
            // The failure handler reads this to decide which fail flag to set.
            page.setDownloadingFile(page.hasImage() && !page.isImageDownloaded() ? EnumFileType.image : EnumFileType.audio);
            page.setDownloadStatus(EnumDownloadStatus.downloading);
            downloadManager.add(downloadRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the file just fetched. After an image, the same page stays current while its audio is
     * still missing. After audio, or after an image with nothing else to fetch, downloadCounter
     * moves on to the next page. The next step then runs on the UI thread.
     */
    private void downloadOfflineComplete(final BookDetailsInfo page) {
        page.setDownloadStatus(EnumDownloadStatus.downloded);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fileCounter + 1 <= fileCount)
                    fileCounter++;
                tvFileDownloadCounter.setText(String.valueOf(fileCounter));
                if (page.hasImage() && !page.isImageDownloaded()) {
                    page.setImageDownloaded(true);
                    if (!(page.hasAudio() && !page.isAudioDownloaded())) {
                        downloadCounter++;
                    }
                } else if (page.hasAudio() && !page.isAudioDownloaded()) {
                    page.setAudioDownloaded(true);
                    downloadCounter++;
                }
                downloadBookPagesOffline(downloadCounter);
            }
        });
    }

    /**
     * Fetches a page image for the page queue. An empty completed URL reports failure at once and
     * an existing file reports success. Otherwise the download runs with the Auth-Token header and
     * reports either status through onTaskCompleted.
     */
    private void downloadPageImage(final BookDetailsInfo page, final OnTaskCompleted onTaskCompleted) {
        try {
            String url = page.getImage();
            url = Config.getCompleteUrl(url);

            if (lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(url)) {
                onTaskCompleted.onTaskCompleted(DOWNLOAD_STATUS_FAILURE);
                return;
            }

            Uri downloadUri = Uri.parse(url);
            Uri destinationUri = Uri.parse(this.dirImagePath + Utils.getFilenameFromUrl(url));

            if (FileManager.fileExist(destinationUri.toString())) {
                downloadImageComplete(page, onTaskCompleted);
                return;
            }

            Log.d("readerlog_download_image", "start:number:" + page.getNumber() + "- " + url.substring(url.length() - 3) + " - link = " + url);
            String finalUrl = url;
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri).addCustomHeader("Auth-Token", Authentication.getInstance(this).getAuthToken()).setRetryPolicy(new DefaultRetryPolicy()).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setDownloadContext(this)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            Log.d("readerlog_download_image", "onDownloadComplete:number:" + page.getNumber() + "- " + finalUrl.substring(finalUrl.length() - 3) + " - link = " + finalUrl);
                            downloadImageComplete(page, onTaskCompleted);
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            Log.d("readerlog_download_image", "onDownloadFailed:number:" + page.getNumber() + "- " + finalUrl.substring(finalUrl.length() - 3) + " - link = " + finalUrl + "\r\ncause=" + errorMessage);
                            if (onTaskCompleted != null) {
                                onTaskCompleted.onTaskCompleted(DOWNLOAD_STATUS_FAILURE);
                            }
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

                        }
                    });
            page.setDownloadStatus(EnumDownloadStatus.downloading);
            downloadManager.add(downloadRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller hears of success first. The page is then marked on the UI thread and, while the
     * play button is hidden, checkAudio runs again, because it needs a downloaded image.
     */
    private void downloadImageComplete(final BookDetailsInfo page, final OnTaskCompleted onTaskCompleted) {
        if (onTaskCompleted != null)
            onTaskCompleted.onTaskCompleted(DOWNLOAD_STATUS_SUCCESS);

        page.setDownloadStatus(EnumDownloadStatus.downloded);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page.setImageDownloaded(true);
                if (findViewById(R.id.controllers_play_btn).getVisibility() == View.GONE) {
                    checkAudio();
                }
            }
        });
    }

    /**
     * Back leaves zoom first, then full screen, and only then the activity.
     */
    @Override
    public void onBackPressed() {
        if (bookMode == FlipView.MODE_ZOOM) {
            mFlipView.zoomOut();
        } else if (bookMode == FlipView.MODE_FLIP && isFullScreen == true) {
            toggleFullScreenMode();
        } else {
            super.onBackPressed();
        }
    }
}
