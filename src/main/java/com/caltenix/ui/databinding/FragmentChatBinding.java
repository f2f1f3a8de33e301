/*
 * Binds a layout whose ConstraintLayout root doubles as clChat. The layout holds two more
 * ConstraintLayouts, a FrameLayout, two TextViews, two plain Views, a SmartRefreshLayout, an
 * MRecyclerView and an included header. bind looks up the children in a fixed order and stops at
 * the first missing one. The header is not exposed as a raw view; it is wrapped in its own
 * LayoutChatPinHeaderBinding, so callers reach its children through that nested binding. Beyond
 * these references the holder keeps no state.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.caltenix.ui.R;
import com.caltenix.ui.widgets.MRecyclerView;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clChat;

  @NonNull
  public final ConstraintLayout clJumpAt;

  @NonNull
  public final ConstraintLayout clJumpLatest;

  @NonNull
  public final FrameLayout flOthers;

  @NonNull
  public final LayoutChatPinHeaderBinding layoutPinHeader;

  @NonNull
  public final MRecyclerView rvMsgList;

  @NonNull
  public final SmartRefreshLayout srlChat;

  @NonNull
  public final TextView tvAtCount;

  @NonNull
  public final TextView tvUnreadCount;

  @NonNull
  public final View vJumpAtBg;

  @NonNull
  public final View vJumpLatestBg;

  private FragmentChatBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clChat,
      @NonNull ConstraintLayout clJumpAt, @NonNull ConstraintLayout clJumpLatest,
      @NonNull FrameLayout flOthers, @NonNull LayoutChatPinHeaderBinding layoutPinHeader,
      @NonNull MRecyclerView rvMsgList, @NonNull SmartRefreshLayout srlChat,
      @NonNull TextView tvAtCount, @NonNull TextView tvUnreadCount, @NonNull View vJumpAtBg,
      @NonNull View vJumpLatestBg) {
    this.rootView = rootView;
    this.clChat = clChat;
    this.clJumpAt = clJumpAt;
    this.clJumpLatest = clJumpLatest;
    this.flOthers = flOthers;
    this.layoutPinHeader = layoutPinHeader;
    this.rvMsgList = rvMsgList;
    this.srlChat = srlChat;
    this.tvAtCount = tvAtCount;
    this.tvUnreadCount = tvUnreadCount;
    this.vJumpAtBg = vJumpAtBg;
    this.vJumpLatestBg = vJumpLatestBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params; adding to parent is left to the branch
    // below.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    // A null result from any lookup breaks here, so the return is skipped and the throw reports
    // whatever id was assigned last.
    missingId: {
      // clChat is the root itself, cast rather than looked up, so clChat and getRoot() are the
      // same object. A root of another type fails with ClassCastException before any search.
      ConstraintLayout clChat = (ConstraintLayout) rootView;

      id = R.id.cl_jump_at;
      ConstraintLayout clJumpAt = ViewBindings.findChildViewById(rootView, id);
      if (clJumpAt == null) {
        break missingId;
      }

      id = R.id.cl_jump_latest;
      ConstraintLayout clJumpLatest = ViewBindings.findChildViewById(rootView, id);
      if (clJumpLatest == null) {
        break missingId;
      }

      id = R.id.fl_others;
      FrameLayout flOthers = ViewBindings.findChildViewById(rootView, id);
      if (flOthers == null) {
        break missingId;
      }

      id = R.id.layout_pin_header;
      // Fetched as a plain View and null-checked before being passed on, so
      // LayoutChatPinHeaderBinding.bind always receives a non-null view.
      View layoutPinHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutPinHeader == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so anything its bind throws
      // surfaces before rv_msg_list and the later ids are checked.
      LayoutChatPinHeaderBinding binding_layoutPinHeader = LayoutChatPinHeaderBinding.bind(layoutPinHeader);

      id = R.id.rv_msg_list;
      MRecyclerView rvMsgList = ViewBindings.findChildViewById(rootView, id);
      if (rvMsgList == null) {
        break missingId;
      }

      id = R.id.srl_chat;
      SmartRefreshLayout srlChat = ViewBindings.findChildViewById(rootView, id);
      if (srlChat == null) {
        break missingId;
      }

      id = R.id.tv_at_count;
      TextView tvAtCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAtCount == null) {
        break missingId;
      }

      id = R.id.tv_unread_count;
      TextView tvUnreadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadCount == null) {
        break missingId;
      }

      id = R.id.v_jump_at_bg;
      View vJumpAtBg = ViewBindings.findChildViewById(rootView, id);
      if (vJumpAtBg == null) {
        break missingId;
      }

      id = R.id.v_jump_latest_bg;
      View vJumpLatestBg = ViewBindings.findChildViewById(rootView, id);
      if (vJumpLatestBg == null) {
        break missingId;
      }

      // The cast root and clChat are the same object, passed twice to the constructor.
      return new FragmentChatBinding((ConstraintLayout) rootView, clChat, clJumpAt, clJumpLatest,
          flOthers, binding_layoutPinHeader, rvMsgList, srlChat, tvAtCount, tvUnreadCount,
          vJumpAtBg, vJumpLatestBg);
    }
    // The message names only the first missing view; views after it in the order above are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
