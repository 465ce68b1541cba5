/*
 * Binds the dialog_privacy_step1 layout, whose FrameLayout root contains a title, a content text,
 * title and description texts for device, camera and audio, a permissions LinearLayout, an
 * agreement tip, and accept and reject buttons. The two inflate overloads create the tree and pass
 * it to bind, which resolves all twelve children in a fixed order. A binding exists only if every
 * child was found, so the public fields can be read without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

public final class PrivacyDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView acceptButton;

  @NonNull
  public final TextView agreeTip;

  @NonNull
  public final TextView audioDesc;

  @NonNull
  public final TextView audioTitle;

  @NonNull
  public final TextView cameraDesc;

  @NonNull
  public final TextView cameraTitle;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView deviceDesc;

  @NonNull
  public final TextView deviceTitle;

  /**
   * The only container among the fields; every other one is a TextView.
   */
  @NonNull
  public final LinearLayout permissionsLayout;

  @NonNull
  public final TextView rejectButton;

  @NonNull
  public final TextView titleText;

  private PrivacyDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView acceptButton,
      @NonNull TextView agreeTip, @NonNull TextView audioDesc, @NonNull TextView audioTitle,
      @NonNull TextView cameraDesc, @NonNull TextView cameraTitle, @NonNull TextView content,
      @NonNull TextView deviceDesc, @NonNull TextView deviceTitle,
      @NonNull LinearLayout permissionsLayout, @NonNull TextView rejectButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.agreeTip = agreeTip;
    this.audioDesc = audioDesc;
    this.audioTitle = audioTitle;
    this.cameraDesc = cameraDesc;
    this.cameraTitle = cameraTitle;
    this.content = content;
    this.deviceDesc = deviceDesc;
    this.deviceTitle = deviceTitle;
    this.permissionsLayout = permissionsLayout;
    this.rejectButton = rejectButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no layout params from a container and is returned
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is attached by addView below, so
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_privacy_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is accept, agree_tip, audio_desc, audio_title, camera_desc, camera_title, content,
    // device_desc, device_title, permissions, reject, title; if only camera_desc and reject are
    // absent, the message names camera_desc and reject is never looked up.
    missingId: {
      id = R.id.accept;
      TextView acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.agree_tip;
      TextView agreeTip = ViewBindings.findChildViewById(rootView, id);
      if (agreeTip == null) {
        break missingId;
      }

      id = R.id.audio_desc;
      TextView audioDesc = ViewBindings.findChildViewById(rootView, id);
      if (audioDesc == null) {
        break missingId;
      }

      id = R.id.audio_title;
      TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
        break missingId;
      }

      id = R.id.camera_desc;
      TextView cameraDesc = ViewBindings.findChildViewById(rootView, id);
      if (cameraDesc == null) {
        break missingId;
      }

      id = R.id.camera_title;
      TextView cameraTitle = ViewBindings.findChildViewById(rootView, id);
      if (cameraTitle == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.device_desc;
      TextView deviceDesc = ViewBindings.findChildViewById(rootView, id);
      if (deviceDesc == null) {
        break missingId;
      }

      id = R.id.device_title;
      TextView deviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.permissions;
      LinearLayout permissionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionsLayout == null) {
        break missingId;
      }

      id = R.id.reject;
      TextView rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast needs a FrameLayout root and
      // throws ClassCastException otherwise.
      return new PrivacyDialogBinding((FrameLayout) rootView, acceptButton, agreeTip, audioDesc,
          audioTitle, cameraDesc, cameraTitle, content, deviceDesc, deviceTitle, permissionsLayout,
          rejectButton, titleText);
    }
    // id is always assigned here because every break follows an assignment; the resource name
    // makes the thrown NullPointerException point at the missing view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
