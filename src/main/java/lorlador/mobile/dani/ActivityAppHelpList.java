/*
 * Shows a swipe-to-refresh list of help pages read from a JSON array stored in shared preferences
 * under the key "app_help". onCreate builds the views, then calls the refresh listener once after
 * 500 ms. That first call and every later swipe clear the list, reload it and stop the spinner.
 * The adapter is given listItems, and each change to the list is followed by notifyDataSetChanged.
 * Tapping an item passes its id to checkPageHelp with true.
 */
package lorlador.mobile.dani;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import lorlador.mobile.dani.adapter.AdapterAppHelpList;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityAppHelpList extends BaseActivity {

    /**
     * Passed to the adapter in initViews; loadHelpList appends to it and the refresh listener
     * clears it.
     */
    private List<PageHelpInfo> listItems = new ArrayList<>();
    private AdapterAppHelpList adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;


    public ActivityAppHelpList() {
        super("ActivityAppHelpList");
    }

    public static void navigate(Context context) {
        Intent i = new Intent(context, ActivityAppHelpList.class);

        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_refreshable_list);
        initViews();

        // Runs the first load 500 ms after creation by calling the listener directly rather than
        // through a swipe; refreshListener is assigned in initViews, which must run before this.
        mSwipeRefreshLayout.postDelayed(() -> refreshListener.onRefresh(), 500);
    }

    private void initViews() {
        findViewById(R.id.action_bar).setBackgroundColor(
                Global.getAppTheme().colorPrimary
        );

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.app_help));

        findViewById(R.id.back_btn).setOnClickListener(
                new MyOnClickListener(this, R.raw.click_1, (v) -> {
                    overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
                    finish();
                })
        );

        ImageView imageView = (ImageView) findViewById(R.id.app_background);
        imageView.setImageBitmap(BitmapFactory.decodeFile(
                Global.getAppTheme().appBackground));
        imageView.setBackgroundColor(Global.getAppTheme().appBackgroundColor);

        //--- Recycler view:
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));

        adapter = new AdapterAppHelpList(this, listItems);
        adapter.setOnItemClickListener(
                (PageHelpInfo pageHelpInfo) -> checkPageHelp(pageHelpInfo.getId(), true));
        recyclerView.setAdapter(adapter);

        //--- Refreshable:
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // The refresh runs on the UI thread: clear, reload from preferences, then hide the
        // spinner. Without the clear, each refresh would append a second copy of every stored
        // page.
        refreshListener = () -> {
            if (listItems != null) {
                listItems.clear();
                adapter.notifyDataSetChanged();
            }
            loadHelpList();
            mSwipeRefreshLayout.setRefreshing(false);
        };
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    private void loadHelpList() {
        MySharedPreferences myPref = new MySharedPreferences(this);
        String strHelp = myPref.getFromPreferences("app_help");

        // An empty stored string skips parsing and leaves the list empty. A malformed array is
        // logged, and any entries parsed before the error stay in the list.
        if (!strHelp.equals("")) {
            try {
                JSONArray jHelp = new JSONArray(strHelp);
                for (int i = 0; i < jHelp.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed to the PageHelpInfo constructor as is.
                    PageHelpInfo ph = new PageHelpInfo(jHelp.optJSONObject(i));
                    listItems.add(ph);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Notifies even when nothing was parsed, so the cleared list is what is shown.
        adapter.notifyDataSetChanged();
    }
}
