/*
 * Binds the layout_chat_pin_header layout, whose root is a BlurView from the blurview library,
 * holding an unpin button, a content ConstraintLayout, an indicator LinearLayout and a ViewPager2.
 * Callers inflate through the overloads or pass a view to bind. bind resolves the children in
 * order, throws on the first missing one, and exposes the root twice, as getRoot and as
 * clPinContainer.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.caltenix.ui.R;

import eightbitlab.com.blurview.BlurView;

public final class LayoutChatPinHeaderBinding implements ViewBinding {
  @NonNull
  private final BlurView rootView;

  @NonNull
  public final ImageView btnUnpin;

  /**
   * Same object as the root view, not a separate child.
   */
  @NonNull
  public final BlurView clPinContainer;

  @NonNull
  public final ConstraintLayout clPinContent;

  @NonNull
  public final LinearLayout llPinIndicator;

  @NonNull
  public final ViewPager2 vpPinMsg;

  private LayoutChatPinHeaderBinding(@NonNull BlurView rootView, @NonNull ImageView btnUnpin,
      @NonNull BlurView clPinContainer, @NonNull ConstraintLayout clPinContent,
      @NonNull LinearLayout llPinIndicator, @NonNull ViewPager2 vpPinMsg) {
    this.rootView = rootView;
    this.btnUnpin = btnUnpin;
    this.clPinContainer = clPinContainer;
    this.clPinContent = clPinContent;
    this.llPinIndicator = llPinIndicator;
    this.vpPinMsg = vpPinMsg;
  }

  @Override
  @NonNull
  public BlurView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChatPinHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatPinHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters. With attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_chat_pin_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatPinHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.btn_unpin;
      ImageView btnUnpin = ViewBindings.findChildViewById(rootView, id);
      if (btnUnpin == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and can never be reported missing.
      // The cast fails with ClassCastException if the root is not a BlurView.
      BlurView clPinContainer = (BlurView) rootView;

      // If cl_pin_content is missing, id was just set to it, so the break reports that name and
      // not btn_unpin.
      id = R.id.cl_pin_content;
      ConstraintLayout clPinContent = ViewBindings.findChildViewById(rootView, id);
      if (clPinContent == null) {
        break missingId;
      }

      id = R.id.ll_pin_indicator;
      LinearLayout llPinIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llPinIndicator == null) {
        break missingId;
      }

      id = R.id.vp_pin_msg;
      ViewPager2 vpPinMsg = ViewBindings.findChildViewById(rootView, id);
      if (vpPinMsg == null) {
        break missingId;
      }

      return new LayoutChatPinHeaderBinding((BlurView) rootView, btnUnpin, clPinContainer,
          clPinContent, llPinIndicator, vpPinMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
