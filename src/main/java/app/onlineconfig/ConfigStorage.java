/*
 * Static helpers for the online config: reading, writing, deleting and checking app-private files,
 * AES wrapping of preference values, and debug logging under two tags. A wrapped value is the user
 * id followed by the AES ciphertext, and unwrapValue uses that prefix to tell encrypted values
 * from plain ones.
 */
package app.onlineconfig;

import app.core.UserAppHelper;
import app.util.AesUtil;
import app.util.DevLog;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConfigStorage {
    private static final String cryptoKey = app.crypto.StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Joins lines without their line breaks, so a multi-line file comes back as one line. A
     * missing or unreadable file yields whatever was read before the failure, possibly nothing.
     */
    public static String readFile(Context context, String fileName) {
        StringBuilder contentBuilder = new StringBuilder();

        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return contentBuilder.toString();
    }

    // Values prefixed with the user id are encrypted; anything else is returned unchanged.
    public static String unwrapValue(String value) {
        String uid = UserAppHelper.getUserId();
        if (!TextUtils.isEmpty(value) && value.startsWith(uid)) {
            return AesUtil.decrypt(value.substring(uid.length()), cryptoKey, "0000000000000000");
        }
        return value;
    }

    /**
     * Decrypts without checking for or stripping the user-id prefix, unlike unwrapValue.
     */
    public static String decryptValue(String encryptedValue) {
        return AesUtil.decrypt(encryptedValue, cryptoKey, "0000000000000000");
    }

    public static boolean deleteCacheFile(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

    /**
     * Looks in getFilesDir, the directory that openFileInput and openFileOutput use.
     */
    public static boolean fileExists(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    public static void logGameCallback(String message) {
        DevLog.logDebug("COM-NewOnlineParams_gameCallback", message);
    }

    /**
     * Because unwrapValue checks the current user id, a value wrapped under a different id can
     * come back still encrypted.
     */
    public static String wrapValue(String value) {
        String uid = UserAppHelper.getUserId();
        return uid + AesUtil.encrypt(value, cryptoKey);
    }

    public static void logOnlineParams(String message) {
        DevLog.logDebug("COM-NewOnlineParams", message);
    }

    /**
     * Replaces the whole file; on any failure the partial file is deleted, so a later readFile
     * does not see truncated content.
     */
    public static void writeFile(Context context, String fileName, String content) {
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Uses the platform default charset, as the InputStreamReader in readFile does.
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            deleteCacheFile(context, fileName);
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
