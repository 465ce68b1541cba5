/*
 * Gives typed access to R.layout.activity_pic_translation_record: a ConstraintLayout root, three
 * TextViews, a RecyclerView and a SmartRefreshLayout. inflate parses the layout and hands its root
 * to bind. bind fails fast with a NullPointerException naming the first id it cannot find, so a
 * returned instance has no null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xmzbq.bear.translator.R;

public final class ActivityPicTranslationRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clear;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView hint;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Private. Only bind calls it, after checking all five children.
   */
  private ActivityPicTranslationRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clear, @NonNull TextView empty, @NonNull TextView hint,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.clear = clear;
    this.empty = empty;
    this.hint = hint;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPicTranslationRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPicTranslationRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is this layout's root, not the parent.
    // Attaching happens afterwards through addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_pic_translation_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPicTranslationRecordBinding bind(@NonNull View rootView) {
    // Carries the id under test out of the labeled block. For example, with recycler_view absent
    // the break leaves it at recycler_view, and refresh_layout is never looked up.
    int id;
    missingId: {
      id = R.id.clear;
      TextView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The assignment casts to SmartRefreshLayout, so the layout must use that class, or a
      // subclass, under refresh_layout.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout and runs only after all five
      // lookups pass.
      return new ActivityPicTranslationRecordBinding((ConstraintLayout) rootView, clear, empty,
          hint, recyclerView, refreshLayout);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
