/*
 * Binds R.layout.activity_image_edit: a ConstraintLayout root plus seven children, one ViewPager2
 * and six controls for back, confirm, crop, page index and the two rotations. Both inflate
 * overloads end in bind, which returns an instance only when every id resolves.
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
import androidx.viewpager2.widget.ViewPager2;

import com.xmzbq.bear.translator.R;

public final class ActivityImageEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView crop;

  @NonNull
  public final ViewPager2 imagePager;

  @NonNull
  public final TextView pageIndex;

  @NonNull
  public final TextView rotateLeft;

  @NonNull
  public final TextView rotateRight;

  /**
   * Private. Instances come only from bind, whose null checks guarantee that every field is
   * non-null.
   */
  private ActivityImageEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull TextView confirm, @NonNull TextView crop, @NonNull ViewPager2 imagePager,
      @NonNull TextView pageIndex, @NonNull TextView rotateLeft, @NonNull TextView rotateRight) {
    this.rootView = rootView;
    this.back = back;
    this.confirm = confirm;
    this.crop = crop;
    this.imagePager = imagePager;
    this.pageIndex = pageIndex;
    this.rotateLeft = rotateLeft;
    this.rotateRight = rotateRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout root. The parent, when
    // given, only supplies layout params, and the addView below does the attaching; that step
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageEditBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a check breaks out of the labeled block it still holds the
    // id that failed. The lookups run back, confirm, crop, image_pager, page_index, rotate_left,
    // rotate_right, and the first absent one in that order is reported.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.crop;
      TextView crop = ViewBindings.findChildViewById(rootView, id);
      if (crop == null) {
        break missingId;
      }

      id = R.id.image_pager;
      // The result is cast to ViewPager2 on assignment. A different view class under image_pager
      // raises ClassCastException rather than the missing-view error.
      ViewPager2 imagePager = ViewBindings.findChildViewById(rootView, id);
      if (imagePager == null) {
        break missingId;
      }

      id = R.id.page_index;
      TextView pageIndex = ViewBindings.findChildViewById(rootView, id);
      if (pageIndex == null) {
        break missingId;
      }

      id = R.id.rotate_left;
      TextView rotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (rotateLeft == null) {
        break missingId;
      }

      id = R.id.rotate_right;
      TextView rotateRight = ViewBindings.findChildViewById(rootView, id);
      if (rotateRight == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new ActivityImageEditBinding((ConstraintLayout) rootView, back, confirm, crop,
          imagePager, pageIndex, rotateLeft, rotateRight);
    }
    // Converts the remembered id into its resource name so the message is readable, for example
    // ending in id/rotate_left when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
