/*
 * Shows a vertical list of quizzes whose kind is set by the EnumQuizListType passed to
 * getInstance. onCreateView binds the RecyclerView. onActivityCreated then creates the adapter
 * over listItems and fills that list. The entries are built locally, with the index in each title,
 * so the number of entries depends only on the type.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterQuizList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Quiz;
import lorlador.mobile.dani.enums.EnumQuizListType;

import java.util.ArrayList;

public class FragmentQuizList extends BaseFragment {
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    private AdapterQuizList adapter;
    /**
     * Set only through getInstance and not stored in arguments, so it is null in a fragment the
     * system recreates; that case yields an empty list.
     */
    private EnumQuizListType enumQuizListType;
    private ArrayList<Quiz> listItems = new ArrayList<>();
    private int page = 1;
    private View rootView;

    public static FragmentQuizList getInstance(EnumQuizListType enumQuizListType) {
        FragmentQuizList fragment = new FragmentQuizList();
        fragment.enumQuizListType = enumQuizListType;
        return fragment;
    }

    /**
     * Picks the count from the type: LastQuizzes gives 8 entries with ids 0 to 7, MyQuizzes gives
     * 2 with ids 0 and 1, and any other type or null gives none. The list is cleared first so
     * repeated calls don't duplicate entries, then the adapter is notified.
     */
    private void getQuizFromServer() {
        int i = 0, j;
        j = enumQuizListType == EnumQuizListType.LastQuizzes ? 8
                : enumQuizListType == EnumQuizListType.MyQuizzes ? 2 : 0;
        listItems.clear();
        for (; i < j; i++) {
            listItems.add(new Quiz(i, "\u0622\u0632\u0645\u0648\u0646 \u0634\u0645\u0627\u0631\u0647 " + i,
                    "\u0644\u0648\u0631\u0645 \u0627\u06cc\u067e\u0633\u0648\u0645 \u0645\u062a\u0646 \u0633\u0627\u062e\u062a\u06af\u06cc \u0628\u0627 \u062a\u0648\u0644\u06cc\u062f \u0633\u0627\u062f\u06af\u06cc \u0646\u0627\u0645\u0641\u0647\u0648\u0645 \u0627\u0632 \u0635\u0646\u0639\u062a \u0686\u0627\u067e \u0648 \u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0637\u0631\u0627\u062d\u0627\u0646 \u06af\u0631\u0627\u0641\u06cc\u06a9 \u0627\u0633\u062a.",
                    "1396/11/15", "1396/12/15", 300, 20));
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives listItems itself, so entries added later appear after
        // notifyDataSetChanged.
        adapter = new AdapterQuizList(getActivity(), listItems, enumQuizListType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews runs first because getQuizFromServer notifies the adapter that initViews
        // creates.
        initViews();
        getQuizFromServer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }
}
