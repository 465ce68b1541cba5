/*
 * Binds the layout_pic_trans_record_item layout's count text and cover image next to its
 * ConstraintLayout root. inflate builds the tree and passes it to bind, which returns a complete
 * binding or throws naming the first id it could not find.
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

public final class PicTransRecordItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView coverImage;

  private PicTransRecordItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countText, @NonNull ImageView coverImage) {
    this.rootView = rootView;
    this.countText = countText;
    this.coverImage = coverImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicTransRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the item's own root. Attaching, if requested,
    // happens below with addView.
    View root = inflater.inflate(R.layout.layout_pic_trans_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicTransRecordItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // count is checked before cover. When both are missing, the message names count. A view of the
    // wrong class throws ClassCastException at its assignment.
    missingId: {
      id = R.id.count;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // This throws ClassCastException if the root element is not a ConstraintLayout.
      return new PicTransRecordItemBinding((ConstraintLayout) rootView, countText, coverImage);
    }
    // A missing cover image produces a message ending in ":id/cover".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
