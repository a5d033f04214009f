/*
 * Provides an overlay with SD/HD and fullscreen buttons that attaches itself to the bottom of a
 * host ViewGroup and detaches after a few idle seconds. setAnchorView inflates the button layout
 * into this view. setMediaPlayer supplies the PlayerControl whose state picks the button icons,
 * and setFullScreenController receives orientation requests. show adds the view to the anchor
 * once, refreshes the icons and reschedules a fade-out message. The handler then calls hide, which
 * removes the view. Touch and trackball events and SD/HD clicks all restart that countdown.
 */
package pl.bralelix.android.rtsp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import pl.bralelix.onvifcamera.R;

public class RtspPlayerController extends FrameLayout {

    private static final String TAG = RtspPlayerController.class.getSimpleName();

    private static final int MSG_FADE_OUT = 1;

    /**
     * Delay in milliseconds before the fade-out message hides the controller; each show call
     * restarts it from zero.
     */
    private static final int TIMEOUT = 3000;

    private FullScreenController fullScreenController;

    public interface FullScreenController {

        void setRequestedOrientation(boolean isFullScreen);
    }

    public interface PlayerControl {

        boolean isStreamHD();

        void setStreamHD(boolean streamHD);

        boolean isFullScreen();

        void setFullScreen(boolean fullScreen);
    }

    private PlayerControl playerControl;

    /**
     * True while show has added this view to anchorViewGroup. It stops a second addView, which
     * ViewGroup rejects for a child that already has a parent.
     */
    private boolean showing;

    private ImageButton switchSdHdButton;
    private ImageButton fullscreenButton;

    private final Handler messageHandler = new MessageHandler(this);

    /**
     * Holds the controller only weakly, so a pending delayed message does not keep it alive. The
     * message is ignored if the controller is gone or no PlayerControl is set.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<RtspPlayerController> mView;

        MessageHandler(RtspPlayerController view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            RtspPlayerController view = mView.get();
            if (view == null || view.playerControl == null) {
                return;
            }

            switch (msg.what) {
                case MSG_FADE_OUT:
                    view.hide();
                    break;
            }
        }
    }

    private ViewGroup anchorViewGroup;
    /**
     * The inflated button layout. It is null until setAnchorView runs, and updateButtons does
     * nothing while it is null.
     */
    private View mRoot;

    public RtspPlayerController(Context context) {
        super(context);
    }

    /**
     * Rebinds the buttons only when a layout was already inflated, since otherwise there is
     * nothing to look them up in.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mRoot != null)
            initControllerView(mRoot);
    }

    /**
     * Any touch shows the controller and restarts the countdown. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(TIMEOUT);
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(TIMEOUT);
        return false;
    }

    /**
     * Flips the fullscreen flag in PlayerControl and then requests the matching orientation, so
     * both the player and the FullScreenController must be set before this button is clicked. The
     * icon is refreshed on the next show.
     */
    private final View.OnClickListener fullscreenButtonOnClickListener = v -> {
        boolean newFullscreen = !playerControl.isFullScreen();
        playerControl.setFullScreen(newFullscreen);
        fullScreenController.setRequestedOrientation(newFullscreen);
    };

    /**
     * Toggles stream quality, then calls show, which redraws the SD/HD icon from the new state and
     * restarts the countdown.
     */
    private final View.OnClickListener switchSdHdButtonOnClickListener = v -> {
        playerControl.setStreamHD(!playerControl.isStreamHD());
        this.show(TIMEOUT);
    };

    public void setMediaPlayer(PlayerControl player) {
        playerControl = player;
        updateButtons();
    }

    /**
     * Replaces any earlier content with a freshly inflated layout that fills this view. show
     * cannot attach the controller until an anchor has been set here.
     */
    public void setAnchorView(ViewGroup anchorViewGroup) {
        this.anchorViewGroup = anchorViewGroup;

        LayoutParams frameParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    public void setFullScreenController(FullScreenController fullScreenController) {
        this.fullScreenController = fullScreenController;
    }

    /**
     * Has an effect only after setAnchorView has created the button; before that the call does
     * nothing.
     */
    public void setFullScreenControlEnabled(boolean isEnabled) {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(isEnabled ? VISIBLE : GONE);
        }
    }

    private View makeControllerView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent; its layout params come from addView in
        // setAnchorView.
        mRoot = inflater.inflate(R.layout.controller_media, null);
        initControllerView(mRoot);

        return mRoot;
    }

    private void initControllerView(View v) {
        switchSdHdButton = v.findViewById(R.id.button_sd_hd);
        if (switchSdHdButton != null) {
            switchSdHdButton.requestFocus();
            switchSdHdButton.setOnClickListener(switchSdHdButtonOnClickListener);
        }
        fullscreenButton = v.findViewById(R.id.button_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.requestFocus();
            fullscreenButton.setOnClickListener(fullscreenButtonOnClickListener);
        }
    }

    public void show() {
        show(TIMEOUT);
    }

    /**
     * The first call attaches the view full width at the bottom of the anchor. Later calls only
     * refresh the icons and the timer. Clearing the pending fade-out before posting a new one
     * keeps a single countdown alive: touches at 0 ms and 2000 ms hide the view at 5000 ms. A
     * timeout of 0 would leave any pending fade-out untouched.
     */
    private void show(int timeout) {
        if (!showing && anchorViewGroup != null) {
            LayoutParams tlp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );

            anchorViewGroup.addView(this, tlp);
            showing = true;
        }
        updateButtons();

        Message msg = messageHandler.obtainMessage(MSG_FADE_OUT);
        if (timeout != 0) {
            messageHandler.removeMessages(MSG_FADE_OUT);
            messageHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Resets showing so that the next show attaches the view again.
     */
    private void hide() {
        if (anchorViewGroup == null) {
            return;
        }

        try {
            anchorViewGroup.removeView(this);
        } catch (IllegalArgumentException ex) {
            // view was already removed
        }
        showing = false;
    }

    /**
     * Sets each icon from the current PlayerControl state, for example the HD icon when isStreamHD
     * is true. It does nothing until both the layout and the player exist.
     */
    private void updateButtons() {
        if (mRoot == null || playerControl == null) {
            return;
        }

        if (switchSdHdButton != null) {
            if (playerControl.isStreamHD()) {
                switchSdHdButton.setImageResource(R.drawable.ic_toolbarhd);
            } else {
                switchSdHdButton.setImageResource(R.drawable.ic_toolbarsd);
            }
        }
        if (fullscreenButton != null) {
            if (playerControl.isFullScreen()) {
                fullscreenButton.setImageResource(R.drawable.ic_toolbarsmallscreen);
            } else {
                fullscreenButton.setImageResource(R.drawable.ic_toolbarfullscreen);
            }
        }
    }
}
