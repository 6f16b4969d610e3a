/*
 * Holds one list row's root view and its three text views, looked up by id once in the constructor
 * so later binds skip the search. The adapter sets item on each bind.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.scan.DialogItem;

import com.melsatro.app.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public final View rootView;
        public final TextView titleView;
        public final TextView detailView;
        public final TextView descriptionView;
        public DialogItem item;

        public String toString() {
            // Debug text appends the detail view's current text, in quotes, to the default
            // description.
            return super.toString() + " '" + this.detailView.getText() + '\'';
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            TextView found = (TextView)itemView.findViewById(R.id.itemTitle);
            this.titleView = found;
            found = (TextView)itemView.findViewById(R.id.content);
            this.detailView = found;
            found = (TextView)itemView.findViewById(R.id.itemDescription);
            this.descriptionView = found;
        }
    }
