/*
 * Binds the layout_pic_translate_text_result layout: a ConstraintLayout root holding an image
 * indicator text, an image pager, a recognition container, the result text, a tips text and a
 * toggle text. inflate builds the tree and bind resolves the six children by id, so a returned
 * binding has all fields set, and getRoot returns the root that was bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.xmzbq.bear.translator.R;

public final class TextResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView imageIndicator;

  @NonNull
  public final ViewPager2 imagePager;

  @NonNull
  public final ConstraintLayout recognitionLayout;

  @NonNull
  public final TextView textResult;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView toggleImage;

  private TextResultBinding(@NonNull ConstraintLayout rootView, @NonNull TextView imageIndicator,
      @NonNull ViewPager2 imagePager, @NonNull ConstraintLayout recognitionLayout,
      @NonNull TextView textResult, @NonNull TextView tips, @NonNull TextView toggleImage) {
    this.rootView = rootView;
    this.imageIndicator = imageIndicator;
    this.imagePager = imagePager;
    this.recognitionLayout = recognitionLayout;
    this.textResult = textResult;
    this.tips = tips;
    this.toggleImage = toggleImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes the parent only for layout params and never attaches; the flag is honoured
    // by the addView below, so the root is added at most once.
    View root = inflater.inflate(R.layout.layout_pic_translate_text_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run image_indicator, image_pager, recognition_layout, text_result, tips,
    // toggle_image; with text_result missing, the first three are found, the message names
    // text_result, and tips and toggle_image are not looked up.
    missingId: {
      id = R.id.image_indicator;
      TextView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.image_pager;
      ViewPager2 imagePager = ViewBindings.findChildViewById(rootView, id);
      if (imagePager == null) {
        break missingId;
      }

      id = R.id.recognition_layout;
      ConstraintLayout recognitionLayout = ViewBindings.findChildViewById(rootView, id);
      if (recognitionLayout == null) {
        break missingId;
      }

      id = R.id.text_result;
      TextView textResult = ViewBindings.findChildViewById(rootView, id);
      if (textResult == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.toggle_image;
      TextView toggleImage = ViewBindings.findChildViewById(rootView, id);
      if (toggleImage == null) {
        break missingId;
      }

      // All six views exist at this point; the cast requires a ConstraintLayout root.
      return new TextResultBinding((ConstraintLayout) rootView, imageIndicator, imagePager,
          recognitionLayout, textResult, tips, toggleImage);
    }
    // Only the failure path resolves the name, turning the int id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
