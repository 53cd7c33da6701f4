/*
 * Shows a pull-to-refresh grid of books fetched by block id or by tag id, whichever the intent
 * carries; a non-empty block id is used first when both are set. Both fetchers request pages of 20
 * through ServiceHelper and share the page counter and the loading flag with the scroll listener.
 * Scrolling to the end raises page and asks for the next page, and loading blocks another request
 * until the reply clears it. A refresh resets page to 1, empties the list and fetches again.
 * Parsed books are appended to listItems, the same list the adapter shows, and a successful result
 * for request 123 refreshes the grid after a subscription check.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import lorlador.mobile.dani.adapter.AdapterLargeBookList;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.interfaces.OnFinishTask;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.widget.Toast.LENGTH_SHORT;

public class ActivityVerticalBookList extends BaseActivity {
    private RecyclerView rv;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * The adapter holds this same list: loadBooks appends to it and a refresh clears it.
     */
    List<Book> listItems = new ArrayList<>();
    String blockId;
    String tagId;
    /**
     * 1-based page number. It is raised before a load-more request and lowered again when that
     * request fails, never below 1.
     */
    int page = 1;
    AdapterLargeBookList adapter;
    /**
     * Set true by the scroll listener before a load-more request and cleared on the UI thread in
     * onReceiveResult; the refresh path does not set it.
     */
    private boolean loading = false;
    /**
     * These three counts are only written and read inside the scroll listener.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    private ImageView appBackground;

    public ActivityVerticalBookList() {
        super(ActivityVerticalBookList.class.getSimpleName());
    }

    /**
     * The swipe spinner is shown only when the first page is requested, so loading more pages does
     * not show the pull-to-refresh indicator.
     */
    final void getBooksByBlockId() {
        ServiceHelper.getInstance(getApplicationContext()).getBlockBooks(String.valueOf(blockId), page, 20, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                if (page == 1) mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                // The shared ServiceHelper may hold the application context, whose replies come on
                // the sender's thread.
                runOnUiThread(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Tools.hideLoading(ActivityVerticalBookList.this);
                    loading = false;
                });
            }

            @Override
            public void onReceiveJsResult(final JSONObject result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing Result key throws here; the exception is printed and the
                            // list stays as it was.
                            loadBooks(result.getJSONArray("Result"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(JSONObject jsonObject, String result) {
                // Lowering page makes the next scroll to the end request the same page again; for
                // example, a failed request for page 3 leaves page at 2, so the retry asks for 3.
                System.out.println(result);
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    final void getBooksByTagId() {
        // Searches the library with an empty query, this tag id and both remaining filters null,
        // 20 books per page.
        ServiceHelper.getInstance(this).searchLibraryBooks("", String.valueOf(tagId), null, null, page, 20, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                if (page == 1) mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                // The shared ServiceHelper may hold the application context, whose replies come on
                // the sender's thread.
                runOnUiThread(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Tools.hideLoading(ActivityVerticalBookList.this);
                    loading = false;
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject result) {
                JSONArray array = result.optJSONArray("Result");
                // A missing or empty Result array returns before anything is posted, so the list
                // and adapter are left unchanged.
                if (array == null || array.length() == 0) return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadBooks(array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onError(JSONObject jsonObject, String result) {
                System.out.println(result);
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 123 is handled. On RESULT_OK a success toast is shown and, once the
        // subscription check succeeds, the grid reloads through the refresh listener on the UI
        // thread. Any other result shows the failure text with the message extra from the returned
        // intent.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                Tools.makeToast(ActivityVerticalBookList.this, getString(R.string.successful_payment), EnumToastType.TOAST_TYPE_SUCCESS);
                Tools.checkDornaSubscription(this, new OnFinishTask() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(() -> refreshListener.onRefresh());
                    }
                });
            } else
                Tools.makeToast(ActivityVerticalBookList.this, String.format(getString(R.string.payment_failure), data.getStringExtra("message")), EnumToastType.TOAST_TYPE_ERROR);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refreshable_list);

        initViews();
        initRecyclerView();

        blockId = getIntent().getStringExtra("block_id");
        tagId = getIntent().getStringExtra("tag_id");

        // With neither id the screen cannot load anything, so it shows an error and closes.
        if (Tools.isEmpty(blockId) && Tools.isEmpty(tagId)) {
            Tools.makeToast(this, getString(R.string.error_occurred), LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            finish();
        } else {
            // The first load goes through the refresh listener, so it takes the same path as a
            // pull-to-refresh, 500 ms after the layout is set up.
            mSwipeRefreshLayout.postDelayed(() -> refreshListener.onRefresh(), 500);
        }
    }

    private void initRecyclerView() {
        // Five columns only until the first layout, when the listener below replaces the count.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        rv = (RecyclerView) findViewById(R.id.recycler_view);
        rv.setLayoutManager(layoutManager);

        rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the column count is computed once, from the first
                // measured width.
                rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int viewWidth = rv.getMeasuredWidth();
                float cardViewWidth = getResources().getDimension(R.dimen.list_item_book_large_width);
                // Columns are the whole number of card widths that fit; e.g. a 1080 px grid with
                // 200 px cards gives 5.4, floored to 5.
                int newSpanCount = (int) Math.floor(viewWidth / cardViewWidth);
                layoutManager.setSpanCount(newSpanCount);
                layoutManager.requestLayout();
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A scroll down, or a layout after a page came in (RecyclerView reports it as a
                // scroll of 0) that leaves the grid unable to scroll down, can reach the end.
                if (dy > 0 || !recyclerView.canScrollVertically(1)) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // The end is reached when the first visible index plus the visible count
                        // reaches the total; e.g. first visible 15, 5 visible, 20 items gives 20
                        // >= 20, so page 2 is requested. With no items the first visible position
                        // is -1, so the test fails and nothing is requested.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            loading = true;
                            page++;
                            if (!Tools.isEmpty(blockId)) getBooksByBlockId();
                            else if (!Tools.isEmpty(tagId)) getBooksByTagId();
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                executeOrShowDialog(new Command() {
                    @Override
                    public void onCancel() {
                        // When executeOrShowDialog takes the cancel path, the spinner is stopped
                        // one second later.
                        mSwipeRefreshLayout.postDelayed(() -> {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }, 1000);
                    }

                    @Override
                    public void onExecute() {
                        // Fill listview
                        page = 1;
                        // Emptying the list and notifying at once clears the grid before page 1
                        // arrives, so loadBooks inserts from position 0.
                        if (listItems != null) {
                            listItems.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (!Tools.isEmpty(blockId)) getBooksByBlockId();
                        else if (!Tools.isEmpty(tagId)) getBooksByTagId();
                    }
                }, true);
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        // The adapter gets the listItems instance itself, so changes to that list show up after
        // the notify calls.
        adapter = new AdapterLargeBookList(this, listItems);
        adapter.setOnItemClickListener(new AdapterLargeBookList.onItemClickListener() {
            @Override
            public void onItemClicked(Book book, View view) {
                // Tapping a book opens its detail screen for that book's id.
                ActivityBookDetail_Flip.navigate(ActivityVerticalBookList.this, book.getId());
            }
        });
        rv.setAdapter(adapter);
    }

    private void initViews() {
        // An exception skips the rest of this setup and is only printed, so the activity still
        // opens.
        try {
            findViewById(R.id.action_bar).setBackgroundColor(Global.getAppTheme().colorPrimary);
            findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
                overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
                finish();
            }));

            appBackground = (ImageView) findViewById(R.id.app_background);
            appBackground.setImageBitmap(BitmapFactory.decodeFile(Global.getAppTheme().appBackground));
            appBackground.setBackgroundColor(Global.getAppTheme().appBackgroundColor);

            if (getIntent().hasExtra("title")) {
                String title = getIntent().getStringExtra("title");
                ((TextView) findViewById(R.id.title)).setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBooks(JSONArray jsBooks) {
        // oldSize is the first inserted row; e.g. with 20 books shown and 20 arriving, rows 20 to
        // 39 are reported as inserted.
        int oldSize = (listItems != null) ? listItems.size() : 0;
        int newItemCount = (jsBooks != null) ? jsBooks.length() : 0;

        for (int i = 0; i < jsBooks.length(); i++) {
            try {
                Book book = new Book(jsBooks.getJSONObject(i));
                listItems.add(book);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyItemRangeInserted(oldSize, newItemCount);
    }

    /**
     * Opens the grid for a numeric block id, converted to text, with no tag id.
     */
    public static void navigate(Activity activity, String title, int blockId) {
        navigate(activity, title, String.valueOf(blockId), null);
    }

    public static void navigate(Activity activity, String title, String blockId, String tagId) {
        Intent intent = new Intent(activity, ActivityVerticalBookList.class);
        intent.putExtra("title", title);
        // A non-null tag id is used first; with neither a tag id nor a non-empty block id the
        // error is logged and no activity is started.
        if (tagId != null) {
            intent.putExtra("tag_id", tagId);
        } else if (!Tools.isEmpty(blockId)) {
            intent.putExtra("block_id", blockId);
        } else {
            Log.e("ActivityVerticalBook", "Wrong Block Id or Tag Id");
            return;
        }
        activity.startActivity(intent);
    }
}
