/*
 * Holds typed references to the close button, card, icon and text of the item_msg_e2e_header
 * layout, whose root is a FrameLayout. Callers either inflate the layout through one of the
 * inflate overloads, both of which end in bind, or pass an already inflated view straight to bind.
 * bind looks up every child once, and the final fields never change after that.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class ItemMsgE2eHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnE2eClose;

  @NonNull
  public final ConstraintLayout clE2eCard;

  @NonNull
  public final ImageView ivE2eIcon;

  @NonNull
  public final TextView tvE2eText;

  private ItemMsgE2eHeaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnE2eClose,
      @NonNull ConstraintLayout clE2eCard, @NonNull ImageView ivE2eIcon,
      @NonNull TextView tvE2eText) {
    this.rootView = rootView;
    this.btnE2eClose = btnE2eClose;
    this.clE2eCard = clE2eCard;
    this.ivE2eIcon = ivE2eIcon;
    this.tvE2eText = tvE2eText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMsgE2eHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMsgE2eHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters. Attaching, when
    // asked, happens in the next step, and parent must then be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_msg_e2e_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMsgE2eHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Each lookup assigns id before searching, so after a break id still names the view that was
    // not found. For example, if only tv_e2e_text is absent, the first three lookups succeed and
    // the message reports that id.
    missingId: {
      id = R.id.btn_e2e_close;
      ImageView btnE2eClose = ViewBindings.findChildViewById(rootView, id);
      if (btnE2eClose == null) {
        break missingId;
      }

      id = R.id.cl_e2e_card;
      ConstraintLayout clE2eCard = ViewBindings.findChildViewById(rootView, id);
      if (clE2eCard == null) {
        break missingId;
      }

      id = R.id.iv_e2e_icon;
      ImageView ivE2eIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivE2eIcon == null) {
        break missingId;
      }

      id = R.id.tv_e2e_text;
      TextView tvE2eText = ViewBindings.findChildViewById(rootView, id);
      if (tvE2eText == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a FrameLayout fails here
      // with a ClassCastException.
      return new ItemMsgE2eHeaderBinding((FrameLayout) rootView, btnE2eClose, clE2eCard, ivE2eIcon,
          tvE2eText);
    }
    // Turns the numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
