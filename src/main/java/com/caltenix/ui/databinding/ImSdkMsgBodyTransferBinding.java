/*
 * Gives typed access to the seven child views of the im_sdk_msg_body_transfer layout. inflate adds
 * the layout's views to the given parent and binds to that same parent, making it the binding
 * root. bind checks each id in declaration order. It builds the binding only if every view is
 * present with the expected type, and otherwise throws with the first missing id's resource name.
 * The references are final, so a binding reflects the view tree as it was when bind ran.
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

public final class ImSdkMsgBodyTransferBinding implements ViewBinding {
  /**
   * Holds the parent from inflate or the view given to bind, which is the container searched for
   * the child views.
   */
  @NonNull
  private final View rootView;

  /**
   * Resolved by bind from im_msg_body_transfer_amount; non-null whenever a binding exists, and the
   * view must be a TextView or subclass for the typed lookup to succeed.
   */
  @NonNull
  public final TextView imMsgBodyTransferAmount;

  /**
   * Typed as plain View, so bind requires only that a view with this id exists.
   */
  @NonNull
  public final View imMsgBodyTransferBg;

  @NonNull
  public final TextView imMsgBodyTransferComment;

  @NonNull
  public final TextView imMsgBodyTransferCurrency;

  @NonNull
  public final TextView imMsgBodyTransferCwalletPay;

  @NonNull
  public final View imMsgBodyTransferDivider;

  @NonNull
  public final ImageView imMsgBodyTransferIcon;

  private ImSdkMsgBodyTransferBinding(@NonNull View rootView,
      @NonNull TextView imMsgBodyTransferAmount, @NonNull View imMsgBodyTransferBg,
      @NonNull TextView imMsgBodyTransferComment, @NonNull TextView imMsgBodyTransferCurrency,
      @NonNull TextView imMsgBodyTransferCwalletPay, @NonNull View imMsgBodyTransferDivider,
      @NonNull ImageView imMsgBodyTransferIcon) {
    this.rootView = rootView;
    this.imMsgBodyTransferAmount = imMsgBodyTransferAmount;
    this.imMsgBodyTransferBg = imMsgBodyTransferBg;
    this.imMsgBodyTransferComment = imMsgBodyTransferComment;
    this.imMsgBodyTransferCurrency = imMsgBodyTransferCurrency;
    this.imMsgBodyTransferCwalletPay = imMsgBodyTransferCwalletPay;
    this.imMsgBodyTransferDivider = imMsgBodyTransferDivider;
    this.imMsgBodyTransferIcon = imMsgBodyTransferIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImSdkMsgBodyTransferBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Required because the layout is inflated into parent, and parent becomes the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null root makes LayoutInflater attach the new views to parent, so bind(parent) finds
    // them as descendants.
    inflater.inflate(R.layout.im_sdk_msg_body_transfer, parent);
    return bind(parent);
  }

  @NonNull
  public static ImSdkMsgBodyTransferBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run from amount to icon and stop at the first miss. If amount and bg resolve but
    // comment is missing, id still holds im_msg_body_transfer_comment, and that name is reported
    // regardless of later views.
    missingId: {
      id = R.id.im_msg_body_transfer_amount;
      TextView imMsgBodyTransferAmount = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyTransferAmount == null) {
        break missingId;
      }

      id = R.id.im_msg_body_transfer_bg;
      View imMsgBodyTransferBg = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyTransferBg == null) {
        break missingId;
      }

      id = R.id.im_msg_body_transfer_comment;
      TextView imMsgBodyTransferComment = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyTransferComment == null) {
        break missingId;
      }

      id = R.id.im_msg_body_transfer_currency;
      TextView imMsgBodyTransferCurrency = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyTransferCurrency == null) {
        break missingId;
      }

      id = R.id.im_msg_body_transfer_cwallet_pay;
      TextView imMsgBodyTransferCwalletPay = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyTransferCwalletPay == null) {
        break missingId;
      }

      id = R.id.im_msg_body_transfer_divider;
      View imMsgBodyTransferDivider = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyTransferDivider == null) {
        break missingId;
      }

      id = R.id.im_msg_body_transfer_icon;
      ImageView imMsgBodyTransferIcon = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyTransferIcon == null) {
        break missingId;
      }

      return new ImSdkMsgBodyTransferBinding(rootView, imMsgBodyTransferAmount, imMsgBodyTransferBg,
          imMsgBodyTransferComment, imMsgBodyTransferCurrency, imMsgBodyTransferCwalletPay,
          imMsgBodyTransferDivider, imMsgBodyTransferIcon);
    }
    // Reached only via a break; the resource name of the stored id becomes the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
