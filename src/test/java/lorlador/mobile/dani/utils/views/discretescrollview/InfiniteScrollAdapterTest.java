package lorlador.mobile.dani.utils.views.discretescrollview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfiniteScrollAdapterTest {

    private static class ThreeItems extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = new View(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
    }

    @Test
    public void mapsVirtualPositionsToRealOnesTakingTheShortWayRound() {
        DiscreteScrollView view = new DiscreteScrollView(RuntimeEnvironment.getApplication());
        InfiniteScrollAdapter<RecyclerView.ViewHolder> adapter = InfiniteScrollAdapter.wrap(new ThreeItems());
        view.setAdapter(adapter);
        layout(view);

        int start = view.getCurrentItem();
        assertEquals(0, adapter.getRealCurrentPosition());
        assertEquals(3, adapter.getRealItemCount());
        assertEquals(start + 1, adapter.getClosestPosition(1));
        assertEquals(start - 1, adapter.getClosestPosition(2));

        view.scrollToPosition(adapter.getClosestPosition(2));
        layout(view);
        assertEquals(2, adapter.getRealCurrentPosition());
        assertEquals(start, adapter.getClosestPosition(0));
    }
}
