/*
 * Tests PlayerActivity through Robolectric shadows. VideoView never prepares itself, so prepare()
 * sets a duration and calls the activity's prepared listener. The main looper is paused, so wait()
 * moves its clock to reach the controller's hide delay. The stub interstitial always fails to
 * load, and adListener reads or swaps its listener by reflection to fake an ad close or a load
 * that never answers.
 */
package player.az.mobi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;

import player.az.mobi.R;
import player.az.mobi.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Set by open or by the test itself; every test opens a screen first.
     */
    private PlayerActivity mActivity;
    private VideoView mVideo;

    // Starts the screen as the list does, and lets the interstitial fail to load.
    private void open(String path, String title) {
        // The same extras MainActivity puts on its intent.
        Intent intent = new Intent().putExtra("path", path).putExtra("title", title);
        mActivity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        mVideo = (VideoView) mActivity.findViewById(R.id.videoView);
        idle();
    }

    // The listener that the ad SDK reports to; a new one takes its place when it is given.
    private AdListener adListener(AdListener replacement) throws Exception {
        // The helper depends on the private field names mInterstitialAd in PlayerActivity and
        // mAdListener in the stub.
        Field ad = PlayerActivity.class.getDeclaredField("mInterstitialAd");
        Field listener = InterstitialAd.class.getDeclaredField("mAdListener");
        ad.setAccessible(true);
        listener.setAccessible(true);
        AdListener given = (AdListener) listener.get(ad.get(mActivity));
        // A null replacement only reads the listener.
        if (replacement != null) {
            listener.set(ad.get(mActivity), replacement);
        }
        return given;
    }

    // The device's player has prepared the video.
    private void prepare(int duration) {
        shadowVideo().setDuration(duration);
        // The activity's listener gets a null MediaPlayer, so these tests pass only while it does
        // not use that argument.
        shadowVideo().getOnPreparedListener().onPrepared(null);
    }

    private ShadowVideoView shadowVideo() {
        return shadowOf(mVideo);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void wait(int ms) {
        // Moves the looper clock by ms and runs the delayed tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon() {
        // The resource id the pause button's drawable was made from tells the play icon from the
        // pause icon.
        return shadowOf(((ImageButton) view(R.id.pause)).getDrawable()).getCreatedFromResId();
    }

    private void touch() {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10,10), with no UP, is enough to toggle the controller, as the
        // tests below show.
        mVideo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
    }

    private boolean fullScreen() {
        // Full screen is read as the FLAG_FULLSCREEN bit of the window's attributes.
        return (mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void playsTheGivenVideo() {
        open("/sdcard/Movies/trip.mp4", "trip");
        assertEquals("trip", mActivity.getSupportActionBar().getTitle());
        assertTrue(((LinearLayout) view(R.id.adViewAdmob)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, view(R.id.loadingBar).getVisibility());
        assertEquals("/sdcard/Movies/trip.mp4", shadowVideo().getVideoPath());
        assertTrue(mVideo.isPlaying());

        // The controller shows on prepare and is still visible at 4900 ms but gone by 5100 ms, so
        // the hide delay lies between the two.
        prepare(300000);
        assertEquals(View.GONE, view(R.id.loadingBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.playerControler).getVisibility());
        wait(4900);
        assertEquals(View.VISIBLE, view(R.id.playerControler).getVisibility());
        wait(200);
        assertEquals(View.GONE, view(R.id.playerControler).getVisibility());
    }

    @Test
    public void controlsPauseSeekAndShowTheTimes() {
        open("/sdcard/Movies/trip.mp4", "trip");
        prepare(3725000);
        mVideo.seekTo(65000);
        idle();
        // The player formats with hours, so 65000 ms is "01:05" and 3725000 ms is "1:02:05",
        // unlike the list's "62:05".
        assertEquals("01:05", text(R.id.time_current));
        assertEquals("1:02:05", text(R.id.time));
        // Progress is kept in milliseconds, the same scale as the video position.
        assertEquals(65000, ((SeekBar) view(R.id.mediacontroller_progress)).getProgress());
        assertEquals(R.drawable.ic_media_pause, icon());
        view(R.id.pause).performClick();
        assertFalse(mVideo.isPlaying());
        assertEquals(R.drawable.ic_media_play, icon());
        view(R.id.pause).performClick();
        assertTrue(mVideo.isPlaying());
        assertEquals(R.drawable.ic_media_pause, icon());

        mVideo.seekTo(50000);
        // ffwd adds 15000 (50000 to 65000) and rew subtracts 5000 (65000 to 60000).
        view(R.id.ffwd).performClick();
        assertEquals(65000, mVideo.getCurrentPosition());
        view(R.id.rew).performClick();
        assertEquals(60000, mVideo.getCurrentPosition());
        // INVISIBLE rather than GONE, so the buttons keep their place in the layout.
        assertEquals(View.INVISIBLE, view(R.id.next).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.prev).getVisibility());
    }

    @Test
    public void onlyTheUsersDragSeeks() {
        open("/sdcard/Movies/trip.mp4", "trip");
        prepare(300000);
        SeekBar bar = (SeekBar) view(R.id.mediacontroller_progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        wait(500);
        // A change made by code comes with fromUser false, so it does not seek and the position
        // stays 0.
        bar.setProgress(90000);
        assertEquals(0, mVideo.getCurrentPosition());

        listener.onStartTrackingTouch(bar);
        // A change from the user seeks at once to the given progress, here 120000.
        listener.onProgressChanged(bar, 120000, true);
        assertEquals(120000, mVideo.getCurrentPosition());
        // While dragging, 10 s and a touch still leave the controller visible. After the drag ends
        // it hides within 3 s.
        wait(10000);
        touch();
        assertEquals(View.VISIBLE, view(R.id.playerControler).getVisibility());
        listener.onStopTrackingTouch(bar);
        wait(3000);
        assertEquals(View.GONE, view(R.id.playerControler).getVisibility());
    }

    @Test
    public void aTouchTogglesTheControllerAndTheMenuItemsAppear() {
        open("/sdcard/Movies/trip.mp4", "trip");
        RoboMenu menu = new RoboMenu(mActivity);
        // The menu is made before prepare, when both items are hidden. They show once the video
        // has been prepared and touched.
        mActivity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_download).isVisible());
        assertFalse(menu.findItem(R.id.action_play_video).isVisible());
        prepare(300000);

        // The controller is visible after prepare, so the first touch hides it together with the
        // ad area and the action bar and turns on full screen. The second touch undoes all three.
        touch();
        assertEquals(View.GONE, view(R.id.playerControler).getVisibility());
        assertEquals(View.GONE, view(R.id.player_layout_ads).getVisibility());
        assertFalse(mActivity.getSupportActionBar().isShowing());
        assertTrue(fullScreen());
        assertTrue(menu.findItem(R.id.action_download).isVisible());
        assertTrue(menu.findItem(R.id.action_play_video).isVisible());

        touch();
        assertEquals(View.VISIBLE, view(R.id.playerControler).getVisibility());
        assertTrue(mActivity.getSupportActionBar().isShowing());
        assertFalse(fullScreen());
    }

    @Test
    public void aPausedVideoKeepsItsController() {
        open("/sdcard/Movies/trip.mp4", "trip");
        prepare(300000);
        // Once paused, neither 10 s nor a touch hides the controller.
        view(R.id.pause).performClick();
        wait(10000);
        assertEquals(View.VISIBLE, view(R.id.playerControler).getVisibility());
        touch();
        assertEquals(View.VISIBLE, view(R.id.playerControler).getVisibility());
    }

    @Test
    public void withoutATitleOnlyPlayWithAnotherAppShows() {
        // With a null title, play-with-another-app shows even before prepare, while download stays
        // hidden.
        open("/sdcard/Movies/trip.mp4", null);
        RoboMenu menu = new RoboMenu(mActivity);
        mActivity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_download).isVisible());
        assertTrue(menu.findItem(R.id.action_play_video).isVisible());
    }

    @Test
    public void menuDownloadsAndPlaysWithAnotherApp() {
        // ':' and '?' in the title are dropped from the download's file name, giving
        // Download/mytrip.mp4, while the played URL keeps them.
        open("http://localhost:8080/my:trip?.mp4", "my:trip?");
        shadowOf(mActivity).clickMenuItem(R.id.action_download);
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("Download to: Download/mytrip.mp4", ShadowToast.getTextOfLatestToast());

        shadowOf(mActivity).clickMenuItem(R.id.action_play_video);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals("http://localhost:8080/my:trip?.mp4", intent.getDataString());

        // Home acts like the first back press: it pauses the video and does not finish.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        assertFalse(mVideo.isPlaying());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void aLocalFileCannotBeDownloaded() {
        open("/sdcard/Movies/trip.mp4", "trip");
        shadowOf(mActivity).clickMenuItem(R.id.action_download);
        // A local path is refused with a toast, whose text is compared exactly.
        assertEquals("Can't not download this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backPausesFirstAndLeavesOnTheSecondPress() {
        open("/sdcard/Movies/trip.mp4", "trip");
        prepare(300000);
        mVideo.seekTo(42000);
        mActivity.onBackPressed();
        assertFalse(mVideo.isPlaying());
        // pausePosition keeps the position of the first back press, here 42000.
        assertEquals(42000, mActivity.pausePosition);
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void afterBackClosingTheAdKeepsTheVideoPausedWhereItWas() throws Exception {
        open("/sdcard/Movies/trip.mp4", "trip");
        prepare(300000);
        mVideo.seekTo(42000);
        mActivity.onBackPressed();
        // The activity's own listener gets the close. The activity then starts another load, which
        // fails during the idle.
        adListener(null).onAdClosed();
        idle(); // the next interstitial fails to load
        assertFalse(mVideo.isPlaying());
        assertEquals(42000, mVideo.getCurrentPosition());
    }

    @Test
    public void anAdStillLoadingAfterThreeSecondsLetsTheVideoOpen() throws Exception {
        Intent intent = new Intent().putExtra("path", "/sdcard/Movies/trip.mp4").putExtra("title", "trip");
        // Only created: the interstitial load has not answered yet, and then never answers.
        mActivity = Robolectric.buildActivity(PlayerActivity.class, intent).create().get();
        mVideo = (VideoView) mActivity.findViewById(R.id.videoView);
        // The empty listener takes the activity's place before the stub's posted failure runs, so
        // only a timer can start the video, and wait(3000) shows it fires by then.
        adListener(new AdListener() {
        });
        wait(3000);
        assertEquals("/sdcard/Movies/trip.mp4", shadowVideo().getVideoPath());
        assertTrue(mVideo.isPlaying());
    }

    @Test
    public void afterCompletionTheControllerStaysAndBackLeaves() {
        open("/sdcard/Movies/trip.mp4", "trip");
        prepare(300000);
        // After completion the controller stays visible even 5 minutes later, and a single back
        // press finishes.
        shadowVideo().getOnCompletionListener().onCompletion(null);
        wait(5 * 60000);
        assertEquals(View.VISIBLE, view(R.id.playerControler).getVisibility());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void anErrorHidesTheSpinnerAndIsLeftToTheVideoView() {
        open("/sdcard/Movies/broken.mp4", "broken");
        // Returning false leaves the error to VideoView's own handling. The spinner is hidden
        // either way.
        assertFalse(shadowVideo().getOnErrorListener().onError(null, 1, 0));
        assertEquals(View.GONE, view(R.id.loadingBar).getVisibility());
    }

    @Test
    public void startAppAdsTakeTheBannerArea() {
        // The ad type is a static read when the activity is created, so it is reset in finally
        // before other tests run. The asserts after the reset still see StartApp.
        Constants.ADV_TYPE_ADS = Constants.ADV_TYPE_STARTAPP;
        try {
            open("/sdcard/Movies/trip.mp4", "trip");
        } finally {
            Constants.ADV_TYPE_ADS = Constants.ADV_TYPE_ADMOB;
        }
        assertEquals(View.VISIBLE, view(R.id.adViewStartApp).getVisibility());
        assertEquals(View.GONE, view(R.id.adViewAdmob).getVisibility());
        assertTrue(mVideo.isPlaying());
    }
}
