/*
 * Binds the item_pin_msg layout, a LinearLayout root with a title TextView and a content TextView.
 * Inflation funnels into bind, which finds both texts in turn or throws with the missing id's
 * resource name.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class ItemPinMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFixedPinTitle;

  @NonNull
  public final TextView tvPinContent;

  private ItemPinMsgBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFixedPinTitle,
      @NonNull TextView tvPinContent) {
    this.rootView = rootView;
    this.tvFixedPinTitle = tvFixedPinTitle;
    this.tvPinContent = tvPinContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPinMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPinMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only provides layout parameters. The row is added below only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pin_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPinMsgBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The title is checked first, so when both texts are missing the exception names
      // tv_fixed_pin_title.
      id = R.id.tv_fixed_pin_title;
      TextView tvFixedPinTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFixedPinTitle == null) {
        break missingId;
      }

      id = R.id.tv_pin_content;
      TextView tvPinContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPinContent == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this unchecked cast throw ClassCastException.
      return new ItemPinMsgBinding((LinearLayout) rootView, tvFixedPinTitle, tvPinContent);
    }
    // Only reached after a break; the resource name makes the NullPointerException message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
