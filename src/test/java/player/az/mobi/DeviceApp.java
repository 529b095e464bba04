/*
 * Writes a fixed ANDROID_ID before PlayerApp.onCreate reads it, so tests can compare
 * Utils.DEVICE_ID with it. insertVideo adds a row and returns the path the store gave it, which
 * tests copy files to or compare with the "path" extra.
 */
package player.az.mobi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * The device's part, for the tests and the README's start: Robolectric, the host, has no
 * ANDROID_ID until one is given, and its media store holds only the videos put into it.
 */
public class DeviceApp extends PlayerApp {
    public static final String ANDROID_ID = "9774d56d682e549c";

    @Override
    public void onCreate() {
        // This must come before super.onCreate, which copies ANDROID_ID into Utils.DEVICE_ID.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        super.onCreate();
    }

    // The media store keeps the video under Movies/ and names its path itself. Duration in ms,
    // date added in s.
    public static String insertVideo(String displayName, int duration, long dateAdded) {
        // This needs the application to be created already, since getInstance is null before then.
        ContentResolver resolver = getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.DURATION, duration);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // DATE_ADDED goes in its own update after the insert. The values are cleared first, so
        // only that column is written.
        values.clear();
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        resolver.update(uri, values, null, null);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        // The query is by the row's own uri, so its first row is the inserted video.
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }
}
