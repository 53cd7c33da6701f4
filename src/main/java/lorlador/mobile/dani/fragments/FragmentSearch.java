/*
 * Searches library books by text and age, or by tag, with filter choices taken from the user's
 * preferences. onActivityCreated builds a per-user cache key, then loadUserPreferences draws the
 * age buttons and tag list from the cached JSON and draws them again from the server's copy, which
 * it caches in turn. ageListArray holds the selection state: the age buttons flip its "selected"
 * flags, and searchBooks reads those flags back into the age id sent with the query. Results
 * replace listItems in loadBooks, and the screen swaps between the tag list and the results list,
 * with backPressed going from results back to tags.
 */
package lorlador.mobile.dani.fragments;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lorlador.mobile.dani.ActivityBookDetail_Flip;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterTagList;
import lorlador.mobile.dani.adapter.AdapterVerticalBookList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentSearchBinding;
import lorlador.mobile.dani.databinding.ListItemAgeBinding;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.Tag;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends BaseFragment {
    /**
     * The search box text, read only when the send button or the keyboard's search action fires.
     */
    private String searchText = "";
    private ArrayList<Book> listItems = new ArrayList<>();
    private AdapterVerticalBookList adapter;

    private View rootView;
    private LayoutInflater inflater;

    /**
     * The age button now shown as selected; its index in that build's button list matches its
     * entry's index in ageListArray.
     */
    private TextView selectedAge;
    private LinearLayout tagsContainer;
    private RecyclerView recyclerView;

    private MySharedPreferences sp;
    private String preferencesKey;

    /**
     * Taken from preferences by initializeAgeAndTags; ageListArray keeps the "selected" flags that
     * searchBooks reads.
     */
    private JSONArray tagsArray;
    private JSONArray interestsArray;
    private JSONArray ageListArray;
    private JSONObject preferences;

    /**
     * Draws the age buttons and the tag list from preferences and does nothing while preferences
     * is null. It can run twice, first on the cached copy and then on the server's copy, so the
     * age container is emptied before the buttons are added again.
     */
    private void initializeAgeAndTags() {
        if (preferences == null) return;
        try {
            ((TextView) rootView.findViewById(R.id.age_range_text)).setTextColor(Global.getAppTheme().colorPrimary);
            ageListArray = preferences.optJSONArray("age");
            // Adds an "all ages" entry with an empty id, selected unless another entry already is.
            // An empty id means no age filter is sent.
            JSONObject allAges = new JSONObject();
            allAges.put("id", "");
            allAges.put("selected", true);
            allAges.put("title", getString(R.string.all_ages));
            // The entry is only added when the "age" key is present.
            if (ageListArray != null) ageListArray.put(allAges);
            tagsArray = preferences.optJSONArray("tags");

            if (ageListArray != null) {
                final LinearLayout ageRangeContainer = rootView.findViewById(R.id.ages_list);
                GradientDrawable shape = new GradientDrawable();
                // The 2 dp radius is cut to whole pixels and used for all eight values, an x and a
                // y for each of the four corners.
                float radius = (int) Tools.dp2px(getResources(), 2);
                shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                shape.setColor(Global.getAppTheme().colorPrimary);
                ageRangeContainer.setBackgroundDrawable(shape);
                ageRangeContainer.removeAllViews();
                final List<TextView> btnList = new ArrayList<>();
                for (int i = 0; i < ageListArray.length(); i++) {
                    JSONObject object = ageListArray.getJSONObject(i);
                    // Entries without the flag get false, so the getBoolean calls below do not
                    // throw.
                    if (!object.has("selected")) object.put("selected", false);
                    ListItemAgeBinding binding = DataBindingUtil.inflate(inflater, R.layout.list_item_age, ageRangeContainer, false);
                    binding.setAppTheme(Global.getAppTheme());
                    // Bound now, so that the theme's colour does not later cover the selected age's white.
                    binding.executePendingBindings();
                    View view = binding.getRoot();
                    final TextView agesButtonsView = view.findViewById(R.id.text);
                    agesButtonsView.setBackgroundDrawable(Tools.getSimpleWhiteBtnSelector(getActivity()));
                    agesButtonsView.setText(object.getString("title"));

                    // If several entries are marked selected, only the first one is kept and
                    // becomes selectedAge. The later ones are unmarked.
                    if (object.getBoolean("selected") && selectedAge != null && btnList.contains(selectedAge))
                        object.put("selected", false);
                    if (object.getBoolean("selected")) {
                        agesButtonsView.setEnabled(false);
                        agesButtonsView.setTextColor(getResources().getColor(R.color.white));
                        selectedAge = agesButtonsView;
                    }
                    // Clears the old selection's flag at its btnList index and marks the tapped
                    // one. These indexes match ageListArray because buttons are added to btnList
                    // in entry order.
                    agesButtonsView.setOnClickListener(v -> {
                        try {
                            if (selectedAge != null) {
                                int index = btnList.indexOf(selectedAge);
                                ageListArray.getJSONObject(index).put("selected", false);
                                selectedAge.setEnabled(true);
                                selectedAge.setTextColor(Global.getAppTheme().colorPrimary);
                            }
                            int index = btnList.indexOf(agesButtonsView);
                            ageListArray.getJSONObject(index).put("selected", true);
                            agesButtonsView.setEnabled(false);
                            agesButtonsView.setTextColor(getResources().getColor(R.color.white));
                            selectedAge = agesButtonsView;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                    btnList.add(agesButtonsView);
                    ageRangeContainer.addView(view);
                }
            }

            // A tag tap clears the results and searches with empty text and the tag's id as the
            // second argument, so the three-character check in searchBooks does not apply.
            if (tagsArray != null) {
                ArrayList<Tag> items = new ArrayList<>();
                for (int i = 0; i < tagsArray.length(); i++) {
                    items.add(new Tag(tagsArray.getJSONObject(i)));
                }
                RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_tags);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                AdapterTagList tagAdapter = new AdapterTagList(items);
                tagAdapter.setOnItemClickListener(new AdapterTagList.onItemClickListener() {
                    @Override
                    public void onItemClicked(Tag obj, View view) {
                        listItems.clear();
                        adapter.notifyDataSetChanged();
                        sendSearchRequest("", String.valueOf(obj.id));
                    }
                });
                recyclerView.setAdapter(tagAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run on the UI thread since it notifies the adapter. An empty array gives a fixed toast
     * and an empty list; an entry that fails to parse is skipped and the rest are kept.
     */
    final void loadBooks(JSONArray list) {
        listItems.clear();
        if (list.length() == 0)
            Tools.makeToast(getActivity(),
                    "\u062c\u0633\u062a\u062c\u0648 \u0646\u062a\u06cc\u062c\u0647 \u0627\u06cc \u062f\u0631 \u0628\u0631 \u0646\u062f\u0627\u0634\u062a.",
                    0, -1);
        for (int i = 0; i < list.length(); i++) {
            try {
                listItems.add(new Book(list.getJSONObject(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Text shorter than three characters (for example "ab") gives an error toast and sends
     * nothing. The ids of all selected age entries are joined with commas, so "3" and "5" would
     * give "3,5", while the "all ages" entry alone gives an empty id.
     */
    private void searchBooks() {
        if (searchText.length() < 3) {
            Tools.makeToast(getActivity(), getString(R.string.enter_atleast_three_characters), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            return;
        }
        String  selectedAgeId = "";
        for (int i = 0; ageListArray != null && i < ageListArray.length(); i++) {
            try {
                JSONObject object = ageListArray.getJSONObject(i);
                if (object.optBoolean("selected", false)) {
                    selectedAgeId += TextUtils.isEmpty(selectedAgeId) ? object.getString("id") : "," + object.getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Old results are cleared before the request so they are not shown while it runs.
        listItems.clear();
        adapter.notifyDataSetChanged();

        sendSearchRequest(searchText, selectedAgeId);

        FabricAnswerHelper.getInstance().logSearch(searchText);
    }

    /**
     * Swaps the tag list for the results list before asking the server; the loading view goes up
     * in beforeDo and down in onReceiveResult.
     */
    private void sendSearchRequest(String seatchText, String selectedAgeId) {
        recyclerView.setVisibility(View.VISIBLE);
        tagsContainer.setVisibility(View.GONE);
        ServiceHelper.getInstance(getActivity()).searchLibraryBooks(
                seatchText,
                selectedAgeId,
                null,
                null,
                1, 20, new ServiceHelper.IReceiverResult() {

                    @Override
                    public void beforeDo() {
                        getActivity().runOnUiThread(() -> Tools.showLoading(getActivity()));
                    }

                    @Override
                    public void onError(final JSONObject result, final String errMessage) {
                        System.out.println(errMessage);
                    }

                    @Override
                    public void onReceiveJsResult(final JSONObject result) {
                        final JSONArray list = result.optJSONArray("Result");
                        // A missing result returns early; an empty one goes to loadBooks, which
                        // clears the list and shows its no-results toast.
                        if (list == null)
                            return;
                        // loadBooks touches the adapter, so it is posted to the UI thread.
                        getActivity().runOnUiThread(() -> {
                            try {
                                loadBooks(list);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onReceiveResult(StringBuffer result) {
                        getActivity().runOnUiThread(() -> Tools.hideLoading());
                    }
                });
    }

    /**
     * With tags already shown it returns false and leaves the back press unhandled; otherwise it
     * goes back from results to tags and reports the press as used.
     */
    @Override
    public boolean backPressed() {
        if (tagsContainer.getVisibility() == View.VISIBLE) return false;
        tagsContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        return true;
    }

    /**
     * A non-empty cached string is parsed and drawn at once, so filters appear before the server
     * replies; a parse error leaves preferences as it was. The server request is made either way.
     */
    public void loadUserPreferences() {
        String preferencesString = sp.getFromPreferences(preferencesKey);
        if (!preferencesString.equals("")) {
            try {
                preferences = new JSONObject(preferencesString);
                initializeAgeAndTags();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ServiceHelper.getInstance(getActivity()).getUserPreferences(
                new ServiceHelper.IReceiverResult() {

                    @Override
                    public void beforeDo() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tools.showLoading(getActivity());
                            }
                        });
                    }

                    @Override
                    public void onError(final JSONObject result, final String errMessage) {
                        System.out.println(errMessage);
                    }

                    @Override
                    public void onReceiveJsResult(final JSONObject result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The server's "Result" object replaces preferences, is cached
                                    // under the per-user key and redrawn; any failure, including a
                                    // missing "Result", is printed and leaves the earlier filters
                                    // in place.
                                    preferences = result.getJSONObject("Result");
                                    sp.saveToPreferences(preferencesKey, preferences.toString());
                                    initializeAgeAndTags();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onReceiveResult(StringBuffer result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tools.hideLoading();
                            }
                        });
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp = new MySharedPreferences(getActivity());
        // The current user's id is part of the key, so each user's preferences are cached apart.
        preferencesKey = "preferences_" + Authentication.getInstance(getActivity()).getCurrentUserId();
        loadUserPreferences();
    }

    /**
     * Builds the results list and the search triggers; the send button and the keyboard's search
     * action both read the box into searchText and call searchBooks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        FragmentSearchBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();
        Tools.setContainerBackground(getActivity(), rootView.findViewById(R.id.recycler_view_tags), Global.getAppTheme().colorPrimary);
        tagsContainer = rootView.findViewById(R.id.tags_container);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterVerticalBookList(getActivity(), listItems);
        adapter.setOnItemClickListener(new AdapterVerticalBookList.onItemClickListener() {
            @Override
            public void onItemClicked(Book obj, View view) {
                ActivityBookDetail_Flip.navigate(getActivity(), obj.getId());
            }
        });
        recyclerView.setAdapter(adapter);

        final EditText text = rootView.findViewById(R.id.search_text);
        View searchSend = rootView.findViewById(R.id.search_btn);
        searchSend.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> {
            searchText = text.getText().toString();
            searchBooks();
        }));

        text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchText = text.getText().toString();
                searchBooks();
                return true;
            }
            // Other editor actions are left to the default handling.
            return false;
        });

        final ViewGroup filterContainer = rootView.findViewById(R.id.filter_container);
        View filterBtn = rootView.findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> {
            // Shows or hides the filter panel on each tap.
            filterContainer.setVisibility(filterContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }));

        return rootView;
    }
}
