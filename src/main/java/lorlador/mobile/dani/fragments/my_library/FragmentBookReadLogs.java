/*
 * Shows a user's reading log as a paged, date-grouped list that loads more as the user scrolls
 * down and starts over on swipe-to-refresh. The refresh command clears the list and asks the
 * server for page 1, and the scroll listener asks for the next page. Every reply goes to one
 * receiver, which adds the entries under date headers and clears the loading flag. The fields
 * page, loading and listItems are shared by the scroll listener, the refresh command and the
 * receiver. The user id is read from the fragment arguments under KEY_USER_ID.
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
import lorlador.mobile.dani.MainActivity;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterReadBookLogs;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.BookLog;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBookReadLogs extends BaseFragment {

    public static String KEY_USER_ID = "userId";
    private RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<BookLog> listItems = new ArrayList<>();
    AdapterReadBookLogs adapter;
    int firstVisibleItemPosition;
    int visibleItemCount;
    int totalItemCount;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private View rootView;
    private LayoutInflater inflater;
    private int userId;
    private boolean doRefresh = true;
    int page = 1;
    boolean loading = false;

    /**
     * Sends the request for the current value of page, so callers set page before calling, and the
     * reply goes to a new LoadReqReceiver.
     */
    final void getReadBooksFromServer() {

        ServiceHelper.getInstance(getActivity())
                .getReadBooks(String.valueOf(userId), page, new LoadReqReceiver());
    }

    /**
     * Appends the entries to listItems without clearing them, so pages pile up in order. Given
     * dates A, A, B, the list gets header A, A, A, header B, B. A header copies the date and total
     * time of the first entry for its date.
     */
    final void loadReadBooks(JSONArray jsonArray) {

        try {
            // The comparison carries on from the last entry already listed, so a page that goes on
            // with the previous page's date gets no second header.
            BookLog previous = listItems.isEmpty() ? null : listItems.get(listItems.size() - 1);
            for (int i = 0; i < jsonArray.length(); i++) {

                try {

                    BookLog item = new BookLog(jsonArray.getJSONObject(i));

                    // insert a date header whenever the date changes from the previous entry
                    if (previous == null
                            || !previous.getDate().equals(item.getDate())) {

                        BookLog logHeader = new BookLog();
                        logHeader.setDate(item.getDate());
                        logHeader.setTotalTime(item.getTotalTime());
                        logHeader.setDateTime(true);
                        listItems.add(logHeader);
                    }

                    listItems.add(item);
                    previous = item;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean backPressed() {

        MainActivity.navigate(getActivity(), R.id.profile);
        getActivity().finish();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getInt gives 0 when the key is missing, so the server would then be asked about
        // user 0.
        userId = getArguments().getInt(KEY_USER_ID);

        adapter = new AdapterReadBookLogs(getActivity(), listItems);
        // Setting doRefresh here makes the next onResume, on return from the detail screen, reload
        // the list from page 1.
        adapter.setOnItemClickListener((obj, view) -> {

            ActivityBookDetail_Flip.navigate(getActivity(), obj.getId());
            doRefresh = true;
        });

        // This runs after onCreateView, so recyclerView is already set.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_my_library_book_list, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can ask for more. Example: with 10 items, first visible at
                // 4 and 6 on screen, 4 + 6 >= 10 asks for the next page.
                if (dy > 0) {

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


                    if (!loading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {

                        // The flag blocks further requests while one is out, until the receiver
                        // clears it.
                        loading = true;

                        page++;
                        getReadBooksFromServer();
                    }
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // The refresh runs through executeOrShowDialog as a RefreshCommand, and onResume calls the
        // same listener for its reload.
        refreshListener = () -> executeOrShowDialog(new RefreshCommand(), true);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // doRefresh starts true, so the first resume loads page 1, and the flag is cleared so
        // later resumes don't reload unless an item click sets it again.
        if (doRefresh) {
            doRefresh = false;
            refreshListener.onRefresh();
        }
    }

    class RefreshCommand extends Command {

        @Override
        public void onCancel() {

            mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false)
                    , 1000);
        }

        @Override
        public void onExecute() {

            // Resets paging and empties the list before the request, so the reply fills the list
            // again from the top.
            page = 1;
            listItems.clear();
            adapter.notifyDataSetChanged();
            getReadBooksFromServer();
        }
    }

    class LoadReqReceiver extends ServiceHelper.IReceiverResult {

        @Override
        public void onReceiveResult(StringBuffer response) {

            // Stops the swipe spinner half a second after a reply and allows the next scroll load.
            mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false)
                    , 500);
            loading = false;
        }

        @Override
        public void onError(JSONObject extraData, String message) {
            // Steps page back so the next scroll asks for the same page again, and page never
            // drops below 1.
            if (page > 1) {
                page--;
            }

            Tools.makeToast(getActivity(), message,
                    EnumToastType.TOAST_TYPE_ERROR);
        }

        @Override
        public void onReceiveJsResult(JSONObject response) {

            try {
                // optJSONArray gives null when Result is missing or not an array, and
                // loadReadBooks then logs the error from its outer catch.
                JSONArray jsonArray = response.optJSONArray("Result");
                loadReadBooks(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
