/*
 * Shows one help image inside the help pager. newInstance stores a page's image and sound URLs in
 * the argument bundle. onCreateView keeps the image and progress views, and onActivityCreated,
 * which runs after it, loads the image with Picasso: from the cache first, then from the network
 * if that fails. The progress view is hidden once either load succeeds and stays visible if both
 * fail.
 */
package lorlador.mobile.dani.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;

public class FragmentHelpPage extends BaseFragment {
    private static final String IMAGE_URL = "image_url";
    private static final String SOUND_URL = "sound_url_url";
    private Picasso picasso;
    private ImageView imageView;
    private View progress;

    /**
     * The URLs go into arguments rather than fields, so they survive when the system recreates the
     * fragment.
     */
    public static FragmentHelpPage newInstance(BaseActivity.HelpData helpData) {
        FragmentHelpPage fragment = new FragmentHelpPage();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL, helpData.getImageUrl());
        // The sound URL is stored, but this fragment reads only the image key.
        bundle.putString(SOUND_URL, helpData.getSoundUrl());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        picasso = Picasso.get();
        // imageView and progress are assigned in onCreateView, which runs before this callback.
        final String imageUrl = getArguments().getString(IMAGE_URL);
        // NetworkPolicy.OFFLINE limits the first attempt to Picasso's cache.
        picasso.load(imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                    }

                    // The retry uses the default policy and may reach the network; if it fails
                    // too, only a log line is written and the progress view stays.
                    @Override
                    public void onError(Exception e) {
                        //Try again online if cache failed
                        picasso.load(imageUrl).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.v("Picasso", "Could not fetch imageUrl");
                            }
                        });
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_image, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        progress = view.findViewById(R.id.progress);
        return view;
    }
}
