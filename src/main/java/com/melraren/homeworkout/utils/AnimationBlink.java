/*
 * Makes a view blink by chaining 500 ms YoYo fades: start sets allow and plays a fade-out, the out
 * listener's end plays a fade-in, and the in listener's end plays the next fade-out, looping while
 * allow stays true. fadeOut and fadeIn keep the newest handles so cancel can stop whatever is
 * running.
 */
package com.melraren.homeworkout.utils;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

public class AnimationBlink {

    private View mView;
    /**
     * Gates the loop; both end listeners check it before scheduling the next fade.
     */
    private boolean allow;
    YoYo.YoYoString fadeIn;
    YoYo.YoYoString fadeOut;

    public AnimationBlink(View view) {
        mView = view;
    }

    /**
     * Must run before cancel does anything, as cancel only acts when allow is true and needs
     * fadeOut set by makeBlink.
     */
    public void start() {
        allow = true;
        makeBlink();
    }

    /**
     * Ends of fade-out lead to a fade-in; start, cancel and repeat events are ignored.
     */
    private Animator.AnimatorListener out = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (allow) {
                makeIn();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Ends of fade-in lead back to makeBlink, closing the loop.
     */
    private Animator.AnimatorListener in = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (allow) {
                makeBlink();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Each call overwrites fadeOut with the latest handle, so cancel stops the current fade rather
     * than an earlier finished one.
     */
    private void makeBlink() {
        fadeOut = YoYo.with(Techniques.FadeOut)
                .duration(500)
                .withListener(out)
                .playOn(mView);
    }

    private void makeIn() {
        fadeIn = YoYo.with(Techniques.FadeIn)
                .duration(500)
                .withListener(in)
                .playOn(mView);
    }

    public void cancel() {
        if (allow) {
            // Cleared first: stopping a fade runs its end listener, which must not start another.
            allow = false;
            fadeOut.stop(false);
            // No fade-in exists yet while the first fade-out runs.
            if (fadeIn != null) fadeIn.stop(false);
            mView.clearAnimation();
        }
    }
}
