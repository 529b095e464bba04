/*
 * Tests PlayerApp's start-up with no server and with a local config server, MyCallback's cancel,
 * and the token round trip. The running Application must be DeviceApp, as the device id assertion
 * shows. The start-up tests call onCreate again on the created app, which reloads the saved config
 * and starts another fetch.
 */
package player.az.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.Collections;

import player.az.mobi.model.AppConfig;
import player.az.mobi.network.MyCallback;
import player.az.mobi.utils.AES256Cipher;
import player.az.mobi.utils.Constants;
import player.az.mobi.utils.Utils;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import stub.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerAppTest {

    /**
     * Robolectric builds a fresh application for each test, so the saved config written in one
     * test is not seen by another.
     */
    private final PlayerApp mApp = (PlayerApp) RuntimeEnvironment.getApplication();

    // Runs the main looper, where Retrofit delivers its callbacks, until the config has the app id.
    private void waitForConfig(String appId) throws InterruptedException {
        // Polls for at most 100 rounds of about 20 ms, roughly 2 s. A timeout returns silently, so
        // callers assert afterwards. Waiting for "never" thus just waits the full time, letting a
        // late answer show.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (AppConfig.instance() != null && appId.equals(AppConfig.instance().getAppID())) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void startKeepsTheAppTheDeviceIdAndTheSavedConfigWhenTheServerIsDown() throws Exception {
        assertSame(mApp, PlayerApp.getInstance());
        assertEquals(DeviceApp.ANDROID_ID, Utils.DEVICE_ID);

        AppConfig saved = new AppConfig();
        saved.setAppID("saved");
        AppConfig.saveConfigApp(saved, mApp);
        // The rerun makes onCreate load the config saved just above. No server is started here, so
        // the fetch can only fail and leave it.
        mApp.onCreate();
        assertEquals("saved", AppConfig.instance().getAppID());
        waitForConfig("never");
        assertEquals("saved", AppConfig.instance().getAppID());
    }

    @Test
    public void configFromTheServerIsSetAndSaved() throws Exception {
        // The server answers on port 8080 with the file whose values the assertions below expect.
        HttpServer server = ConfigServer.start(8080, Paths.get("stubs/server/config.json"));
        try {
            mApp.onCreate();
            waitForConfig("204518");
        } finally {
            // The server is stopped in finally, so the port is freed even when the wait throws.
            server.stop(0);
        }
        assertEquals("204518", AppConfig.instance().getAppID());
        assertEquals("ca-app-pub-0000000000000000/0000000000", AppConfig.instance().getAdvIDBaner());
        // This reads the saved copy, which shows saveConfigApp ran, not only setObject.
        assertEquals("3", AppConfig.loadConfigApp(mApp).getAdvCount());
    }

    @Test
    public void cancelledCallbackDeliversNothing() {
        final String[] delivered = {null};
        MyCallback callback = new MyCallback() {
            @Override
            protected void success(String result) {
                delivered[0] = result;
            }

            @Override
            protected void error(RetrofitError error) {
                delivered[0] = "error";
            }
        };
        // A fake HTTP 200 with body "{}". Retrofit's two-argument success is the entry that
        // MyCallback turns into success(String).
        Response response = new Response("http://localhost:8080", 200, "OK", Collections.emptyList(),
                new TypedByteArray("application/json", "{}".getBytes()));
        callback.success(response, response);
        assertEquals("{}", delivered[0]);

        delivered[0] = null;
        // After cancel, neither a success nor a failure reaches the overrides.
        callback.cancel();
        callback.success(response, response);
        callback.failure(RetrofitError.unexpectedError("http://localhost:8080", new RuntimeException()));
        assertNull(delivered[0]);
    }

    @Test
    public void tokenDecodesToTheTimeItEncodes() throws Exception {
        // A fixed time string, which must come back exactly after encoding and decoding with the
        // same key.
        String token = AES256Cipher.AES_Encode("1765800000", Constants.TOKEN_KEY);
        assertEquals("1765800000", AES256Cipher.AES_Decode(token, Constants.TOKEN_KEY));
    }
}
