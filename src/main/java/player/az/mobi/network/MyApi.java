/*
 * Declares the Retrofit endpoint that fetches the player configuration.
 */
package player.az.mobi.network;

import retrofit.http.GET;
import retrofit.http.Query;

public interface MyApi {
    String API_DOMAIN = "http://localhost:8080";
    String API_BASE_PATH = "/api/android.php?action=";


    /**
     * version, token, time and deviceid are added after the fixed action and os query parameters.
     * The void return with a trailing callback makes the call asynchronous.
     */
    @GET(API_BASE_PATH + "configplayer&os=android")
    void getConfigPlayer(@Query("version") String version, @Query("token") String token, @Query("time") String time, @Query("deviceid") String deviceId, MyCallback myCallback);
}
