/*
 * Shows details for one recorded session folder. It reads session_summary.txt and
 * session_settings.txt as key-value maps, fills text fields with fixed defaults for any missing
 * keys, and loads frame_start.jpg and frame_end.jpg into two image views when they exist. The
 * image and date-label sizes depend on display density. Everything is read from sessionPath while
 * the view is created, so that field must be set before the fragment is shown.
 */
package app.ui2;

import app.device.AppUtils;
import app.device.FileDeleter;
import util.Dispatcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melsatro.app.R;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

public class SessionDetailFragment extends Fragment {
    public TextView nameView;
    public TextView sizeView;
    public TextView dateView;
    public TextView timeView;
    public TextView durationView;
    public TextView captureCountView;
    public TextView appVersionView;
    public TextView startDateView;
    public TextView endDateView;
    public TextView transferTypeView;
    public TextView transferLabelView;
    public ImageView startFrameView;
    public ImageView endFrameView;
    /**
     * Folder of the session to show. It must be non-null before onCreateView, because new
     * File(null) throws a NullPointerException.
     */
    public String sessionPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sessiondetail, container, false);
        if(getArguments()!=null) getArguments().getString("data");

        nameView = root.findViewById(R.id.sessionName);
        sizeView = root.findViewById(R.id.sessionSize);
        dateView = root.findViewById(R.id.sessionDate);
        timeView = root.findViewById(R.id.sessionTime);
        captureCountView = root.findViewById(R.id.sessionCaptures);
        durationView = root.findViewById(R.id.sessionDuration);
        startDateView = root.findViewById(R.id.txtStartDate);
        endDateView = root.findViewById(R.id.txtEndDate);
        transferTypeView = root.findViewById(R.id.txtTransferType);
        transferLabelView = root.findViewById(R.id.txtTransferLabel);
        appVersionView = root.findViewById(R.id.txtSessionVersion);
        startFrameView = root.findViewById(R.id.imgStartFrame);
        endFrameView = root.findViewById(R.id.imgEndFrame);

        // The sizes below are raw pixels. Below density 2.5 (say 2.0) each image is 400x200; at
        // 2.5 or more (say 3.0) each is 850x350, and the date labels become 200x50 with a
        // 190-pixel left margin.
        float dpi =  getResources().getDisplayMetrics().density;
        if(dpi<2.5) {
            LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(400, 200);
            startFrameView.setLayoutParams(imagelp);
            imagelp = new LinearLayout.LayoutParams(400, 200);
            endFrameView.setLayoutParams(imagelp);
        }else {
            LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(850, 350);
            startFrameView.setLayoutParams(imagelp);
            imagelp = new LinearLayout.LayoutParams(850, 350);
            endFrameView.setLayoutParams(imagelp);

            LinearLayout.LayoutParams startLp = new LinearLayout.LayoutParams(200, 50);
            startLp.setMargins(190, 0, 0, 0);
            startDateView.setLayoutParams(startLp);
            LinearLayout.LayoutParams endLp = new LinearLayout.LayoutParams(200, 50);
            endLp.setMargins(190, 0, 0, 0);
            endDateView.setLayoutParams(endLp);
        }

        File file = new File(sessionPath);
        String sessionSummaryFilename = Dispatcher.joinPath(sessionPath,"/session_summary.txt");
        File sessionSummary = new File(sessionSummaryFilename);
        // The defaults below stay on screen for any key the summary lacks.
        HashMap<String,String> summaryLines = AppUtils.readKeyValueFile(sessionSummary);
        String captureCount = "0";
        String duration = "0:0:0";
        String time = "0:00";
        String date = "0/0/00";
        String size = "0 MB";
        String transferType = "";
        String appVersion = "";
        // An empty summary map keeps every default, including "0 MB", because the size fallback
        // inside this block then never runs.
        if(!summaryLines.isEmpty()) {
            if(summaryLines.get("StartTime(Local)")!=null){
                String startTime = summaryLines.get("StartTime(Local)");
                // ISO local date-time: the recorder writes two or three fraction digits. A 15:05 start shows as "3:05 PM".
                LocalDateTime localTime = LocalDateTime.parse(startTime);
                time = localTime.format(DateTimeFormatter.ofPattern("h:mm a"));
                date = localTime.format(DateTimeFormatter.ofPattern("M/d/yyyy"));
            }
            if (summaryLines.get("Duration")!=null)
                duration = summaryLines.get("Duration");
            if(summaryLines.get("NumberOfCaptures")!=null)
                captureCount = summaryLines.get("NumberOfCaptures");
            // Without a SessionSize entry, the size is computed from the folder contents instead.
            if(summaryLines.get("SessionSize")!=null)
                size = summaryLines.get("SessionSize");
            else
                size = FileDeleter.calculateSize(null, sessionPath);
            if(summaryLines.get("TransferType")!=null) {
                transferType = summaryLines.get("TransferType");
            }
        }
        String sessionSettingsFilename = Dispatcher.joinPath(sessionPath,"/session_settings.txt");
        File sessionSettings = new File(sessionSettingsFilename);
        // Only AppVersion is read from the settings file. A missing file or key leaves the version
        // text empty.
        HashMap<String,String> sessionLines = AppUtils.readKeyValueFile(sessionSettings);
        if(!sessionLines.isEmpty()){
            if(sessionLines.get("AppVersion")!=null)
                appVersion = sessionLines.get("AppVersion");
        }

        nameView.setText(file.getName());
        sizeView.setText(size);
        dateView.setText(date);
        timeView.setText(time);
        durationView.setText(duration);
        captureCountView.setText(captureCount);
        appVersionView.setText(appVersion);
        // An empty transfer type hides both the label and the value. INVISIBLE keeps their space
        // in the layout.
        if(transferType!=null) {
            if (transferType.isEmpty()) {
                transferLabelView.setVisibility(View.INVISIBLE);
                transferTypeView.setVisibility(View.INVISIBLE);
            } else
                transferTypeView.setText(transferType);
        }
        // Ensure the directory exists and is a directory
        if (file.exists() && file.isDirectory()) {
            // Frames are looked up directly inside the session folder, and each is loaded only if
            // it is an existing regular file.
            File start = new File(file, "frame_start.jpg");
            File end = new File(file, "frame_end.jpg");
            // Load the bitmap from the file
            if(start.exists() && start.isFile()){
                // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves
                // the image view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(start.getAbsolutePath());
                // Set the bitmap to the ImageView
                startFrameView.setImageBitmap(bitmap);
            }
            if(end.exists() && end.isFile()){
                Bitmap bitmap = BitmapFactory.decodeFile(end.getAbsolutePath());
                // Set the bitmap to the ImageView
                endFrameView.setImageBitmap(bitmap);
            }
        }

        return root;
    }
 }
