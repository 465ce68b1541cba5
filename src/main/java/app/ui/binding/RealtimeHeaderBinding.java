/*
 * Binds the item_realtime_header layout, a LinearLayout root holding source and target text views.
 * Only the three-argument inflate exists, so callers always supply a parent argument and say
 * whether to attach. bind returns both views or throws, naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

public final class RealtimeHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView source;

  @NonNull
  public final TextView target;

  private RealtimeHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView source,
      @NonNull TextView target) {
    this.rootView = rootView;
    this.source = source;
    this.target = target;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RealtimeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only; attaching is left to the next step.
    View root = inflater.inflate(R.layout.item_realtime_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RealtimeHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // source is checked first, so a layout lacking both views reports source.
    missingId: {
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

      // Casts the root to LinearLayout; a root of a different class throws ClassCastException even
      // though both lookups passed.
      return new RealtimeHeaderBinding((LinearLayout) rootView, source, target);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
