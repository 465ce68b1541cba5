/*
 * Binds the dialog_auth layout's seven child views to final fields next to its ConstraintLayout
 * root: a check box, a close icon, a divider, an OK button and three text views. inflate builds
 * the tree from the layout resource and passes it to bind. bind does every lookup before the
 * private constructor runs, so a returned binding holds no null view, and the first missing id
 * ends binding with an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.xmzbq.bear.translator.R;

public final class DialogAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View dividerView;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView userAgreementText;

  private DialogAuthBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull ImageView closeButton, @NonNull View dividerView, @NonNull MaterialButton okButton,
      @NonNull TextView privacyText, @NonNull TextView titleText,
      @NonNull TextView userAgreementText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.closeButton = closeButton;
    this.dividerView = dividerView;
    this.okButton = okButton;
    this.privacyText = privacyText;
    this.titleText = titleText;
    this.userAgreementText = userAgreementText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, nothing is attached, and root layout attributes that depend on a parent's
    // LayoutParams are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root rather than
    // parent. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_auth, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAuthBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // The check order decides what the error reports. For example, if both R.id.close and
    // R.id.title are absent, the break happens at close (the second lookup), and the message names
    // close. A child found with an unexpected class throws ClassCastException at its assignment
    // instead.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.ok;
      MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.user_agreement;
      TextView userAgreementText = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementText == null) {
        break missingId;
      }

      // This cast runs only after all seven children are found. It fails with ClassCastException
      // if the root element is not a ConstraintLayout.
      return new DialogAuthBinding((ConstraintLayout) rootView, checkBox, closeButton, dividerView,
          okButton, privacyText, titleText, userAgreementText);
    }
    // The numeric id is turned into its package:id/entry name, so a missing OK button yields a
    // message ending in ":id/ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
