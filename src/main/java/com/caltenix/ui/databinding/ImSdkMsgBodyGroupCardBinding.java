/*
 * Gives typed access to the eight child views of the im_sdk_msg_body_group_card layout. inflate
 * places the layout's views directly inside the supplied parent and binds to that parent, so the
 * parent itself is the binding root. bind looks up each id in declaration order and stops at the
 * first one it cannot find, throwing with that id's resource name. An instance therefore exists
 * only when all eight views were present with matching types. The fields are final and public, so
 * callers read them directly after binding.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class ImSdkMsgBodyGroupCardBinding implements ViewBinding {
  /**
   * Holds the parent from inflate or the view handed to bind, not a view defined by the layout;
   * getRoot returns it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imMsgBodyGroupCardAvatar;

  /**
   * Declared as CardView, so the view under im_msg_body_group_card_avatar_container must be a
   * CardView or a subclass. Otherwise the typed assignment from findChildViewById throws
   * ClassCastException.
   */
  @NonNull
  public final CardView imMsgBodyGroupCardAvatarContainer;

  /**
   * Typed as plain View, so any view class in the layout satisfies it; bind checks only that it is
   * present.
   */
  @NonNull
  public final View imMsgBodyGroupCardBg;

  @NonNull
  public final TextView imMsgBodyGroupCardDesc;

  @NonNull
  public final View imMsgBodyGroupCardDivider;

  @NonNull
  public final TextView imMsgBodyGroupCardName;

  @NonNull
  public final TextView imMsgBodyGroupCardNum;

  /**
   * Must be a LinearLayout or a subclass for the typed lookup in bind to succeed.
   */
  @NonNull
  public final LinearLayout imMsgBodyGroupCardNumContainer;

  private ImSdkMsgBodyGroupCardBinding(@NonNull View rootView,
      @NonNull ImageView imMsgBodyGroupCardAvatar,
      @NonNull CardView imMsgBodyGroupCardAvatarContainer, @NonNull View imMsgBodyGroupCardBg,
      @NonNull TextView imMsgBodyGroupCardDesc, @NonNull View imMsgBodyGroupCardDivider,
      @NonNull TextView imMsgBodyGroupCardName, @NonNull TextView imMsgBodyGroupCardNum,
      @NonNull LinearLayout imMsgBodyGroupCardNumContainer) {
    this.rootView = rootView;
    this.imMsgBodyGroupCardAvatar = imMsgBodyGroupCardAvatar;
    this.imMsgBodyGroupCardAvatarContainer = imMsgBodyGroupCardAvatarContainer;
    this.imMsgBodyGroupCardBg = imMsgBodyGroupCardBg;
    this.imMsgBodyGroupCardDesc = imMsgBodyGroupCardDesc;
    this.imMsgBodyGroupCardDivider = imMsgBodyGroupCardDivider;
    this.imMsgBodyGroupCardName = imMsgBodyGroupCardName;
    this.imMsgBodyGroupCardNum = imMsgBodyGroupCardNum;
    this.imMsgBodyGroupCardNumContainer = imMsgBodyGroupCardNumContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImSdkMsgBodyGroupCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory because it both receives the inflated views and serves as the binding
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent as the root attaches the inflated views to it, which is why the next line
    // binds parent rather than a returned view.
    inflater.inflate(R.layout.im_sdk_msg_body_group_card, parent);
    return bind(parent);
  }

  @NonNull
  public static ImSdkMsgBodyGroupCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run from avatar to num_container and stop at the first miss. If avatar and
    // avatar_container resolve but bg does not, id still holds im_msg_body_group_card_bg, and that
    // name is reported even when later views are also absent.
    missingId: {
      id = R.id.im_msg_body_group_card_avatar;
      ImageView imMsgBodyGroupCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyGroupCardAvatar == null) {
        break missingId;
      }

      id = R.id.im_msg_body_group_card_avatar_container;
      CardView imMsgBodyGroupCardAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyGroupCardAvatarContainer == null) {
        break missingId;
      }

      id = R.id.im_msg_body_group_card_bg;
      View imMsgBodyGroupCardBg = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyGroupCardBg == null) {
        break missingId;
      }

      id = R.id.im_msg_body_group_card_desc;
      TextView imMsgBodyGroupCardDesc = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyGroupCardDesc == null) {
        break missingId;
      }

      id = R.id.im_msg_body_group_card_divider;
      View imMsgBodyGroupCardDivider = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyGroupCardDivider == null) {
        break missingId;
      }

      id = R.id.im_msg_body_group_card_name;
      TextView imMsgBodyGroupCardName = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyGroupCardName == null) {
        break missingId;
      }

      id = R.id.im_msg_body_group_card_num;
      TextView imMsgBodyGroupCardNum = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyGroupCardNum == null) {
        break missingId;
      }

      id = R.id.im_msg_body_group_card_num_container;
      LinearLayout imMsgBodyGroupCardNumContainer = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyGroupCardNumContainer == null) {
        break missingId;
      }

      return new ImSdkMsgBodyGroupCardBinding(rootView, imMsgBodyGroupCardAvatar,
          imMsgBodyGroupCardAvatarContainer, imMsgBodyGroupCardBg, imMsgBodyGroupCardDesc,
          imMsgBodyGroupCardDivider, imMsgBodyGroupCardName, imMsgBodyGroupCardNum,
          imMsgBodyGroupCardNumContainer);
    }
    // Reached only through a break. getResourceName turns the stored numeric id into its
    // package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
