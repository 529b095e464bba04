/*
 * Plays one video link passed in the launching intent's extras ("path" and "title") in a
 * full-screen VideoView, with an overlay controller and ad placements. onCreate sets up the
 * window, the ad type, the controller and the listeners. A 3 s timer then shows an interstitial
 * and either opens the video itself or leaves that to the interstitial's listener. Once the video
 * is prepared, a handler refreshes the time labels, seek bar and play icon every 500 ms; touches
 * toggle the controller, and a second handler hides it after a timeout. The isShowFull flag, set
 * by the first back press or by playback completion, makes the next back press leave the screen
 * and stops a closed interstitial from resuming a paused video.
 */
package player.az.mobi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Formatter;
import java.util.Locale;

import player.az.mobi.R;
import player.az.mobi.utils.Constants;
import player.az.mobi.utils.Utils;

/**
 * The activity itself receives the VideoView's prepared, error, completion and touch callbacks,
 * registered in onCreate, so playback and controller state live in its fields.
 */
public class PlayerActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer
        .OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnTouchListener, RadioGroup
                                                                         .OnCheckedChangeListener {

    /**
     * Both items are looked up in onCreateOptionsMenu; hide() later makes both visible when a
     * title was passed.
     */
    MenuItem menuItemDownload, menuItemPlayOther;
    private VideoView mVideo; // định nghĩa biến mVideo là kiểu vidoView,
    private String mVideoLink; // Đường dẫn của vdeo đó
    private String mVideoTitle; // Tiêu đề của video
    // các thuộc tính không chính
    private Handler mHandler = new MessageHandler(this);
    private ActionBar mActionBar;
    /**
     * Loading spinner, separate from mProgress, which is the controller's timeline bar.
     */
    private ProgressBar mProgressBar;
    public boolean mIsVideoReadyToBePlayed = false;
    public boolean mDragging; // chực năng kéo chuyển thanh thời gian
    /**
     * Set by the first back press and by playback completion; while true, back leaves the activity
     * and a closed interstitial does not resume a paused video.
     */
    boolean isShowFull = false;
    int pausePosition = 0;
    private boolean mVideoOpened; // set by openVideo, which opens the video once
    private boolean mShowing; // the controller is showing or not
    // phần điều khiển video
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private StringBuilder mFormatBuilder;
    /**
     * Writes into mFormatBuilder, which stringForTime empties before each use.
     */
    private Formatter mFormatter; // Formats a string using a Locale and Format string
    private ProgressBar mProgress;
    private TextView mEndTime, mCurrentTime;

    // Layout của của quảng cáo
    private LinearLayout mLayoutAdmob, mLayoutStartApp;
    private InterstitialAd mInterstitialAd; // quảng cáo internstial

    private LinearLayout mPlayControllerView;
    private RelativeLayout mLayoutAds;

    // Nút Forward, bấm xem trước 15s
    private View.OnClickListener mFfwdListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mVideo == null) {
                return;
            }
            int pos = mVideo.getCurrentPosition();
            // Skip ahead 15 s: at 20000 ms the seek target becomes 35000 ms.
            pos += 15000; // milliseconds
            mVideo.seekTo(pos);
            // Restarts the 3 s auto-hide so the controller stays up while the user keeps tapping.
            show(3000);
        }
    };

    // nút play./pause
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(3000);
        }
    };

    // nút rewind, bấm xem lùi lại 5s
    private View.OnClickListener mRewListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mVideo == null) {
                return;
            }
            int pos = mVideo.getCurrentPosition();
            // Back 5 s: at 20000 ms the seek target becomes 15000 ms.
            pos -= 5000; // milliseconds
            mVideo.seekTo(pos);
            show(3000);
        }
    };

    // kéo chuyển thanh thời gian
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // One hour keeps the controller from hiding mid-drag; hide() also returns early while
            // mDragging is set.
            show(3600000);
            mDragging = true;
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean frmuser) {
            // Only user drags seek; the refresh loop's own setProgress calls arrive with frmuser
            // false. Progress is in milliseconds because the max is set to the duration.
            if (frmuser && mVideo != null) {
                mVideo.seekTo(progress);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            // Back to the normal 3 s timeout once the finger lifts.
            show(3000);
        }
    };
    /**
     * Refresh loop started by onPrepared: each message updates the labels, seek bar and play icon,
     * then queues the next one 500 ms later, until onStop removes pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUpdateSeekbar = new Handler() {
        public void handleMessage(Message msg) {
            if (mVideo == null) {
                return;
            }
            int pos = mVideo.getCurrentPosition();
            int duration = mVideo.getDuration();
            mCurrentTime.setText(stringForTime(pos));
            mEndTime.setText(stringForTime(duration));
            if (mProgress != null) {
                // The max is set only once the duration is known, so a zero or unknown duration
                // leaves the bar unchanged.
                if (duration > 0) {
                    mProgress.setMax(duration);
                    mProgress.setProgress(pos);
                }
            }
            int percent = mVideo.getBufferPercentage();
            // Buffered share of the timeline in milliseconds: 40 percent of a 200000 ms video
            // gives a secondary progress of 80000.
            mProgress.setSecondaryProgress((int) (percent * duration / 100.0F));
            updatePausePlay();
            mUpdateSeekbar.sendEmptyMessageDelayed(0, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The action bar overlays the video instead of shrinking it; fullscreen and keep-screen-on
        // are both turned on because the flags equal the mask.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);

        // khởi tạo quảng cáo startApp
        if (Constants.ADV_TYPE_ADS == Constants.ADV_TYPE_STARTAPP) {
            // The SDK is initialised before setContentView, and its splash and automatic
            // interstitials are turned off, so this screen triggers StartApp interstitials through
            // showInterstitial.
            StartAppSDK.init(this, getString(R.string.ads_startapp), true);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        }

        setContentView(R.layout.activity_player);
        // Playback is started from the interstitial listener below: openVideo runs when the ad
        // fails to load, or when it is closed before the video has any position. The 3 s timer
        // opens it when no AdMob interstitial is loaded by then to show.
        mInterstitialAd = newInterstitialAd();
        // Loading starts now so an ad can be ready when the 3 s timer fires.
        loadInterstitial();

        mProgressBar = (ProgressBar) findViewById(R.id.loadingBar);
        mLayoutAdmob = (LinearLayout) findViewById(R.id.adViewAdmob);
        mLayoutStartApp = (LinearLayout) findViewById(R.id.adViewStartApp);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Touch events drive the controller toggle in onTouch.
        mVideo = (VideoView) findViewById(R.id.videoView);
        mVideo.setOnCompletionListener(this);
        mVideo.setOnErrorListener(this);
        mVideo.setOnPreparedListener(this);
        mVideo.setOnTouchListener(this);

        initControllerView();

        // Without extras no link is read and the timer is never posted, so nothing plays.
        Bundle b = getIntent().getExtras(); // link video được gửi sang
        if (b != null) {
            mVideoLink = b.getString("path");
            mVideoTitle = b.getString("title");
            setTitle(mVideoTitle);

            // hien thi quang cao
            if (Constants.ADV_TYPE_ADS == Constants.ADV_TYPE_ADMOB) {
                mLayoutStartApp.setVisibility(View.GONE);
                mLayoutAdmob.setVisibility(View.VISIBLE);
                AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.ads_admob_banner));
                adView.setAdSize(AdSize.BANNER);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                mLayoutAdmob.addView(adView);
            } else if (Constants.ADV_TYPE_ADS == Constants.ADV_TYPE_STARTAPP) {
                mLayoutStartApp.setVisibility(View.VISIBLE);
                mLayoutAdmob.setVisibility(View.GONE);
            }

            // sau 3s quảng cáo mới hiện lên
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked before showInterstitial. When an AdMob interstitial is shown, its
                    // onAdClosed listener opens the video; in every other case, including
                    // StartApp, the video opens right away.
                    boolean adMobShown = Constants.ADV_TYPE_ADS == Constants.ADV_TYPE_ADMOB && mInterstitialAd
                            .isLoaded();
                    showInterstitial(); // hiển thị quảng cáo to cho admob
                    if (!adMobShown) {
                        openVideo();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Builds an interstitial whose listener decides when playback starts or resumes; the result
     * must be assigned to mInterstitialAd before loadInterstitial runs.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {  // quảng cáo hiện lên
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load must not block playback; if the timer already opened the video,
                // the once-only guard in openVideo makes this call return.
                openVideo();
            }

            // An InterstitialAd object is shown once, so a fresh one is built and loaded for the
            // next break. Then: if still playing, keep going; if paused midway, resume, unless back
            // or the end (isShowFull) paused it; if never started, open the video.
            @Override
            public void onAdClosed() { // tắt quang cáo admob
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();

                if (mVideo != null && mVideo.isPlaying()) { // vieo dang play thì tiếp tục play
                    mVideo.start();
                } else if (mVideo.getCurrentPosition() > 0) {
                    if (!isShowFull) {
                        doPauseResume();
                    }
                } else {

                    openVideo();
                }
            }
        });
        return interstitialAd;
    }

    /**
     * An AdMob interstitial is shown only if it has already loaded, otherwise nothing happens;
     * StartApp is asked to show one on demand.
     */
    private void showInterstitial() {
        if (Constants.ADV_TYPE_ADS == Constants.ADV_TYPE_ADMOB) {
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();

        } else if (Constants.ADV_TYPE_ADS == Constants.ADV_TYPE_STARTAPP) {
            StartAppAd.showAd(this);
        }
    }

    private void loadInterstitial() {
        // Loads into whatever mInterstitialAd currently holds, so it must be assigned first.
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() { // khi nhấn nút quay lại

        // The first back press pauses, records the position and shows an ad instead of leaving;
        // the second press, or any press after completion, finishes through the default behaviour.
        if (!isShowFull) {
            showInterstitial();
            pausePosition = mVideo.getCurrentPosition();
            mVideo.pause();
            isShowFull = true;
        } else {
            super.onBackPressed();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_player, menu);
        menuItemDownload = menu.findItem(R.id.action_download);
        menuItemPlayOther = menu.findItem(R.id.action_play_video);

        // With a title, both items start hidden and hide() reveals them later; without one, only
        // the play-in-another-app item is shown.
        if (mVideoTitle != null && mVideoTitle.length() > 0) {
            menuItemDownload.setVisible(false);
            menuItemPlayOther.setVisible(false);
        } else {
            menuItemDownload.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_download:
                showInterstitial();
                Utils.downloading(this, mVideoTitle, mVideoLink);
                break;
            case R.id.action_play_video:
                showInterstitial();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mVideoLink));
                intent.setDataAndType(Uri.parse(mVideoLink), "video/*");
                startActivity(intent);
                break;
            // The toolbar up arrow follows the same two-step back behaviour.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //phần xử lý sự kiện play, pause video
    private void doPauseResume() {
        if (mVideo == null) {
            return;
        }

        // Pausing shows an interstitial; resuming does not.
        if (mVideo.isPlaying()) {
            mVideo.pause();
            showInterstitial();
        } else {
            updatePausePlay();
            mVideo.start();
        }
    }

    // Khởi tạo phần điều khiển
    @SuppressLint("WrongViewCast")
    private void initControllerView() {
        mPlayControllerView = (LinearLayout) findViewById(R.id.playerControler);
        mLayoutAds = (RelativeLayout) findViewById(R.id.player_layout_ads);

        // nút play/pause
        mPauseButton = (ImageButton) findViewById(R.id.pause);
        // Each control is optional in the layout, so every lookup is null-checked before it is
        // wired.
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
            mPauseButton.setImageResource(R.drawable.ic_media_pause);
        }

        // nút forward
        mFfwdButton = (ImageButton) findViewById(R.id.ffwd);
        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(mFfwdListener);
        }

        // nút rew
        mRewButton = (ImageButton) findViewById(R.id.rew);
        if (mRewButton != null) {
            mRewButton.setOnClickListener(mRewListener);
        }

        // các nút khác
        mNextButton = (ImageButton) findViewById(R.id.next);
        if (mNextButton != null) {
            // INVISIBLE rather than GONE keeps their space in the controller row.
            mNextButton.setVisibility(View.INVISIBLE);
        }

        mPrevButton = (ImageButton) findViewById(R.id.prev);
        if (mPrevButton != null) {
            mPrevButton.setVisibility(View.INVISIBLE);
        }

        // nút kéo chuyển phần điều khiển
        mProgress = (ProgressBar) findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            // Only a SeekBar can be dragged; a plain ProgressBar just displays the position.
            if (mProgress instanceof SeekBar) {
                ((SeekBar) mProgress).setOnSeekBarChangeListener(mSeekListener);
            }
        }
        mEndTime = (TextView) findViewById(R.id.time);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    /**
     * Turns milliseconds into clock text: 125000 gives 02:05, and 3725000 gives 1:02:05 (3725 s is
     * 1 h, 2 min, 5 s).
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so it is emptied first; otherwise each
        // result would carry the earlier text.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Hides the controller, ad layout and action bar only while the video plays, so a paused or
     * finished video keeps its controls on screen.
     */
    public void hide() {
        if (mDragging) { // nếu bấm giữ chuyển thanh thời gian thì k an phần điều khiển
            return;
        }

        if (mVideo.isPlaying()) {
            mPlayControllerView.setVisibility(View.GONE);
            mLayoutAds.setVisibility(View.GONE);
            mShowing = false;
            if (mVideoTitle != null && mVideoTitle.length() > 0) {
                menuItemDownload.setVisible(true);
                menuItemPlayOther.setVisible(true);
            }
            hideActionBar();
        }
    }

    public void hideActionBar() {
        mActionBar.hide();
        // Re-applies the fullscreen flag that showActionBar cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showLoadingBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoadingBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shown on each buffering update; while the video plays, updatePausePlay hides it again on
        // the next 500 ms refresh.
        showLoadingBar();
    }

    /**
     * Lắng nghe sự kiện kết thúc của Video thì dừng lại.
     */
    public void onCompletion(MediaPlayer mp) {
        // Keeps the controls up for six minutes and marks the end, so back leaves and a closed ad
        // does not resume.
        show(360000);
        isShowFull = true;
        showInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the view turns the null checks in the handlers and listeners into early returns
        // after destruction.
        if (mVideo != null) {
            mVideo.stopPlayback();
            mVideo = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        hideLoadingBar();
        // Returning false leaves the error unhandled here, so the framework's default error
        // handling still runs.
        return false;
    }

    @Override
    protected void onPause() {
        if (mVideo != null && mVideo.isPlaying()) {
            mVideo.pause();
        }
        super.onPause();
    }

    public void onPrepared(MediaPlayer mp) { // neu video duoc dai
        mIsVideoReadyToBePlayed = true;
        // Starts the 500 ms refresh loop in mUpdateSeekbar.
        mUpdateSeekbar.sendEmptyMessage(0);

        hideLoadingBar();
        updatePausePlay();
        // Five seconds of controls after preparation.
        show(5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the video is still playing, it is paused and queued refresh messages are dropped,
        // which ends the loop started in onPrepared.
        if (mVideo != null && mVideo.isPlaying()) {
            mVideo.pause();
            mUpdateSeekbar.removeCallbacksAndMessages(null);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial touch toggles the controller; returning true consumes the rest of the
        // gesture, so moves and lifts don't toggle it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isShowing()) {
                show(3000);
            } else {
                hide();
            }
        }
        return true;
    }

    public void openVideo() {
        // Once only: a later failed ad load or the 3 s timer must not restart the video.
        if (mVideoOpened) {
            return;
        }
        mVideoOpened = true;
        // Preparation runs in the background and ends in onPrepared, which starts the refresh
        // loop.
        mVideo.setVideoPath(mVideoLink);
        mVideo.requestFocus();
        mVideo.start();
    }

    /**
     * Show no timeout xuất hiện phần điều khiển, nếu timeout = 0
     */
    public void show(int timeout) {
        mPlayControllerView.setVisibility(View.VISIBLE);
        mLayoutAds.setVisibility(View.VISIBLE);
        mShowing = true;

        // The action bar returns with the controller so the up arrow and the menu can be reached.
        showActionBar();
        updatePausePlay();

        // bat dau tin nhan cap nhat phần điều khiển
        mHandler.sendEmptyMessage(2);

        // phần điều khiển nhửng, sau 1 khoang thoi gian
        Message msg = mHandler.obtainMessage(1);
        // A timeout of 0 schedules no hide, though a hide queued earlier still fires; any other
        // value replaces a pending hide with one after timeout ms.
        if (timeout != 0) {
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public void showActionBar() {
        mActionBar.show();
        // Window.setFlags changes only the bits in the mask, so this clears the fullscreen flag
        // set by hideActionBar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void stopPlayback() {
        if (mVideo != null) {
            mVideo.stopPlayback();
        }
    }

    /**
     * Called from the refresh loop, show, onPrepared and doPauseResume so the icon tracks the real
     * state; while playing it also dismisses the spinner.
     */
    public void updatePausePlay() {
        if (mPauseButton == null || mVideo == null) {
            return;
        }

        if (mVideo.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.ic_media_pause);
            hideLoadingBar();
        } else {
            mPauseButton.setImageResource(R.drawable.ic_media_play);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Static handler that reaches the activity through mAct; message 1 is the delayed auto-hide
     * queued by show().
     */
    private static class MessageHandler extends Handler {
        PlayerActivity mAct;

        MessageHandler(PlayerActivity act) {
            mAct = act;
        }

        @Override
        public void handleMessage(Message msg) {

            // After onDestroy nulls the video, queued hides do nothing.
            if (mAct.mVideo == null) {
                return;
            }

            switch (msg.what) {
            case 1: // Ẩn điều khiển nếu nút pending khong co hanh đông nao
                mAct.hide();
                break;
            }
        }
    }

}
