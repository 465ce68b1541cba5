/*
 * Binds the layout_pic_trans_image_result_item layout's two image views next to its
 * ConstraintLayout root. inflate builds the tree and calls bind, which throws naming the first
 * missing id, or returns a binding holding both views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

public final class PicTransImageResultItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView originalImage;

  private PicTransImageResultItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull ImageView originalImage) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.originalImage = originalImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists. parent may be null, but only when attachToParent is
   * false; otherwise addView below throws NullPointerException.
   */
  @NonNull
  public static PicTransImageResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflated root, not parent, comes back. The parent is used only
    // for LayoutParams.
    View root = inflater.inflate(R.layout.layout_pic_trans_image_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicTransImageResultItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // R.id.image is checked before R.id.original. If both are absent, the error names image.
    missingId: {
      id = R.id.image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.original;
      ImageView originalImage = ViewBindings.findChildViewById(rootView, id);
      if (originalImage == null) {
        break missingId;
      }

      // This cast succeeds only when the item layout's root element is a ConstraintLayout;
      // otherwise it throws ClassCastException.
      return new PicTransImageResultItemBinding((ConstraintLayout) rootView, imageView,
          originalImage);
    }
    // A missing original view yields a message ending in ":id/original".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
