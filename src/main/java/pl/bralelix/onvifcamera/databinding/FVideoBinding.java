/*
 * Holds direct references to the views of the f_video layout. inflate builds the view tree from
 * the layout and hands it to bind, which finds each required child by id and builds the binding
 * only when all nine are present. A missing one ends in a NullPointerException naming its
 * resource. The root itself must be a FrameLayout, since bind casts it, and every field is final,
 * so a binding stays tied to the one tree it was built from.
 */
package pl.bralelix.onvifcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.bralelix.onvifcamera.R;

/**
 * View binding for R.layout.f_video: the video surface, the buffering and connection-problem views and the controls bar.
 */
public final class FVideoBinding implements ViewBinding {
  /**
   * The root view given to bind; it is reachable only through getRoot, while the child views are
   * public fields.
   */
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.FrameLayout flWrapper;

  @NonNull
  public final android.widget.ImageView ivFullscreen;

  @NonNull
  public final android.widget.ImageView ivPicture;

  @NonNull
  public final android.widget.LinearLayout lProblemWrapper;

  @NonNull
  public final android.widget.ProgressBar pbBuffering;

  @NonNull
  public final android.widget.RelativeLayout rlControls;

  @NonNull
  public final android.widget.TextView tvConnectionLost;

  @NonNull
  public final android.widget.TextView tvInternetLost;

  @NonNull
  public final org.videolan.libvlc.util.VLCVideoLayout videoView;

  private FVideoBinding(@NonNull android.widget.FrameLayout rootView,
      @NonNull android.widget.FrameLayout flWrapper,
      @NonNull android.widget.ImageView ivFullscreen,
      @NonNull android.widget.ImageView ivPicture,
      @NonNull android.widget.LinearLayout lProblemWrapper,
      @NonNull android.widget.ProgressBar pbBuffering,
      @NonNull android.widget.RelativeLayout rlControls,
      @NonNull android.widget.TextView tvConnectionLost,
      @NonNull android.widget.TextView tvInternetLost,
      @NonNull org.videolan.libvlc.util.VLCVideoLayout videoView) {
    this.rootView = rootView;
    this.flWrapper = flWrapper;
    this.ivFullscreen = ivFullscreen;
    this.ivPicture = ivPicture;
    this.lProblemWrapper = lProblemWrapper;
    this.pbBuffering = pbBuffering;
    this.rlControls = rlControls;
    this.tvConnectionLost = tvConnectionLost;
    this.tvInternetLost = tvInternetLost;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters; with false the inflater returns the layout root
    // itself, not the parent, and attaching is left to addView.
    View root = inflater.inflate(R.layout.f_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the id being looked up, so after a break it names the view that was not
    // found; the labeled block lets each failed lookup jump past the constructor call straight to
    // the throw below.
    missingId: {
      id = R.id.fl_wrapper;
      android.widget.FrameLayout flWrapper = ViewBindings.findChildViewById(rootView, id);
      if (flWrapper == null) {
        break missingId;
      }

      // Lookups run in this order and stop at the first miss, so only that one id is reported even
      // if later ones are missing too.
      id = R.id.video_view;
      org.videolan.libvlc.util.VLCVideoLayout videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.pb_buffering;
      android.widget.ProgressBar pbBuffering = ViewBindings.findChildViewById(rootView, id);
      if (pbBuffering == null) {
        break missingId;
      }

      id = R.id.l_problem_wrapper;
      android.widget.LinearLayout lProblemWrapper = ViewBindings.findChildViewById(rootView, id);
      if (lProblemWrapper == null) {
        break missingId;
      }

      id = R.id.tv_connection_lost;
      android.widget.TextView tvConnectionLost = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionLost == null) {
        break missingId;
      }

      id = R.id.tv_internet_lost;
      android.widget.TextView tvInternetLost = ViewBindings.findChildViewById(rootView, id);
      if (tvInternetLost == null) {
        break missingId;
      }

      id = R.id.rl_controls;
      android.widget.RelativeLayout rlControls = ViewBindings.findChildViewById(rootView, id);
      if (rlControls == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      android.widget.ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.iv_fullscreen;
      android.widget.ImageView ivFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreen == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; a root that is not a FrameLayout fails this
      // cast with ClassCastException, not the missing-view error.
      return new FVideoBinding((android.widget.FrameLayout) rootView, flWrapper, ivFullscreen, ivPicture, lProblemWrapper, pbBuffering, rlControls, tvConnectionLost, tvInternetLost, videoView);
    }
    // getResourceName gives the full name, so a missing tv_internet_lost is reported in the form
    // package:id/tv_internet_lost after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
