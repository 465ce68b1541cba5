/*
 * Holds the views of the document upload area: type icon, re-choose button, progress bar, start
 * button, file name and upload label. inflate builds layout_doc_trans_upload and hands the root to
 * bind. bind looks up the six children in order and returns a binding only when all are present.
 * The first absent one is named in the exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

/**
 * Binding for layout_doc_trans_upload, the chosen document shown in place of the upload area.
 */
public final class LayoutDocTransUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView reChoose;

  @NonNull
  public final ProgressBar recognizeProgress;

  @NonNull
  public final TextView startTranslate;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvUpload;

  private LayoutDocTransUploadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView
      ivType, @NonNull TextView reChoose, @NonNull ProgressBar recognizeProgress, @NonNull TextView
      startTranslate, @NonNull TextView tvFileName, @NonNull TextView tvUpload) {
    this.rootView = rootView;
    this.ivType = ivType;
    this.reChoose = reChoose;
    this.recognizeProgress = recognizeProgress;
    this.startTranslate = startTranslate;
    this.tvFileName = tvFileName;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocTransUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form that inflates with no parent and no attaching. The caller adds the returned root
    // wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocTransUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view only when asked. With attachToParent true, the parent
    // must be non-null.
    View root = inflater.inflate(R.layout.layout_doc_trans_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocTransUploadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order is iv_type, re_choose, recognize_progress, start_translate, tv_file_name,
      // tv_upload. With several views absent, the earliest in this order is reported.
      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.re_choose;
      TextView reChoose = ViewBindings.findChildViewById(rootView, id);
      if (reChoose == null) {
        break missingId;
      }

      id = R.id.recognize_progress;
      ProgressBar recognizeProgress = ViewBindings.findChildViewById(rootView, id);
      if (recognizeProgress == null) {
        break missingId;
      }

      id = R.id.start_translate;
      TextView startTranslate = ViewBindings.findChildViewById(rootView, id);
      if (startTranslate == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast fails with ClassCastException.
      return new LayoutDocTransUploadBinding((ConstraintLayout) rootView, ivType, reChoose,
          recognizeProgress, startTranslate, tvFileName, tvUpload);
    }
    // Turns the id that failed into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
