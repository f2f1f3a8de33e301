/*
 * Gives typed access to the nine child views of the im_sdk_msg_body_lucky_box layout. inflate adds
 * the layout's views directly to the given parent and then binds to that parent, which becomes the
 * root. bind resolves each id in declaration order. It builds the instance only when all nine are
 * found, and otherwise throws a NullPointerException carrying the first missing id's resource
 * name. Because the references are final and set once, callers can hold a binding and update its
 * views without further lookups.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class ImSdkMsgBodyLuckyBoxBinding implements ViewBinding {
  /**
   * The parent passed to inflate or the view passed to bind; the layout's own views sit beneath
   * it.
   */
  @NonNull
  private final View rootView;

  /**
   * Set by bind from id im_msg_body_luckybox_bg and non-null for the binding's life, since bind
   * throws instead of building an instance with a missing view. It is typed as View, so bind
   * checks only that it exists.
   */
  @NonNull
  public final View imMsgBodyLuckyboxBg;

  /**
   * Typed as ImageView, so the view with this id must be an ImageView or subclass; any other class
   * fails the typed assignment in bind with ClassCastException.
   */
  @NonNull
  public final ImageView imMsgBodyLuckyboxClaimIcon;

  @NonNull
  public final View imMsgBodyLuckyboxClaimed;

  @NonNull
  public final View imMsgBodyLuckyboxClaimedIconBg;

  /**
   * One of three TextView references; bind requires each of them to resolve to a TextView.
   */
  @NonNull
  public final TextView imMsgBodyLuckyboxClaimedText;

  @NonNull
  public final TextView imMsgBodyLuckyboxComment;

  @NonNull
  public final TextView imMsgBodyLuckyboxCwalletPay;

  @NonNull
  public final View imMsgBodyLuckyboxDivider;

  @NonNull
  public final ImageView imMsgBodyLuckyboxIcon;

  private ImSdkMsgBodyLuckyBoxBinding(@NonNull View rootView,
      @NonNull View imMsgBodyLuckyboxBg, @NonNull ImageView imMsgBodyLuckyboxClaimIcon,
      @NonNull View imMsgBodyLuckyboxClaimed, @NonNull View imMsgBodyLuckyboxClaimedIconBg,
      @NonNull TextView imMsgBodyLuckyboxClaimedText, @NonNull TextView imMsgBodyLuckyboxComment,
      @NonNull TextView imMsgBodyLuckyboxCwalletPay, @NonNull View imMsgBodyLuckyboxDivider,
      @NonNull ImageView imMsgBodyLuckyboxIcon) {
    this.rootView = rootView;
    this.imMsgBodyLuckyboxBg = imMsgBodyLuckyboxBg;
    this.imMsgBodyLuckyboxClaimIcon = imMsgBodyLuckyboxClaimIcon;
    this.imMsgBodyLuckyboxClaimed = imMsgBodyLuckyboxClaimed;
    this.imMsgBodyLuckyboxClaimedIconBg = imMsgBodyLuckyboxClaimedIconBg;
    this.imMsgBodyLuckyboxClaimedText = imMsgBodyLuckyboxClaimedText;
    this.imMsgBodyLuckyboxComment = imMsgBodyLuckyboxComment;
    this.imMsgBodyLuckyboxCwalletPay = imMsgBodyLuckyboxCwalletPay;
    this.imMsgBodyLuckyboxDivider = imMsgBodyLuckyboxDivider;
    this.imMsgBodyLuckyboxIcon = imMsgBodyLuckyboxIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImSdkMsgBodyLuckyBoxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent must be non-null because the inflated views are added to it and it is returned as the
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, inflate attaches the views to parent, so bind(parent) can then find
    // them as descendants.
    inflater.inflate(R.layout.im_sdk_msg_body_lucky_box, parent);
    return bind(parent);
  }

  @NonNull
  public static ImSdkMsgBodyLuckyBoxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run from bg to icon and stop at the first miss. If bg and claim_icon resolve but
    // claimed does not, id still holds im_msg_body_luckybox_claimed, and that name is reported
    // even when later views are also missing.
    missingId: {
      id = R.id.im_msg_body_luckybox_bg;
      View imMsgBodyLuckyboxBg = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxBg == null) {
        break missingId;
      }

      id = R.id.im_msg_body_luckybox_claim_icon;
      ImageView imMsgBodyLuckyboxClaimIcon = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxClaimIcon == null) {
        break missingId;
      }

      id = R.id.im_msg_body_luckybox_claimed;
      View imMsgBodyLuckyboxClaimed = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxClaimed == null) {
        break missingId;
      }

      id = R.id.im_msg_body_luckybox_claimed_icon_bg;
      View imMsgBodyLuckyboxClaimedIconBg = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxClaimedIconBg == null) {
        break missingId;
      }

      id = R.id.im_msg_body_luckybox_claimed_text;
      TextView imMsgBodyLuckyboxClaimedText = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxClaimedText == null) {
        break missingId;
      }

      id = R.id.im_msg_body_luckybox_comment;
      TextView imMsgBodyLuckyboxComment = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxComment == null) {
        break missingId;
      }

      id = R.id.im_msg_body_luckybox_cwallet_pay;
      TextView imMsgBodyLuckyboxCwalletPay = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxCwalletPay == null) {
        break missingId;
      }

      id = R.id.im_msg_body_luckybox_divider;
      View imMsgBodyLuckyboxDivider = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxDivider == null) {
        break missingId;
      }

      id = R.id.im_msg_body_luckybox_icon;
      ImageView imMsgBodyLuckyboxIcon = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyLuckyboxIcon == null) {
        break missingId;
      }

      return new ImSdkMsgBodyLuckyBoxBinding(rootView, imMsgBodyLuckyboxBg,
          imMsgBodyLuckyboxClaimIcon, imMsgBodyLuckyboxClaimed, imMsgBodyLuckyboxClaimedIconBg,
          imMsgBodyLuckyboxClaimedText, imMsgBodyLuckyboxComment, imMsgBodyLuckyboxCwalletPay,
          imMsgBodyLuckyboxDivider, imMsgBodyLuckyboxIcon);
    }
    // Runs only after a break. The numeric id is turned into its package:type/entry name so the
    // message shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
