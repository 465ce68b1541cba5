/*
 * Maps R.layout.fragment_home to a LinearLayout root holding four Buttons and a RecyclerView.
 * inflate parses the layout and forwards its root to bind, which returns a binding only once all
 * five ids are found. Otherwise bind throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

/**
 * Views of fragment_home: the four feature entries and the recent list.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names differ from the ids: docButton is bound from doc_translate, photoButton from
   * photo_translate, realtimeButton from realtime_translate, and textButton from text_translate.
   */
  @NonNull
  public final Button docButton;

  @NonNull
  public final Button photoButton;

  @NonNull
  public final Button realtimeButton;

  @NonNull
  public final RecyclerView recentList;

  @NonNull
  public final Button textButton;

  /**
   * Private. Only bind supplies the five checked views.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull Button docButton,
      @NonNull Button photoButton, @NonNull Button realtimeButton,
      @NonNull RecyclerView recentList, @NonNull Button textButton) {
    this.rootView = rootView;
    this.docButton = docButton;
    this.photoButton = photoButton;
    this.realtimeButton = realtimeButton;
    this.recentList = recentList;
    this.textButton = textButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached during inflation so the LinearLayout root is what reaches bind. addView
    // attaches it afterwards when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups go doc_translate, photo_translate, realtime_translate, recent_list, text_translate.
    // A missing recent_list is reported even if text_translate is also missing.
    missingId: {
      id = R.id.doc_translate;
      // Cast to Button on assignment, so the view under doc_translate must be a Button or a
      // subclass.
      Button docButton = ViewBindings.findChildViewById(rootView, id);
      if (docButton == null) {
        break missingId;
      }

      id = R.id.photo_translate;
      Button photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.realtime_translate;
      Button realtimeButton = ViewBindings.findChildViewById(rootView, id);
      if (realtimeButton == null) {
        break missingId;
      }

      id = R.id.recent_list;
      RecyclerView recentList = ViewBindings.findChildViewById(rootView, id);
      if (recentList == null) {
        break missingId;
      }

      id = R.id.text_translate;
      Button textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      // This cast passes only if the layout root is a LinearLayout.
      return new FragmentHomeBinding((LinearLayout) rootView, docButton, photoButton,
          realtimeButton, recentList, textButton);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
