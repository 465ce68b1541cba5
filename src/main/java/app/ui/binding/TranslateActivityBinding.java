/*
 * Gives typed access to the activity_translate layout's twelve child views: buttons, an input
 * field, source and target text, a scroll container, a Lottie animation, a title bar and two plain
 * views. inflate builds the tree and hands it to bind. bind searches for each id in a fixed order
 * and calls the private constructor only when all twelve exist, so a returned binding never holds
 * a null view. The first missing id ends binding with an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.tools.app.ui.view.TranslateTitleBar;
import com.xmzbq.bear.translator.R;

public final class TranslateActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView clearButton;

  /**
   * This field is filled from R.id.content_layout, and that view must be a ScrollView. A view of
   * any other class throws ClassCastException in bind.
   */
  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final ImageView copyButton;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView micButton;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final TextView sourceText;

  /**
   * This must be a LottieAnimationView from the Lottie library. A plain view at R.id.speak fails
   * the typed assignment in bind.
   */
  @NonNull
  public final LottieAnimationView speakAnimation;

  @NonNull
  public final TextView targetText;

  /**
   * The view at R.id.top_bar must be a TranslateTitleBar or a subclass of it, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final TranslateTitleBar topBar;

  @NonNull
  public final View transitionView;

  private TranslateActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView clearButton, @NonNull ScrollView contentScroll,
      @NonNull ImageView copyButton, @NonNull EditText inputEditText, @NonNull View lineView,
      @NonNull ImageView micButton, @NonNull ImageView recordButton, @NonNull TextView sourceText,
      @NonNull LottieAnimationView speakAnimation, @NonNull TextView targetText,
      @NonNull TranslateTitleBar topBar, @NonNull View transitionView) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.contentScroll = contentScroll;
    this.copyButton = copyButton;
    this.inputEditText = inputEditText;
    this.lineView = lineView;
    this.micButton = micButton;
    this.recordButton = recordButton;
    this.sourceText = sourceText;
    this.speakAnimation = speakAnimation;
    this.targetText = targetText;
    this.topBar = topBar;
    this.transitionView = transitionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached, and the root's parent-dependent layout
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the inflater returns the layout's root, not parent. The parent
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_translate, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException here, before
      // binding.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslateActivityBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // The lookups go from clear through transition_view. If both R.id.input and R.id.speak are
    // absent, the break happens at input, the fourth lookup, and that id is reported. A view with
    // the right id but the wrong class throws ClassCastException at its assignment.
    missingId: {
      id = R.id.clear;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.copy;
      ImageView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.input;
      EditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      // R.id.line is also looked up by ActivityVipBinding. Each lookup searches only below its own
      // root, so the two bindings do not see each other's views.
      id = R.id.line;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.mic;
      ImageView micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.record;
      ImageView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.source;
      TextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      id = R.id.speak;
      LottieAnimationView speakAnimation = ViewBindings.findChildViewById(rootView, id);
      if (speakAnimation == null) {
        break missingId;
      }

      id = R.id.target;
      TextView targetText = ViewBindings.findChildViewById(rootView, id);
      if (targetText == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TranslateTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.transition_view;
      View transitionView = ViewBindings.findChildViewById(rootView, id);
      if (transitionView == null) {
        break missingId;
      }

      // This is reached only after all twelve children are found. It throws ClassCastException if
      // the root element is not a ConstraintLayout.
      return new TranslateActivityBinding((ConstraintLayout) rootView, clearButton, contentScroll,
          copyButton, inputEditText, lineView, micButton, recordButton, sourceText, speakAnimation,
          targetText, topBar, transitionView);
    }
    // The failing id becomes a package:id/entry name. A missing title bar gives a message ending
    // in ":id/top_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
