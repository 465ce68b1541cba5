/*
 * Holds typed references to the root ConstraintLayout of R.layout.activity_doc and to twenty views
 * found under it by id. Both inflate overloads parse the layout and pass its root to bind, and
 * bind can also be called on a view inflated elsewhere. bind looks up every id in a fixed order
 * and builds the object only once all of them are found, so each public field is non-null on any
 * returned instance. If an id is missing, bind throws a NullPointerException that names that
 * resource.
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

import com.xmzbq.bear.translator.R;

/**
 * Binding for activity_doc. layoutUpload holds uploadLayout until a file is chosen;
     chooseLangLayout is the language panel.
 */
public final class ActivityDocBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chooseFile;

  @NonNull
  public final ConstraintLayout chooseLangLayout;

  @NonNull
  public final ImageView ivExchange;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout layoutLangList;

  @NonNull
  public final ConstraintLayout layoutUpload;

  @NonNull
  public final LinearLayout llLangBar;

  @NonNull
  public final LinearLayout record;

  @NonNull
  public final TextView recordHint;

  @NonNull
  public final TextView recordText;

  @NonNull
  public final RecyclerView rvLanguages;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDstLang;

  @NonNull
  public final TextView tvSelectDst;

  @NonNull
  public final TextView tvSelectSrc;

  @NonNull
  public final TextView tvSrcLang;

  @NonNull
  public final ConstraintLayout uploadLayout;

  @NonNull
  public final TextView uploadTip;

  /**
   * Declared as a plain View, so bind accepts any view class under this id. The typed fields above
   * throw ClassCastException in bind if the layout uses an incompatible class.
   */
  @NonNull
  public final View vChooseSrcLang;

  @NonNull
  public final View vExchange;

  /**
   * Private, so bind is the only way to get an instance. It stores the references as given,
   * without checks, because bind has already rejected nulls.
   */
  private ActivityDocBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chooseFile,
      @NonNull ConstraintLayout chooseLangLayout, @NonNull ImageView ivExchange, @NonNull ImageView
      ivMore, @NonNull LinearLayout layoutLangList, @NonNull ConstraintLayout layoutUpload, @NonNull
      LinearLayout llLangBar, @NonNull LinearLayout record, @NonNull TextView recordHint, @NonNull
      TextView recordText, @NonNull RecyclerView rvLanguages, @NonNull TextView tvCancel, @NonNull
      TextView tvDstLang, @NonNull TextView tvSelectDst, @NonNull TextView tvSelectSrc, @NonNull
      TextView tvSrcLang, @NonNull ConstraintLayout uploadLayout, @NonNull TextView uploadTip,
      @NonNull View vChooseSrcLang, @NonNull View vExchange) {
    this.rootView = rootView;
    this.chooseFile = chooseFile;
    this.chooseLangLayout = chooseLangLayout;
    this.ivExchange = ivExchange;
    this.ivMore = ivMore;
    this.layoutLangList = layoutLangList;
    this.layoutUpload = layoutUpload;
    this.llLangBar = llLangBar;
    this.record = record;
    this.recordHint = recordHint;
    this.recordText = recordText;
    this.rvLanguages = rvLanguages;
    this.tvCancel = tvCancel;
    this.tvDstLang = tvDstLang;
    this.tvSelectDst = tvSelectDst;
    this.tvSelectSrc = tvSelectSrc;
    this.tvSrcLang = tvSrcLang;
    this.uploadLayout = uploadLayout;
    this.uploadTip = uploadTip;
    this.vChooseSrcLang = vChooseSrcLang;
    this.vExchange = vExchange;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching. Without a parent, LayoutInflater builds no
   * layout params, so layout_* attributes on the root element are ignored.
   */
  @NonNull
  public static ActivityDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. Otherwise LayoutInflater would
    // return the parent instead of the new root, and bind must receive the layout root. Passing
    // parent still lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.activity_doc, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout root of activity_doc, and all twenty ids must resolve
   * beneath it.
   */
  @NonNull
  public static ActivityDocBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in this order. If iv_more and tv_cancel are both absent, the break happens at
    // iv_more and tv_cancel is never searched.
    missingId: {
      id = R.id.choose_file;
      // findChildViewById searches the descendants of rootView, skipping rootView itself. The
      // result is cast to TextView on assignment, so a view of another class under choose_file
      // throws ClassCastException here.
      TextView chooseFile = ViewBindings.findChildViewById(rootView, id);
      if (chooseFile == null) {
        break missingId;
      }

      id = R.id.choose_lang_layout;
      ConstraintLayout chooseLangLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseLangLayout == null) {
        break missingId;
      }

      id = R.id.iv_exchange;
      ImageView ivExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.layout_lang_list;
      LinearLayout layoutLangList = ViewBindings.findChildViewById(rootView, id);
      if (layoutLangList == null) {
        break missingId;
      }

      id = R.id.layout_upload;
      ConstraintLayout layoutUpload = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpload == null) {
        break missingId;
      }

      id = R.id.ll_lang_bar;
      LinearLayout llLangBar = ViewBindings.findChildViewById(rootView, id);
      if (llLangBar == null) {
        break missingId;
      }

      id = R.id.record;
      LinearLayout record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      id = R.id.record_hint;
      TextView recordHint = ViewBindings.findChildViewById(rootView, id);
      if (recordHint == null) {
        break missingId;
      }

      id = R.id.record_text;
      TextView recordText = ViewBindings.findChildViewById(rootView, id);
      if (recordText == null) {
        break missingId;
      }

      id = R.id.rv_languages;
      RecyclerView rvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguages == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_dst_lang;
      TextView tvDstLang = ViewBindings.findChildViewById(rootView, id);
      if (tvDstLang == null) {
        break missingId;
      }

      id = R.id.tv_select_dst;
      TextView tvSelectDst = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDst == null) {
        break missingId;
      }

      id = R.id.tv_select_src;
      TextView tvSelectSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectSrc == null) {
        break missingId;
      }

      id = R.id.tv_src_lang;
      TextView tvSrcLang = ViewBindings.findChildViewById(rootView, id);
      if (tvSrcLang == null) {
        break missingId;
      }

      id = R.id.upload_layout;
      ConstraintLayout uploadLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadLayout == null) {
        break missingId;
      }

      id = R.id.upload_tip;
      TextView uploadTip = ViewBindings.findChildViewById(rootView, id);
      if (uploadTip == null) {
        break missingId;
      }

      id = R.id.v_choose_src_lang;
      View vChooseSrcLang = ViewBindings.findChildViewById(rootView, id);
      if (vChooseSrcLang == null) {
        break missingId;
      }

      id = R.id.v_exchange;
      View vExchange = ViewBindings.findChildViewById(rootView, id);
      if (vExchange == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed. A root that is not a ConstraintLayout fails
      // here with ClassCastException, not with the NullPointerException below.
      return new ActivityDocBinding((ConstraintLayout) rootView, chooseFile, chooseLangLayout,
          ivExchange, ivMore, layoutLangList, layoutUpload, llLangBar, record, recordHint,
          recordText, rvLanguages, tvCancel, tvDstLang, tvSelectDst, tvSelectSrc, tvSrcLang,
          uploadLayout, uploadTip, vChooseSrcLang, vExchange);
    }
    // Reached only through a break, because the block ends in a return. getResourceName turns the
    // numeric id into its package:type/entry name, so the message shows an entry such as
    // choose_file instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
