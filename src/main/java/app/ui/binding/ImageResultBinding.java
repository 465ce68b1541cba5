/*
 * Binds the layout_pic_translate_image_result layout: a ConstraintLayout root holding an image
 * pager with previous and next image buttons, a multi-image group, two multi-image texts, an
 * operation tip and a recognition container. inflate builds the view tree, and bind resolves the
 * eight children by id, returning a binding only when all of them exist. Callers then use the
 * final public fields directly, and getRoot gives back the root that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.xmzbq.bear.translator.R;

public final class ImageResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView nextImage;

  @NonNull
  public final ViewPager2 imagePager;

  @NonNull
  public final ImageView previousImage;

  @NonNull
  public final ConstraintLayout multiImageGroup;

  @NonNull
  public final TextView multiImageStage;

  @NonNull
  public final TextView multiImageTips;

  @NonNull
  public final TextView operationTips;

  @NonNull
  public final ConstraintLayout recognitionLayout;

  private ImageResultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView nextImage,
      @NonNull ViewPager2 imagePager, @NonNull ImageView previousImage,
      @NonNull ConstraintLayout multiImageGroup, @NonNull TextView multiImageStage,
      @NonNull TextView multiImageTips, @NonNull TextView operationTips,
      @NonNull ConstraintLayout recognitionLayout) {
    this.rootView = rootView;
    this.nextImage = nextImage;
    this.imagePager = imagePager;
    this.previousImage = previousImage;
    this.multiImageGroup = multiImageGroup;
    this.multiImageStage = multiImageStage;
    this.multiImageTips = multiImageTips;
    this.operationTips = operationTips;
    this.recognitionLayout = recognitionLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created without being attached, whatever attachToParent says; the flag is
    // handled on the next line, so the view is added once and only when asked.
    View root = inflater.inflate(R.layout.layout_pic_translate_image_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups go image_next, image_pager, image_previous, multi_image_group, multi_image_stage,
    // multi_image_tips, operation_tips, recognition_layout; if multi_image_stage is missing, the
    // exception names it even when later ids are missing too.
    missingId: {
      id = R.id.image_next;
      ImageView nextImage = ViewBindings.findChildViewById(rootView, id);
      if (nextImage == null) {
        break missingId;
      }

      id = R.id.image_pager;
      ViewPager2 imagePager = ViewBindings.findChildViewById(rootView, id);
      if (imagePager == null) {
        break missingId;
      }

      id = R.id.image_previous;
      ImageView previousImage = ViewBindings.findChildViewById(rootView, id);
      if (previousImage == null) {
        break missingId;
      }

      id = R.id.multi_image_group;
      ConstraintLayout multiImageGroup = ViewBindings.findChildViewById(rootView, id);
      if (multiImageGroup == null) {
        break missingId;
      }

      id = R.id.multi_image_stage;
      TextView multiImageStage = ViewBindings.findChildViewById(rootView, id);
      if (multiImageStage == null) {
        break missingId;
      }

      id = R.id.multi_image_tips;
      TextView multiImageTips = ViewBindings.findChildViewById(rootView, id);
      if (multiImageTips == null) {
        break missingId;
      }

      id = R.id.operation_tips;
      TextView operationTips = ViewBindings.findChildViewById(rootView, id);
      if (operationTips == null) {
        break missingId;
      }

      id = R.id.recognition_layout;
      ConstraintLayout recognitionLayout = ViewBindings.findChildViewById(rootView, id);
      if (recognitionLayout == null) {
        break missingId;
      }

      // Every lookup passed, so no field is null; the root must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new ImageResultBinding((ConstraintLayout) rootView, nextImage, imagePager,
          previousImage, multiImageGroup, multiImageStage, multiImageTips, operationTips,
          recognitionLayout);
    }
    // Reached only through a break; id still holds the failed lookup's id, and getResourceName
    // converts it into the readable name used in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
