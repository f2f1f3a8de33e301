/*
 * Binds one row of the item_pin_message_list layout under a ConstraintLayout root: jump and unpin
 * buttons, an avatar card and avatar image, a FrameLayout content container, and the date and
 * sender-name texts. Both inflate overloads funnel into bind, which looks up all seven children in
 * a fixed order. It either returns a binding holding every one of them or throws, naming the first
 * id it could not find. The fields are public and final, so callers read them directly.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class ItemPinMessageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnJumpToMessage;

  @NonNull
  public final ImageView btnUnpin;

  @NonNull
  public final CardView cvAvatarContainer;

  @NonNull
  public final FrameLayout flContentContainer;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvSenderName;

  private ItemPinMessageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnJumpToMessage, @NonNull ImageView btnUnpin,
      @NonNull CardView cvAvatarContainer, @NonNull FrameLayout flContentContainer,
      @NonNull ImageView ivAvatar, @NonNull TextView tvDate, @NonNull TextView tvSenderName) {
    this.rootView = rootView;
    this.btnJumpToMessage = btnJumpToMessage;
    this.btnUnpin = btnUnpin;
    this.cvAvatarContainer = cvAvatarContainer;
    this.flContentContainer = flContentContainer;
    this.ivAvatar = ivAvatar;
    this.tvDate = tvDate;
    this.tvSenderName = tvSenderName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPinMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPinMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout parameters here. Passing attachToParent as true with a null
    // parent makes the following addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.item_pin_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPinMessageListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Lookups run in the same order as the constructor's parameters. With btn_unpin and tv_date
    // both missing, the break happens at btn_unpin and only that name appears in the message.
    missingId: {
      id = R.id.btn_jump_to_message;
      ImageView btnJumpToMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpToMessage == null) {
        break missingId;
      }

      id = R.id.btn_unpin;
      ImageView btnUnpin = ViewBindings.findChildViewById(rootView, id);
      if (btnUnpin == null) {
        break missingId;
      }

      id = R.id.cv_avatar_container;
      CardView cvAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvAvatarContainer == null) {
        break missingId;
      }

      id = R.id.fl_content_container;
      FrameLayout flContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContentContainer == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_sender_name;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
        break missingId;
      }

      // The root cast is unchecked, so a root that is not a ConstraintLayout throws
      // ClassCastException even when all seven children were found.
      return new ItemPinMessageListBinding((ConstraintLayout) rootView, btnJumpToMessage, btnUnpin,
          cvAvatarContainer, flContentContainer, ivAvatar, tvDate, tvSenderName);
    }
    // getResourceName resolves the id through the root's resources, giving a package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
