/*
 * Drives the overlay's progress from the MediaPlayer through a main-thread polling loop. show
 * starts the loop, which runs while the shared static state reads 3. hide, an early close or a
 * player error ends it. setMediaPlayer must be called before progress sampling or mute has any
 * effect.
 */
package com.dallero.sdk.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.model.pkg.receiver.RequestDispatcher;
import com.dallero.sdk.storage.ResourceFileStore;
import com.dallero.sdk.util.ScreenInfo;
import com.dallero.sdk.util.StateStore;
import com.dallero.sdk.view.web.DonutView;

/**
 * The overlay of a playing video ad, built on VideoControlsView: close (only for skippable ads),
 * mute, the progress donut with the remaining seconds, and the buffering spinner. While the video
 * plays it records the 25/50/75% marks and the viewed percent in StateStore.
 */
public class PlayerControllerView extends RelativeLayout {

    /**
     * Milliseconds between progress samples, so the donut and counters update twice a second.
     */
    private static final int UPDATE_INTERVAL = 500;
    /**
     * Mirror of VideoPlayerView's playback state (3 = playing, 6 = completed).
     */
    private static int videoCurrentState;

    private final Activity activity;
    private final int adId;
    private final int multimediaId;
    private final ADResultListener resultListener;
    private final int bid;
    private final String token;
    private final VideoControlsView controls;
    /**
     * The handler is bound to the main looper, so progressUpdater always touches views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean muted = false;

    /**
     * The updater reschedules itself only while updateProgress returns true, so a stopped or
     * failed player ends the loop with no explicit cancel.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (updateProgress()) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public PlayerControllerView(Activity activity, int adId, int multimediaId, ADResultListener resultListener, boolean skippable, int bid, String token) {
        super(activity);
        this.activity = activity;
        this.adId = adId;
        this.multimediaId = multimediaId;
        this.resultListener = resultListener;
        this.bid = bid;
        this.token = token;

        controls = new VideoControlsView(activity);
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A non-skippable ad leaves the close view GONE, so closeEarly cannot be reached from this
        // overlay.
        controls.getmClose().setVisibility(skippable ? VISIBLE : GONE);
        controls.getmClose().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEarly();
            }
        });
        controls.getmMute().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });
    }

    /**
     * The field is static, so one value is shared by every instance; updateProgress ends the loop
     * whenever it is not 3.
     */
    public static void setVideoCurrentState(int state) {
        videoCurrentState = state;
    }

    public void setAnchorView(RelativeLayout anchor) {
        anchor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing any pending run first keeps a repeated show from starting a parallel loop at
        // double rate.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void hide() {
        handler.removeCallbacks(progressUpdater);
        setVisibility(GONE);
    }

    /**
     * 0 means buffering has started and shows the spinner; any other value hides it.
     */
    public void updateBuffering(int percent) {
        controls.getLoading().setVisibility(percent == 0 ? VISIBLE : GONE);
    }

    public DonutView getmProgress() {
        return controls.getmProgress();
    }

    /**
     * Returns false once the video no longer plays, which ends the updates.
     */
    private boolean updateProgress() {
        // A null mediaPlayer means setMediaPlayer has not been called yet.
        if (videoCurrentState != 3 || mediaPlayer == null) {
            return false;
        }
        int position;
        int duration;
        try {
            position = mediaPlayer.getCurrentPosition();
            duration = mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return false;
        }
        // The duration can be unknown while preparing, so polling continues without dividing by
        // zero.
        if (duration <= 0) {
            return true;
        }
        // Long arithmetic keeps 100*position from overflowing int on long videos, e.g. 12,500 ms
        // of 50,000 gives 25.
        int percent = (int) (100L * position / duration);
        getmProgress().getDonutProgress().setProgress(percent);
        getmProgress().getDonutPercent().setText(ScreenInfo.formatText(percent + "%"));
        // Remaining whole seconds, floored and never negative, e.g. 50,000 − 12,500 = 37,500 ms
        // shows 37.
        controls.getmRemainingTime().setText(ScreenInfo.formatText(String.valueOf(Math.max(0, (duration - position) / 1000))));
        // Once a mark is passed, its setter is called with 1 on every later sample, so at 80% all
        // three are written each time.
        if (percent >= 25) {
            StateStore.setAdView25Count(activity, 1);
        }
        if (percent >= 50) {
            StateStore.setAdView50Count(activity, 1);
        }
        if (percent >= 75) {
            StateStore.setAdView75Count(activity, 1);
        }
        StateStore.setAdViewPercent(activity, String.valueOf(percent));
        return true;
    }

    private void toggleMute() {
        if (mediaPlayer == null) {
            return;
        }
        // Volume 0 silences both channels; only the switch to muted is recorded in StateStore.
        muted = !muted;
        float volume = muted ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
        if (muted) {
            StateStore.setAdMutedCount(activity, 1);
        }
        String icon = muted ? ResourceFileStore.volumeDisableIconFile : ResourceFileStore.volumeEnableIconFile;
        controls.getmMute().setImageURI(Uri.fromFile(ResourceFileStore.getFile(activity, icon)));
    }

    /**
     * Close during playback: reports adVideoClosedOnView, sends the view statistics as far as they
     * got and ends the ad screen.
     */
    private void closeEarly() {
        // Samples once more before hide stops the loop, so the last percent and marks are stored
        // before the statistic is sent.
        updateProgress();
        hide();
        StateStore.setAdClosedCount(activity, 1);
        resultListener.onAdResult(ADResultListener.ADResult.adVideoClosedOnView, token);
        // The unit id comes from the hosting ADView's AdObject; in any other activity, or without
        // an object, null is sent.
        String unitCode = activity instanceof ADView && ((ADView) activity).getMyObject() != null
                ? ((ADView) activity).getMyObject().getAdUnitId() : null;
        RequestDispatcher.sendAdStat(activity, adId, unitCode, multimediaId, bid, token);
        activity.finish();
    }
}
