/*
 * Binds the item_record_text layout: a ConstraintLayout root with a background view, a check image
 * and four TextViews named from_to, source, target and time. inflate defers to bind, which checks
 * ids in order from bg to time and throws on the first absent one.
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

public final class RecordTextItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bg is bound as a plain View, so its lookup accepts any view class.
   */
  @NonNull
  public final View bg;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView fromTo;

  @NonNull
  public final TextView source;

  @NonNull
  public final TextView target;

  @NonNull
  public final TextView time;

  private RecordTextItemBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull ImageView check, @NonNull TextView fromTo, @NonNull TextView source,
      @NonNull TextView target, @NonNull TextView time) {
    this.rootView = rootView;
    this.bg = bg;
    this.check = check;
    this.fromTo = fromTo;
    this.source = source;
    this.target = target;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params while attachToRoot is false, so the call returns the
    // row root; the explicit addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.item_record_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordTextItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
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

      // source and target share ids with the two-TextView item bindings; each lookup only searches
      // the views under rootView, so the same ids in other layouts do not interfere.
      id = R.id.source;
      TextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.target;
      TextView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; the cast needs the root to be a
      // ConstraintLayout.
      return new RecordTextItemBinding((ConstraintLayout) rootView, bg, check, fromTo, source,
          target, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
