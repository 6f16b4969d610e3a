/*
 * Asks for Android runtime permissions and handles what comes back. requestPermissions gathers the
 * permissions the activity does not yet hold, removes POST_NOTIFICATIONS below API 33, and
 * requests the rest with code 100. onPermissionsResult acts only on that code. If some permission
 * is denied, it either offers to ask again or writes a flag in "permissionPrefs" and sends the
 * user to settings. If everything is granted, a callback is present and the host is MainActivity,
 * it shows StartUpFragment instead.
 */
package app.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;
import app.scan.ChoiceClickListener;
import scan.PermissionResultListener;
import app.scan.ScanDismissListener;
import app.ui2.PermissionDialogListener;
import app.ui2.StartUpFragment;

import com.melsatro.app.MainActivity;
import com.melsatro.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public abstract class PermissionUtils {
   /**
    * Returns true only when every listed permission is already granted. Otherwise it starts a
    * request, or skips it, and returns false. The null/empty check runs only on the permissions
    * that are missing.
    */
   public static boolean requestPermissions(final Activity activity, String... permissions) {
      ArrayList<String> denied = new ArrayList<>();
      for (String permission : permissions) {
         if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            denied.add(permission);
         }
      }

      if (!denied.isEmpty()) {
         String[] requested = denied.toArray(new String[denied.size()]);
         // Positions are recorded instead of names, so the copy loop below can test each slot by
         // its index.
         HashSet<Integer> skipped = new HashSet<>();
         int i = 0;

         for (int index = 0; index < requested.length; index++) {
            if (TextUtils.isEmpty(requested[index])) {
               throw new IllegalArgumentException("Permission request for permissions "
                     + Arrays.toString(requested) + " must not contain null or empty values");
            }
            // Notification permission is only requested at runtime from API 33 on
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(requested[index], "android.permission.POST_NOTIFICATIONS")) {
               skipped.add(index);
            }
         }

         int size = skipped.size();
         // Example: three missing permissions on API 32, one of them POST_NOTIFICATIONS, give a
         // two-slot array. When nothing is skipped, the original array is reused.
         String[] filtered = size > 0 ? new String[requested.length - size] : requested;
         if (size > 0) {
            // If POST_NOTIFICATIONS was the only missing permission, nothing is requested and the
            // method still returns false.
            if (size == requested.length) {
               return false;
            }

            int next = 0;
            for (; i < requested.length; i++) {
               if (!skipped.contains(i)) {
                  filtered[next] = requested[i];
                  next++;
               }
            }
         }

         if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
            ((ActivityCompat.RequestPermissionsRequestCodeValidator) activity).getClass();
         }

         // The answer reaches the activity's result callback with code 100, the one code that
         // onPermissionsResult handles.
         ActivityCompat.requestPermissions(activity, filtered, 100);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Pops the top back-stack entry. It then replaces what is in fragment_container with a new
    * StartUpFragment, using left-slide enter and exit animations and no pop animations.
    */
   public static void showRationaleFragment(final AppCompatActivity activity) {
      StartUpFragment fragment = new StartUpFragment();
      FragmentManager manager = activity.getSupportFragmentManager();
      manager.getClass();
      manager.popBackStack();
      manager.beginTransaction().setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, 0, 0)
            .replace(R.id.fragment_container, fragment).commit();
   }

   public static void onPermissionsResult(final AppCompatActivity activity, int requestCode, String[] permissions, int[] grantResults, PermissionResultListener callback) {
      // Other request codes and an empty grantResults are ignored. permissions and grantResults
      // are read at the same index, so both arrays must be the same length.
      if (requestCode == 100 && grantResults.length > 0) {
         final ArrayList<String> denied = new ArrayList<>();

         for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
               denied.add(permissions[index]);
            }
         }

         // This branch also runs when nothing was denied but callback is null. In that case the
         // iterator is empty and the loop goes straight to the check on the first permission.
         if (!denied.isEmpty() || callback == null) {
            final Iterator<String> iterator = denied.iterator();

            // The loop stops at the first denied permission for which the system would still show
            // a rationale. That means the user can be asked again, so the re-request dialog below
            // is shown.
            do {
               if (!iterator.hasNext()) {
                  // Reached when no denied permission wants a rationale. Only the first requested
                  // permission decides between the settings dialog and clearing the flag.
                  if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                     String permission = permissions[0];
                     int lastDot = permission.lastIndexOf(".");
                     // Example: "android.permission.CAMERA" gives "CAMERA". A name with no dot, or
                     // one that ends with a dot, gives an empty string.
                     String shortName = lastDot != -1 && lastDot < permission.length() - 1 ? permission.substring(lastDot + 1) : "";
                     SharedPreferences.Editor editor = activity.getSharedPreferences("permissionPrefs", Context.MODE_PRIVATE).edit();
                     editor.putBoolean("permissionDenied", true);
                     editor.apply();
                     (new AlertDialog.Builder(activity)).setTitle("Permission Required").setMessage("MelsaTro requires permission to use " + shortName + ". Please enable it in settings.").setPositiveButton("Go to Settings", new PermissionDialogListener(2, activity)).setNegativeButton("Cancel", new ScanDismissListener(activity, activity)).create().show();
                     return;
                  }

                  // A rationale is still available for the first permission, so the flag is reset
                  // to false and no dialog is shown.
                  SharedPreferences.Editor editor = activity.getSharedPreferences("permissionPrefs", Context.MODE_PRIVATE).edit();
                  editor.putBoolean("permissionDenied", false);
                  editor.apply();
                  return;
               }
            } while (!ActivityCompat.shouldShowRequestPermissionRationale(activity, iterator.next()));

            // The OK listener is built from the denied list, and the Cancel listener from the
            // callback.
            ChoiceClickListener positive = new ChoiceClickListener(activity, denied);
            ChoiceClickListener negative = new ChoiceClickListener(callback, activity);
            (new AlertDialog.Builder(activity)).setMessage("Some permissions are not granted.\nMelsaTro may not work as expected.\nDo you want to grant them?").setPositiveButton("OK", positive).setNegativeButton("Cancel", negative).create().show();
            return;
         }

         // The onboarding fragment lives in MainActivity's container; other hosts have none.
         if (activity instanceof MainActivity) {
            showRationaleFragment(activity);
         }
      }
   }
}
