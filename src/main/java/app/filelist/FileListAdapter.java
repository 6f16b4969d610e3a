/*
 * Binds FolderItem entries to the rows of a file list and keeps each row's ListItemHolder in the
 * view tag. Folder rows are read as capture sessions under AppState.INSTANCE.rootPath. Their size,
 * start date and time, duration and capture count come from the folder's session_summary.txt. In
 * the Captured folder, a warning icon appears when the log for the saved post-capture option holds
 * a 0 in a checked column. File rows show a cached human-readable size, and checked items of
 * either kind get a highlight background.
 */
package app.filelist;

import com.melsatro.app.R;
import app.device.AppUtils;
import app.device.FileDeleter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;

import app.common.PreferenceHelper;
import app.config.AppPaths;
import app.model.FolderItem;
import app.text.PathJoiner;
import app.ui2.AppState;

public final class FileListAdapter extends ArrayAdapter {
	public final Context context;
	public final int layoutRes = R.layout.custom_file_list_layout;
	public int sortMode = 0;
	
	public FileListAdapter(Context context) {
		super(context, R.layout.custom_file_list_layout, new ArrayList<>());
		this.context = context;
		
		TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				24F,
				context.getResources().getDisplayMetrics()
		);
		
		Executors.newFixedThreadPool(10);
	}
	
	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		ListItemHolder holder;
		
		// A holder is inflated and tagged only for new rows. Recycled rows reuse their tag and
		// keep earlier view state, which is why later steps reset icon visibility and background.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
			holder = new ListItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		
		FolderItem item = (FolderItem) getItem(position);
		holder.name.setText(item.getName());
		
		// isDirectory is a nullable Boolean cached on the item, so the filesystem is asked only on
		// the item's first bind.
		if (item.isDirectory == null) item.isDirectory = item.file.isDirectory();
		if (item.isDirectory) {
			// Session files are found under the current root by the item's name, not through
			// item.file.
			String sessionPath = AppState.INSTANCE.rootPath + "/" + item.getName();
			Context context = this.context;
			
			// Screens below density 2.5 get 11sp text and a 60 px left margin; denser screens keep
			// the layout's text sizes and get 90 px.
			if (context.getResources().getDisplayMetrics().density < 2.5) {
				holder.size.setTextSize(11F);
				holder.date.setTextSize(11F);
				holder.time.setTextSize(11F);
				holder.duration.setTextSize(11F);
				holder.captureCount.setTextSize(11F);
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
				params.setMargins(60, 0, 0, 0);
				holder.layout.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
				params.setMargins(90, 0, 0, 0);
				holder.layout.setLayoutParams(params);
			}
			
			File publishedFile = new File(sessionPath, AppPaths.publishSummaryFile);
			File processedFile = new File(sessionPath, AppPaths.processSummaryFile);
			boolean isPublished = publishedFile.exists();
			boolean isProcessed = processedFile.exists();
			
			String capturedDir = PathJoiner.concat(new StringBuilder(), AppPaths.dataDir, "/Captured");
			SharedPreferences preferences = context.getSharedPreferences(
					PreferenceHelper.getPreferencesName(context),
					Context.MODE_PRIVATE
			);
			// Falls back to the publish option when preferences are null or the key is unset.
			String option = preferences != null
					? preferences.getString("prefPostCapture", "Publish to ArcGIS Online")
					: "Publish to ArcGIS Online";
			
			// Warning icons are evaluated only when the current root is the Captured folder.
			if (AppState.INSTANCE.rootPath.equals(capturedDir)) {
				if (Objects.equals(option, "Transfer to Cloud Storage")) {
					File file = new File(sessionPath, "TransferToCloud.log");
					
					boolean hasIssue = false;
					
					// After the header line, any row whose second field is 0, such as
					// 'img1.jpg,0', flags the session. Blank rows and rows with fewer than two
					// fields are skipped, and an IOException keeps whatever was found before it.
					if (file.exists() && file.isFile()) {
						try (BufferedReader br = new BufferedReader(new FileReader(file))) {
							// skip the first line
							String line = br.readLine();
							
							while ((line = br.readLine()) != null) {
								String trimmedLine = line.trim();
								if (trimmedLine.isEmpty()) continue;
								
								String[] parts = trimmedLine.split(",");
								if (parts.length < 2) continue;
								
								if ("0".equals(parts[1].trim())) {
									hasIssue = true;
									break;
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					// The else branch hides an icon that a recycled row may still show.
					if (hasIssue) {
						holder.icon.setImageResource(R.drawable.warning);
						holder.icon.setVisibility(View.VISIBLE);
					} else if (holder.icon.getVisibility() == View.VISIBLE) {
						holder.icon.setVisibility(View.GONE);
					}
				} else if (Objects.equals(option, "Publish to ArcGIS Online")) {
					File file = new File(sessionPath, "PublishToCloud.try");
					
					boolean hasIssue = false;
					
					if (file.exists() && file.isFile()) {
						try (BufferedReader br = new BufferedReader(new FileReader(file))) {
							// skip the first line
							String line = br.readLine();
							
							while ((line = br.readLine()) != null) {
								String trimmedLine = line.trim();
								if (trimmedLine.isEmpty()) continue;
								
								String[] parts = trimmedLine.split(",");
								// Rows need at least seven fields, and a 0 in the fourth or
								// seventh flags the session: 'a,b,c,0,e,f,1' warns, while
								// 'a,b,c,1,e,f,1' does not.
								if (parts.length < 7) continue;
								
								if ("0".equals(parts[3].trim()) || "0".equals(parts[6].trim())) {
									hasIssue = true;
									break;
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					if (hasIssue) {
						holder.icon.setImageResource(R.drawable.warning);
						holder.icon.setVisibility(View.VISIBLE);
					} else if (holder.icon.getVisibility() == View.VISIBLE) {
						holder.icon.setVisibility(View.GONE);
					}
				}
			}
			
			HashMap<String, String> data = AppUtils.readKeyValueFile(
					new File(sessionPath + "/session_summary.txt")
			);
			
			// These placeholders are shown when the summary yields no entries; in that case the
			// size is not computed from the folder either.
			String startTime = "0:00";
			String startDate = "0/0/00";
			String duration = "0:0:0";
			String sessionSize = "0 MB";
			String numberOfCaptures = "0";
			
			if (!data.isEmpty()) {
				if (data.get("StartTime(Local)") != null) {
					// ISO local date-time: the recorder writes two or three fraction digits after the seconds.
					LocalDateTime parsedDateTime = LocalDateTime.parse(
							data.get("StartTime(Local)")
					);
					
					startDate = parsedDateTime.format(DateTimeFormatter.ofPattern("M/d/yyyy"));
					startTime = parsedDateTime.format(DateTimeFormatter.ofPattern("h:mm a"));
				}
				if (data.get("Duration") != null)
					duration = data.get("Duration");
				if (data.get("NumberOfCaptures") != null)
					numberOfCaptures = data.get("NumberOfCaptures");
				// Only a summary that lacks SessionSize makes FileDeleter compute the size from
				// the session folder path.
				if (data.get("SessionSize") != null)
					sessionSize = data.get("SessionSize");
				else sessionSize = FileDeleter.getFolderSizeText(context, sessionPath);
			}
			
			holder.size.setText(sessionSize);
			holder.date.setText(startDate);
			holder.time.setText(startTime);
			holder.duration.setText(duration);
			holder.captureCount.setText(numberOfCaptures);
		} else {
			// A recycled session row may still show its warning icon.
			holder.icon.setVisibility(View.GONE);
			// Divides by 1024 up to three times while the value stays above 1024, then caches the
			// text on the item. 1536 bytes gives '1.5 KB' and 2048 gives '2 KB', while exactly
			// 1024 stays '1024 B' because the test is strict. The default locale picks the decimal
			// separator.
			if (item.sizeText == null) {
				double bytes = (double) item.file.length();
				String unit = "B";
				if (bytes > 1024.0) {
					bytes /= 1024.0;
					unit = "KB";
				}
				if (bytes > 1024.0) {
					bytes /= 1024.0;
					unit = "MB";
				}
				if (bytes > 1024.0) {
					bytes /= 1024.0;
					unit = "GB";
				}
				item.sizeText = (bytes % 1.0 == 0.0) ? String.format(Locale.getDefault(), "%d %s", (long) bytes, unit) : String.format(Locale.getDefault(), "%.1f %s", bytes, unit);
			}
			holder.size.setText(item.sizeText);
		}
		
		if (item.checked) {
			convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_selected));
		} else {
			// Color 0 is transparent, which clears a highlight left on a recycled row.
			convertView.setBackgroundColor(0);
		}
		
		return convertView;
	}
}
