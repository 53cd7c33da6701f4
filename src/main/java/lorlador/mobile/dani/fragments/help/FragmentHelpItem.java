/*
 * Builds a help tab from a text passed as a fragment argument and colours the text from the app
 * theme when the view is created.
 */
package lorlador.mobile.dani.fragments.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;

/**
 * One help tab: a scrollable block of text.
 */
public class FragmentHelpItem extends BaseFragment {
    private static final String TEXT = "text";

    /**
     * Putting the text in the arguments lets the framework restore it when it re-creates the
     * fragment through the no-argument constructor.
     */
    public static FragmentHelpItem newInstance(String text) {
        FragmentHelpItem fragment = new FragmentHelpItem();
        Bundle bundle = new Bundle();
        bundle.putString(TEXT, text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_item, container, false);
        TextView text = (TextView) rootView.findViewById(R.id.text);
        text.setText(getArguments().getString(TEXT));
        // The theme is read each time the view is created, so a changed theme shows the next time
        // the view is made.
        text.setTextColor(Global.getAppTheme().colorTextGrayDark);
        return rootView;
    }
}
