/*
 * Shows one of three book lists in a grid, chosen by an EnumListType passed in the arguments.
 * myBook reads saved books for the current user from OfflineBookController, while favorite and
 * recent fetch pages from the service. newInstance stores the type, and onCreate reads it back and
 * clears a preference keyed by the type name. onCreateView builds the grid, the scroll paging and
 * the refresh listener, and onActivityCreated creates the adapter and runs the first load. On
 * resume, a value found under that preference key either reloads favourites from page 1 or
 * replaces the matching book in the list.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import lorlador.mobile.dani.ActivityBookDetail_Flip;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterCheckableBookList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.OfflineBookInfo;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBookListOffline extends BaseFragment {
    private ImageView garbage;
    private RecyclerView recyclerView;
    AdapterCheckableBookList adapter;
    ArrayList<Book> listItems = new ArrayList<>();
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    int page = 1;
    int visibleCount, totalCount, firstVisiblePosition;
    boolean loading = false;
    EnumListType enumListType;
    private MySharedPreferences sharePre;

    /**
     * Dispatches on the list type; the favorite and recent branches differ only in which service
     * call they make. Only the myBook branch makes the trash icon visible and shows the spinner on
     * every call, whatever the page.
     */
    final void getBooks(EnumListType enumListType) {
        switch (enumListType) {
            case myBook:
                mSwipeRefreshLayout.setRefreshing(true);
                garbage.setVisibility(View.VISIBLE);
                getBooksFromDB();
                break;
            case favorite:
                // Uses the same paging callbacks as the favourites screen, and also hides the
                // Tools loading overlay once a result arrives.
                ServiceHelper.getInstance(getActivity()).getBookLikes(page, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void beforeDo() {
                        if (page == 1) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onReceiveResult(StringBuffer result) {
                        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 500);
                        Tools.hideLoading(getActivity());
                        loading = false;
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsResult) {
                        try {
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
                        if (page > 1) {
                            page--;
                        }
                    }
                });
                break;
            case recent:
                // The recent list uses the same callbacks with getRecentBooks.
                ServiceHelper.getInstance(getActivity()).getRecentBooks(page, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void beforeDo() {
                        if (page == 1) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onReceiveResult(StringBuffer result) {
                        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 500);
                        Tools.hideLoading(getActivity());
                        loading = false;
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsResult) {
                        try {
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
                        if (page > 1) {
                            page--;
                        }
                    }
                });
                break;
        }
    }

    private void getBooksFromDB() {
        try {
            // The spinner hide is scheduled first, 2000 ms ahead, so it still happens if the read
            // below throws.
            mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 2000);

            // Clears the list before reading, so every call replaces the whole list. There is no
            // paging here, so a scroll that increments page simply reloads everything.
            listItems.clear();
            List<OfflineBookInfo> offlineBookInfos = OfflineBookController.getInstance(getActivity()).getAll(Authentication.getInstance(getActivity()).getCurrentUserId());
            JSONArray bookArray = new JSONArray();
            // Each stored entry's details JSON goes into an array, so loadBooks handles local and
            // remote lists the same way. Each entry must therefore carry its book under "product",
            // just like the server results.
            for (OfflineBookInfo bookInfo : offlineBookInfos) {
                bookArray.put(bookInfo.getJsDetails());
            }
            loadBooks(bookArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element wraps its book in a "product" field. An element that is not a JSON object fails
     * at curr inside the inner try, and only that row is skipped.
     */
    final void loadBooks(JSONArray bookList) {
        getActivity().runOnUiThread(() -> {
            try {
                for (int i = 0; i < bookList.length(); i++) {
                    try {
                        JSONObject curr = bookList.optJSONObject(i);
                        listItems.add(new Book(curr.optJSONObject("product")));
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

    /**
     * The type is stored by its enum name under "book_list_type" in the arguments bundle, which
     * the platform keeps when the fragment is recreated; onCreate converts it back with valueOf.
     */
    public static FragmentBookListOffline newInstance(EnumListType enumListType) {
        FragmentBookListOffline fragmentBookListOffline = new FragmentBookListOffline();

        Bundle bundle = new Bundle();
        bundle.putString("book_list_type", enumListType.name());
        fragmentBookListOffline.setArguments(bundle);

        return fragmentBookListOffline;
    }

    /**
     * Parses bookDetail as the book's own JSON, not wrapped in "product" as loadBooks expects, and
     * swaps it into the first row with the same id. If no row matches, the list stays as it is.
     * Text that is not valid JSON is printed as an error and changes nothing.
     */
    private void refreshBookList(String bookDetail) {
        try {
            Book book = new Book(new JSONObject(bookDetail));

            for (int i = 0; i < listItems.size(); i++) {
                if (listItems.get(i).getId() == book.getId()) {
                    listItems.set(i, book);
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after onCreateView has found recyclerView and garbage and set refreshListener,
        // which the first load below depends on.
        adapter = new AdapterCheckableBookList(getActivity(), listItems);
        adapter.setOnItemClickListener(new AdapterCheckableBookList.onItemClickListener() {
            @Override
            public void onItemClicked(Book book, View view) {
                ActivityBookDetail_Flip.navigate(getActivity(), book.getId(), enumListType);
            }
        });
        recyclerView.setAdapter(adapter);

        // A two-state toggle. The first tap turns removal mode on and shows the done icon. The
        // second tap turns removal mode off, removes the checked items and shows the active trash
        // icon again.
        garbage.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> {
            if (adapter.isRemovingEnabled()) {
                garbage.setImageResource(R.drawable.ic_garbage_active);
                adapter.setRemoveItemsEnabled(false);
                adapter.removeCheckedItems();
            } else {
                garbage.setImageResource(R.drawable.ic_done);
                adapter.setRemoveItemsEnabled(true);
            }

        }));

        // enumListType is set in onCreate, before this callback. Unlike the favourites screen, the
        // first load happens once, here; onResume only reacts to the preference value.
        if (enumListType != null) {
            refreshListener.onRefresh();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the arguments written by newInstance; missing arguments or an unknown name make
        // this line throw.
        enumListType = EnumListType.valueOf(getArguments().getString("book_list_type"));
        sharePre = new MySharedPreferences(getActivity());
        // Clears any value left under the type name, so onResume acts only on values written after
        // this fragment was created.
        sharePre.saveToPreferences(enumListType.name(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_library_book_list, container, false);
        garbage = rootView.findViewById(R.id.garbage);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Starts with 5 columns; the layout listener below replaces this once the width is known.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed straight away, so the span count is worked out on the first
                        // layout pass only.
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        recyclerView.post(new Runnable() {
                                              @Override
                                              public void run() {// span count from the measured width, 5 if it is not known
                                                  // getDimension returns a float, so the division is
                                                  // done in floating point before floor. Example: a
                                                  // 1080 px list with 200 px items gives 5.4, which
                                                  // floors to 5 columns.
                                                  int spanCount = (int) Math.floor(recyclerView.getMeasuredWidth() / getActivity().getResources().getDimension(R.dimen.list_item_book_large_width));
                                                  if (spanCount <= 0)
                                                      spanCount = 5;
                                                  layoutManager.setSpanCount(spanCount);
                                                  layoutManager.requestLayout();
                                              }
                                          }

                        );
                    }
                }
        );
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { //check for scroll down
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // In a grid, getChildCount counts visible cells across all columns. Example:
                    // 10 cells visible from position 10 out of 20 items gives 10 + 10 >= 20, so
                    // the next page is requested.
                    if (!loading && (visibleCount + firstVisiblePosition >= totalCount)) {
                        loading = true;
                        page++;
                        getBooks(enumListType);
                    }
                }
            }
        });

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Command command = new Command() {
                    @Override
                    public void onCancel() {
                        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
                    }

                    @Override
                    public void onExecute() {
                        page = 1;
                        listItems.clear();
                        adapter.notifyDataSetChanged();
                        getBooks(enumListType);
                    }
                };

                // Local books load right away, with no dialog. Remote lists go through
                // executeOrShowDialog, whose cancel path hides the spinner after 1000 ms.
                if (enumListType == EnumListType.myBook) {
                    command.onExecute();
                } else {
                    executeOrShowDialog(command, true);
                }
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enumListType != null) {
            // A non-empty value under the type name is read as a changed book's JSON. It is
            // cleared before use, so each stored value is handled only once.
            String favoriteBook = sharePre.getFromPreferences(enumListType.name());

            if (!Utils.IsNullOrEmpty(favoriteBook)) {
                sharePre.saveToPreferences(enumListType.name(), null);

                // Favourites are cleared and fetched again from page 1; other lists update the one
                // changed row in place.
                if (enumListType == EnumListType.favorite) {
                    page = 1;
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                    getBooks(enumListType);
                } else {
                    refreshBookList(favoriteBook);
                }
            }
        }

    }

    /**
     * The constant names also serve as the "book_list_type" argument value and as the preference
     * key, so renaming a constant changes both.
     */
    public enum EnumListType {
        myBook,
        recent,
        favorite
    }
}
