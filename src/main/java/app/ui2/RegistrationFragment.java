/*
 * Shows the registration form and a summary of the device's capture activity. onCreate registers
 * the fragment as the host activity's back handler. onCreateView inflates the layout and obtains
 * the shared PrefsEncryptor. It then resolves a persistent device id, prefills name, organisation
 * and email from the RegCode preferences, fills the summary from session counters, and attaches
 * the checkbox, link and submit listeners. The device id is kept in a preference and in an
 * encrypted file, and whichever copy is missing is restored from the other.
 */
package app.ui2;

import callbacks.ManageCallbacks;
import app.config.AppPaths;
import app.device.SessionUtils;
import app.io.FileIo;
import app.scan.SessionStats;
import app.security.EncryptorCompanion;
import app.text.Charsets;
import app.widget.ViewHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import com.melsatro.app.R;
import com.melsatro.app.RegistrationActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class RegistrationFragment extends Fragment implements ManageCallbacks {
   public AutoCompleteTextView nameField;
   public AutoCompleteTextView organizationField;
   public AutoCompleteTextView emailField;
   public CheckBox termsCheckBox;
   public Button submitButton;
   public TextView linkView;
   public TextView summaryView;
   public Boolean agreed = Boolean.FALSE;
   public String deviceId = "00000000-0000-0000-0000-000000000000";

   @Override
   public final void handleBackPressed() {
      // Moves the flow on to RegistrationHubFragment.
      RegistrationHubFragment hubFragment = new RegistrationHubFragment();
      // The parent manager is used so that the hub replaces this fragment in the same container;
      // commit schedules the change rather than applying it at once.
      FragmentManager fragmentManager = getParentFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.fragment_container_view, hubFragment);
      transaction.commit();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ((RegistrationActivity)this.i()).backHandler = this;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_registration2, container, false);
      this.nameField = (AutoCompleteTextView)view.findViewById(R.id.melsatro_registration_form_text2);
      this.organizationField = (AutoCompleteTextView)view.findViewById(R.id.melsatro_registration_form_text3);
      this.emailField = (AutoCompleteTextView)view.findViewById(R.id.melsatro_registration_form_text4);
      this.termsCheckBox = (CheckBox)view.findViewById(R.id.melsatro_registration_form_checkbox1);
      this.submitButton = (Button)view.findViewById(R.id.melsatro_registration_form_button);
      this.linkView = (TextView)view.findViewById(R.id.melsatro_registration_form_link);
      this.nameField = (AutoCompleteTextView)view.findViewById(R.id.melsatro_registration_form_text2);
      this.organizationField = (AutoCompleteTextView)view.findViewById(R.id.melsatro_registration_form_text3);
      this.emailField = (AutoCompleteTextView)view.findViewById(R.id.melsatro_registration_form_text4);
      this.summaryView = (TextView)view.findViewById(R.id.dynamic_registration_details_text);
      // Double-checked creation of the shared PrefsEncryptor, locked on its companion and built
      // from the application context so it is not tied to this activity.
      EncryptorCompanion lock = PrefsEncryptor.companion;
      Context context = this.i();
      PrefsEncryptor encryptor = PrefsEncryptor.instance;
      if (encryptor == null) {
         synchronized (lock) {
            encryptor = PrefsEncryptor.instance;
            if (encryptor == null) {
               Context applicationContext = context.getApplicationContext();
               encryptor = new PrefsEncryptor(0, applicationContext);
               PrefsEncryptor.instance = encryptor;
            }
         }
      }

      String prefsName = AppPaths.licensePrefsName;
      Context encryptorContext = (Context)encryptor.context;
      SharedPreferences sharedPreferences = encryptorContext.getSharedPreferences(prefsName, 0);
      // The device id is looked up in order: the preference, then the encrypted backup file, then
      // a fresh random UUID.
      String id = sharedPreferences.getString(AppPaths.deviceIdKey, null);
      if (id == null) {
         File file = new File(encryptorContext.getFilesDir(), AppPaths.deviceIdFileName);
         if (file.exists()) {
            // Restore the id from the encrypted backup file
            readBackup: {
               try {
                  id = FileIo.readText(file);
               } catch (Exception e) {
                  // An unreadable file leaves id null, so a new UUID is generated and the file is
                  // overwritten below.
                  break readBackup;
               }

               try {
                  SecretKey key = encryptor.getSecretKey();
                  Cipher cipher = Cipher.getInstance("AES");
                  // Mode 2 is Cipher.DECRYPT_MODE; the file holds the AES ciphertext as Base64.
                  cipher.init(2, key);
                  byte[] decryptedBytes = cipher.doFinal(Base64.decode(id, 0));
                  Charset charset = Charsets.DEFAULT;
                  id = new String(decryptedBytes, charset);
               } catch (Exception e) {
               }

               try {
                  // If decryption failed, id is still the raw file text, and that text is stored
                  // as the id.
                  sharedPreferences.edit().putString(AppPaths.deviceIdKey, id).apply();
               } catch (Exception e) {
               }
            }
         }

         if (id == null) {
            // A generated id is written to the preference first and then encrypted into the file.
            // If the file write fails, only the preference holds it.
            id = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(AppPaths.deviceIdKey, id).apply();
            try {
               FileIo.writeText(file, encryptor.encrypt(id));
            } catch (Exception e) {
            }
         }
      } else {
         File file = new File(encryptorContext.getFilesDir(), AppPaths.deviceIdFileName);
         // Rebuilds a missing backup file from the stored preference.
         if (!file.exists()) {
            try {
               FileIo.writeText(file, encryptor.encrypt(id));
            } catch (Exception e) {
            }
         }
      }

      this.deviceId = id;
      String secondsStr = " Not-generated. ";
      Context hostContext = this.i();
      int counter3;
      int counter2;
      int counter0;
      int counter1;
      if (hostContext != null) {
         // secondsStr shows the stored device id, or " Not-generated. " when none is stored or the
         // fragment has no host.
         secondsStr = this.i().getSharedPreferences(AppPaths.licensePrefsName, 0).getString(AppPaths.deviceIdKey, null);
         if (secondsStr == null) {
            secondsStr = " Not-generated. ";
         }

         String storedName = this.i().getSharedPreferences("RegCode", 0).getString("registration_name", null);
         this.nameField.setText(storedName == null ? "" : storedName);
         String storedOrg = this.i().getSharedPreferences("RegCode", 0).getString("registration_org", null);
         this.organizationField.setText(storedOrg == null ? "" : storedOrg);
         String storedEmail = this.i().getSharedPreferences("RegCode", 0).getString("registration_email", null);
         this.emailField.setText(storedEmail == null ? "" : storedEmail);
         // Counters come from SessionsCounterPrefs. When the three tested counters are all zero,
         // all four are recomputed from session data on disk through SessionUtils.
         SharedPreferences preferences = hostContext.getSharedPreferences("SessionsCounterPrefs", 0);
         counter3 = preferences.getInt("total_images_captured", 0);
         counter2 = preferences.getInt("total_images_captured", 0);
         counter0 = preferences.getInt("published_session_count", 0);
         counter1 = preferences.getInt("transferred_session_count", 0);
         preferences.getFloat("last_known_lat", 0.0F);
         preferences.getFloat("last_known_long", 0.0F);
         if (counter2 == 0 && counter0 == 0 && counter1 == 0) {
            SessionStats diskData = SessionUtils.collectSessionStats();
            counter3 = diskData.captured;
            counter2 = diskData.captures;
            counter0 = diskData.published;
            counter1 = diskData.transferred;
         }
      } else {
         // Without a host every counter shows zero.
         counter3 = 0;
         counter2 = 0;
         counter0 = 0;
         counter1 = 0;
      }

      // The template receives the id text and then the four counters, in this order.
      String summary = String.format(getResources().getString(R.string.registration_summary_template), secondsStr, Integer.valueOf(counter3), Integer.valueOf(counter2), Integer.valueOf(counter0), Integer.valueOf(counter1));
      // Flag 0 is Html.FROM_HTML_MODE_LEGACY.
      this.summaryView.setText(Html.fromHtml(summary, 0));
      AutoCompleteTextView emailFieldForToast = this.emailField;
      // One ViewHelper on the email field is shared by the checkbox and submit listeners.
      ViewHelper helper = new ViewHelper(emailFieldForToast, 18);
      this.termsCheckBox.setOnCheckedChangeListener(new TermsCheckListener(this, helper));
      this.linkView.setOnClickListener(new FragmentClickListener(0, this));
      this.submitButton.setOnClickListener(new ActionClickListener(1, this, helper));
      if (this.i() != null) {
         // Re-reads the stored fields with an empty default, so the form ends up showing the saved
         // values or blanks.
         String storedEmail = this.i().getSharedPreferences("RegCode", 0).getString("registration_email", "");
         String storedOrg = this.i().getSharedPreferences("RegCode", 0).getString("registration_org", "");
         String storedName = this.i().getSharedPreferences("RegCode", 0).getString("registration_name", "");
         this.nameField.setText(storedName);
         this.organizationField.setText(storedOrg);
         this.emailField.setText(storedEmail);
      }

      return view;
   }

   /** getActivity() as an AppCompatActivity. */
   public final AppCompatActivity i() {
      // Returns null when the fragment is not attached, and the cast throws if the host is not an
      // AppCompatActivity.
      return (AppCompatActivity) getActivity();
   }
}
