/*
 * Gives typed access to the views of the activity_vip layout. inflate builds the view tree from
 * that layout resource and hands it to bind, which looks up twenty-four child views by id and
 * stores them in final fields next to the ConstraintLayout root. The constructor is private and is
 * only called from bind, after every lookup has succeeded, so a returned binding never holds a
 * null view. A missing child stops binding with an exception that names the first absent id. A
 * root that is not a ConstraintLayout fails at the cast in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.xmzbq.bear.translator.R;

public final class ActivityVipBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to ConstraintLayout. It is exposed only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alipayText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ViewPager2 bannerPager;

  /**
   * This is a nested ConstraintLayout found below the root, and it is a separate object from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RecyclerView commentRecycler;

  @NonNull
  public final TextView findAccountText;

  /**
   * bind requires all four indicator views to exist. Their number is fixed by these fields and is
   * not derived from what bannerPager shows.
   */
  @NonNull
  public final View indicator0View;

  @NonNull
  public final View indicator1View;

  @NonNull
  public final View indicator2View;

  @NonNull
  public final View indicator3View;

  @NonNull
  public final View lineView;

  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final TextView payButtonBadge;

  /**
   * A Barrier is a ConstraintLayout helper, but it is still a View. It is found by id like any
   * other child, so the layout must give it R.id.pay_type_barrier.
   */
  @NonNull
  public final Barrier payTypeBarrier;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View shadowView;

  /**
   * This holds the stub object itself. Once ViewStub.inflate() runs, the stub removes itself from
   * the hierarchy, so a later bind on the same root breaks out at R.id.style2_stub unless the
   * inflated view carries that id.
   */
  @NonNull
  public final ViewStub style2Stub;

  @NonNull
  public final ImageView vipPrivilegeImage;

  @NonNull
  public final TextView vipPrivilege1Text;

  @NonNull
  public final TextView vipPrivilege2Text;

  @NonNull
  public final TextView vipPrivilege3Text;

  @NonNull
  public final TextView vipPrivilege4Text;

  @NonNull
  public final TextView wechatText;

  /**
   * The constructor only stores references and does no checks of its own, because bind has already
   * confirmed that each view exists.
   */
  private ActivityVipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alipayText,
      @NonNull ImageView backButton, @NonNull ViewPager2 bannerPager,
      @NonNull ConstraintLayout bottomLayout, @NonNull CheckBox checkBox,
      @NonNull RecyclerView commentRecycler, @NonNull TextView findAccountText,
      @NonNull View indicator0View, @NonNull View indicator1View, @NonNull View indicator2View,
      @NonNull View indicator3View, @NonNull View lineView, @NonNull MaterialButton payButton,
      @NonNull TextView payButtonBadge, @NonNull Barrier payTypeBarrier,
      @NonNull RecyclerView recyclerView, @NonNull View shadowView, @NonNull ViewStub style2Stub,
      @NonNull ImageView vipPrivilegeImage, @NonNull TextView vipPrivilege1Text,
      @NonNull TextView vipPrivilege2Text, @NonNull TextView vipPrivilege3Text,
      @NonNull TextView vipPrivilege4Text, @NonNull TextView wechatText) {
    this.rootView = rootView;
    this.alipayText = alipayText;
    this.backButton = backButton;
    this.bannerPager = bannerPager;
    this.bottomLayout = bottomLayout;
    this.checkBox = checkBox;
    this.commentRecycler = commentRecycler;
    this.findAccountText = findAccountText;
    this.indicator0View = indicator0View;
    this.indicator1View = indicator1View;
    this.indicator2View = indicator2View;
    this.indicator3View = indicator3View;
    this.lineView = lineView;
    this.payButton = payButton;
    this.payButtonBadge = payButtonBadge;
    this.payTypeBarrier = payTypeBarrier;
    this.recyclerView = recyclerView;
    this.shadowView = shadowView;
    this.style2Stub = style2Stub;
    this.vipPrivilegeImage = vipPrivilegeImage;
    this.vipPrivilege1Text = vipPrivilege1Text;
    this.vipPrivilege2Text = vipPrivilege2Text;
    this.vipPrivilege3Text = vipPrivilege3Text;
    this.vipPrivilege4Text = vipPrivilege4Text;
    this.wechatText = wechatText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so nothing is attached. Layout attributes on the root that need a
    // parent's LayoutParams are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is passed only so that matching
    // LayoutParams can be built. With attach set to true, LayoutInflater would return the parent
    // rather than the inflated layout, and bind would then search the wrong root.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    // Binding happens after attachment. If a child view is missing, the exception is thrown even
    // though root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    // The lookups run in a fixed order, and each one sets id before it searches. For example, if
    // both R.id.back and R.id.wechat are absent, the break happens at back (the second lookup),
    // and the message names back. findChildViewById searches below rootView, not rootView itself,
    // so a root that is not a ViewGroup fails at the first lookup, R.id.alipay.
    missingId: {
      id = R.id.alipay;
      // Assigning to a typed local inserts a cast. If a view with this id exists but has another
      // class, a ClassCastException is thrown here instead of the missing-view message. The same
      // holds for every lookup below.
      TextView alipayText = ViewBindings.findChildViewById(rootView, id);
      if (alipayText == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.banner;
      ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerPager == null) {
        break missingId;
      }

      id = R.id.bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.comment_recycler;
      RecyclerView commentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (commentRecycler == null) {
        break missingId;
      }

      id = R.id.find_account;
      TextView findAccountText = ViewBindings.findChildViewById(rootView, id);
      if (findAccountText == null) {
        break missingId;
      }

      id = R.id.indicator0;
      View indicator0View = ViewBindings.findChildViewById(rootView, id);
      if (indicator0View == null) {
        break missingId;
      }

      id = R.id.indicator1;
      View indicator1View = ViewBindings.findChildViewById(rootView, id);
      if (indicator1View == null) {
        break missingId;
      }

      id = R.id.indicator2;
      View indicator2View = ViewBindings.findChildViewById(rootView, id);
      if (indicator2View == null) {
        break missingId;
      }

      id = R.id.indicator3;
      View indicator3View = ViewBindings.findChildViewById(rootView, id);
      if (indicator3View == null) {
        break missingId;
      }

      id = R.id.line;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.pay_btn;
      MaterialButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.pay_btn_badge;
      TextView payButtonBadge = ViewBindings.findChildViewById(rootView, id);
      if (payButtonBadge == null) {
        break missingId;
      }

      id = R.id.pay_type_barrier;
      Barrier payTypeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (payTypeBarrier == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.style2_stub;
      ViewStub style2Stub = ViewBindings.findChildViewById(rootView, id);
      if (style2Stub == null) {
        break missingId;
      }

      id = R.id.vip_privilege;
      ImageView vipPrivilegeImage = ViewBindings.findChildViewById(rootView, id);
      if (vipPrivilegeImage == null) {
        break missingId;
      }

      id = R.id.vip_privilege1;
      TextView vipPrivilege1Text = ViewBindings.findChildViewById(rootView, id);
      if (vipPrivilege1Text == null) {
        break missingId;
      }

      id = R.id.vip_privilege2;
      TextView vipPrivilege2Text = ViewBindings.findChildViewById(rootView, id);
      if (vipPrivilege2Text == null) {
        break missingId;
      }

      id = R.id.vip_privilege3;
      TextView vipPrivilege3Text = ViewBindings.findChildViewById(rootView, id);
      if (vipPrivilege3Text == null) {
        break missingId;
      }

      id = R.id.vip_privilege4;
      TextView vipPrivilege4Text = ViewBindings.findChildViewById(rootView, id);
      if (vipPrivilege4Text == null) {
        break missingId;
      }

      id = R.id.wechat;
      TextView wechatText = ViewBindings.findChildViewById(rootView, id);
      if (wechatText == null) {
        break missingId;
      }

      // This cast is reached only after all twenty-four lookups succeed. It throws
      // ClassCastException if the layout's root element is not a ConstraintLayout.
      return new ActivityVipBinding((ConstraintLayout) rootView, alipayText, backButton, bannerPager,
          bottomLayout, checkBox, commentRecycler, findAccountText, indicator0View, indicator1View,
          indicator2View, indicator3View, lineView, payButton, payButtonBadge, payTypeBarrier,
          recyclerView, shadowView, style2Stub, vipPrivilegeImage, vipPrivilege1Text,
          vipPrivilege2Text, vipPrivilege3Text, vipPrivilege4Text, wechatText);
    }
    // getResourceName turns the numeric id into a package:id/entry string. For example, a missing
    // pay button gives a message ending in ":id/pay_btn". getResourceName throws
    // Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
