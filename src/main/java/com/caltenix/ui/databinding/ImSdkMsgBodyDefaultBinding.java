/*
 * Binds the im_sdk_msg_body_default layout, which has no child views to look up, so the binding
 * carries only its root. inflate adds the layout to the parent and binds to that parent, and bind
 * checks the view only for null.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.caltenix.ui.R;

public final class ImSdkMsgBodyDefaultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ImSdkMsgBodyDefaultBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImSdkMsgBodyDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.im_sdk_msg_body_default, parent);
    return bind(parent);
  }

  @NonNull
  public static ImSdkMsgBodyDefaultBinding bind(@NonNull View rootView) {
    // With no children to resolve, this null check is the only validation bind performs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImSdkMsgBodyDefaultBinding(rootView);
  }
}
