package pl.bralelix.android.mobilekpd2;

import android.animation.Animator;

/**
 * Animator listener doing nothing; subclasses override only the callbacks they need.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
