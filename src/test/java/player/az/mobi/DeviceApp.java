package player.az.mobi;

import android.provider.Settings;

/**
 * The device's part at the app's start, for the tests and the README's start: Robolectric, the
 * host, has no ANDROID_ID until one is given.
 */
public class DeviceApp extends PlayerApp {
    public static final String ANDROID_ID = "9774d56d682e549c";

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        super.onCreate();
    }
}
