/*
 * Provides typed references for R.layout.layout_bottom, whose root is a LinearLayout holding eight
 * TextViews. inflate parses the layout and passes its root to bind. bind resolves all eight ids in
 * order and returns the binding, or throws a NullPointerException naming the first id it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

/**
 * Binding for layout_bottom, the operation bar of the result pages. actionDownload starts hidden.
 */
public final class BottomLayoutBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, and getRoot returns it with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionDownload;

  @NonNull
  public final TextView actionSave;

  @NonNull
  public final TextView copy;

  @NonNull
  public final TextView exportImage;

  @NonNull
  public final TextView exportText;

  @NonNull
  public final TextView play;

  @NonNull
  public final TextView share;

  @NonNull
  public final TextView toggleMode;

  /**
   * Private. It is reached only from bind, once every lookup has returned a view.
   */
  private BottomLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView actionDownload,
      @NonNull TextView actionSave, @NonNull TextView copy, @NonNull TextView exportImage, @NonNull
      TextView exportText, @NonNull TextView play, @NonNull TextView share, @NonNull TextView
      toggleMode) {
    this.rootView = rootView;
    this.actionDownload = actionDownload;
    this.actionSave = actionSave;
    this.copy = copy;
    this.exportImage = exportImage;
    this.exportText = exportText;
    this.play = play;
    this.share = share;
    this.toggleMode = toggleMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root is created without parent layout params and stays unattached.
   */
  @NonNull
  public static BottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the LinearLayout root. The parent argument
    // only drives layout params; attaching is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow action_download, action_save, copy, export_image, export_text, play, share,
    // toggle_mode. If copy and share are both absent, the exception names copy.
    missingId: {
      id = R.id.action_download;
      TextView actionDownload = ViewBindings.findChildViewById(rootView, id);
      if (actionDownload == null) {
        break missingId;
      }

      id = R.id.action_save;
      TextView actionSave = ViewBindings.findChildViewById(rootView, id);
      if (actionSave == null) {
        break missingId;
      }

      // Each local here matches its id, and each assignment casts to TextView, so a non-TextView
      // under one of these ids throws ClassCastException.
      id = R.id.copy;
      TextView copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.export_image;
      TextView exportImage = ViewBindings.findChildViewById(rootView, id);
      if (exportImage == null) {
        break missingId;
      }

      id = R.id.export_text;
      TextView exportText = ViewBindings.findChildViewById(rootView, id);
      if (exportText == null) {
        break missingId;
      }

      id = R.id.play;
      TextView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.toggle_mode;
      TextView toggleMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleMode == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout. Any other root type throws ClassCastException
      // here, after all children have been found.
      return new BottomLayoutBinding((LinearLayout) rootView, actionDownload, actionSave, copy,
          exportImage, exportText, play, share, toggleMode);
    }
    // Builds the message from the resource name of the id left set when the block was exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
