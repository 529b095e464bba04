package player.az.mobi.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import player.az.mobi.PlayerApp;

public class AppConfig {
    private static final String TAG = "ConfigApp";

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

    String AppID, DevID, AdvIDInter, AdvIDBaner, AdvCount, AdvType;
    public static String ConnfigConnect = "CONGIF_APP";
    public static String ConnfigString = "CONGIF_OBJECTS";

    public static AppConfig loadConfigApp(PlayerApp vpnApp) {
        SharedPreferences pref = vpnApp.getSharedPreferences(ConnfigConnect, Context.MODE_PRIVATE);
        String JsonString = pref.getString(ConnfigString, "");
        Gson gson = new Gson();
        return gson.fromJson(JsonString, AppConfig.class);

    }

    public static void saveConfigApp(AppConfig mDataSS, PlayerApp vpnApp) {
        SharedPreferences pref = vpnApp.getSharedPreferences(ConnfigConnect, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String JsonString = gson.toJson(mDataSS);
        edit.putString(ConnfigString, JsonString);
        edit.commit();
    }

}
