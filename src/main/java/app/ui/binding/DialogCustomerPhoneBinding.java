/*
 * Binds the dialog_customer_phone layout's six child views to final fields beside its
 * ConstraintLayout root: a close image, an OK button and four text views. inflate builds the tree
 * and calls bind. bind searches for each id in turn and constructs the binding only after all six
 * are found. Otherwise it throws with the resource name of the first missing id.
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

import com.google.android.material.button.MaterialButton;
import com.xmzbq.bear.translator.R;

public final class DialogCustomerPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This binds R.id.close, the same id DialogAuthBinding binds as closeButton. Each lookup only
   * searches below the root it is given, so each binding finds its own layout's view.
   */
  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  private DialogCustomerPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeImage, @NonNull TextView descText, @NonNull MaterialButton okButton,
      @NonNull TextView phoneText, @NonNull TextView timeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.descText = descText;
    this.okButton = okButton;
    this.phoneText = phoneText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomerPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied and nothing is attached, so the root's parent-dependent layout
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomerPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the inflater returns the inflated root itself. Any attaching
    // is done manually afterwards.
    View root = inflater.inflate(R.layout.dialog_customer_phone, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true with a null parent throws NullPointerException at this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomerPhoneBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // The lookups run in order: close, desc, ok, phone, time, title. If desc and time are both
    // absent, id stops at desc, the second lookup, and that is the id reported. A view with the
    // right id but the wrong class throws ClassCastException at its assignment.
    missingId: {
      id = R.id.close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.ok;
      MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This cast is reached only after all six lookups succeed. It throws ClassCastException for
      // a root that is not a ConstraintLayout.
      return new DialogCustomerPhoneBinding((ConstraintLayout) rootView, closeImage, descText,
          okButton, phoneText, timeText, titleText);
    }
    // This builds a package:id/entry message. A missing phone view gives one ending in
    // ":id/phone".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
