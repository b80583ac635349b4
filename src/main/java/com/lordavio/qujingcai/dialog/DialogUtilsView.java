/*
 * Runs an entrance animation for a dialog's views. startView scales the background up with a
 * slight overshoot, then, when that finishes, shows the head view and starts a loop every 50 ms
 * that fades two pairs of views in opposite directions. The loop runs on a Handler made in
 * startView and keeps reposting itself until stopView removes it. The fade values live in fields,
 * so a second startView resumes from where the last loop left them.
 */
package com.lordavio.qujingcai.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class DialogUtilsView {
    /**
     * Alpha of bit1 and bit2, stepping by 0.1 between roughly 0.1 and 1.0; indexY moves the
     * opposite way, so the two always add up to about 1.1.
     */
    private float indexX = 0.1F;
    /**
     * True while indexX climbs; the runnable flips it at each end of the range.
     */
    private boolean rising = true;
    private float indexY = 1.0F;
    private float headAlpha = 0.1F;
    private View head = null;
    private Handler mHandler;
    private Runnable mRunnable;
    private Handler mHeadHandler;
    private Runnable mHeadRunnable;
    private final View bit1;
    private final View bit2;
    private final View bit3;
    private final View bit4;
    private final View bg;


    public DialogUtilsView(View bit1, View bit2, View bit3, View bit4,View head,View bg) {
        this.bit1 = bit1;
        this.bit2 = bit2;
        this.bit3 = bit3;
        this.bit4 = bit4;
        this.head = head;
        this.bg = bg;
    }

    public  void startView(){
        // Keyframes 0.1, 1.1, 0.95, 1.0 give a pop that overshoots and settles over the 400 ms set
        // below, on both axes.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.1F, 1.1F, 0.95F, 1.0F);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.1F, 1.1F, 0.95F, 1.0F);
        ObjectAnimator viewAnimator = ObjectAnimator.ofPropertyValuesHolder(bg, pvhX, pvhY);
        viewAnimator.setInterpolator(new AccelerateInterpolator(1F));
        viewAnimator.setDuration(400L).start();
        mHandler = new Handler();
        mRunnable = new Runnable() {
            public void run() {
                // Trace: rising from 0.1, each tick adds 0.1 until indexX reaches about 1.0; on
                // that tick rising turns false and the second block already steps down in the same
                // tick. Falling continues until indexX is no longer above 0.1, where rising turns
                // true again.
                if (indexX < 1.0F) {
                    if (rising) {
                        indexX += 0.1F;
                        indexY -= 0.1F;
                    }
                } else {
                    rising = false;
                }

                // The double 0.1 is slightly below the float 0.1F, so a value equal to 0.1F still
                // counts as above it.
                if ((double)indexX > 0.1D) {
                    if (!rising) {
                        indexX -= 0.1F;
                        indexY += 0.1F;
                    }
                } else {
                    rising = true;
                }

                // If any of the four views is null the loop ends without rescheduling; otherwise
                // it posts itself again after 50 ms.
                if (bit1 != null && bit2 != null && bit3 != null && bit4 != null) {
                    bit1.setAlpha(indexX);
                    bit2.setAlpha(indexX);
                    bit3.setAlpha(indexY);
                    bit4.setAlpha(indexY);
                    mHandler.postDelayed(mRunnable, 50L);
                }

            }
        };
        viewAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // The fade loop starts only after the scale-up ends, so the views do not fade while
            // the background is still growing.
            public void onAnimationEnd(Animator animation) {
                if (head != null) {
                    head.setVisibility(View.VISIBLE);
                }

                if (bit1 != null && bit2 != null && bit3 != null && bit4 != null) {
                    mHandler.postDelayed(mRunnable, 50L);
                }

            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });

    }
    /**
     * Before startView runs, both handlers are still null and nothing happens.
     */
    public void stopView(){
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        if (mHeadHandler != null) {
            mHeadHandler.removeCallbacks(mHeadRunnable);
        }

    }
}
