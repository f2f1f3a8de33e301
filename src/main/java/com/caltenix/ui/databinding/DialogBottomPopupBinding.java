/*
 * Binds a layout with a FrameLayout root and exposes that root twice, once through getRoot and
 * once as bottomContainer, plus one required coverMask view. inflate creates the tree, and bind
 * checks the single child before building the holder.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class DialogBottomPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final View coverMask;

  private DialogBottomPopupBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomContainer, @NonNull View coverMask) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.coverMask = coverMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottom_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomPopupBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // Only one lookup can fail here, so when the throw is reached id always holds R.id.coverMask.
    missingId: {
      // bottomContainer is rootView itself, cast rather than searched for, so it and getRoot()
      // return the same object. A root that is not a FrameLayout throws ClassCastException here,
      // before any id lookup.
      FrameLayout bottomContainer = (FrameLayout) rootView;

      id = R.id.coverMask;
      View coverMask = ViewBindings.findChildViewById(rootView, id);
      if (coverMask == null) {
        break missingId;
      }

      return new DialogBottomPopupBinding((FrameLayout) rootView, bottomContainer, coverMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
