/*
 * Binds R.layout.fragment_me: a LinearLayout root with ten children, among them a MaterialButton,
 * a ConstraintLayout and two ImageViews. The inflate overloads parse the layout and send its root
 * to bind. bind looks up each id in a fixed order and returns a fully populated binding, or throws
 * a NullPointerException naming the first id it could not find, so no field is ever null on a
 * returned instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.xmzbq.bear.translator.R;

/**
 * Binding for fragment_me: the account header, the VIP card and the rows of the Me tab.
 */
public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView unregister;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView vipBadge;

  /**
   * Typed as MaterialButton, so the view under vip_button must be that class or a subclass, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton vipButton;

  /**
   * A ConstraintLayout below the LinearLayout root. findChildViewById finds it like any other
   * descendant.
   */
  @NonNull
  public final ConstraintLayout vipCard;

  @NonNull
  public final TextView vipStatus;

  /**
   * Private. bind is the only caller and passes views it has already checked.
   */
  private FragmentMeBinding(@NonNull LinearLayout rootView, @NonNull TextView about,
      @NonNull ImageView avatar, @NonNull TextView contact, @NonNull TextView feedback,
      @NonNull TextView unregister, @NonNull TextView userName, @NonNull ImageView vipBadge,
      @NonNull MaterialButton vipButton, @NonNull ConstraintLayout vipCard,
      @NonNull TextView vipStatus) {
    this.rootView = rootView;
    this.about = about;
    this.avatar = avatar;
    this.contact = contact;
    this.feedback = feedback;
    this.unregister = unregister;
    this.userName = userName;
    this.vipBadge = vipBadge;
    this.vipButton = vipButton;
    this.vipCard = vipCard;
    this.vipStatus = vipStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root's layout_* attributes are not turned into layout params, and
   * nothing is attached.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the LinearLayout root; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is about, avatar, contact, feedback, unregister, user_name, vip_badge, vip_button,
    // vip_card, vip_status. If avatar and vip_card are both missing, the message names avatar.
    missingId: {
      id = R.id.about;
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.unregister;
      TextView unregister = ViewBindings.findChildViewById(rootView, id);
      if (unregister == null) {
        break missingId;
      }

      // The ids use underscores where the fields use camel case, for example user_name for
      // userName.
      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.vip_badge;
      ImageView vipBadge = ViewBindings.findChildViewById(rootView, id);
      if (vipBadge == null) {
        break missingId;
      }

      id = R.id.vip_button;
      MaterialButton vipButton = ViewBindings.findChildViewById(rootView, id);
      if (vipButton == null) {
        break missingId;
      }

      id = R.id.vip_card;
      ConstraintLayout vipCard = ViewBindings.findChildViewById(rootView, id);
      if (vipCard == null) {
        break missingId;
      }

      id = R.id.vip_status;
      TextView vipStatus = ViewBindings.findChildViewById(rootView, id);
      if (vipStatus == null) {
        break missingId;
      }

      // The cast to LinearLayout succeeds only if the layout root is one. It runs after all ten
      // lookups.
      return new FragmentMeBinding((LinearLayout) rootView, about, avatar, contact, feedback,
          unregister, userName, vipBadge, vipButton, vipCard, vipStatus);
    }
    // Converts the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
