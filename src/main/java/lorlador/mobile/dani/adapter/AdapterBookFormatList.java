/*
 * Lists book formats, each a text label with a checkbox whose state lives in the BookFormat's
 * checked field. Binding detaches the old listener, sets the box from the model, then attaches a
 * new listener that writes user changes back into the model and forwards them to the optional
 * listener.
 */
package lorlador.mobile.dani.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.BookFormat;

import java.util.List;

public class AdapterBookFormatList extends RecyclerView.Adapter<AdapterBookFormatList.MyViewHolder> {
    private List<BookFormat> listItems;
    private onCheckChangedListener mOnCheckChangedListener;

    public AdapterBookFormatList(List<BookFormat> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // item is captured by the listener created below, tying this checkbox to one model object
        // until the row is bound again.
        final BookFormat item = listItems.get(position);
        holder.text.setText(item.text);
        // The listener left on the view from an earlier bind of a recycled row is removed first,
        // so checking here does not write this row's value into the old item.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(item.checked);
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.checked = b;
                if (mOnCheckChangedListener != null) {
                    // position is the index passed to this bind, not one read at click time; for
                    // example, toggling the third format reports 2.
                    mOnCheckChangedListener.onChanged(b, position);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_book_format, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnCheckChangedListener(onCheckChangedListener onCheckChangedListener) {
        this.mOnCheckChangedListener = onCheckChangedListener;
    }

    public interface onCheckChangedListener {
        void onChanged(boolean checked, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        AppCompatCheckBox check;

        MyViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            check = itemView.findViewById(R.id.check);
            // A single-state colour list mapping the enabled state to the theme's primary colour,
            // built on each holder creation from the theme Global returns at that moment.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[]{
                            Global.getAppTheme().colorPrimary
                    }
            );
            // The support tint is applied only on API 21 and below; on newer versions the checkbox
            // keeps the tint it already has.
            if (Build.VERSION.SDK_INT <= 21) {
                check.setSupportButtonTintList(colorStateList);
            }
        }
    }
}
