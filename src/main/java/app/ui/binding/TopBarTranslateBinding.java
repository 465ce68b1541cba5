/*
 * Binds the layout_top_bar_translate layout when it is inflated straight into an existing parent:
 * the back and exchange image buttons, the from and to language texts, and a constraint Group.
 * Unlike the other bindings here, inflate attaches the layout's views to the parent at once and
 * binds the parent itself, so getRoot returns that parent rather than a view created here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

public final class TopBarTranslateBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView exchangeButton;

  @NonNull
  public final TextView langFrom;

  @NonNull
  public final TextView langTo;

  @NonNull
  public final Group translateGroup;

  private TopBarTranslateBinding(@NonNull View rootView, @NonNull ImageView backButton,
      @NonNull ImageView exchangeButton, @NonNull TextView langFrom, @NonNull TextView langTo,
      @NonNull Group translateGroup) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.exchangeButton = exchangeButton;
    this.langFrom = langFrom;
    this.langTo = langTo;
    this.translateGroup = translateGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is marked non-null, but callers can still pass null; this check throws before
    // the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null root, so the inflated views end up inside
    // parent, and the return value is not needed.
    inflater.inflate(R.layout.layout_top_bar_translate, parent);
    // bind searches under parent, where the inflated views now live, and stores parent as the
    // root.
    return bind(parent);
  }

  @NonNull
  public static TopBarTranslateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.exchange;
      ImageView exchangeButton = ViewBindings.findChildViewById(rootView, id);
      if (exchangeButton == null) {
        break missingId;
      }

      id = R.id.lang_from;
      TextView langFrom = ViewBindings.findChildViewById(rootView, id);
      if (langFrom == null) {
        break missingId;
      }

      id = R.id.lang_to;
      TextView langTo = ViewBindings.findChildViewById(rootView, id);
      if (langTo == null) {
        break missingId;
      }

      id = R.id.translate_group;
      Group translateGroup = ViewBindings.findChildViewById(rootView, id);
      if (translateGroup == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any view containing these five children
      // can be bound.
      return new TopBarTranslateBinding(rootView, backButton, exchangeButton, langFrom, langTo,
          translateGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
