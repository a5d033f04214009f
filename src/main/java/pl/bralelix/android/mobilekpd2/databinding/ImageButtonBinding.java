/*
 * Holds typed references to the image_button layout's ImageSwitcher2, indicator ImageView,
 * ConstraintLayout and TextSwitcher, and provides static factories for that layout. The inflate
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated ones,
 * which call ViewDataBinding.inflateInternal with R.layout.image_button. bind goes through
 * ViewDataBinding.bind with the same layout id.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ImageSwitcher2;

/**
 * Abstract: ImageButtonBindingImpl resolves the four views and passes them to the protected
 * constructor.
 */
public abstract class ImageButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageSwitcher2 image;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextSwitcher text;

  /**
   * Stores each view once in a final field; the subclass passes 0 as _localFieldCount.
   */
  protected ImageButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageSwitcher2 image, ImageView indicator, ConstraintLayout layout, TextSwitcher text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.indicator = indicator;
    this.layout = layout;
    this.text = text;
  }

  @NonNull
  public static ImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ImageButtonBinding>inflateInternal(inflater, R.layout.image_button, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root
   * itself.
   */
  @NonNull
  public static ImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ImageButtonBinding>inflateInternal(inflater, R.layout.image_button, null, false, component);
  }

  /**
   * Wraps an already inflated image_button view, using the default component.
   */
  public static ImageButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageButtonBinding bind(@NonNull View view, @Nullable Object component) {
    return (ImageButtonBinding)bind(component, view, R.layout.image_button);
  }
}
