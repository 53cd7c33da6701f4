/*
 * Plays a video ad full screen inside an activity. A poster view fades in first, while a hidden
 * container holds a SurfaceView. When the surface is created, any earlier MediaPlayer is released
 * and a new one prepares the ad's link asynchronously. onPrepared then sizes the surface to the
 * video's aspect ratio, starts playback, swaps the poster for the video and shows the
 * PlayerControllerView. Completion reports a full view to AdManager and the hosting ADView, while
 * errors report an internal error and finish the activity. Playback state is a static int mirrored
 * into PlayerControllerView.
 */
package com.dallero.sdk.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.model.pkg.receiver.RequestDispatcher;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.util.ScreenInfo;
import com.dallero.sdk.util.StateStore;

import java.io.IOException;

public class VideoPlayerView extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private com.dallero.sdk.ad.request.AdObject adData;
    private boolean skippable;
    private int orientation;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private PlayerControllerView controls;
    private SurfaceView surfaceView;
    private Activity activity;
    /**
     * Static, so it is shared by every instance. The shown code sets 1 once a data source is set,
     * 2 when prepared, 3 when playback starts and 6 on completion.
     */
    private static int videoCurrentState;
    private RelativeLayout videoContainer;
    private LayoutParams videoParams;
    private VideoPosterView poster;
    private LayoutParams posterParams;

    private ADResultListener resultListener;
    /**
     * Set true only when playback starts and never reset here. From then on, surfaceChanged stops
     * resizing the surface.
     */
    private boolean playing = false;
    /**
     * Together with needsLayout, this gates onVideoSizeChanged: a resize there happens only when
     * no size has been applied yet and needsLayout is already false.
     */
    private boolean sizeApplied = false;
    private boolean needsLayout = true;
    /**
     * Set by onError and cleared by each startPlayback. onCompletion reads it to decide whether
     * the view counts as complete.
     */
    private boolean errorOccurred = false;
    private boolean showProgress = false;

    public VideoPlayerView(Activity activity, int orientation, com.dallero.sdk.ad.request.AdObject adData, ADResultListener resultListener, boolean hasSkipButton) {
        this(activity, null, orientation, adData, resultListener, hasSkipButton);
    }
    public VideoPlayerView(Activity activity, AttributeSet attrs, int orientation, com.dallero.sdk.ad.request.AdObject adData, ADResultListener resultListener, boolean hasSkipButton) {
        this(activity, attrs, 0, orientation, adData, resultListener, hasSkipButton);
    }
    /**
     * initComponents builds the poster and container that attachViews adds. initPlayerControls
     * comes last because it needs surfaceView and videoContainer, and it registers the surface
     * callback that starts playback.
     */
    public VideoPlayerView(Activity activity, AttributeSet attrs, int defStyleAttr, int orientation, com.dallero.sdk.ad.request.AdObject adData, ADResultListener resultListener, boolean hasSkipButton) {
        super(activity, attrs, defStyleAttr);
        this.activity = activity;
        this.orientation = orientation;
        this.adData = adData;
        this.skippable = hasSkipButton;
        this.resultListener = resultListener;
        initComponents();
        attachViews();
        initPlayerControls();
    }

   private void initComponents() {
        // The poster must exist before animateFadeIn, which animates its alpha.
        poster = new VideoPosterView(activity, adData);
       //create poster
        createVideoLayout();//to view video
        createPosterParams();//create poster parameters
        createVideoParams();//create video parameters
       animateFadeIn();
    }
    private void attachViews() {
        poster.setVisibility(View.VISIBLE);  //poster visible
        // The container is added after the poster, so it draws above it. It starts invisible, so
        // only the poster shows until playVideo.
        videoContainer.setVisibility(View.INVISIBLE);//put video unvisible
        //addViews
        addView(poster, posterParams);
        addView(videoContainer, videoParams);
    }
    //playMethod is invoked when media state is prepared now we have video size
    private void playVideo(float videoWidth, float videoHeight) {
        // From API 16 the surface is sized to the video's own aspect ratio; older versions get a
        // fixed full-width 16:9 size.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            applyVideoSize(videoWidth, videoHeight);
        } else {
            applyFullScreenSize();
        }

        // If the player has already been released, nothing starts here, but the poster is still
        // swapped for the video container below.
        if (mediaPlayer != null) {
            playing = true;                 //consider as playing
            mediaPlayer.start();            //start video playback
            updatePlaybackState(3);  // set current state to playing
        }

        if (showProgress) {
            // Sets buffering back to 0, replacing the 100 set by startPlayback when progress is
            // shown.
            controls.updateBuffering(0);
        }
        //clear poster animation
        poster.clearAnimation();
        videoContainer.setVisibility(View.VISIBLE); //show video layout
        poster.setVisibility(View.GONE);   //hide poster layout
        // The controller gets the player only after start has been called on it.
        controls.setMediaPlayer(mediaPlayer);
        controls.show();
    }
    private void initPlayerControls() {
        //create new controlsView

        controls = new PlayerControllerView(activity, adData.getAdId(), adData.getMultimediaId(), resultListener, skippable, adData.getBid(), adData.getToken());
        //set currentState To controlsView
        PlayerControllerView.setVideoCurrentState(videoCurrentState);
        surfaceHolder = surfaceView.getHolder();//surfaceHolder controls surface
        surfaceHolder.setFixedSize(ScreenInfo.getScreenWidth(activity), ScreenInfo.getScreenHeight(activity));//set surface screen size
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);//set video format to RGBA_8888
        controls.setAnchorView(videoContainer);//add videoController to video Layout
        // Registering the callback is what starts playback: surfaceCreated releases any old player
        // and calls startPlayback once the surface exists.
        surfaceHolder.addCallback(this);//listen for surface events
    }

    /**
     * Fades the poster's alpha from 0 to 1 over 300 ms on an accelerating curve with factor 1.5,
     * so it starts slowly. The listener keeps the poster visible at both the start and the end of
     * the fade.
     */
    private void animateFadeIn() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeOne = ObjectAnimator.ofFloat(poster, "alpha", 0.0f, 1.0f);
        animatorSet.playTogether(fadeOne);
        animatorSet.setInterpolator(new AccelerateInterpolator(1.5f));
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                poster.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               poster.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void createVideoLayout() {
        videoContainer = new RelativeLayout(activity);
        surfaceView = new SurfaceView(activity);
        // Color.parseColor throws IllegalArgumentException if SdkConfig returns a string it cannot
        // parse.
        videoContainer.setBackgroundColor(Color.parseColor(com.dallero.sdk.storage.SdkConfig.getVideoPlayerBackground(activity)));
        // Places the surface above the window while the poster shows; both sizing methods switch
        // this off once they set a size.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        // The surface starts at full width and centred; applyVideoSize or applyFullScreenSize
        // later replaces its width and height.
        RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        surfaceViewLayoutParams.addRule(CENTER_VERTICAL, 1);
        surfaceViewLayoutParams.addRule(CENTER_HORIZONTAL, 1);
        videoContainer.addView(surfaceView, surfaceViewLayoutParams);
    }
    private void createVideoParams() {
        videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_HORIZONTAL, 1);
        videoParams.addRule(CENTER_VERTICAL, 1);
    }
    private void createPosterParams() {
        posterParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        posterParams.addRule(CENTER_HORIZONTAL, 1);
        posterParams.addRule(CENTER_VERTICAL, 1);
    }

    /**
     * Uses the full screen width and keeps a 16:9 height. For example, a width of 1080 gives 1080
     * * 9 / 16 = 607.5, which is cast to 607.
     */
    private void applyFullScreenSize() {
        float screenWidth = ScreenInfo.getScreenWidth(activity);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = (int) screenWidth;
        params.height = (int) (screenWidth * 9 / 16);

        sizeApplied = true;
        needsLayout = false;
        surfaceView.setZOrderOnTop(false);
        surfaceView.setLayoutParams(params);
    }
    /**
     * Updates only this class's copy, unlike updatePlaybackState, which also pushes the value into
     * PlayerControllerView.
     */
    public static void setVideoCurrentState(int videoCurrentState) {
        VideoPlayerView.videoCurrentState = videoCurrentState;
    }

    /**
     * stop is called only while the player is playing. isPlaying itself throws
     * IllegalStateException in an invalid player state, which is logged here. reset and release
     * follow in every case, and nulling the field makes repeated calls do nothing.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    controls.hide();
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                LogUtils.logException(activity, e);
            }

            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    public void updatePlaybackState(int currentState) {
        videoCurrentState = currentState;
        PlayerControllerView.setVideoCurrentState(videoCurrentState);
    }
    /**
     * Overwrites the mediaPlayer field, so callers release the previous player first, as
     * surfaceCreated does.
     */
    public void startPlayback(boolean showProgress) {
        mediaPlayer = new MediaPlayer();//create new MediaPlayer
        String videoPath = adData.getAdvLink(); //get video link
        this.showProgress = showProgress;
        this.errorOccurred = false;
        if (showProgress) {
            // With progress shown, the donut text starts at 0% and buffering is set to 100 until
            // playVideo runs.
            controls.getmProgress().getDonutPercent().setText(ScreenInfo.formatText(String.valueOf(0) + "%"));
            controls.updateBuffering(100);
        }
        try {
            mediaPlayer.setDisplay(surfaceHolder);//assign to surfaceHolder
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setDataSource(videoPath);
            updatePlaybackState(1);
            mediaPlayer.prepareAsync();//async prepare to avoid blocking the UI
            // The listeners are set right after prepareAsync. Preparation callbacks are posted
            // through the player's event handler, which on the UI thread runs only after this
            // method returns.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        } catch (IOException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 13107 ------>>>", Log.WARN);
            LogUtils.logException(activity, e);
        } catch (Exception e) {
            LogUtils.logException(activity, e);
        }
    }
    /**
     * Fits the surface to the screen while keeping the aspect ratio. Wider-than-tall videos take
     * the full screen width; square and tall ones take the full screen height. For example,
     * 1280x720 on a 1080-wide screen gives 1080 by 720 * (1080 / 1280) = 607. A zero dimension
     * skips resizing and returns false.
     */
    public boolean applyVideoSize(float videoWidth, float videoHeight) {
        // This local shadows the field of the same name; the field is set separately through
        // VideoPlayerView.this.
        boolean sizeApplied = false;

        float videoProportion = videoWidth / videoHeight;
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();

        if (videoWidth != 0 && videoHeight != 0) {
            sizeApplied = true;
            if (videoProportion > 1) {
                int screenWidth = ScreenInfo.getScreenWidth(activity);
                params.width = screenWidth;
                params.height = (int) (videoHeight * (screenWidth / videoWidth));
            } else {
                int screenHeight = ScreenInfo.getScreenHeight(activity);
                params.width = (int) (videoWidth * (screenHeight / videoHeight));
                params.height = screenHeight;
            }

            VideoPlayerView.this.sizeApplied = true;
            needsLayout = false;
            surfaceView.setZOrderOnTop(false);
            surfaceView.setLayoutParams(params);
        } else {
            VideoPlayerView.this.sizeApplied = false;
            needsLayout = false;
        }

        return sizeApplied;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
    public int getOrienataion() {
        return orientation;
    }
    public static int getVideoCurrentState() {
        return videoCurrentState;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Passes the player's buffered percent, from 0 to 100, straight to the controller.
        controls.updateBuffering(percent);//update bufferingBar
    }
    @Override
    public void onCompletion(MediaPlayer mp) {//need to notify video view completely
        // The activity's result is OK even on the error path.
        updatePlaybackState(6);
        activity.setResult(Activity.RESULT_OK);

        // The view counts as complete when no error occurred, or when the position has reached the
        // duration. On that path the stored view count is set to 1, not incremented, and the
        // activity is cast to ADView, so it must be one. The player is released in every case.
        if (!errorOccurred || mediaPlayer.getCurrentPosition() == mp.getDuration()) {
            AdManager.getInstance(activity)
                    .notifyResultMessage(
                            ADResultListener.ADResult.adViewCompletely,
                            adData.getToken());

            StateStore.setAdViewCount(activity, 1);
            ((ADView) activity).initFullImagePanel(false);
        }

        releasePlayer();
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logAlways("onError() called with: " + "mp = [" + mp.toString() + "], what = [" + what + "], extra = [" + extra + "]", Log.ERROR);
        needsLayout = false;
        errorOccurred = true;
        if (extra == -38 || what == -38) {
            Logger.logAlways("PEEEEEKH !!! ", Log.ERROR);
            return false;
        }

        Logger.logAlways("PEEEEEKH !!! ", Log.WARN);
        LogUtils.writeLog(activity, "Error in MediaPlayer->what=" + what + ", extra=" + extra);
        RequestDispatcher.sendAdStat(activity, adData.getAdId(), adData.getAppId(), adData.getMultimediaId(), adData.getBid(), adData.getToken());
        AdManager.getInstance(activity).notifyResultMessage(ADResultListener.ADResult.internalError, adData.getToken());
        activity.finish();

        return true;

    }
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Every info event other than buffering start sets buffering to 100, including buffering
        // end. Returning true marks the event as handled.
        controls.updateBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 0 : 100);
        return true;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // State 2 is recorded before playVideo moves it to 3. The hosting activity must be an
        // ADView for the web layout call that follows.
        updatePlaybackState(2);
        playVideo(mp.getVideoWidth(), mp.getVideoHeight());
        ((ADView) activity).initWebLayout();
    }
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // After a zero-sized attempt, applyVideoSize leaves sizeApplied false and needsLayout
        // false, so a later size event can still resize the surface.
        if (!sizeApplied && !needsLayout) {
            applyVideoSize(width, height);
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {//if surface size is changed
        // Before playback starts, the surface's own size stands in for the video size. In
        // landscape, width and height are swapped first; for example, 1920x1080 becomes 1080x1920,
        // which takes the full-height branch of applyVideoSize.
        if (!playing) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int tempWidth = width;
                width = height;
                height = tempWidth;
            }
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                applyVideoSize(width, height);
            } else {
                applyFullScreenSize();
            }
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each surface creation releases any previous player and starts a new one, with no progress text.
        releasePlayer();
        startPlayback(false);
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
