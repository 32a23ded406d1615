/*
 * Static helpers for an Android app, grouped around file I/O, JSON reading and writing,
 * SharedPreferences, screen metrics, network and service queries, zip extraction and Java object
 * serialization. Most readers open a stream and hand it to readDataFromInputStream, and most
 * writers release their stream through closeStream, so those two methods set the text and cleanup
 * behaviour for the whole class. Failures are mostly caught and reported through showErrorLog, and
 * the caller gets a fallback such as null, false, -1, 0 or an empty string instead of an
 * exception. Overloads without a Context parameter read the shared static context field, so that
 * field must be assigned before they are used. UI sizes are scaled from a 1024 by 720 reference
 * layout to the device's real pixel size.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; every helper takes its inputs as parameters, apart from the overloads
 * that read the shared context field and getRandomInt, which uses the shared generator.
 */
@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
public final class Util {

    /**
     * Shared by getAppDataDir(), readFileFromAsset(String) and isNetworkConnected(); while it is
     * null those overloads throw NullPointerException.
     */
    public static Context context;
    /**
     * A single generator created at class load and reused by every getRandomInt call.
     */
    private static Random random = new Random();

    @SuppressLint("NewApi")
    public static boolean isAppInPinnedMode(Context context) {
        ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (m.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED) {
                return true;
            } else {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (m.isInLockTaskMode()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The Context must be an Activity, because the cast is needed to post the toast to the UI
     * thread, so callers on background threads can use it too.
     */
    public static void showToast(final Context context, final String msg, final int duration) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                // Places the toast at the top, 150 reference units down, scaled to the screen
                // height; on a 1440-pixel-high screen the factor is 1440 / 720 = 2, so the offset
                // is 300 pixels.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) getScaledHeight(context, 150));
                // Reaches into the default toast layout for its message TextView to force a 14sp
                // font; this depends on the toast having the standard framework view.
                TextView view = (TextView) toast.getView().findViewById(android.R.id.message);
                view.setTextSize(14);
                toast.show();
            }
        });
    }

    /**
     * Maps a length from the 1024-pixel-wide reference layout to real pixels: on a 2048-pixel-wide
     * screen the factor is 2048 / 1024 = 2.0, so an input of 100 returns 200.
     */
    public static float getScaledWidth(Context context, int virtualScreenWidth) {
        return virtualScreenWidth * getScaleFactorForWidth(context, 1024);
    }

    /**
     * Maps a vertical length from the 720-pixel-high reference layout to real pixels by
     * multiplying it by the height factor.
     */
    public static float getScaledHeight(Context context, int virtualScreenWidth) {
        return virtualScreenWidth * getScaleFactorForHeight(context, 720);
    }

    /**
     * Divides the real screen width by the given reference width; the float cast keeps the
     * fraction, so 1080 / 1024 gives about 1.05 rather than 1.
     */
    public static float getScaleFactorForWidth(Context context, int virtualScreenWidth) {
        float scaleFactor = (float) getScreenWidth(context) / virtualScreenWidth;
        showLog("baseWidth: " + 1024 + "," + "ScreenWidth: " + getScreenWidth(context) + ", " + "ScaleFactorWidth: " + scaleFactor);
        return scaleFactor;
    }

    /**
     * Same ratio as the width version but for height, using the real screen height from
     * getScreenHeight.
     */
    public static float getScaleFactorForHeight(Context context, int virtualScreenHeight) {
        float scaleFactor = (float) getScreenHeight(context) / virtualScreenHeight;
        showLog("baseHeight: " + 720 + "," + "ScreenHeight: " + getScreenHeight(context) + ", " + "ScaleFactorHeight: " + scaleFactor);
        return scaleFactor;
    }

    /**
     * Forwards the button labels and message unchanged to PermissionDialog, which builds and shows
     * the dialog.
     */
    public static void requestForPermission(Context context, String positiveBtnText, String positiveBtnClickedText, String negativeBtnText, String negativeBtnClickedText, String dialogMsg) {
        PermissionDialog.requestForPermission(context, positiveBtnText, positiveBtnClickedText, negativeBtnText, negativeBtnClickedText, dialogMsg);

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isPermissionGranted(Context context, String permission) {
        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so a
        // result of zero or more means granted.
        return context.checkSelfPermission(permission) >= 0;
    }

    public static void cancelPermissionDialog() {
        PermissionDialog.cancelDialog();
    }

    /**
     * Opens the system details screen for this app's package; FLAG_ACTIVITY_NEW_TASK lets the call
     * work from a Context that is not an Activity.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the app's private data directory path, or null when the context has no
     * ApplicationInfo.
     */
    public static String getAppDataDir(Context context) {
        String dataDir = null;

        if (context.getApplicationInfo() != null) {
            dataDir = context.getApplicationInfo().dataDir;
        }

        return dataDir;
    }

    /**
     * Same as the overload above but reads the shared static context field, so that field must be
     * set first.
     */
    public static String getAppDataDir() {
        String dataDir = null;

        if (context.getApplicationInfo() != null) {
            dataDir = context.getApplicationInfo().dataDir;
        }

        return dataDir;
    }

    /**
     * Any exception thrown by Log.d is printed to standard error instead of reaching the caller.
     */
    public static void printLog(String TAG, String message) {
        try {
            Log.d(TAG, message);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }

    }

    /**
     * Writes text to a path below a named folder on the external storage root and returns the root
     * path on success, or null on any exception.
     */
    public static String writeFileInExternalStorage(String sdcardName, String path, String data) {
        String dataDir = Environment.getExternalStorageDirectory().toString();
        File file = new File(dataDir + File.separator + sdcardName + File.separator + path);
        // mkdirs is called on the full target path, so every parent folder exists afterwards; the
        // target itself is created as an empty directory and then removed by the delete below,
        // which leaves a free name for the output file.
        file.mkdirs();
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            out.write(data.getBytes());
            Log.d("SampleStudio", "File Write to: " + file.getAbsolutePath());
            return dataDir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeStream(out);
        }
    }

    /**
     * Reads from the app-specific external files folder named by sdcardName, unlike the
     * one-argument overload, which reads from the external storage root.
     */
    public static String readFileFromExternalStorage(Context context, String sdcardName, String path) {
        if (isExternalStorageReadable()) {
            File file = new File(context.getExternalFilesDir(sdcardName), path);
            if (file.exists()) {
                try {
                    InputStream in = new FileInputStream(file);
                    // readDataFromInputStream closes the stream itself, so no close is needed
                    // here.
                    return readDataFromInputStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                Log.e("RGAndroidUtils", "File Not Found for :" + path);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Normalises a language code through Locale, which lower-cases it, so "EN" becomes "en"; if
     * construction throws, for example on a null code, the fallback is "en".
     */
    public static String getLanguageCode(String code) {
        try {
            Locale locale = new Locale(code);
            return locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            return "en";
        }
    }

    /**
     * Decodes a bitmap resource at its stored pixel size: inScaled false turns off density
     * scaling. Ids of zero or less return null, which also covers the 0 that getResIDFromName
     * returns for an unknown name.
     */
    public static Bitmap getBitmapFromImageId(Context context, int bitmapImageId) {
        Bitmap bitmap = null;
        if (bitmapImageId > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inDither = true;
            bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), bitmapImageId, options);
        }

        return bitmap;
    }

    /**
     * Looks a drawable up by name in this app's package; getIdentifier returns 0 when no drawable
     * has that name.
     */
    public static int getResIDFromName(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * Returns false as soon as any network named WIFI reports connected, and true otherwise,
     * including when there is no connection at all.
     */
    public static boolean isMobileDataConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        int count = allNetworkInfo.length;

        for (int i = 0; i < count; ++i) {
            NetworkInfo nwInfo = allNetworkInfo[i];
            if (nwInfo.getTypeName().equalsIgnoreCase("WIFI") && nwInfo.isConnected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the external storage root with a trailing separator, or an empty string when storage
     * is not mounted, so callers can prepend it directly to a relative path.
     */
    public static String getExternalStoragePath() {
        String path = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String externalStorageState;
            if (isExternalStorageReadable()) {
                externalStorageState = Environment.getExternalStorageDirectory().getPath();
                path = externalStorageState + File.separator;
            }
        }

        return path;
    }

    /**
     * Logging is on when running under a Windows JVM, or when the file RGPluginsLogs.txt at the
     * external storage root exists and its text contains "rgpluginslogs" in any letter case.
     */
    public static boolean isLoggerEnabled() {
        String os = System.getProperty("os.name");
        if (os.toLowerCase(Locale.getDefault()).contains("windows")) {
            return true;
        } else {
            // The variable holds the file's contents, not a name; a missing or unreadable file
            // gives null, which turns logging off.
            String fileName = readFileFromExternalStorage("RGPluginsLogs.txt");
            return fileName != null && fileName.toLowerCase(Locale.getDefault()).contains("rgpluginslogs");
        }
    }

    /**
     * A missing key or a JSON error gives null.
     */
    public static String getStringFromJson(JSONObject json, String key) {
        return getStringFromJson(json, key, null);
    }

    /**
     * JSONObject.getString throws when the key is absent, so the catch is the path that supplies
     * defaultValue.
     */
    public static String getStringFromJson(JSONObject json, String key, String defaultValue) {
        String value = null;

        try {
            value = json.getString(key);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
            value = defaultValue;
        }

        return value;
    }

    /**
     * A missing or non-boolean key gives false, so a stored false cannot be told apart from an
     * absent one.
     */
    public static boolean getBooleanFromJson(JSONObject json, String key) {
        boolean value = false;

        try {
            value = json.getBoolean(key);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
            value = false;
        }

        return value;
    }

    /**
     * JSON errors are logged and swallowed, so the caller cannot tell whether the put happened.
     */
    public static void putValueInJsonObject(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }

    }

    public static void putValueInJsonObject(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }

    }

    /**
     * Returns null both for null input and for text that fails to parse; the caller gets no error
     * detail beyond the log.
     */
    public static JSONObject getJsonObject(String json) {
        JSONObject jsonObject = null;
        if (json == null) {
            return null;
        } else {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                showErrorLog(e.getMessage());
            }

            return jsonObject;
        }
    }

    /**
     * All the helpers without a preference-file parameter share this one private file.
     */
    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences("RG_Push_Data", Context.MODE_PRIVATE);
    }

    public static void putStringInSharedPref(Context context, String key, String value) {
        SharedPreferences sp = getSharedPref(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        // commit writes to disk synchronously before returning; its success flag is ignored.
        ed.commit();
    }

    public static void putIntInSharedPref(Context context, String key, int value) {
        SharedPreferences sp = getSharedPref(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    /**
     * A missing key reads as 0.
     */
    public static int getIntFromSharedPref(Context context, String key) {
        SharedPreferences sp = getSharedPref(context);
        return sp.getInt(key, 0);
    }

    /**
     * A missing key reads as null.
     */
    public static String getStringFromPref(Context context, String key) {
        SharedPreferences sp = getSharedPref(context);
        return sp.getString(key, null);
    }

    /**
     * Writes text to a file under a named folder on external storage, creating the folder as
     * needed, and returns true only if the write finished without an exception.
     */
    public static boolean saveFileInExternalStorage(String sdcardName, String path, String data) {
        FileOutputStream out = null;

        try {
            File dir = new File(Environment.getExternalStorageDirectory(), sdcardName);
            dir.mkdirs();
            File file = new File(dir, path);
            // FileOutputStream without the append flag truncates an existing file, so old contents
            // are replaced.
            out = new FileOutputStream(file);
            out.write(data.getBytes());
            Log.d("RG_Utils: ", "File Saved: " + file.getAbsolutePath());
            return true;
        } catch (FileNotFoundException e) {
            showErrorLog(e.toString());
        } catch (IOException e) {
            showErrorLog(e.toString());
        } finally {
            closeStream(out);
        }
        return false;
    }

    /**
     * Returns false both when nothing exists at the path and when building the File throws, for
     * example on a null path.
     */
    public static boolean isFileExists(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            showErrorLog(e.toString());
            return false;
        }
    }

    public static void deleteDirectory(String dirPath) {
        deleteDirectory(new File(dirPath));
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory; a plain file has no
     * listing, so it is simply deleted. Failures of individual deletes are not reported.
     */
    public static void deleteDirectory(File dirPath) {
        try {
            File[] children = dirPath.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirectory(child);
                }
            }
            dirPath.delete();
        } catch (Exception e) {
            showErrorLog(e.toString());
        }

    }

    /**
     * Creates only the parent of the given file, and only one level of it, since mkdir does not
     * create missing ancestors.
     */
    public static void createDirectory(File file) {
        try {
            String parent = file.getParent();
            (new File(parent)).mkdir();
        } catch (Exception e) {
            showErrorLog(e.toString());
        }

    }

    /**
     * Creates every missing ancestor of the path; the path itself is not created.
     */
    public static void createParentDirectories(String path) {
        try {
            String parent = (new File(path)).getParent();
            (new File(parent)).mkdirs();
        } catch (Exception e) {
            showErrorLog(e.toString());
        }

    }

    /**
     * Returns the last path element, or an empty string if the path cannot be turned into a File.
     */
    public static String getFileName(String path) {
        try {
            File file = new File(path);
            return file.getName();
        } catch (Exception e) {
            showErrorLog(e.toString());
            return "";
        }
    }

    /**
     * Creates the named folder as a side effect even when it only deletes; the log line shows
     * whether the file still exists afterwards, which is false after a successful delete.
     */
    public static void deleteFileFromExternalStorage(String sdcardName, String path) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), sdcardName);
            dir.mkdirs();
            File file = new File(dir, path);
            file.delete();
            Log.d("RG_Utils: ", "Delete File: " + file.getAbsolutePath() + ": " + file.exists());
        } catch (Exception e) {
            showErrorLog(e.toString());
        }

    }

    /**
     * Writes into the app's internal file storage; deleting first means the new contents fully
     * replace any earlier file of that name.
     */
    public static void saveFileInPrivateStorage(Context context, String fileName, String data) {
        FileOutputStream out = null;

        try {
            context.deleteFile(fileName);
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(data.getBytes());
            Log.d("RG_Utils: ", fileName + " Saved");
        } catch (FileNotFoundException e) {
            showErrorLog(e.toString());
            Log.d("RG_Utils: ", fileName + " Not Saved");
        } catch (IOException e) {
            showErrorLog(e.toString());
            Log.d("RG_Utils: ", fileName + " Not Saved");
        } finally {
            closeStream(out);
        }

    }

    /**
     * Reads a file relative to the external storage root and returns its text, or null when
     * storage is not readable or the file is missing.
     */
    public static String readFileFromExternalStorage(String path) {
        if (isExternalStorageReadable()) {
            File f = new File(Environment.getExternalStorageDirectory(), path);

            try {
                InputStream stream = new FileInputStream(f);
                return readDataFromInputStream(stream);
            } catch (FileNotFoundException e) {
                Log.d("", "Cannot find file at " + f.getPath());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Readable-only storage counts too, so a true result does not mean writes will succeed.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Returns null when no internal file has that name.
     */
    public static String readFileFromPrivateStorage(Context context, String fileName) {
        try {
            FileInputStream stream = context.openFileInput(fileName);
            return readDataFromInputStream(stream);
        } catch (FileNotFoundException e) {
            showErrorLog(e.toString());
            return null;
        }
    }

    /**
     * Uses the shared static context field, so it must be set before this overload is called.
     */
    public static String readFileFromAsset(String filePath) {
        return readFileFromAsset(context, filePath);
    }

    /**
     * Reads a bundled asset by its path inside the assets folder; returns null on any I/O error.
     */
    public static String readFileFromAsset(Context context, String filePath) {
        try {
            InputStream stream = context.getAssets().open(filePath);
            return readDataFromInputStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            showErrorLog(e.toString());
            return null;
        }
    }

    /**
     * File.length returns 0 for a missing file, so 0 means either empty or absent.
     */
    public static long getFileLength(String path) {
        try {
            File file = new File(path);
            return file.length();
        } catch (Exception e) {
            showErrorLog(e.toString());
            return 0L;
        }
    }

    /**
     * Returns milliseconds since the epoch, or 0 when the file is missing or an error is thrown.
     */
    public static long getLastModifiedDate(String path) {
        try {
            File file = new File(path);
            return file.lastModified();
        } catch (Exception e) {
            showErrorLog(e.toString());
            return 0L;
        }
    }

    /**
     * Reads a meta-data value from this app's manifest entry and returns its string form, so a
     * numeric entry such as 5 comes back as "5"; an absent key or an absent meta-data bundle gives
     * null.
     */
    public static String readValueFromMetaData(Context context, String metaData) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Object objectFromMeta = bundle != null ? bundle.get(metaData) : null;
            return objectFromMeta != null ? objectFromMeta.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            showErrorLog(e.toString());
            return null;
        }
    }

    /**
     * The helpers named with Prefrences take the preference file name as a parameter, unlike the
     * ones that always use the fixed RG_Push_Data file.
     */
    public static String getStringFromPrefrences(Context context, String sharedPrefKey, String key, String defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        return sharedPref.getString(key, defaultValue);
    }

    public static void putStringInPrefrences(Context context, String sharedPrefKey, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(key, value);
        spe.commit();
    }

    public static void putIntInPrefrences(Context context, String sharedPrefKey, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(key, value);
        spe.commit();
    }

    public static int getIntFromPrefrences(Context context, String sharedPrefKey, String key, int defaultVal) {
        SharedPreferences sharedPref = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        return sharedPref.getInt(key, defaultVal);
    }

    /**
     * Formats the current local time as 14 digits, year first down to seconds, so the text sorts
     * in time order; Locale.ENGLISH keeps the digits ASCII whatever the device language.
     */
    public static String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    /**
     * A network that is still connecting counts as connected; no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Reads the shared static context field.
     */
    public static boolean isNetworkConnected() {
        return isNetworkConnected(context);
    }

    /**
     * Writes the object with Java serialization to a file named objectName in the app's private
     * directory; the object graph must be Serializable, and any failure is only logged.
     */
    public static void serializeObject(Context context, Object object, String objectName) {
        Context mContext = context.getApplicationContext();
        ObjectOutputStream out = null;

        try {
            // The same directory is used by deserializeObject and deleteSerializedObject, so all
            // three find the file by objectName alone.
            File dir = mContext.getDir("", Context.MODE_PRIVATE);
            File file = new File(dir.getAbsolutePath() + File.separator + objectName);
            file.createNewFile();
            showLog("Serialize: " + file.getAbsolutePath());
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        } finally {
            closeStream(out);
        }

    }

    /**
     * Returns the stored object, or null on any failure, such as a missing file or a class that no
     * longer matches the stored data; callers cast the result to the type they saved.
     */
    public static Object deserializeObject(Context context, String objectName) {
        Context mContext = context.getApplicationContext();
        ObjectInputStream in = null;

        try {
            File dir = mContext.getDir("", Context.MODE_PRIVATE);
            File file = new File(dir.getAbsolutePath() + File.separator + objectName);
            showLog("Deserialize: " + file.getAbsolutePath());
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            showErrorLog(e.getMessage());
            return null;
        } finally {
            closeStream(in);
        }
    }

    /**
     * A missing file is not an error; nothing is deleted and nothing is logged.
     */
    public static void deleteSerializedObject(Context context, String objectName) {
        Context mContext = context.getApplicationContext();

        try {
            File dir = mContext.getDir("", Context.MODE_PRIVATE);
            File file = new File(dir.getAbsolutePath() + File.separator + objectName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        }

    }

    /**
     * Reads the stream as text and joins the lines with no separator, so "a\nb" comes back as
     * "ab". An I/O error midway returns the text read so far, and the stream is always closed.
     */
    public static String readDataFromInputStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder fileContentBuilder = new StringBuilder();

        String mLine;
        try {
            while ((mLine = reader.readLine()) != null) {
                fileContentBuilder.append(mLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
            closeStream(reader);
        }

        return fileContentBuilder.toString();
    }

    /**
     * Accepts any object and closes it if it is a known stream or channel type; null and other
     * types are ignored. Close errors are printed and never thrown.
     */
    public static void closeStream(Object streamToClose) {
        if (streamToClose != null) {
            if (streamToClose instanceof InputStream) {
                InputStream in = (InputStream) streamToClose;

                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (streamToClose instanceof OutputStream) {
                OutputStream out = (OutputStream) streamToClose;

                try {
                    // Output streams are flushed before closing, so buffered bytes reach the file.
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (streamToClose instanceof FileChannel) {
                try {
                    ((FileChannel) streamToClose).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (streamToClose instanceof ZipInputStream) {
                ZipInputStream zipIn = (ZipInputStream) streamToClose;

                try {
                    zipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A missing key or a JSON error gives null.
     */
    public static final String getStringValueFromJson(JSONObject jsonObject, String key) {
        String value = null;

        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            showErrorLog(e.toString());
            value = null;
        }

        return value;
    }

    /**
     * Reads a file by absolute path and returns its text with line breaks removed, or null if the
     * file cannot be opened.
     */
    public static String readFile(String filePath) {
        try {
            FileInputStream stream = new FileInputStream(filePath);
            return readDataFromInputStream(stream);
        } catch (FileNotFoundException e) {
            showErrorLog(e.toString());
            return null;
        }
    }

    /**
     * Creates the file and its parents first, then truncates and writes it; returns true only when
     * the whole write finished without an exception.
     */
    public static boolean writeFile(String filePath, String data) {
        FileOutputStream out = null;

        try {
            File file = new File(filePath);
            createFile(file);
            out = new FileOutputStream(filePath, false);
            out.write(data.getBytes());
            return true;
        } catch (Exception e) {
            Log.d("", "Error in Writing File at " + filePath);
            showErrorLog(e.toString());
        } finally {
            closeStream(out);
        }

        return false;
    }

    /**
     * Copies a file through NIO channels. setLength(0) empties the destination first, so an older,
     * longer file leaves no trailing bytes, and the Long.MAX_VALUE count lets the transfer run to
     * the end of the source.
     */
    public static boolean copyFile(String sourceFilePath, String destinationFilePath) {
        FileChannel src = null;
        FileChannel dst = null;

        try {
            RandomAccessFile source = new RandomAccessFile(sourceFilePath, "r");
            src = source.getChannel();
            RandomAccessFile destination = new RandomAccessFile(destinationFilePath, "rw");
            dst = destination.getChannel();
            destination.setLength(0L);
            dst.transferFrom(src, 0L, Long.MAX_VALUE);
            return true;
        } catch (Exception e) {
            Log.d("", "Error in Writing File at " + destinationFilePath);
            showErrorLog(e.toString());
        } finally {
            closeStream(src);
            closeStream(dst);
        }

        return false;
    }

    public static void createFile(String filePath) {
        createFile(new File(filePath));
    }

    /**
     * Does nothing if the file exists; otherwise creates any missing parents, then the empty file,
     * logging any failure.
     */
    public static void createFile(File file) {
        if (!file.exists()) {
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                file.createNewFile();
            } catch (Exception e) {
                showErrorLog(e.toString());
            }
        }

    }

    /**
     * Returns true only when the path is non-empty, the file existed and the delete succeeded;
     * null, empty or missing paths return false.
     */
    public static boolean deleteFile(String filePath) {
        try {
            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                boolean exists = file.exists();
                if (exists) {
                    Log.d(",", "File Exist true, Now deleting file: " + filePath);
                    return file.delete();
                }

                Log.d("RG_Utils: ", "File " + filePath + "Does Not Exists");
            }
        } catch (Exception e) {
            Log.d(",", "Error in deleting file: " + filePath);
            showErrorLog(e.toString());
        }

        return false;
    }

    /**
     * A missing or non-numeric key gives -1.0, so -1 doubles as the absence marker.
     */
    public static final double getDoubleValueFromJson(JSONObject jsonObject, String key) {
        double value = -1.0D;

        try {
            value = jsonObject.getDouble(key);
        } catch (JSONException e) {
            showErrorLog(e.toString());
            value = -1.0D;
        }

        return value;
    }

    /**
     * Reads the value as a double and narrows it to float, which may lose precision for large or
     * very precise numbers; a missing key gives -1.
     */
    public static final float getFloatValueFromJson(JSONObject jsonObject, String key) {
        double value = -1.0D;

        try {
            value = jsonObject.getDouble(key);
        } catch (JSONException e) {
            showErrorLog(e.toString());
            value = -1.0D;
        }

        return (float) value;
    }

    /**
     * A missing or non-numeric key leaves the starting value of -1.
     */
    public static final int getIntValueFromJson(JSONObject jsonObject, String key) {
        int value = -1;

        try {
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
            Log.d("RG_Utils: ", "Error In Reading String value from Key: " + key);
            showErrorLog(e.toString());
        }

        return value;
    }

    /**
     * Any exception, including a stored value of another type under this key, falls back to
     * defaultVal.
     */
    public static float getFloatFromPrefrences(Context context, String sharedPrefKey, String key, float defaultVal) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
            return sharedPref.getFloat(key, defaultVal);
        } catch (Exception e) {
            showErrorLog(e.toString());
            return defaultVal;
        }
    }

    public static void putFloatInPrefrences(Context context, String sharedPrefKey, String key, float value) {
        SharedPreferences sp = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putFloat(key, value);
        spe.commit();
    }

    /**
     * Attaches the listener only to direct children that are Buttons; buttons inside nested
     * layouts are not reached.
     */
    public static void setClickListener(View.OnClickListener listener, ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); ++i) {
            View child = parent.getChildAt(i);
            if (child instanceof Button) {
                Button curBtn = (Button) child;
                curBtn.setOnClickListener(listener);
            }
        }

    }

    /**
     * Unpacks every entry of a zip file below extractionPath and returns true only if all entries
     * were written; on failure, entries already written stay on disk.
     */
    public static boolean extractZipFile(String zipFilePath, String extractionPath, int bufferSize) {
        boolean extractionSuccess = false;
        ZipInputStream zis = null;

        try {
            File extractionDir = new File(extractionPath);
            if (!extractionDir.exists()) {
                // createDirectory makes only the parent of this directory; the directory itself
                // appears when extractFileFromZipFile creates the parents of the first file.
                createDirectory(extractionDir);
            }

            zis = new ZipInputStream(new FileInputStream(zipFilePath));
            // The canonical base and base-with-separator are computed once and used to check every
            // entry.
            String basePath = new File(extractionPath + File.separator).getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

            for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                String fileName = extractionPath + File.separator + ze.getName();
                String targetPath = new File(fileName).getCanonicalPath();
                // Each entry's canonical path must equal the base or start with the base plus a
                // separator: with base /data/out, an entry ../x resolves to /data/x and is
                // rejected, and so is /data/outside, which shares the text but not the folder.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside of extraction directory: " + ze.getName());
                }
                if (!ze.isDirectory()) {
                    extractFileFromZipFile(zis, fileName, bufferSize);
                } else {
                    (new File(fileName)).mkdir();
                }

                // closeEntry moves the stream to the end of the entry so that getNextEntry can
                // read the next header.
                zis.closeEntry();
            }

            Log.d("RG_AssetBundle: ", "Zip File Extracted");
            extractionSuccess = true;
        } catch (IOException e) {
            Log.d("", "Error in Zip File Extraction");
            showErrorLog(e.toString());
            extractionSuccess = false;
        } finally {
            closeStream(zis);
        }

        return extractionSuccess;
    }

    /**
     * Copies the current zip entry's bytes into filePath, creating parents if needed; I/O errors
     * are logged and rethrown so extractZipFile stops and returns false.
     */
    private static void extractFileFromZipFile(ZipInputStream zis, String filePath, int bufferSize) throws IOException {
        BufferedOutputStream bos = null;

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                file.createNewFile();
            }

            bos = new BufferedOutputStream(new FileOutputStream(filePath, false));
            byte[] bytesIn = new byte[bufferSize];

            int read;
            // read returns -1 at the end of the current entry, not of the whole zip, so the loop
            // copies exactly one entry; bufferSize must be positive.
            while ((read = zis.read(bytesIn, 0, bufferSize)) != -1) {
                bos.write(bytesIn, 0, read);
            }
            bos.flush();
        } catch (IOException e) {
            showErrorLog(e.toString());
            throw e;
        } finally {
            closeStream(bos);
        }

    }

    /**
     * Scans every running service the ActivityManager reports and returns true at the first one
     * whose class name matches serviceClass; an empty list gives false.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningServiceInfo> iterator = manager.getRunningServices(Integer.MAX_VALUE).iterator();

        ActivityManager.RunningServiceInfo service;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            service = iterator.next();
        } while (!serviceClass.getName().equals(service.service.getClassName()));

        return true;
    }

    /**
     * Screen width in pixels.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidth(Context context) {
        // On API 17 and up getRealSize gives the full physical width, including areas used by
        // system bars; older versions fall back to the reported display width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            return size.x;
        } else
            return display.getWidth();
    }

    /**
     * Screen height in pixels.
     */
    @SuppressLint("NewApi")
    public static int getScreenHeight(Context context) {
        // Same approach as getScreenWidth but returns the height.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            return size.y;
        } else
            return display.getHeight();
    }

    /**
     * Returns any int value, including negative ones, from the shared generator.
     */
    public static int getRandomInt() {
        return random.nextInt();
    }

    /**
     * Debug log under the fixed RG_Utils tag; the tag text is also put in front of the message.
     */
    public static void showLog(String msg) {
        Log.d("RG_Utils: ", "RG_Utils: " + msg);

    }

    /**
     * Error-level version of showLog; most catch blocks in this class report through it.
     */
    public static void showErrorLog(String msg) {
        Log.e("RG_Utils: ", "RG_Utils: " + msg);
    }

    /**
     * The tag is joined to the message with no separator, so tag "A" and message "b" log "Ab".
     */
    public static void showLog(String TAG, String msg) {
        Log.d(TAG, TAG + msg);

    }

    public static void showErrorLog(String TAG, String msg) {
        Log.e(TAG, TAG + msg);
    }

    /**
     * True only for a non-null string with at least one character; whitespace-only strings count
     * as valid.
     */
    public static boolean isStringValid(String expStr) {
        return expStr != null && !expStr.isEmpty();
    }

    public static void setContext(Context context) {

    }
}
