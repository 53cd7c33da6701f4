// Stand-in for com.duolingo.open:rtl-viewpager (RtlViewPager), which no registry serves.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that, in a right-to-left layout, shows the pages in reverse order, so page 0 is at
 * the right and the next page comes in from the left. Positions given to and reported by it are
 * always the adapter's own.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return Build.VERSION.SDK_INT >= 17
                && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Turns an adapter position into the shown position and back (the mapping is its own inverse). */
    private int mapPosition(int position) {
        PagerAdapter adapter = getAdapter();
        return adapter == null || !isRtl() ? position : adapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter != null && isRtl() ? new ReversingAdapter(adapter) : adapter);
        if (adapter != null && isRtl())
            super.setCurrentItem(adapter.getCount() - 1, false);
    }

    /**
     * Only this one-argument form maps the position in this stub. setCurrentItem(int, boolean) and
     * getCurrentItem are not overridden, so in a right-to-left layout they take and give shown
     * positions. The library maps those as well.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mapPosition(item));
    }

    /**
     * Only a listener set here gets adapter positions in this stub. Listeners added with
     * addOnPageChangeListener are not wrapped and see shown positions, unlike the library, which
     * converts for them too.
     */
    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // shown pages position and position + 1 are adapter pages mapped(position) and
                // mapped(position) - 1; report from the lower adapter page
                if (isRtl() && getAdapter() != null) {
                    int page = mapPosition(position);
                    if (positionOffset > 0)
                        listener.onPageScrolled(page - 1, 1 - positionOffset, getWidth() - positionOffsetPixels);
                    else
                        listener.onPageScrolled(page, 0, 0);
                } else {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(mapPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /** Presents the pages of another adapter last to first. */
    private static class ReversingAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        ReversingAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int reverse(int position) {
            return adapter.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = adapter.getItemPosition(object);
            return position < 0 ? position : reverse(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return adapter.getPageWidth(reverse(position));
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
