/*
 * Gives typed, non-null references to the views of the activity_ocr layout. inflate builds the
 * tree and calls bind, which resolves 24 child ids one by one in alphabetical order, from
 * camera_bottom to title_bar, and only then calls the private constructor. After that the object
 * does not change: every field is final and set once, so callers read views straight from the
 * fields without null checks or repeated lookups. A layout missing any of these ids makes bind
 * throw with that id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.tools.app.ui.view.TranslateTitleBar;
import com.xmzbq.bear.translator.R;

public final class OcrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cameraBottom;

  @NonNull
  public final ImageView capture;

  @NonNull
  public final TextView captureCount;

  @NonNull
  public final ConstraintLayout captureModeLayout;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView closeLottie;

  @NonNull
  public final ImageView flash;

  @NonNull
  public final RadioButton flashAuto;

  @NonNull
  public final ConstraintLayout flashChooser;

  /**
   * The RadioGroup and the four RadioButton fields are each looked up separately by id; nothing
   * here checks that the buttons sit inside this group.
   */
  @NonNull
  public final RadioGroup flashGroup;

  @NonNull
  public final RadioButton flashLight;

  @NonNull
  public final RadioButton flashOff;

  @NonNull
  public final RadioButton flashOn;

  @NonNull
  public final ImageView gallery;

  @NonNull
  public final ImageView guide;

  @NonNull
  public final ImageView history;

  @NonNull
  public final ImageView image;

  /**
   * Typed as LottieAnimationView, so the layout element with id lottie must be that class or a
   * subclass for the lookup to succeed.
   */
  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final ConstraintLayout lottiePart;

  /**
   * Only the RecyclerView itself is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView modeRecyclerview;

  @NonNull
  public final ConstraintLayout multiImageContainer;

  @NonNull
  public final ShapeableImageView multiImageThumb;

  @NonNull
  public final ImageView selector;

  /**
   * Stored as found; this class calls nothing on it.
   */
  @NonNull
  public final TranslateTitleBar titleBar;

  /**
   * Private, so only bind can create instances, and only after every lookup has returned non-null.
   * The argument order matches the field order.
   */
  private OcrBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraBottom, @NonNull ImageView capture,
      @NonNull TextView captureCount, @NonNull ConstraintLayout captureModeLayout,
      @NonNull ImageView close, @NonNull ImageView closeLottie, @NonNull ImageView flash,
      @NonNull RadioButton flashAuto, @NonNull ConstraintLayout flashChooser,
      @NonNull RadioGroup flashGroup, @NonNull RadioButton flashLight,
      @NonNull RadioButton flashOff, @NonNull RadioButton flashOn, @NonNull ImageView gallery,
      @NonNull ImageView guide, @NonNull ImageView history, @NonNull ImageView image,
      @NonNull LottieAnimationView lottie, @NonNull ConstraintLayout lottiePart,
      @NonNull RecyclerView modeRecyclerview, @NonNull ConstraintLayout multiImageContainer,
      @NonNull ShapeableImageView multiImageThumb, @NonNull ImageView selector,
      @NonNull TranslateTitleBar titleBar) {
    this.rootView = rootView;
    this.cameraBottom = cameraBottom;
    this.capture = capture;
    this.captureCount = captureCount;
    this.captureModeLayout = captureModeLayout;
    this.close = close;
    this.closeLottie = closeLottie;
    this.flash = flash;
    this.flashAuto = flashAuto;
    this.flashChooser = flashChooser;
    this.flashGroup = flashGroup;
    this.flashLight = flashLight;
    this.flashOff = flashOff;
    this.flashOn = flashOn;
    this.gallery = gallery;
    this.guide = guide;
    this.history = history;
    this.image = image;
    this.lottie = lottie;
    this.lottiePart = lottiePart;
    this.modeRecyclerview = modeRecyclerview;
    this.multiImageContainer = multiImageContainer;
    this.multiImageThumb = multiImageThumb;
    this.selector = selector;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OcrBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root keeps no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OcrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root. When
    // attachToParent is true, the root is added afterwards with addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ocr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view; it performs lookups only and never inflates.
   */
  @NonNull
  public static OcrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Labeled block that serves as the single exit for failures. Each lookup stores its id first,
    // so after a break, id names the view that was missing.
    missingId: {
      id = R.id.camera_bottom;
      // findChildViewById is generic, so the declared type drives an implicit cast. An element
      // with this id but a different class throws ClassCastException instead of returning null.
      ConstraintLayout cameraBottom = ViewBindings.findChildViewById(rootView, id);
      if (cameraBottom == null) {
        break missingId;
      }

      id = R.id.capture;
      ImageView capture = ViewBindings.findChildViewById(rootView, id);
      if (capture == null) {
        break missingId;
      }

      id = R.id.capture_count;
      TextView captureCount = ViewBindings.findChildViewById(rootView, id);
      if (captureCount == null) {
        break missingId;
      }

      id = R.id.capture_mode_layout;
      ConstraintLayout captureModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (captureModeLayout == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_lottie;
      ImageView closeLottie = ViewBindings.findChildViewById(rootView, id);
      if (closeLottie == null) {
        break missingId;
      }

      id = R.id.flash;
      ImageView flash = ViewBindings.findChildViewById(rootView, id);
      if (flash == null) {
        break missingId;
      }

      id = R.id.flash_auto;
      RadioButton flashAuto = ViewBindings.findChildViewById(rootView, id);
      if (flashAuto == null) {
        break missingId;
      }

      id = R.id.flash_chooser;
      ConstraintLayout flashChooser = ViewBindings.findChildViewById(rootView, id);
      if (flashChooser == null) {
        break missingId;
      }

      id = R.id.flash_group;
      RadioGroup flashGroup = ViewBindings.findChildViewById(rootView, id);
      if (flashGroup == null) {
        break missingId;
      }

      id = R.id.flash_light;
      RadioButton flashLight = ViewBindings.findChildViewById(rootView, id);
      if (flashLight == null) {
        break missingId;
      }

      id = R.id.flash_off;
      RadioButton flashOff = ViewBindings.findChildViewById(rootView, id);
      if (flashOff == null) {
        break missingId;
      }

      id = R.id.flash_on;
      RadioButton flashOn = ViewBindings.findChildViewById(rootView, id);
      if (flashOn == null) {
        break missingId;
      }

      id = R.id.gallery;
      ImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.guide;
      ImageView guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      // R.id values form one namespace shared by every layout, so the same history id appears in
      // other bindings; this lookup is limited to the views under rootView.
      id = R.id.history;
      ImageView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.lottie;
      LottieAnimationView lottie = ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }

      id = R.id.lottie_part;
      ConstraintLayout lottiePart = ViewBindings.findChildViewById(rootView, id);
      if (lottiePart == null) {
        break missingId;
      }

      id = R.id.mode_recyclerview;
      RecyclerView modeRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (modeRecyclerview == null) {
        break missingId;
      }

      id = R.id.multi_image_container;
      ConstraintLayout multiImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiImageContainer == null) {
        break missingId;
      }

      id = R.id.multi_image_thumb;
      ShapeableImageView multiImageThumb = ViewBindings.findChildViewById(rootView, id);
      if (multiImageThumb == null) {
        break missingId;
      }

      id = R.id.selector;
      ImageView selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TranslateTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeed. Because of the root cast, bind also throws
      // ClassCastException if the view passed in is not a ConstraintLayout.
      return new OcrBinding((ConstraintLayout) rootView, cameraBottom, capture, captureCount,
          captureModeLayout, close, closeLottie, flash, flashAuto, flashChooser, flashGroup,
          flashLight, flashOff, flashOn, gallery, guide, history, image, lottie, lottiePart,
          modeRecyclerview, multiImageContainer, multiImageThumb, selector, titleBar);
    }
    // Converts the numeric id left by the failed lookup into its full resource name in
    // package:type/entry form, so the message ends with something like package:id/capture_count.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, even if several are absent, and no partly built
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
