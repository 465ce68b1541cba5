/*
 * Binds the dialog_voice layout: a ConstraintLayout root with close and keyboard image buttons, a
 * main MaterialButton, status and title texts, and a SoundWaveView. inflate creates the tree and
 * bind resolves the six children by id, throwing for the first one absent, so the fields of a
 * returned binding are all non-null.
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
import com.tools.app.ui.view.SoundWaveView;
import com.xmzbq.bear.translator.R;

public final class VoiceDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView keyboardButton;

  @NonNull
  public final MaterialButton mainButton;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  @NonNull
  public final SoundWaveView soundWave;

  private VoiceDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView keyboardButton, @NonNull MaterialButton mainButton,
      @NonNull TextView status, @NonNull TextView title, @NonNull SoundWaveView soundWave) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.keyboardButton = keyboardButton;
    this.mainButton = mainButton;
    this.status = status;
    this.title = title;
    this.soundWave = soundWave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached and without container layout params; the
    // caller is responsible for placing getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView on the next line rather than by the inflater, so true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run close, keyboard, main_btn, status, title, wave; if main_btn is missing, close
    // and keyboard were found, id holds main_btn, and the message names it.
    missingId: {
      id = R.id.close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.keyboard;
      ImageView keyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (keyboardButton == null) {
        break missingId;
      }

      id = R.id.main_btn;
      MaterialButton mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wave;
      SoundWaveView soundWave = ViewBindings.findChildViewById(rootView, id);
      if (soundWave == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root must be a ConstraintLayout for the
      // cast.
      return new VoiceDialogBinding((ConstraintLayout) rootView, closeButton, keyboardButton,
          mainButton, status, title, soundWave);
    }
    // getResourceName gives the full name for the id left by the break, which makes the exception
    // identify the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
