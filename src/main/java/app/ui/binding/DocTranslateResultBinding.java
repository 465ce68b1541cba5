/*
 * Gives typed access to the views of the activity_doc_translate_result layout. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up eight child ids in a
 * fixed order, wraps the bottom_layout child in a BottomLayoutBinding, and hands every result to
 * the private constructor. Any missing id makes bind throw, so a binding that exists has every
 * field set.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

public final class DocTranslateResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Holds the result of BottomLayoutBinding.bind on the bottom_layout child, not the child view
   * itself.
   */
  @NonNull
  public final BottomLayoutBinding bottomLayout;

  @NonNull
  public final ImageView history;

  @NonNull
  public final View line;

  @NonNull
  public final TextView originalTitle;

  @NonNull
  public final FragmentContainerView resultContent;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView translateTitle;

  private DocTranslateResultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull BottomLayoutBinding bottomLayout, @NonNull ImageView history, @NonNull View line,
      @NonNull TextView originalTitle, @NonNull FragmentContainerView resultContent,
      @NonNull ConstraintLayout topBar, @NonNull TextView translateTitle) {
    this.rootView = rootView;
    this.back = back;
    this.bottomLayout = bottomLayout;
    this.history = history;
    this.line = line;
    this.originalTitle = originalTitle;
    this.resultContent = resultContent;
    this.topBar = topBar;
    this.translateTitle = translateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocTranslateResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocTranslateResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater returns the layout
    // root itself rather than the parent, while a non-null parent still supplies layout params.
    // When attachToParent is true, parent must not be null or the addView below throws.
    View root = inflater.inflate(R.layout.activity_doc_translate_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocTranslateResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was missing.
    // The checks run in the order shown, so if both history and line are absent the message names
    // history.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // Runs only after bottom_layout is found; anything thrown by the nested bind propagates and
      // skips the remaining lookups.
      BottomLayoutBinding bindingBottomLayout = BottomLayoutBinding.bind(bottomLayout);

      id = R.id.history;
      ImageView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.original_title;
      TextView originalTitle = ViewBindings.findChildViewById(rootView, id);
      if (originalTitle == null) {
        break missingId;
      }

      id = R.id.result_content;
      FragmentContainerView resultContent = ViewBindings.findChildViewById(rootView, id);
      if (resultContent == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.translate_title;
      TextView translateTitle = ViewBindings.findChildViewById(rootView, id);
      if (translateTitle == null) {
        break missingId;
      }

      return new DocTranslateResultBinding((ConstraintLayout) rootView, back, bindingBottomLayout,
          history, line, originalTitle, resultContent, topBar, translateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
