/*
 * Shows a reading history as a mixed list. Entries whose BookLog is a date-time become date
 * headers showing the total reading time; every other entry becomes a book row with a rounded
 * thumbnail, title, read percent, time spent and page count. getItemViewType picks type 1 or 0
 * from isDateTime, onCreateViewHolder inflates the matching data-bound layout with the app theme,
 * and onBindViewHolder casts the holder back by the same type. getTime turns durations in seconds
 * into localized hour, minute and second text. Taps on book rows go to the optional listener.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.databinding.ListItemVerticalReadBookLogsBinding;
import lorlador.mobile.dani.databinding.ListItemVerticalReadBookLogsTimeBinding;
import lorlador.mobile.dani.entities.BookLog;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.RoundedTransformation;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

public class AdapterReadBookLogs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BookLog> listItems;
    private Picasso picasso;
    private Context context;
    private onItemClickListener mItemClickListener;
    /**
     * Size requested from the server for thumbnails: 100 by 125 dp converted to pixels. The
     * displayed size is set separately during binding.
     */
    private int imageWidth, imageHeight;

    public AdapterReadBookLogs(Context context, List<BookLog> listItems) {
        this.listItems = listItems;
        picasso = Picasso.get();
        this.context = context;

        //  calculate dimension
        imageWidth = lorlador.mobile.eaf.utility.Utils.dpToPX(context, 100);
        imageHeight = lorlador.mobile.eaf.utility.Utils.dpToPX(context, 125);
    }

    /**
     * Holder for view type 0, a single book entry.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView bookImage;
        TextViewCustom title, percent, time, page;

        MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            bookImage = view.findViewById(R.id.ivBook);
            title = view.findViewById(R.id.tvTitle);
            percent = view.findViewById(R.id.tvPercent);
            time = view.findViewById(R.id.tvTime);
            page = view.findViewById(R.id.tvPage);
        }
    }

    /**
     * Holder for view type 1, a date header; its time field shows the total reading time.
     */
    static class MyViewHolder_time extends RecyclerView.ViewHolder {
        TextViewCustom date, time;

        MyViewHolder_time(View view) {
            super(view);
            date = view.findViewById(R.id.tvDate);
            time = view.findViewById(R.id.tvTime);
        }
    }

    /**
     * Formats a count of seconds as up to three comma-joined parts built from the hour, mins and
     * secs string resources, and leaves out any part that is zero.
     */
    private String getTime(String seconds) {

        //  non-positive values are returned unchanged
        String stringTime = seconds;
        try {
            int second = lorlador.mobile.eaf.utility.Utils.toInt32(seconds, 0);

            if (second > 0) {
                // Example: 3725 gives hour 1, which leaves 125; that gives min 2, which leaves
                // second 5.
                int hour = second / (60 * 60);
                second = second - (hour * 60 * 60);
                int min = second / (60);
                second = second - (min * 60);

                String hourString = hour > 0 ? String.format(context.getString(R.string.hour), hour) : "";
                String minString = min > 0 ? String.format(context.getString(R.string.mins), min) : "";
                String secString = second > 0 ? String.format(context.getString(R.string.secs), second) : "";

                stringTime = hourString;
                // A comma goes before a part only when an earlier part was written. So 120 yields
                // only the minutes text, and 3605 yields the hours text followed by ",", then the
                // seconds text.
                stringTime += min > 0 ? hour > 0 ? "," + minString : minString : "";
                stringTime += second > 0 ? min > 0 || hour > 0 ? "," + secString : secString : "";
            }

        } catch (Exception e) {
            // On any exception the stack trace is printed and the unformatted input is returned.
            e.printStackTrace();
        }
        return stringTime;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for date-time entries and 0 for book entries; onCreateViewHolder and
        // onBindViewHolder both rely on these two values.
        return listItems.get(position).isDateTime() ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final BookLog bookLog = listItems.get(position);

        // Switches on the holder's own type, which always matches the holder class
        // onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {

            case 0:
                // The image is fetched at imageWidth by imageHeight. Picasso then resizes it to a
                // square whose side comes from Utils.getWidthPercent(context, 40), center-crops it
                // and rounds it.
                final MyViewHolder myHolder = (MyViewHolder) holder;

                //  display book image
                if (!Utils.IsNullOrEmpty(bookLog.getImageUrl()))
                    picasso.load(Tools.getResizedImageUrlWithDomain(bookLog.getImageUrl(), imageWidth, imageHeight))
                            .transform(new RoundedTransformation(50, 0))
                            .resize(Utils.getWidthPercent(context, 40),
                                    Utils.getWidthPercent(context, 40))
                            .centerCrop()
                            .into(myHolder.bookImage);
                else {
                    // Cancelling matters on recycled holders: a load started for an earlier book
                    // could otherwise finish later and put that book's image in this row.
                    picasso.cancelRequest(myHolder.bookImage);
                    myHolder.bookImage.setImageDrawable(null);
                }


                myHolder.title.setText(bookLog.getName());
                myHolder.percent.setText(
                        bookLog.getReadPercent() + " %");
                // The log's time is a count of seconds, shown through getTime.
                myHolder.time.setText(getTime(bookLog.getTime()));
                myHolder.page.setText(bookLog.getTotalPage());


                //  handle item click listener
                myHolder.container.setOnClickListener(new MyOnClickListener(context, v -> {
                    if (mItemClickListener != null)
                        mItemClickListener.onItemClicked(bookLog, myHolder.container);
                }));
                break;

            case 1:
                MyViewHolder_time holder_time = (MyViewHolder_time) holder;
                holder_time.date.setText(bookLog.getDate());
                // The header shows the date and the readTime resource filled with the formatted
                // total.
                holder_time.time.setText(String.format(context.getString(R.string.readTime),
                        this.getTime(bookLog.getTotalTime())));
                break;

            default:
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        switch (viewType) {

            case 0:
                ListItemVerticalReadBookLogsBinding vh = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.list_item_vertical_read_book_logs,
                        parent, false);
                // The binding gets the global app theme before its root view is handed to the
                // holder, so the layout's themed expressions use it.
                vh.setAppTheme(Global.getAppTheme());
                View view = vh.getRoot();

                return new MyViewHolder(view);

            case 1:
                ListItemVerticalReadBookLogsTimeBinding vhTime = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.list_item_vertical_read_book_logs_time,
                        parent, false);
                vhTime.setAppTheme(Global.getAppTheme());
                View viewTime = vhTime.getRoot();
                return new MyViewHolder_time(viewTime);

            default:
                return null;
        }
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Receives the tapped book entry and its container view; it is never called for date headers,
     * which get no click listener.
     */
    public interface onItemClickListener {
        void onItemClicked(BookLog bookLog, View view);
    }
}
