/*
 * Plays three roles, depending on its owner. With a Context owner it AES-encrypts strings using a
 * key kept in that Context's SharedPreferences. With a SelectionFragment owner it schedules
 * bounded retries. With a ManageClickListener owner it relays progress messages to the main
 * thread. Each role casts owner to its own type, so calling a method that does not match the owner
 * throws ClassCastException. mode is read only in onProgressMessage.
 */
package app.ui2;

import app.camera.ActionRunnable;
import async.DispatchTask;
import app.callback.ProgressCallback;
import runtime.Checks;
import textutil.CharsetHolder;
import validation.LengthValidator;

import app.security.EncryptorCompanion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class PrefsEncryptor implements ProgressCallback {
    public final int mode;
    public final Object owner;

    public PrefsEncryptor(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        this.context = owner;
    }

    /** Lock for the lazy creation of instance. */
    public static final EncryptorCompanion companion = new EncryptorCompanion();

    /** The owner when it is a Context (the key's prefs are read from it). */
    public final Object context;

    public SecretKey getSecretKey() throws NoSuchAlgorithmException {
        return getOrCreateKey();
    }

    public static volatile PrefsEncryptor instance;

    public static final LengthValidator sharedPool = new LengthValidator(9);

    /**
     * Function to encrypt data
     */
    public String encrypt(String data) {
        try {
            SecretKey secretKey = getOrCreateKey();
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(1, secretKey);
            byte[] byteArray = data.getBytes(CharsetHolder.charset);
            Checks.checkNotNullExpression("this as java.lang.String).getBytes(charset)", byteArray);
            // Output is Base64 with default flags, which adds line breaks. Any failure, including
            // key creation, returns the input unchanged.
            return Base64.encodeToString(cipher.doFinal(byteArray), 0);
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * Returns the stored key, creating and saving one if none exists
     */
    public SecretKey getOrCreateKey() throws NoSuchAlgorithmException {
        // Once encryption_key is written, every later call decodes and returns that same key.
        SharedPreferences secureStore = ((Context) owner).getSharedPreferences("encryption_prefs", Context.MODE_PRIVATE);
        String storeKey = secureStore.getString("encryption_key", null);
        if (storeKey != null) {
            byte[] decodedKey = Base64.decode(storeKey, 0);
            // The stored bytes are wrapped as they are, so their count sets the key size.
            return new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
        }

        // Create a secure key if none exists
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(256, new SecureRandom());
        SecretKey newKey = keyGen.generateKey();

        // Encode and save the key to SecureStore
        String newEncodedKey = Base64.encodeToString(newKey.getEncoded(), 0);
        secureStore.edit().putString("encryption_key", newEncodedKey).apply();

        return newKey;
    }

    /**
     * The owner must be a SelectionFragment. Each true call while its retryCount is below 2
     * increments the count and reposts action 13 after 100 ms. Starting from 0 that gives two
     * retries (0→1, 1→2), and the next call resets the count to 0 without posting.
     */
    public void scheduleRetry(boolean isRetryRequired) {
        if (!isRetryRequired) {
            return;
        }

        SelectionFragment instance = (SelectionFragment) this.owner;
        if (instance.retryCount < 2) {
            instance.retryCount++;
            new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(13, this), 100);
        } else {
            instance.retryCount = 0;
        }
    }

    @Override
    public void onProgressMessage(String message) {
        // Modes 1, 2 and 3 map to dispatch codes 26, 27 and 28, and any other mode to 29. The
        // message is posted to the host's mainHandler, not handled on the calling thread.
        switch (mode) {
            case 1:
                ((ManageClickListener) this.owner).host.mainHandler.post(new DispatchTask(this, message, 26, false));
                break;
            case 2:
                ((ManageClickListener) this.owner).host.mainHandler.post(new DispatchTask(this, message, 27, false));
                break;
            case 3:
                ((ManageClickListener) this.owner).host.mainHandler.post(new DispatchTask(this, message, 28, false));
                break;
            default:
                ((ManageClickListener) this.owner).host.mainHandler.post(new DispatchTask(this, message, 29, false));
                break;
        }
    }
}
