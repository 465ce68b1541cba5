/*
 * Binds the layout_pic_trans_record_tag_item layout's single date tag text view next to its
 * ConstraintLayout root. inflate builds the tree and calls bind, which either returns the binding
 * or throws naming the missing id.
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

import com.xmzbq.bear.translator.R;

public final class PicTransRecordTagItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateTagText;

  private PicTransRecordTagItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dateTagText) {
    this.rootView = rootView;
    this.dateTagText = dateTagText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicTransRecordTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the tag item's own root comes back. A null parent with
    // attachToParent set to true throws NullPointerException on the next line.
    View root = inflater.inflate(R.layout.layout_pic_trans_record_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicTransRecordTagItemBinding bind(@NonNull View rootView) {
    // id is assigned before the only lookup, and it is read only after the break. With a single
    // lookup, a failure always reports R.id.date_tag.
    int id;
    missingId: {
      id = R.id.date_tag;
      TextView dateTagText = ViewBindings.findChildViewById(rootView, id);
      if (dateTagText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new PicTransRecordTagItemBinding((ConstraintLayout) rootView, dateTagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
