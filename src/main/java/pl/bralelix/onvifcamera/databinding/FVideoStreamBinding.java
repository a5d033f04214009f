/*
 * Binding for the f_video_stream layout, whose root is a ConstraintLayout and holds no other bound
 * view. inflate builds the tree and bind wraps it without any lookup by id, so bind never reports
 * a missing view.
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
 * View binding for R.layout.f_video_stream: an empty ConstraintLayout that gets the video frames in code.
 */
public final class FVideoStreamBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  private FVideoStreamBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull androidx.constraintlayout.widget.ConstraintLayout constraintLayout) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FVideoStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FVideoStreamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false to the inflater so the layout root, not the parent, is returned; addView
    // attaches it when asked.
    View root = inflater.inflate(R.layout.f_video_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FVideoStreamBinding bind(@NonNull View rootView) {
    // The same root object fills both fields, so getRoot and constraintLayout refer to one view; a
    // root of another class fails the cast with ClassCastException.
    return new FVideoStreamBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, (androidx.constraintlayout.widget.ConstraintLayout) rootView);
  }
}
