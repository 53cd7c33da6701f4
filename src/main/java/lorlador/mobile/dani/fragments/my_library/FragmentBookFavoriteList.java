/*
 * Lists the user's liked books in a vertical list, fetched one page at a time from the service.
 * The refresh listener runs on every resume and on pull-to-refresh, and it resets to page 1,
 * clears the list and fetches. Scrolling down until the last row is in view increments page and
 * fetches the next page. The service callbacks append books on the UI thread, clear the loading
 * flag and hide the spinner; a failed request beyond page 1 steps page back, so the next scroll
 * asks for that page again.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorlador.mobile.dani.ActivityBookDetail_Flip;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterVerticalBookList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBookFavoriteList extends BaseFragment {
    AdapterVerticalBookList adapter;
    ArrayList<Book> listItems = new ArrayList<>();
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    int page = 1;
    int visibleCount, totalCount, firstVisiblePosition;
    boolean loading = false;
    private RecyclerView recyclerView;

    /**
     * beforeDo shows the spinner only for page 1, so fetching later pages while scrolling does not
     * show the pull-to-refresh indicator.
     */
    final void getBooks() {
        ServiceHelper.getInstance(getActivity()).getBookLikes(page, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                if (page == 1) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                // Hides the spinner after 500 ms and clears loading, which lets the scroll
                // listener request another page.
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 500);
                loading = false;
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    // A missing or empty "Result" array leaves the list unchanged.
                    JSONArray bookList = jsResult.optJSONArray("Result");
                    if (bookList != null && bookList.length() > 0) {
                        loadBooks(bookList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject error, String message) {
                System.out.println(message);
                // Rolls page back so the failed page is requested again on the next scroll; page 1
                // is never reduced.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    final void loadBooks(JSONArray bookList) {
        // The list change and the notify both run on the UI thread, where the adapter reads the
        // list. An element that fails to become a Book is skipped on its own, and the remaining
        // elements still load.
        getActivity().runOnUiThread(() -> {
            try {
                for (int i = 0; i < bookList.length(); i++) {
                    try {
                        listItems.add(new Book(bookList.optJSONObject(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The adapter is created here, after onCreateView has found recyclerView and before
        // onResume runs the first refresh that notifies it.
        adapter = new AdapterVerticalBookList(getActivity(), listItems);
        adapter.setOnItemClickListener((book, view) -> ActivityBookDetail_Flip.navigate(getActivity(), book.getId()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_library_book_list, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { //check for scroll down
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // Example: 8 rows visible from position 12 out of 20 items gives 8 + 12 >= 20,
                    // so page goes from 2 to 3 and is fetched. The loading flag blocks a second
                    // request until the first one returns a result.
                    if (!loading && (visibleCount + firstVisiblePosition >= totalCount)) {
                        loading = true;
                        page++;
                        getBooks();
                    }
                }
            }
        });

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);

        // The reload goes through executeOrShowDialog with true; if it is cancelled, the spinner
        // is hidden after 1000 ms.
        refreshListener = () -> executeOrShowDialog(new Command() {
            @Override
            public void onCancel() {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
            }

            @Override
            public void onExecute() {
                // Resets the state before fetching: page returns to 1, the list is emptied and the
                // adapter is told, so old rows are not shown while page 1 loads.
                page = 1;
                listItems.clear();
                adapter.notifyDataSetChanged();
                getBooks();
            }
        }, true);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so the list is fetched again whenever the screen
        // comes back.
        refreshListener.onRefresh();
    }
}
