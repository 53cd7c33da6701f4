/*
 * Shows one leaderboard as a scrolling list of champions, loaded one page at a time from
 * ServiceHelper.getLeaderBoard. newInstance stores the list type in the arguments and onCreate
 * reads it back. onCreateView finds the title and RecyclerView and gives the container a rounded,
 * theme-stroked white background. onActivityCreated attaches the layout manager, the scroll
 * listener and the adapter, and onResume relies on that adapter already existing. onResume
 * restarts at page 1 with an empty list. After that, each scroll to the end asks for the next
 * page, with the loading flag limiting requests to one at a time.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterChampionList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentChampionsBinding;
import lorlador.mobile.dani.entities.Champion;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class FragmentChampions extends BaseFragment {

    /**
     * Only one list type exists; its name() is the string that travels through the fragment
     * arguments and is parsed back with valueOf.
     */
    public enum EnumListType {
        bestsOfMonth
    }

    /**
     * Backing list handed to the adapter's constructor; it is cleared in onResume and appended to
     * per page, each time followed by notifyDataSetChanged.
     */
    ArrayList<Champion> listItems = new ArrayList<>();
    AdapterChampionList adapter;
    TextView title;
    private RecyclerView recyclerView;
    private EnumListType enumListType;

    /**
     * Scroll metrics, overwritten on each downward scroll event and only read inside the same
     * listener call.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

    /**
     * One-based page number: reset to 1 in onResume, incremented before a next-page request, and
     * stepped back on error so a failed page is asked for again.
     */
    private int page = 1;
    /**
     * Set before a next-page request and cleared when a reply or an error comes back, so one page
     * is asked for at a time.
     */
    private boolean loading = false;

    /**
     * The enum name is stored under "type". onCreate parses it with valueOf, so the fragment must
     * be built here and not with the bare constructor, whose missing arguments would fail in
     * onCreate.
     */
    public static FragmentChampions newInstance(EnumListType enumListType) {
        FragmentChampions f = new FragmentChampions();

        Bundle args = new Bundle();
        args.putString("type", enumListType.name());

        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        switch (enumListType) {
            case bestsOfMonth:
                break;
        }

        // The listener below captures this local manager to read child counts and positions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    if (!loading) {
                        // Fires when the last item is on screen. For example, 5 visible children
                        // starting at position 15 with 20 items gives 5 + 15 >= 20, so page 2 is
                        // requested. Setting loading first keeps further scroll events from
                        // sending duplicate requests.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            loading = true;

                            page++;

                            loadLeaderBoardMembersFromServer();
                        }
                    }
                }
            }
        });

        // Created here, before onResume runs, because onResume calls notifyDataSetChanged on it.
        adapter = new AdapterChampionList(getActivity(), listItems);
        adapter.setOnItemClickListener((champion, view) -> {
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reverses newInstance. Missing or unknown type strings make this line throw.
        enumListType = EnumListType.valueOf(getArguments().getString("type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentChampionsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_champions, container, false);
        binding.setAppTheme(Global.getAppTheme());
        View rootView = binding.getRoot();

        title = (TextView) rootView.findViewById(R.id.title);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        GradientDrawable gradientDrawableContainer = new GradientDrawable();
        final int radius = getResources().getDimensionPixelSize(R.dimen.radius_normal);
        // GradientDrawable takes an x/y radius pair for each of the four corners, giving eight
        // equal values for uniformly rounded corners.
        gradientDrawableContainer.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gradientDrawableContainer.setColor(Color.WHITE);
        gradientDrawableContainer.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke), Global.getAppTheme().colorPrimary);
        rootView.findViewById(R.id.container).setBackgroundDrawable(gradientDrawableContainer);

        return rootView;
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the list is rebuilt from page 1. Clearing first keeps
        // earlier pages from appearing twice once page 1 is appended again.
        page = 1;
        listItems.clear();
        adapter.notifyDataSetChanged();

        loadLeaderBoardMembersFromServer();

        super.onResume();
    }

    private void loadLeaderBoardMembersFromServer() {
        ServiceHelper.getInstance(getActivity()).getLeaderBoard(page, new ServiceHelper.IReceiverResult() {

            @Override
            public void onReceiveResult(StringBuffer result) {
                // Clearing the flag here re-enables the scroll listener's next-page check.
                loading = false;
            }

            @Override
            public void onError(JSONObject jsResult, final String errorMessage) {
                loading = false;
                // The guard keeps the page at 1 or above. For example, failing on page 3 returns
                // it to 2, so the next scroll to the end requests 3 again.
                if (page > 1) {
                    page--;
                }

                // Skips the toast when the fragment is no longer attached to an activity.
                final android.app.Activity activity = getActivity();
                if (activity != null)
                    activity.runOnUiThread(() -> Tools.showToast(activity, errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    // getJSONObject throws when "Result" is absent. A missing members array makes
                    // jaMembers null and length() throw. Both cases land in the catch below and
                    // leave the list unchanged.
                    title.setText(jsResult.getJSONObject("Result").optJSONObject("leaderboard_info").optString("title"));

                    JSONArray jaMembers = jsResult.optJSONObject("Result").optJSONObject("top_member").optJSONArray("members");

                    for (int i = 0; i < jaMembers.length(); i++) {
                        // Members are appended, not replaced, so pages accumulate in order below
                        // the earlier ones.
                        listItems.add(new Champion(jaMembers.getJSONObject(i)));
                    }

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }
}
