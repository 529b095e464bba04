/*
 * Runs once at process start: it stores itself as the static instance, reads the device's
 * ANDROID_ID into Utils.DEVICE_ID, installs the saved AppConfig, and starts a config fetch only
 * when Utils reports a network. The fetch goes through Retrofit. A success body is parsed with
 * Gson into AppConfig, then becomes the current config and is written back as the saved one.
 */
package player.az.mobi;

import android.app.Application;
import android.provider.Settings;

import com.google.gson.Gson;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import player.az.mobi.model.AppConfig;
import player.az.mobi.network.MyApi;
import player.az.mobi.network.MyCallback;
import player.az.mobi.utils.AES256Cipher;
import player.az.mobi.utils.Constants;
import player.az.mobi.utils.Utils;

public class PlayerApp extends Application {

    /**
     * Set in onCreate, so getInstance gives null before the application is created, and any later
     * onCreate call replaces it.
     */
    private static PlayerApp mInstance;

    public static PlayerApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Utils.DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The last saved config serves until the server answers.
        AppConfig.setObject(AppConfig.loadConfigApp(this));
        if (Utils.isNetworkConnected()) {
            getConfigPlayer();
        }
    }

    // Asks the server for the player config. The token is the request's time, encoded with the
    // app's key. On an error the saved config stays.
    private void getConfigPlayer() {
        try {
            // Whole seconds since the epoch, so a request at 1765800000123 ms sends "1765800000"
            // both as time and, encoded, as token.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String token = AES256Cipher.AES_Encode(time, Constants.TOKEN_KEY);
            MyApi api = new RestAdapter.Builder().setEndpoint(MyApi.API_DOMAIN).build().create(MyApi.class);
            api.getConfigPlayer(version, token, time, Utils.getDeviceId(), new MyCallback() {
                @Override
                protected void success(String result) {
                    AppConfig config = new Gson().fromJson(result, AppConfig.class);
                    AppConfig.setObject(config);
                    AppConfig.saveConfigApp(config, PlayerApp.this);
                }

                @Override
                protected void error(RetrofitError error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
