/*
 * Shows a fixed array of drawable resource ids as ViewPager pages, one image per page.
 * instantiateItem inflates pager_item, sets the drawable for that position, adds the view to the
 * pager and returns it as the page key. isViewFromObject compares against that key, and
 * destroyItem removes it. The casts to LinearLayout require the pager_item root to be a
 * LinearLayout.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lorlador.mobile.dani.R;

public class QuizViewPagerAdapter extends PagerAdapter {


    private Context mContext;
    /**
     * Drawable resource ids, one per page; the array's length is the page count.
     */
    private int[] mResources;


    public QuizViewPagerAdapter(Context mContext, int[] mResources) {
        this.mContext = mContext;
        this.mResources = mResources;
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        //inflate the layout using a LayoutInflater
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated without attaching so that the view is added exactly once, explicitly, below.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        //find the ImageView in the pager_item layout and set a drawable image to it
        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_pager_item);
        imageView.setImageResource(mResources[position]);

        //finally add this view to the container(The ViewPager)
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this page.
        container.removeView((LinearLayout) ((LinearLayout) object));
    }

}
