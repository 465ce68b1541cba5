/*
 * Wraps R.layout.activity_realtime, exposing its ConstraintLayout root and ten children, including
 * a RecyclerView and a SoundWaveView, as final fields. The inflate overloads parse the layout and
 * pass the root to bind. bind resolves each id in a fixed order and either builds the binding with
 * all references or throws, so no partly filled instance ever exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tools.app.ui.view.SoundWaveView;
import com.xmzbq.bear.translator.R;

/**
 * Views of activity_realtime. micGroup holds the mic button and its tip, so hiding it hides both.
 */
public final class ActivityRealtimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView fromLang;

  @NonNull
  public final ImageView mic;

  @NonNull
  public final LinearLayout micGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView stop;

  @NonNull
  public final ImageView swap;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView toLang;

  @NonNull
  public final SoundWaveView wave;

  /**
   * Private. bind is the only caller and has already ensured that each argument is non-null.
   */
  private ActivityRealtimeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull TextView fromLang, @NonNull ImageView mic, @NonNull LinearLayout micGroup,
      @NonNull RecyclerView recyclerView, @NonNull ImageView stop, @NonNull ImageView swap,
      @NonNull TextView tip, @NonNull TextView toLang, @NonNull SoundWaveView wave) {
    this.rootView = rootView;
    this.back = back;
    this.fromLang = fromLang;
    this.mic = mic;
    this.micGroup = micGroup;
    this.recyclerView = recyclerView;
    this.stop = stop;
    this.swap = swap;
    this.tip = tip;
    this.toLang = toLang;
    this.wave = wave;
  }

  /**
   * Returns the same ConstraintLayout instance on every call, typed more narrowly than ViewBinding
   * requires.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent: the root gets no parent-built layout params and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityRealtimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealtimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root. The parent, when present, is
    // used only for layout params and then receives the view through addView.
    View root = inflater.inflate(R.layout.activity_realtime, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealtimeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The ten lookups run back, from_lang, mic, mic_group, recycler_view, stop, swap, tip,
    // to_lang, wave. If only wave is missing, the nine earlier lookups all succeed before the
    // break.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.from_lang;
      TextView fromLang = ViewBindings.findChildViewById(rootView, id);
      if (fromLang == null) {
        break missingId;
      }

      id = R.id.mic;
      ImageView mic = ViewBindings.findChildViewById(rootView, id);
      if (mic == null) {
        break missingId;
      }

      id = R.id.mic_group;
      LinearLayout micGroup = ViewBindings.findChildViewById(rootView, id);
      if (micGroup == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stop;
      ImageView stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.swap;
      ImageView swap = ViewBindings.findChildViewById(rootView, id);
      if (swap == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.to_lang;
      TextView toLang = ViewBindings.findChildViewById(rootView, id);
      if (toLang == null) {
        break missingId;
      }

      id = R.id.wave;
      // The cast to SoundWaveView happens on assignment, so the layout must declare that class, or
      // a subclass, under wave.
      SoundWaveView wave = ViewBindings.findChildViewById(rootView, id);
      if (wave == null) {
        break missingId;
      }

      // Needs rootView to be a ConstraintLayout. Otherwise the cast throws ClassCastException,
      // after all children have been found.
      return new ActivityRealtimeBinding((ConstraintLayout) rootView, back, fromLang, mic,
          micGroup, recyclerView, stop, swap, tip, toLang, wave);
    }
    // Resolves the id still held in id to its resource name, giving a message that ends in
    // id/mic_group when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
