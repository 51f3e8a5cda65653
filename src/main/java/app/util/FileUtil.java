/*
 * Resolves Android content and file URIs to filesystem paths, picks and creates app storage
 * directories, reports free space, reads assets and builds shareable URIs. getFileAbsolutePath is
 * the entry point for URI resolution: it branches on SDK level, sending pre-19 URIs to
 * getRealFilePath, document URIs on 19–28 through the authority checks and getDataColumn, and
 * every URI on 29 and up to getPathFromUriApi29, which copies the content into the external cache.
 * The storage helpers share isExternalStorageMounted to choose between external app storage and
 * internal data storage. Many failures come back as an empty string or null instead of an
 * exception.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import app.core.UserAppHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * Each authority check compares the URI authority exactly; because the constant is the
     * receiver of equals, a URI with no authority simply yields false.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        DevLog.logDebug("COM-FilesUtil", "isDownloadsDocument");
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        DevLog.logDebug("COM-FilesUtil", "isGooglePhotosUri");
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        DevLog.logDebug("COM-FilesUtil", "isMediaDocument");
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        DevLog.logDebug("COM-FilesUtil", "isExternalStorageDocument");
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Uses the GAME folder under external app files when storage is mounted, otherwise a GAME
     * subfolder of internal files, and creates it when absent. Any exception, such as
     * getExternalFilesDir returning null, turns into an empty string.
     */
    public static String getGameDirectory() {
        try {
            File dir;
            if (isExternalStorageMounted()) {
                dir = new File(UserAppHelper.getApplicationContextValue().getExternalFilesDir("GAME").getPath());
            } else {
                dir = new File(UserAppHelper.getApplicationContextValue().getFilesDir().getPath() + "/GAME");
            }
            if (!dir.exists()) {
                dir.mkdir();
            }
            return dir.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opening and at once closing the asset is the existence probe; any IOException, including not
     * found, counts as missing.
     */
    public static boolean assetExists(Context context, String fileName) {
        AssetManager assets = context.getAssets();
        try {
            assets.open(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Free bytes are available blocks times block size, divided by 1024 twice in float and
     * truncated to whole megabytes; for example 262144 free blocks of 4096 bytes give 1073741824
     * bytes, which is 1024.
     */
    public static int getAvailableSpaceMb(String pathStr) {
        StatFs statFs = new StatFs(pathStr);
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSizeInBytes = statFs.getBlockSize();
        return (int) (blockSizeInBytes * availableBlocks / 1024.0f / 1024.0f);
    }

    /**
     * File URIs return their own path; content URIs are copied into the app's external cache so
     * the caller receives a real file path. The result is an empty string when there is no
     * external cache, the query returns no row, the copy fails, or the scheme is neither file nor
     * content.
     */
    @RequiresApi(api = 29)
    private static String getPathFromUriApi29(Context context, Uri uri) {
        DevLog.logDebug("COM-FilesUtil", "uriToFileApiQ");
        File file = null;
        if (uri.getScheme().equals("file")) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals("content")) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                return "";
            }
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            // Only the first row is read, and File.getName drops any directory part of the display
            // name so the copy lands directly in the cache directory.
            if (cursor != null && cursor.moveToFirst()) {
                String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                if (displayName != null) {
                    displayName = new File(displayName).getName();
                }
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                File cacheFile = null;
                try {
                    try {
                        inputStream = contentResolver.openInputStream(uri);
                        // Copy the content into the external cache so it can be addressed by a file path
                        cacheFile = new File(cacheDir.getAbsolutePath(), Math.round((Math.random() + 1.0d) * 1000.0d) + displayName);
                        // The name prefix is round((random + 1) * 1000), a number from 1000 to
                        // 2000; a random value of 0.4321 gives 1432 and a file such as
                        // 1432photo.jpg, while a null display name appends the text null.
                        outputStream = new FileOutputStream(cacheFile);
                        FileUtils.copy(inputStream, outputStream);
                        // file is set only once the copy has finished, so the catch below can tell
                        // a broken copy, where file is still null, from a completed one.
                        file = cacheFile;
                        // The finally block closes both streams again, which covers the case where
                        // copy threw before reaching these lines.
                        outputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A copy that broke off leaves no partial file behind.
                        if (file == null && cacheFile != null) {
                            cacheFile.delete();
                        }
                    }
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            // The cursor is closed whether or not a first row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (file != null) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Reports free megabytes of the external app files directory when storage is mounted,
     * otherwise of the data partition.
     */
    public static int getAvailableStorageMb() {
        if (isExternalStorageMounted()) {
            return getAvailableSpaceMb(UserAppHelper.getApplicationContextValue().getExternalFilesDir(null).getPath());
        }
        return getAvailableSpaceMb(Environment.getDataDirectory().getPath());
    }

    /**
     * Queries only the _data column and returns its value from the first row, or null when there
     * is no cursor or no row. The cursor is closed on every path; getColumnIndexOrThrow throws
     * when the column is absent, and that error, like any other, is rethrown after closing.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        DevLog.logDebug("COM-FilesUtil", "getDataColumn");
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                String string = cursor.getString(columnIndexOrThrow);
                cursor.close();
                return string;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
    }

    /**
     * FileProvider.getUriForFile only accepts an authority declared for a provider, so this string
     * of the version name plus the suffix must match that declaration; on an exception it logs and
     * returns an empty string.
     */
    public static String getCommonFileProviderName(Context context) {
        try {
            return UserAppHelper.getAppVersionName(context) + ".ComFileProvider";
        } catch (Exception e) {
            DevLog.errorTag("COM-FilesUtil", "getCommonFileProviderName异常");
            return "";
        }
    }

    /**
     * Lines are concatenated with no separator, so an asset holding a, newline, b comes back as
     * ab; the reader uses the platform default charset, and any exception yields null.
     */
    public static String readAssetAsString(Context context, String fileName) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            String text = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                text = text + readLine;
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null context or URI gives null before any SDK branching.
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        DevLog.logDebug("COM-FilesUtil", "getFileAbsolutePath");
        int sdk = Build.VERSION.SDK_INT;
        if (context == null || uri == null) {
            return null;
        }
        // Below API 19 there is no documents framework, so only the scheme-based lookup applies.
        if (sdk < 19) {
            return getRealFilePath(context, uri);
        }
        // This block runs only on API 19 to 28 for document URIs; a case that returns nothing
        // here, such as a non-primary storage volume, falls through to the scheme checks at the
        // bottom.
        if (sdk >= 19 && sdk < 29 && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // A document id like primary:Download/a.txt splits into type primary and the
                // relative path, giving the external storage root plus /Download/a.txt.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId)), null, null);
                } catch (NumberFormatException e) {
                    // Newer download providers give ids that are no row number.
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                // A media id like image:1234 picks the images table and passes 1234 as the
                // selection argument; a type other than image, video or audio leaves contentUri
                // null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "", new String[]{split[1]});
            }
        }
        // From API 29 the document block above is skipped entirely, so every URI on these versions
        // goes through the cache copy.
        if (sdk >= 29) {
            return getPathFromUriApi29(context, uri);
        }
        // Legacy fallback for API 19 to 28: the photos authority carries the path as its last
        // segment, other content URIs are queried for _data, file URIs give their path, and any
        // other scheme gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            return null;
        }
    }

    /**
     * Both the read-write and read-only mounted states count, so callers may get a directory they
     * can only read.
     */
    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        return "mounted".equals(externalStorageState) || "mounted_ro".equals(externalStorageState);
    }

    /**
     * From API 24 a FileProvider content URI is built, on older versions a plain file URI; any
     * exception, such as a file outside the provider's configured roots, yields null.
     */
    public static Uri getUriForFile(Context context, File file) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                return FileProvider.getUriForFile(context, getCommonFileProviderName(context), file);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Used below API 19: a missing scheme or file scheme returns the URI path, and a content URI
     * returns the DATA column of the first row only when that column exists; every other case
     * returns null.
     */
    private static String getRealFilePath(final Context context, final Uri uri) {
        DevLog.logDebug("COM-FilesUtil", "getRealFilePath");
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                // The index check guards against providers that omit the requested column, which
                // getColumnIndex reports as -1.
                if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) > -1) {
                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cursor.close();
            }
        }
        return data;
    }
}
