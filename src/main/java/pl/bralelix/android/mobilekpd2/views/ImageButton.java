/*
 * Clickable tile made of a layout holding an image switcher, a text switcher and an indicator,
 * inflated through data binding and added to this view. Image and text changes go through
 * Utils.runOnUiThread, and clicks are delivered to the inner layout and image. startAnimation
 * disables the tile and pulses its opacity while work runs. stopAnimation ends the pulse and
 * re-enables the tile, and on failure flashes the background red before restoring the rounded
 * background.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.databinding.ImageButtonBinding;
import pl.bralelix.android.mobilekpd2.utils.Utils;

public class ImageButton extends ConstraintLayout {

    /**
     * Assigned only in inflateAndBindLayout; every other method assumes these are non-null.
     */
    protected ViewGroup layout;
    protected ImageSwitcher image;
    protected TextSwitcher text;
    protected ImageView indicator;

    public ImageButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Must run before the factories below, which are attached to the image and text fields it
        // fills in.
        ViewDataBinding binding = inflateAndBindLayout(context);
        // The switchers call these factories to create their child views, each sized match_parent
        // (-1) in both directions.
        image.setFactory(() -> {
            AppCompatImageView image = new AppCompatImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return image;
        });
        text.setFactory(() -> {
            AppCompatTextView tv = new AppCompatTextView(context);
            tv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            // The text padding copies this view's padding plus 4px on the left and right, read
            // when the factory runs.
            tv.setPadding(getPaddingLeft() + 4, getPaddingTop(), getPaddingRight() + 4, getPaddingBottom());
            tv.setMaxLines(3);
            tv.setMinLines(1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            return tv;
        });
        // The binding was inflated without attaching, so its root is added here.
        addView(binding.getRoot());
    }

    @NonNull
    protected ViewDataBinding inflateAndBindLayout(Context context) {
        ImageButtonBinding binding = ImageButtonBinding.inflate(LayoutInflater.from(context), this, false);

        layout = binding.layout;
        indicator = binding.indicator;
        image = binding.image;
        text = binding.text;

        return binding;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        layout.setOnClickListener(l);
        image.setOnClickListener(l);
    }

    public void setText(String str) {
        Utils.runOnUiThread(() -> text.setText(str));
    }

    public void setImage(int id) {
        Utils.runOnUiThread(() -> image.setImageResource(id));
    }

    public void startAnimation() {
        // Disables both click targets until stopAnimation re-enables them.
        layout.setEnabled(false);
        image.setEnabled(false);
        Animation alphaAnimation = new AlphaAnimation(.2f, .5f);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // Opacity swings between 20% and 50%, 1.5 s each way, reversing without end until it is
        // cleared.
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        layout.startAnimation(alphaAnimation);
    }

    public void stopAnimation(boolean success) {
        // Ends the pulse so the layout returns to its normal opacity.
        layout.clearAnimation();
        // When success is false, the background flashes red and fades to gray_transparent over
        // 700ms.
        if (!success) {
            int grayTransparent = getResources().getColor(R.color.gray_transparent);
            // Animates the layout's backgroundColor property from red to gray_transparent, with
            // ArgbEvaluator blending the two colours channel by channel.
            ObjectAnimator colorFadeAnim = ObjectAnimator.ofObject(layout, "backgroundColor", new ArgbEvaluator(), Color.RED, grayTransparent).setDuration(700);
            colorFadeAnim.start();
            colorFadeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    // Replaces the plain colour left by the fade with the rounded-corner drawable.
                    layout.setBackgroundResource(R.drawable.button_rounded_corners_16dp);
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    // A cancelled fade also restores the drawable, so the layout isn't left with a
                    // flat colour background.
                    layout.setBackgroundResource(R.drawable.button_rounded_corners_16dp);
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
        }
        // Clicks are re-enabled whether or not success is set.
        image.setEnabled(true);
        layout.setEnabled(true);
    }
}
