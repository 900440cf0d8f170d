/*
 * Runs one exercise screen with three Handler loops on the main looper. An image loop cycles the
 * exercise's pictures every 500 ms. An alert loop shows entries of R.array.alerts one second
 * apart. A countdown then ticks once per second from Preference.getCountDown() to zero and calls
 * OnCountdown.onDone. update(Exercise) cancels the loops, resets state and restarts the image
 * loop, while startPause toggles between starting the alert sequence and stopping. mStopped is
 * shared between startPause and the countdown tick, and a chain sound plays through MediaPlayer
 * when the countdown starts and when it ends.
 */
package com.melraren.homeworkout.controller;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.utils.AnimationBlink;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.RegularText;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExerciseController {
    public static final long ANIMATION_DELAY = 600;
    private static final long ANIMATION_COUNTDOWN = 500;
    /**
     * Picture indices run 0 to 3 inclusive, so an exercise's picture list needs at least four
     * entries.
     */
    private static final int IMAGE_COUNT = 3;
    /**
     * Alert indices run 0 to 2 inclusive, so R.array.alerts needs at least three entries.
     */
    private static final int ALERT_COUNT = 2;
    private Context mContext;
    private ImageView mStart;
    private ImageView mMainImage;
    private RegularText mCountDown;
    private RegularText mAlert;
    private AnimationBlink mBlink;
    /**
     * Reset only in update, not on stop, so a restart continues from the remaining value; for
     * example, stopping at 12 of 30 and starting again replays the alerts and then counts down
     * from 12.
     */
    private int countDownSize = Preference.getCountDown();

    private ImageLoaderApi mImageLoader;
    /**
     * Starts true so that the first startPause begins a run.
     */
    private AtomicBoolean mStopped = new AtomicBoolean(true);
    private String[] mAlerts;
    private OnCountdown mCallback;
    private Handler mExerciseAlert;
    private Handler mExerciseImageAnim;
    private Handler mExerciseTimer;
    private Runnable mExerciseAlertRunnable;
    private Runnable mExerciseImageAnimRunnable;
    private Runnable mExerciseTimerRunnable;
    private Exercise mExercise;
    private MediaPlayer mChain;

    /**
     * The image loop advances this before loading, so pictures appear in the order 1, 2, 3, 0, 1
     * and so on.
     */
    private int imagePosition = 0;
    private int alertCount = 0;
    /**
     * Reused for every path and emptied after each load to avoid a new builder per frame.
     */
    private StringBuilder imageBuilder;
    private String resolution;

    public ExerciseController(OnCountdown callback, Context context, RegularText countDown,
                              RegularText alert, ImageView start, ImageView mainImage) {
        this.mContext = context;
        this.mCountDown = countDown;
        this.mAlert = alert;
        this.mStart = start;
        this.mMainImage = mainImage;
        mAlerts = context.getResources().getStringArray(R.array.alerts);
        mImageLoader = AppServices.get(ImageLoaderApi.class);
        mBlink = new AnimationBlink(mCountDown);
        mCallback = callback;
        imageBuilder = new StringBuilder();
        resolution = String.valueOf(mContext.getResources().getInteger(R.integer.image_path));
    }

    /**
     * Releases the current sound player if any; exceptions from release are ignored.
     */
    public void destroyChain() {
        try {
            if (mChain != null) {
                mChain.release();
            }
        } catch (Exception e) {

        }
    }

    private void startImageLoop() {
        startImageAnimation();
    }

    private void removeAlertHandler() {
        if (mExerciseAlert != null) {
            mExerciseAlert.removeCallbacks(mExerciseAlertRunnable);
        }
    }

    private void removeImageHandler() {
        if (mExerciseImageAnim != null) {
            mExerciseImageAnim.removeCallbacks(mExerciseImageAnimRunnable);
        }
    }

    private void breakCounterHandler() {
        if (mExerciseTimer != null) {
            mExerciseTimer.removeCallbacks(mExerciseTimerRunnable);
        }
    }

    /**
     * Cancels pending ticks of all three loops; the sound player is left alone.
     */
    public void destroy() {
        breakCounterHandler();
        removeAlertHandler();
        removeImageHandler();
    }

    /**
     * While idle this starts the alerts. While running it only flips mStopped back to true. The next
     * countdown tick then blinks the number and stops instead of decrementing.
     */
    public void startPause() {
        if (mStopped.get()) {
            mStart.setImageResource(R.drawable.stop_exercise);
            startAlert();
        } else if (!mStopped.get()) {
            mStopped.set(true);
            mStart.setImageResource(R.drawable.start_exercise);
            if (mChain != null) {
                mChain.release();
            }
        }
    }

    /**
     * The first decrement comes one second after the start. With countDownSize 3 the display shows
     * 3, 2, 1, 0, and at 0 the sound plays, onDone runs and no further tick is posted.
     */
    private void startCountDown() {
        playChainSound();
        mCountDown.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Pulse).duration(ANIMATION_COUNTDOWN).playOn(mCountDown);
        YoYo.with(Techniques.ZoomIn).duration(ANIMATION_DELAY).playOn(mStart);
        mCountDown.setText(String.valueOf(countDownSize));
        mExerciseTimer = new Handler(mContext.getMainLooper());
        mExerciseTimerRunnable = () -> {
            // A stop takes effect only at the next tick, and the count is not decremented, which
            // preserves the value for a later restart.
            if (mStopped.get()) {
                mBlink.start();
                breakCounterHandler();
            } else {
                countDownSize--;
                mCountDown.setText(String.valueOf(countDownSize));
                YoYo.with(Techniques.Pulse).duration(ANIMATION_COUNTDOWN).playOn(mCountDown);
                if (countDownSize == 0) {
                    playChainSound();
                    mCallback.onDone();
                    breakCounterHandler();
                } else {
                    mExerciseTimer.postDelayed(mExerciseTimerRunnable, 1000);
                }
            }

        };
        mExerciseTimer.postDelayed(mExerciseTimerRunnable, 1000);
    }

    /**
     * Each call replaces the previous player. All exceptions are caught, so a missing or
     * unreadable asset leaves the countdown running without sound.
     */
    private void playChainSound() {
        try {
            if (mChain != null) {
                mChain.release();
            }
            mChain = new MediaPlayer();
            try {
                AssetFileDescriptor descriptor = mContext.getAssets().openFd("chain/chain_sound.mp3");
                mChain.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                descriptor.close();
            } catch (IOException e) {
                //do nothing
            }
            try {
                mChain.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mChain.setOnPreparedListener(mp -> mChain.start());
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * With alertCount 0, alert 0 shows immediately, alert 1 at one second, alert 2 at two seconds,
     * and the countdown starts at three seconds.
     */
    private void startAlert() {
        // A tick or alert still pending from before a stop must not run alongside the new ones.
        removeAlertHandler();
        breakCounterHandler();
        YoYo.with(Techniques.ZoomOut).duration(ANIMATION_DELAY).playOn(mStart);
        // Hides the number and stops the blink left over from an earlier stop before the new
        // alerts appear.
        if (mStopped.get()) {
            YoYo.with(Techniques.ZoomOut).duration(ANIMATION_DELAY).playOn(mCountDown);
            mBlink.cancel();
        }
        mStopped.set(false);
        mAlert.setVisibility(View.VISIBLE);
        mAlert.setText(mAlerts[alertCount]);
        YoYo.with(Techniques.ZoomIn).duration(ANIMATION_DELAY).playOn(mAlert);
        mExerciseAlert = new Handler(mContext.getMainLooper());
        mExerciseAlertRunnable = () -> {
            // On reaching the last alert, the counter is reset to 0 for the next run and the loop
            // is not reposted.
            if (alertCount == ALERT_COUNT) {
                startCountDown();
                alertCount = 0;
                YoYo.with(Techniques.ZoomOut).duration(ANIMATION_DELAY).playOn(mAlert);
                removeAlertHandler();
            } else {
                alertCount++;
                YoYo.with(Techniques.ZoomIn).duration(ANIMATION_DELAY).playOn(mAlert);
                mAlert.setText(mAlerts[alertCount]);
                mExerciseAlert.postDelayed(mExerciseAlertRunnable, 1000);
            }
        };
        mExerciseAlert.postDelayed(mExerciseAlertRunnable, 1000);
    }

    private void startImageAnimation() {
        mExerciseImageAnim = new Handler(mContext.getMainLooper());
        mExerciseImageAnimRunnable = () -> {
            imagePosition++;
            // Wraps 4 back to 0, keeping the index within 0 to 3.
            if (imagePosition > IMAGE_COUNT) {
                imagePosition = 0;
            }
            loadMainImage(mExercise.getPictures().get(imagePosition));
            mExerciseImageAnim.postDelayed(mExerciseImageAnimRunnable, 500);
        };
        mExerciseImageAnim.postDelayed(mExerciseImageAnimRunnable, 500);
    }

    /**
     * Builds the asset path exercises/<resolution>/<imageName>, where resolution is the
     * R.integer.image_path value as text, and hands it to the image loader for the main view.
     */
    public void loadMainImage(String imageName) {
        imageBuilder.append("exercises");
        imageBuilder.append(File.separator);
        imageBuilder.append(resolution);
        imageBuilder.append(File.separator);
        imageBuilder.append(imageName);
        mImageLoader.loadImage(mMainImage, imageBuilder.toString());
        imageBuilder.setLength(0);
    }

    /**
     * Takes effect on the next image tick, because the loop reads mExercise each time without
     * being restarted.
     */
    public void setExercise(Exercise exercise) {
        this.mExercise = exercise;
    }

    /**
     * Pending loops are cancelled before the counters are reset, so no tick from the previous
     * exercise sees the new state. Only the image loop restarts; the alerts wait for startPause.
     */
    public void update(Exercise exercise) {
        setExercise(exercise);
        destroy();
        mBlink.cancel();
        mStopped.set(true);
        imagePosition = 0;
        alertCount = 0;
        countDownSize = Preference.getCountDown();
        mCountDown.setVisibility(View.GONE);
        mAlert.setVisibility(View.GONE);
        YoYo.with(Techniques.ZoomIn).duration(ANIMATION_DELAY).playOn(mStart);
        mStart.setImageResource(R.drawable.start_exercise);
        startImageLoop();
    }

    /**
     * onDone is called once per completed countdown, on the main looper.
     */
    public interface OnCountdown {
        void onDone();
    }

}
