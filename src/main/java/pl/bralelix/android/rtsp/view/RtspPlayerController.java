/*
 * Overlay of player controls, an SD/HD switch and a full-screen toggle, that attaches itself to a
 * host view group and detaches itself after a delay. setAnchorView must run first: it inflates the
 * controls layout and wires the button listeners. show then adds this view at the bottom of the
 * anchor and queues a fade-out message, which the handler turns into a hide call. Touches,
 * trackball events and the SD/HD click restart that delay, and button icons are redrawn from the
 * player's HD and full-screen flags each time.
 */
package pl.bralelix.android.rtsp.view;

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

    private static final int TIMEOUT = 3000;
    private static final int MSG_FADE_OUT = 1;

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so fade-out messages run on
     * that thread.
     */
    private final Handler messageHandler;

    private ImageButton fullscreenButton;
    private ImageButton switchSdHdButton;
    private FullScreenController fullScreenController;

    private View mRoot;
    private RtspPlayerView playerView;
    private ViewGroup anchorViewGroup;
    /**
     * True while this view is added to anchorViewGroup, which keeps show from adding it twice.
     */
    private boolean showing;

    public RtspPlayerController(Context context) {
        super(context);
        messageHandler = new MessageHandler(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // mRoot is set only by makeControllerView, so XML inflation wires the buttons only if
        // setAnchorView has already run.
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch restarts the auto-hide timer; returning false leaves the event unconsumed.
        show(TIMEOUT);
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(TIMEOUT);
        return false;
    }

    public void setMediaPlayer(RtspPlayerView player) {
        playerView = player;
        updateButtons();
    }

    /**
     * Drops any earlier controls, inflates a fresh layout that fills this frame and rebinds the
     * button fields; while anchorViewGroup is null, show cannot attach anything.
     */
    public void setAnchorView(ViewGroup view) {
        anchorViewGroup = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    public void setFullScreenController(FullScreenController fullScreenController) {
        this.fullScreenController = fullScreenController;
    }

    public void setFullScreenControlEnabled(boolean isEnabled) {
        // The button exists only after setAnchorView, so an earlier call has no effect.
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(isEnabled ? VISIBLE : GONE);
        }
    }

    private View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

    private void show(int timeout) {
        // Attaches only once, full width at the bottom of the anchor; later calls just refresh the
        // icons and the timer.
        if (!showing && anchorViewGroup != null) {
            FrameLayout.LayoutParams tlp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            );

            anchorViewGroup.addView(this, tlp);
            showing = true;
        }
        updateButtons();

        Message msg = messageHandler.obtainMessage(MSG_FADE_OUT);
        // Replacing any queued fade-out restarts the countdown: touches at 0 ms and 2000 ms hide
        // the controls at 5000 ms. A zero timeout queues nothing and leaves the controls up.
        if (timeout != 0) {
            messageHandler.removeMessages(MSG_FADE_OUT);
            messageHandler.sendMessageDelayed(msg, timeout);
        }
    }

    private void hide() {
        if (anchorViewGroup == null) {
            return;
        }

        // An IllegalArgumentException from removeView is swallowed, and showing is still cleared.
        try {
            anchorViewGroup.removeView(this);
        } catch (IllegalArgumentException eex) {
            // ignore
        }

        showing = false;
    }

    /**
     * Requires setMediaPlayer and setFullScreenController beforehand, because playerView and
     * fullScreenController are used without null checks.
     */
    private final View.OnClickListener fullscreenButtonOnClickListener = v -> {
        boolean newScreenMode = !playerView.getFullScreen();

        playerView.setFullScreen(newScreenMode);
        playerView.showPlayerController();

        fullScreenController.setRequestedOrientation(newScreenMode);
    };

    private final View.OnClickListener switchSdHdButtonOnClickListener = v -> {
        // Flips the stream quality, restarts playback with it and restarts the auto-hide delay,
        // which also redraws the SD/HD icon.
        playerView.setUseHdStream(!playerView.getUseHdStream());
        playerView.play();

        show(TIMEOUT);
    };

    private void updateButtons() {
        // Does nothing until the layout is inflated and a player is set.
        if (mRoot == null || playerView == null) {
            return;
        }

        if (switchSdHdButton != null) {
            boolean useHdStream = playerView.getUseHdStream();

            if (useHdStream) {
                switchSdHdButton.setImageResource(R.drawable.ic_toolbarhd);
            } else {
                switchSdHdButton.setImageResource(R.drawable.ic_toolbarsd);
            }
        }

        if (fullscreenButton != null) {
            boolean fullscreen = playerView.getFullScreen();

            if (fullscreen) {
                fullscreenButton.setImageResource(R.drawable.ic_toolbarsmallscreen);
            } else {
                fullscreenButton.setImageResource(R.drawable.ic_toolbarfullscreen);
            }
        }
    }

    private static class MessageHandler extends Handler {
        /**
         * Held weakly, so a queued message does not keep the controller reachable; a collected
         * controller, or one without a player, ignores the message.
         */
        private final WeakReference<RtspPlayerController> mView;

        MessageHandler(RtspPlayerController view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            RtspPlayerController view = mView.get();

            if (view == null || view.playerView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FADE_OUT:
                    view.hide();
                    break;
                default:
                    break;
            }
        }
    }

    public interface FullScreenController {
        void setRequestedOrientation(boolean fullscreen);
    }
}
