/*
 * Holds a CropView and an ImageView inside a FrameLayout. inflate builds layout_image_edit and
 * passes the root to bind. bind finds the crop view first and then the image view. If either is
 * absent, it throws an exception naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tools.app.ui.view.CropView;
import com.xmzbq.bear.translator.R;

public final class LayoutImageEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CropView cropView;

  @NonNull
  public final ImageView imageView;

  private LayoutImageEditBinding(@NonNull FrameLayout rootView, @NonNull CropView cropView,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.cropView = cropView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the view is added to the parent at most once. A non-null parent is
    // needed when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_image_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageEditBinding bind(@NonNull View rootView) {
    int id;
    // Leaving by break keeps id set to the view that was not found, for the message after the
    // block.
    missingId: {
      id = R.id.crop_view;
      // The view found under crop_view must be a CropView, because findChildViewById returns the
      // view as the requested type.
      CropView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new LayoutImageEditBinding((FrameLayout) rootView, cropView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
