/*
 * Holds the app and ad identifiers, keeps one shared instance in a static field, and persists a
 * config as a Gson JSON string in private SharedPreferences. loadConfigApp and saveConfigApp form
 * the storage round trip. Only setObject fills the shared instance, so it must run before
 * instance() is relied on.
 */
package player.az.mobi.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import player.az.mobi.PlayerApp;

public class AppConfig {
    private static final String TAG = "ConfigApp";

    /**
     * Null until setObject is called.
     */
    static AppConfig mInstance;

    public static AppConfig instance() {
        return mInstance;
    }

    public static void setObject(AppConfig object) {
        mInstance = object;
    }

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getDevID() {
        return DevID;
    }

    public void setDevID(String devID) {
        DevID = devID;
    }

    public String getAdvIDInter() {
        return AdvIDInter;
    }

    public void setAdvIDInter(String advIDInter) {
        AdvIDInter = advIDInter;
    }

    public String getAdvIDBaner() {
        return AdvIDBaner;
    }

    public void setAdvIDBaner(String advIDBaner) {
        AdvIDBaner = advIDBaner;
    }

    public String getAdvCount() {
        return AdvCount;
    }

    public void setAdvCount(String advCount) {
        AdvCount = advCount;
    }

    public String getAdvType() {
        return AdvType;
    }

    public void setAdvType(String advType) {
        AdvType = advType;
    }

    /**
     * Gson stores these six fields under their own names, so renaming one changes the saved JSON,
     * and older saved strings would no longer fill it. Static fields such as TAG and the prefs
     * names are not serialized. AdvCount is kept as a String.
     */
    String AppID, DevID, AdvIDInter, AdvIDBaner, AdvCount, AdvType;
    public static String ConfigPrefsName = "CONGIF_APP";
    public static String ConfigKey = "CONGIF_OBJECTS";

    public static AppConfig loadConfigApp(PlayerApp app) {
        SharedPreferences pref = app.getSharedPreferences(ConfigPrefsName, Context.MODE_PRIVATE);
        // With nothing saved, the default is the empty string, and Gson returns null for empty
        // input. Callers must therefore handle a null config.
        String jsonString = pref.getString(ConfigKey, "");
        Gson gson = new Gson();
        return gson.fromJson(jsonString, AppConfig.class);

    }

    public static void saveConfigApp(AppConfig config, PlayerApp app) {
        SharedPreferences pref = app.getSharedPreferences(ConfigPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String jsonString = gson.toJson(config);
        edit.putString(ConfigKey, jsonString);
        // commit writes synchronously, and its success result is ignored.
        edit.commit();
    }

}
