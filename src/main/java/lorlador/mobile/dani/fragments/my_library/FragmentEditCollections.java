/*
 * Lets the user see and add book collections. On creation it builds the collection list from the
 * library_book_lists.json asset, where each object has a title and a book_list array of books. It
 * then shows them through AdapterCollectionList. An add button opens a dialog, and on confirm a
 * new empty collection with the typed name goes on the end of the list. Changes are kept only in
 * the in-memory list.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterCollectionList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.entities.Collection;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEditCollections extends BaseFragment {

    private View rootView = null;
    private ArrayList<Collection> listItems;
    private AdapterCollectionList adapter;

    /**
     * The dialog's window background is made transparent so the inflated layout draws its own
     * look, and the title bar is removed.
     */
    private void showAddCollectionDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_add_collection);

        dialog.findViewById(R.id.cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            // The typed text is used as it stands for the new collection's name.
            String collectionName =
                    ((EditText) dialog.findViewById(R.id.collection_name)).getText().toString();
            Collection collection = new Collection(collectionName, new ArrayList<>());
            listItems.add(collection);
            // The new collection was appended, so its position is the last index.
            adapter.notifyItemInserted(listItems.size() - 1);
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is built again each time the activity is created, from the asset only.
        listItems = new ArrayList<>();

        try {
            String jsonStr = Tools.loadStringFromAsset(getActivity(), "library_book_lists.json");
            JSONArray jsonArray = new JSONArray(jsonStr);

            // One JSONException ends the whole loop, so only the collections parsed before it are
            // kept.
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);
                JSONArray bookList = jb.getJSONArray("book_list");

                List<Book> list = new ArrayList<>();
                for (int j = 0; j < bookList.length(); j++) {
                    list.add(new Book(bookList.getJSONObject(j)));
                }

                Collection collection = new Collection(jb.getString("title"), list);
                listItems.add(collection);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // rootView was set in onCreateView, which runs before onActivityCreated.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new AdapterCollectionList(getActivity(), listItems);

        adapter.setOnCollectionClickListener(new AdapterCollectionList.onCollectionClickListener() {
            @Override
            public void onClicked(Collection collection) {
            }
        });

        adapter.setOnCollectionDeleteListener(new AdapterCollectionList.onCollectionDeleteListener() {
            @Override
            public void onDelete(Collection collection) {
            }
        });

        recyclerView.setAdapter(adapter);

        // The click goes through MyOnClickListener with the raw click_1 resource before opening
        // the dialog.
        rootView.findViewById(R.id.add_collection).setOnClickListener(
                new MyOnClickListener(getActivity(), R.raw.click_1,
                        obj -> showAddCollectionDialog()));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_library_edit_collections,
                container, false);

        return rootView;
    }
}
