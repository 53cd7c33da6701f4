package lorlador.mobile.dani.utils.views.discretescrollview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Repeats the items of another adapter endlessly, so a DiscreteScrollView can be scrolled around
 * in both directions. Virtual position p shows real item p % getRealItemCount(); the view starts
 * in the middle of the virtual range on real item 0.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * With no items the count is 0 instead, so the positions are never reduced modulo zero.
     */
    private static final int VIRTUAL_COUNT = Integer.MAX_VALUE;

    private final RecyclerView.Adapter<T> wrapped;
    private DiscreteScrollView recyclerView;
    private boolean centered;

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        // Each real item sits at many virtual positions, so any change to the wrapped data
        // invalidates everything.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
        // The wrapped data is forwarded as onChanged, so this is where it first gains items, and
        // that moves the view to the middle.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                centerIfNeeded();
            }
        });
    }

    public int getRealItemCount() {
        return wrapped.getItemCount();
    }

    /** The real position of the centered item, or NO_POSITION when there is none. */
    public int getRealCurrentPosition() {
        int current = recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.getCurrentItem();
        // The count check avoids reducing modulo zero.
        if (current == RecyclerView.NO_POSITION || getRealItemCount() == 0)
            return RecyclerView.NO_POSITION;
        return toRealPosition(current);
    }

    /**
     * The virtual position showing the given real item that is fewest items away from the
     * current one, going round the end of the list when that is shorter: with 3 items and real
     * item 2 centered, real item 0 is the next position, not two positions back.
     */
    public int getClosestPosition(int realPosition) {
        int count = getRealItemCount();
        int current = recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.getCurrentItem();
        if (current == RecyclerView.NO_POSITION)
            current = middlePosition();
        int diff = realPosition - toRealPosition(current);
        // Example: 3 items, real 2 centered, target 0: diff -2 is below -1, so +3 gives 1, the
        // next position. With an even count, a diff of exactly half is kept.
        if (diff > count / 2)
            diff -= count;
        else if (diff < -(count / 2))
            diff += count;
        return current + diff;
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() == 0 ? 0 : VIRTUAL_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(toRealPosition(position));
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        wrapped.onBindViewHolder(holder, toRealPosition(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
        // Only a DiscreteScrollView is remembered. On other views the current item is unknown, so
        // the closest position is counted from the middle.
        if (recyclerView instanceof DiscreteScrollView)
            this.recyclerView = (DiscreteScrollView) recyclerView;
        centerIfNeeded();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
        // Clearing centered makes the next attach move to the middle again.
        this.recyclerView = null;
        centered = false;
    }

    private int toRealPosition(int position) {
        return position % getRealItemCount();
    }

    private int middlePosition() {
        int middle = VIRTUAL_COUNT / 2;
        // Rounded down to a multiple of the count so the middle shows real item 0: with 5 items,
        // 1073741823 becomes 1073741820. The max keeps an empty list from reducing modulo zero.
        return middle - middle % Math.max(1, getRealItemCount());
    }

    /** Moves to the middle the first time there are items, so both directions have room. */
    private void centerIfNeeded() {
        if (getRealItemCount() == 0) {
            // Reset when empty, so the next fill moves to the middle again.
            centered = false;
        } else if (!centered && recyclerView != null) {
            centered = true;
            // Jumps without animation; a smooth scroll would pass through about a billion items.
            recyclerView.scrollToPosition(middlePosition());
        }
    }
}
