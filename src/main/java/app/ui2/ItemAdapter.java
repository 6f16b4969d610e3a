/*
 * Binds a list of DialogItem entries to RecyclerView rows that show a title, a detail string and
 * an HTML description. Every row's click goes to an ItemClickListener in mode 0. All rows come
 * from one layout, whose id also serves as the only view type. The item list and the listener are
 * handed in through the constructor.
 */
package app.ui2;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.scan.DialogItem;
import ui.OnListFragmentInteractionListener;

import com.melsatro.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list holding the reference the constructor was given, so setFormattedValue changes the
     * caller's elements in place.
     */
    public final List items;

    public final OnListFragmentInteractionListener listener;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.fragment_viewer_item;
    }

    /**
     * Overwrites one item's detail with the value rounded to two decimals, so 3.14159f becomes
     * "3.14". Locale.US keeps a dot as the decimal separator whatever the device locale.
     */
    public void setFormattedValue(int position, float value) {
        List<DialogItem> list = this.items;
        String formattedValue = String.format(Locale.US, "%.2f", value);
        list.get(position).detail = formattedValue;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder)viewHolder;
        holder.item = (DialogItem)this.items.get(position);
        TextView titleView = holder.titleView;
        titleView.setText((CharSequence)holder.item.title);
        String detail = holder.item.detail;
        holder.detailView.setText((CharSequence)detail);
        Spanned description;
        String html = holder.item.description;
        // A null description shows as empty text, so Html.fromHtml is never handed null.
        if (html == null) {
           description = new SpannableString("");
        } else {
            description = Html.fromHtml(html, 0);
        }

        holder.descriptionView.setText(description);
        // A fresh listener is attached on every bind, so a click reaches the holder that currently
        // holds this row's item.
        holder.rootView.setOnClickListener(new ItemClickListener(0,this,holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_viewer_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    public ItemAdapter(ArrayList items, OnListFragmentInteractionListener listener) {


        this.listener = listener;
        this.items = items;
    }
}
