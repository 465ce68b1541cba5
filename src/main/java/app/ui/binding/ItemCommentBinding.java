/*
 * Holds the views of one comment row: avatar, description, divider, name and two tag labels.
 * inflate builds item_comment and passes its root to bind. bind searches the root for six children
 * in a fixed order and stops at the first one that is missing. The result exists only when all six
 * are present, so every public field is non-null. Otherwise an exception names the first absent
 * id.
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

import com.xmzbq.bear.translator.R;

/**
 * Binding for item_comment, one user comment of the VIP page with up to two tags.
 */
public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView tag0;

  @NonNull
  public final TextView tag1;

  private ItemCommentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView descText, @NonNull View divider, @NonNull TextView nameText,
      @NonNull TextView tag0, @NonNull TextView tag1) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.descText = descText;
    this.divider = divider;
    this.nameText = nameText;
    this.tag0 = tag0;
    this.tag1 = tag1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view by hand, so the view is never attached twice. A
    // null parent is only allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in this order: avatar, desc, divider, name, tag0, tag1. So when the layout
      // lacks both desc and tag1, the error names desc.
      id = R.id.avatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tag0;
      TextView tag0 = ViewBindings.findChildViewById(rootView, id);
      if (tag0 == null) {
        break missingId;
      }

      id = R.id.tag1;
      TextView tag1 = ViewBindings.findChildViewById(rootView, id);
      if (tag1 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ItemCommentBinding((ConstraintLayout) rootView, avatarImage, descText, divider,
          nameText, tag0, tag1);
    }
    // Turns the id that failed into its resource name for the error message, for example one that
    // ends in id/tag0.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
