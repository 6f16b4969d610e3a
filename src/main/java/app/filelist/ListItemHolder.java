/*
 * Caches the child views of one file-list row, so each inflated row is searched once instead of on
 * every bind; FileListAdapter stores it as the row's tag.
 */
package app.filelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melsatro.app.R;

public final class ListItemHolder {
	public final LinearLayout layout;
	public final TextView name;
	public final TextView size;
	public final ImageView icon;
	public final TextView date;
	public final TextView time;
	public final TextView duration;
	public final TextView captureCount;

	public ListItemHolder(@NonNull View view) {
		// An id missing from the inflated layout leaves its field null, and getView then throws
		// when it uses that field.
		layout = view.findViewById(R.id.row_layout);
		name = view.findViewById(R.id.row_name);
		size = view.findViewById(R.id.row_size);
		icon = view.findViewById(R.id.row_icon);
		date = view.findViewById(R.id.row_date);
		time = view.findViewById(R.id.row_time);
		duration = view.findViewById(R.id.row_duration);
		captureCount = view.findViewById(R.id.row_capture_count);
	}
}
