/*
 * Shows either a looping loading animation or a static broken-link icon, and hides itself
 * otherwise; the animation drawable is loaded once in the constructor and is started, stopped and
 * swapped in by the public show and hide methods.
 */
package pl.bralelix.android.rtsp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import pl.bralelix.onvifcamera.R;

public class PlayerAnimationView extends AppCompatImageView {

    private final AnimationDrawable loadingAnimation;

    public PlayerAnimationView(Context context) {
        super(context);

        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setScaleType(ImageView.ScaleType.CENTER);
    }

    public void showLoadingAnimation() {
        setImageDrawable(loadingAnimation);
        loadingAnimation.start();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        loadingAnimation.stop();
    }

    public void showErrorIcon() {
        // The shared animation is stopped before it is replaced, so it does not keep running
        // behind the error icon.
        loadingAnimation.stop();
        setImageResource(R.drawable.ic_camerabrokenlink);
        setVisibility(VISIBLE);
    }
}
