/*
 * Binds eleven child views of an existing ConstraintLayout tree to final fields: two text views, a
 * card image, a coupon check box and seven more text views. There is no inflate method, so callers
 * must pass bind a view that was already inflated elsewhere. bind searches for every id before the
 * private constructor runs. It returns a binding with no null views, or throws naming the first id
 * it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xmzbq.bear.translator.R;

public final class PayChannelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is filled from R.id.alipay2, not R.id.alipay, and wechatText is filled from
   * R.id.wechat2. These lookups therefore use different ids from those that ActivityVipBinding
   * binds to its fields of the same names.
   */
  @NonNull
  public final TextView alipayText;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final CheckBox couponCheck;

  /**
   * These seven fields are bound to ids d, dh, h, hm, m, ms and s. All of them are required; one
   * missing view fails the whole bind.
   */
  @NonNull
  public final TextView labelD;

  @NonNull
  public final TextView labelDh;

  @NonNull
  public final TextView labelH;

  @NonNull
  public final TextView labelHm;

  @NonNull
  public final TextView labelM;

  @NonNull
  public final TextView labelMs;

  @NonNull
  public final TextView labelS;

  @NonNull
  public final TextView wechatText;

  /**
   * The constructor is private and reached only from bind, so every field is set from a lookup
   * that has already been checked for null.
   */
  private PayChannelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alipayText,
      @NonNull ImageView cardImage, @NonNull CheckBox couponCheck, @NonNull TextView labelD,
      @NonNull TextView labelDh, @NonNull TextView labelH, @NonNull TextView labelHm,
      @NonNull TextView labelM, @NonNull TextView labelMs, @NonNull TextView labelS,
      @NonNull TextView wechatText) {
    this.rootView = rootView;
    this.alipayText = alipayText;
    this.cardImage = cardImage;
    this.couponCheck = couponCheck;
    this.labelD = labelD;
    this.labelDh = labelDh;
    this.labelH = labelH;
    this.labelHm = labelHm;
    this.labelM = labelM;
    this.labelMs = labelMs;
    this.labelS = labelS;
    this.wechatText = wechatText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayChannelBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // The order of the lookups fixes what is reported. For example, if both R.id.coupon_check and
    // R.id.ms are absent, the break happens at coupon_check, the third lookup. A found view of the
    // wrong class throws ClassCastException at its typed assignment instead.
    missingId: {
      id = R.id.alipay2;
      TextView alipayText = ViewBindings.findChildViewById(rootView, id);
      if (alipayText == null) {
        break missingId;
      }

      id = R.id.card2;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.coupon_check;
      CheckBox couponCheck = ViewBindings.findChildViewById(rootView, id);
      if (couponCheck == null) {
        break missingId;
      }

      id = R.id.d;
      TextView labelD = ViewBindings.findChildViewById(rootView, id);
      if (labelD == null) {
        break missingId;
      }

      id = R.id.dh;
      TextView labelDh = ViewBindings.findChildViewById(rootView, id);
      if (labelDh == null) {
        break missingId;
      }

      id = R.id.h;
      TextView labelH = ViewBindings.findChildViewById(rootView, id);
      if (labelH == null) {
        break missingId;
      }

      id = R.id.hm;
      TextView labelHm = ViewBindings.findChildViewById(rootView, id);
      if (labelHm == null) {
        break missingId;
      }

      id = R.id.m;
      TextView labelM = ViewBindings.findChildViewById(rootView, id);
      if (labelM == null) {
        break missingId;
      }

      id = R.id.ms;
      TextView labelMs = ViewBindings.findChildViewById(rootView, id);
      if (labelMs == null) {
        break missingId;
      }

      id = R.id.s;
      TextView labelS = ViewBindings.findChildViewById(rootView, id);
      if (labelS == null) {
        break missingId;
      }

      id = R.id.wechat2;
      TextView wechatText = ViewBindings.findChildViewById(rootView, id);
      if (wechatText == null) {
        break missingId;
      }

      // This cast is reached only when all eleven children exist. It throws ClassCastException if
      // the given root is not a ConstraintLayout.
      return new PayChannelBinding((ConstraintLayout) rootView, alipayText, cardImage, couponCheck,
          labelD, labelDh, labelH, labelHm, labelM, labelMs, labelS, wechatText);
    }
    // The failing id is turned into its package:id/entry name. A missing card image gives a
    // message ending in ":id/card2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
