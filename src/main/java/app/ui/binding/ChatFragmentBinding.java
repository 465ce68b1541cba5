/*
 * Gives typed, non-null access to the thirteen child views of the fragment_chat layout, from the
 * background and language buttons to the list, the refresh container and the voice panel views.
 * Either inflate overload creates the layout and delegates to bind. bind finds each child by id in
 * a fixed order and builds the binding only when all are present; otherwise it throws, naming the
 * first absent id. The fields are final and public, so callers read the views directly without
 * null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tools.app.ui.view.SoundWaveView;
import com.xmzbq.bear.translator.R;

public final class ChatFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final MaterialButton enButton;

  @NonNull
  public final ImageView moreLangButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  /**
   * A ConstraintLayout found under the root, separate from the root ConstraintLayout that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout voiceLayout;

  @NonNull
  public final View voiceShadow;

  @NonNull
  public final TextView voiceStatus;

  @NonNull
  public final TextView voiceTitle;

  @NonNull
  public final SoundWaveView soundWave;

  @NonNull
  public final MaterialButton zhButton;

  private ChatFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull ImageView deleteButton, @NonNull MaterialButton enButton,
      @NonNull ImageView moreLangButton, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView titleText,
      @NonNull ConstraintLayout voiceLayout, @NonNull View voiceShadow,
      @NonNull TextView voiceStatus, @NonNull TextView voiceTitle, @NonNull SoundWaveView soundWave,
      @NonNull MaterialButton zhButton) {
    this.rootView = rootView;
    this.background = background;
    this.deleteButton = deleteButton;
    this.enButton = enButton;
    this.moreLangButton = moreLangButton;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
    this.voiceLayout = voiceLayout;
    this.voiceShadow = voiceShadow;
    this.voiceStatus = voiceStatus;
    this.voiceTitle = voiceTitle;
    this.soundWave = soundWave;
    this.zhButton = zhButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is not attached;
    // the caller adds getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order bg, delete, en, more_lang and so on up to zh, and the first null
    // stops the block; a layout lacking both more_lang and wave reports only more_lang, because
    // the search never reaches wave.
    missingId: {
      id = R.id.bg;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.en;
      MaterialButton enButton = ViewBindings.findChildViewById(rootView, id);
      if (enButton == null) {
        break missingId;
      }

      id = R.id.more_lang;
      ImageView moreLangButton = ViewBindings.findChildViewById(rootView, id);
      if (moreLangButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The id title is also used by other layouts in this package, but the lookup searches only
      // under this rootView, so it resolves to a view in this layout.
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.voice_layout;
      ConstraintLayout voiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceLayout == null) {
        break missingId;
      }

      id = R.id.voice_shadow;
      View voiceShadow = ViewBindings.findChildViewById(rootView, id);
      if (voiceShadow == null) {
        break missingId;
      }

      id = R.id.voice_status;
      TextView voiceStatus = ViewBindings.findChildViewById(rootView, id);
      if (voiceStatus == null) {
        break missingId;
      }

      id = R.id.voice_title;
      TextView voiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (voiceTitle == null) {
        break missingId;
      }

      id = R.id.wave;
      SoundWaveView soundWave = ViewBindings.findChildViewById(rootView, id);
      if (soundWave == null) {
        break missingId;
      }

      id = R.id.zh;
      MaterialButton zhButton = ViewBindings.findChildViewById(rootView, id);
      if (zhButton == null) {
        break missingId;
      }

      // All thirteen views were found by this point, so every constructor argument is non-null;
      // the cast requires a ConstraintLayout root.
      return new ChatFragmentBinding((ConstraintLayout) rootView, background, deleteButton, enButton,
          moreLangButton, recyclerView, refreshLayout, titleText, voiceLayout, voiceShadow,
          voiceStatus, voiceTitle, soundWave, zhButton);
    }
    // getResourceName turns the int id into its full resource name so the message is readable; it
    // runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
