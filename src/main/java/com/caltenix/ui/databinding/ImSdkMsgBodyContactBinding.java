/*
 * Gives typed access to the six child views of the im_sdk_msg_body_contact layout so callers need
 * no id lookups of their own. inflate adds the layout's views straight under a given parent and
 * then binds to that parent. bind resolves every id in a fixed order. It either builds an instance
 * with every reference set or throws, naming the first id it could not find. All fields are final,
 * so a binding never changes after it is built.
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

import com.google.android.material.divider.MaterialDivider;
import com.caltenix.ui.R;

public final class ImSdkMsgBodyContactBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view given to bind. It is the container the child
   * views were found under, not a view taken from the layout itself.
   */
  @NonNull
  private final View rootView;

  /**
   * Set only by bind, and never null while the binding exists, because bind throws rather than
   * build an instance with a view missing.
   */
  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final ImageView imMsgBodyContactAvatar;

  @NonNull
  public final TextView imMsgBodyContactDesc;

  @NonNull
  public final TextView imMsgBodyContactName;

  @NonNull
  public final TextView imMsgBodyContactType;

  @NonNull
  public final ImageView ivOrgLogo;

  private ImSdkMsgBodyContactBinding(@NonNull View rootView, @NonNull MaterialDivider divider,
      @NonNull ImageView imMsgBodyContactAvatar, @NonNull TextView imMsgBodyContactDesc,
      @NonNull TextView imMsgBodyContactName, @NonNull TextView imMsgBodyContactType,
      @NonNull ImageView ivOrgLogo) {
    this.rootView = rootView;
    this.divider = divider;
    this.imMsgBodyContactAvatar = imMsgBodyContactAvatar;
    this.imMsgBodyContactDesc = imMsgBodyContactDesc;
    this.imMsgBodyContactName = imMsgBodyContactName;
    this.imMsgBodyContactType = imMsgBodyContactType;
    this.ivOrgLogo = ivOrgLogo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImSdkMsgBodyContactBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required: it receives the inflated views and becomes the binding root, so this
    // inflate has no detached form.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views to parent,
    // so bind(parent) can find them among its descendants.
    inflater.inflate(R.layout.im_sdk_msg_body_contact, parent);
    return bind(parent);
  }

  @NonNull
  public static ImSdkMsgBodyContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming exactly the absent
    // view. For example, if divider is found but the avatar is missing, the message ends with the
    // resource name of im_msg_body_contact_avatar.
    missingId: {
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.im_msg_body_contact_avatar;
      ImageView imMsgBodyContactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyContactAvatar == null) {
        break missingId;
      }

      id = R.id.im_msg_body_contact_desc;
      TextView imMsgBodyContactDesc = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyContactDesc == null) {
        break missingId;
      }

      id = R.id.im_msg_body_contact_name;
      TextView imMsgBodyContactName = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyContactName == null) {
        break missingId;
      }

      id = R.id.im_msg_body_contact_type;
      TextView imMsgBodyContactType = ViewBindings.findChildViewById(rootView, id);
      if (imMsgBodyContactType == null) {
        break missingId;
      }

      id = R.id.iv_org_logo;
      ImageView ivOrgLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivOrgLogo == null) {
        break missingId;
      }

      return new ImSdkMsgBodyContactBinding(rootView, divider, imMsgBodyContactAvatar,
          imMsgBodyContactDesc, imMsgBodyContactName, imMsgBodyContactType, ivOrgLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
