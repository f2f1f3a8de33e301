/*
 * Wraps the msg_item_wrapper layout, whose root is a ConstraintLayout with no bound children, so
 * bind only checks for null and casts.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.caltenix.ui.R;

public final class MsgItemWrapperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private MsgItemWrapperBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgItemWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgItemWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent here only sets layout parameters. The root is attached in the next step when
    // requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.msg_item_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgItemWrapperBinding bind(@NonNull View rootView) {
    // Guards against a null root, which the cast below would otherwise pass through into the
    // binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MsgItemWrapperBinding((ConstraintLayout) rootView);
  }
}
