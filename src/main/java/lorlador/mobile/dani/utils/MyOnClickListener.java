/*
 * Wraps a click listener so that each click first plays the zoom_in_out animation on the clicked
 * view. The wrapped listener is called only when that animation ends, so its action is delayed by
 * the animation's length. A sound can play alongside, but only when a non-zero sound resource was
 * given, the global mute flag is off and the ringer is in normal mode.
 */
package lorlador.mobile.dani.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;

public class MyOnClickListener implements View.OnClickListener {

    private View.OnClickListener listener;
    private int soundResource = 0;

    private Context context;
    private AudioManager am;
    private MediaPlayer mp;


    public MyOnClickListener(Context context, int soundResource, View.OnClickListener listener) {
        this(context, listener);
        this.soundResource = soundResource;
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * With this constructor soundResource stays 0 and am stays null. onClick tests soundResource
     * first, so am is never read in that case.
     */
    public MyOnClickListener(Context context, View.OnClickListener listener) {
        this.listener = listener;
        this.context = context;
    }


    @Override
    public void onClick(final View view) {

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null)
                    listener.onClick(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);

        // The checks run left to right, so the ringer mode is queried only when a sound is set and
        // Global.mute is off.
        if (soundResource != 0 && !Global.mute && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

            mp = MediaPlayer.create(context, soundResource);
            mp.start();
            // Each click creates its own player, which stops, resets and releases itself on
            // completion and then clears the field.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mp = null;
                }
            });
        }
    }
}
