/*
 * Binds R.layout.activity_record to a ConstraintLayout root and eight children, among them a
 * ConstraintLayout Group, a SmartRefreshLayout and a TitleBar. inflate produces the root and hands
 * it to bind. bind looks up every id and builds the binding only when all are present; otherwise
 * it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tools.app.ui.view.TitleBar;
import com.xmzbq.bear.translator.R;

/**
 * Views of activity_record, shared by the text records and the document records screens.
 */
public final class ActivityRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from id delete_all, and deleteButton below from id delete. The field names differ from
   * the ids, so search the layout by id, not by field name.
   */
  @NonNull
  public final TextView deleteAllButton;

  @NonNull
  public final TextView deleteButton;

  /**
   * A ConstraintLayout Group is not drawn itself; its visibility and elevation apply to the views
   * it references in the layout.
   */
  @NonNull
  public final Group deleteGroup;

  @NonNull
  public final TextView docTranslateWarning;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private. Every argument comes from the non-null lookups in bind.
   */
  private ActivityRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deleteAllButton, @NonNull TextView deleteButton,
      @NonNull Group deleteGroup, @NonNull TextView docTranslateWarning, @NonNull TextView empty,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.deleteAllButton = deleteAllButton;
    this.deleteButton = deleteButton;
    this.deleteGroup = deleteGroup;
    this.docTranslateWarning = docTranslateWarning;
    this.empty = empty;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so inflate returns this layout's root. Attaching is done by addView
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Eight lookups run in a fixed order. If both empty and title_bar are missing, only empty is
    // reported, because the block is left at the earlier failure.
    missingId: {
      id = R.id.delete_all;
      TextView deleteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllButton == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.delete_group;
      // Group is a view in the hierarchy, so findChildViewById finds it like any other descendant,
      // and the assignment casts it to Group.
      Group deleteGroup = ViewBindings.findChildViewById(rootView, id);
      if (deleteGroup == null) {
        break missingId;
      }

      id = R.id.doc_translate_warning;
      TextView docTranslateWarning = ViewBindings.findChildViewById(rootView, id);
      if (docTranslateWarning == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast happens only after all eight lookups. A root that is not a ConstraintLayout
      // throws ClassCastException.
      return new ActivityRecordBinding((ConstraintLayout) rootView, deleteAllButton, deleteButton,
          deleteGroup, docTranslateWarning, empty, recyclerView, refreshLayout, titleBar);
    }
    // Maps the id to its resource name, so a missing delete-all button is reported as delete_all
    // rather than by its field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
