/*
 * Wraps an inflated view tree whose root is a FrameLayout and exposes two ImageViews and a
 * SmartTouchLayout as typed final fields, so callers skip repeated id lookups. Both inflate
 * overloads build the tree and pass it to bind, which resolves every child once and then builds
 * the holder. bind can also be called alone on a tree inflated elsewhere.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;
import com.caltenix.ui.widgets.SmartTouchLayout;

public final class ActivityImsdkPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView img;

  @NonNull
  public final SmartTouchLayout touchLayout;

  private ActivityImsdkPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnDownload, @NonNull ImageView img,
      @NonNull SmartTouchLayout touchLayout) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.img = img;
    this.touchLayout = touchLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImsdkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImsdkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without adding the view; attaching is done by
    // hand below, so a true attachToParent needs a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_imsdk_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImsdkPreviewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // A failed lookup breaks out of this block, skipping the return and reaching the throw with id
    // still holding the id just searched, so id must be set before each lookup.
    missingId: {
      id = R.id.btn_download;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.touch_layout;
      SmartTouchLayout touchLayout = ViewBindings.findChildViewById(rootView, id);
      if (touchLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ActivityImsdkPreviewBinding((FrameLayout) rootView, btnDownload, img, touchLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
