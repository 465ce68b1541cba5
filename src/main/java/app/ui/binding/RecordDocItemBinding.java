/*
 * Binds the item_record_doc_translation layout, a ConstraintLayout row, to seven typed views:
 * TextViews for button, from_to, size and title, ImageViews for check and icon, and a plain View
 * for line. bind resolves them in alphabetical id order and builds the binding only after all
 * seven are found.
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

public final class RecordDocItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * button is typed as a TextView, so the layout element with this id must be a TextView or a
   * subclass.
   */
  @NonNull
  public final TextView button;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView fromTo;

  @NonNull
  public final ImageView icon;

  /**
   * Held as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView title;

  private RecordDocItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView button,
      @NonNull ImageView check, @NonNull TextView fromTo, @NonNull ImageView icon,
      @NonNull View line, @NonNull TextView size, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.check = check;
    this.fromTo = fromTo;
    this.icon = icon;
    this.line = line;
    this.size = size;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordDocItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the call returns the row root. When attachToParent is true, the
    // root is added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_record_doc_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordDocItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that failed; if check
    // and icon are both missing, the message names check.
    missingId: {
      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.from_to;
      TextView fromTo = ViewBindings.findChildViewById(rootView, id);
      if (fromTo == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RecordDocItemBinding((ConstraintLayout) rootView, button, check, fromTo, icon,
          line, size, title);
    }
    // getResourceName expands the id into its full name for the message before the
    // NullPointerException is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
