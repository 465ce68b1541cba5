/*
 * Binds the activity_main layout, whose root is a ConstraintLayout, to two typed fields: the
 * fragment_container view as a FitSystemWindowFrameLayout and the tab_layout view as a
 * LinearLayout. Both inflate overloads end in bind, which either returns a fully populated binding
 * or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tools.app.ui.view.FitSystemWindowFrameLayout;
import com.xmzbq.bear.translator.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FitSystemWindowFrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout tabLayout;

  private MainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FitSystemWindowFrameLayout fragmentContainer, @NonNull LinearLayout tabLayout) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When a parent is given, it only supplies layout params here; attaching happens separately
    // below, so the return value is always the inflated root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // fragment_container is checked before tab_layout, so if both are absent the exception names
    // fragment_container only.
    missingId: {
      id = R.id.fragment_container;
      FitSystemWindowFrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; binding a view of another type
      // throws ClassCastException here, after both lookups have succeeded.
      return new MainBinding((ConstraintLayout) rootView, fragmentContainer, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
