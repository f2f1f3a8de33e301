/*
 * Binds the record_voice layout under a FrameLayout root. It exposes a press area view; three
 * LinearLayouts named cancel, holding and start; icon and text views for the voice and the holding
 * state; a cancel text; and a delete icon. Both inflate overloads end in bind, which looks up ten
 * children one by one in a fixed order and reuses the root for the container field. It returns a
 * binding only when every lookup succeeds. The fields are final, so one binding keeps the same
 * view objects for its whole life.
 */
package com.caltenix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltenix.ui.R;

public final class RecordVoiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View imSdkRecordPressArea;

  @NonNull
  public final LinearLayout imSdkRecordVoiceCancel;

  @NonNull
  public final TextView imSdkRecordVoiceCancelText;

  /**
   * Same object as the root view; bind assigns it without a lookup.
   */
  @NonNull
  public final FrameLayout imSdkRecordVoiceContainer;

  @NonNull
  public final ImageView imSdkRecordVoiceDelete;

  @NonNull
  public final LinearLayout imSdkRecordVoiceHolding;

  @NonNull
  public final ImageView imSdkRecordVoiceHoldingIcon;

  @NonNull
  public final TextView imSdkRecordVoiceHoldingText;

  @NonNull
  public final ImageView imSdkRecordVoiceIcon;

  @NonNull
  public final LinearLayout imSdkRecordVoiceStart;

  @NonNull
  public final TextView imSdkRecordVoiceText;

  private RecordVoiceBinding(@NonNull FrameLayout rootView, @NonNull View imSdkRecordPressArea,
      @NonNull LinearLayout imSdkRecordVoiceCancel, @NonNull TextView imSdkRecordVoiceCancelText,
      @NonNull FrameLayout imSdkRecordVoiceContainer, @NonNull ImageView imSdkRecordVoiceDelete,
      @NonNull LinearLayout imSdkRecordVoiceHolding, @NonNull ImageView imSdkRecordVoiceHoldingIcon,
      @NonNull TextView imSdkRecordVoiceHoldingText, @NonNull ImageView imSdkRecordVoiceIcon,
      @NonNull LinearLayout imSdkRecordVoiceStart, @NonNull TextView imSdkRecordVoiceText) {
    this.rootView = rootView;
    this.imSdkRecordPressArea = imSdkRecordPressArea;
    this.imSdkRecordVoiceCancel = imSdkRecordVoiceCancel;
    this.imSdkRecordVoiceCancelText = imSdkRecordVoiceCancelText;
    this.imSdkRecordVoiceContainer = imSdkRecordVoiceContainer;
    this.imSdkRecordVoiceDelete = imSdkRecordVoiceDelete;
    this.imSdkRecordVoiceHolding = imSdkRecordVoiceHolding;
    this.imSdkRecordVoiceHoldingIcon = imSdkRecordVoiceHoldingIcon;
    this.imSdkRecordVoiceHoldingText = imSdkRecordVoiceHoldingText;
    this.imSdkRecordVoiceIcon = imSdkRecordVoiceIcon;
    this.imSdkRecordVoiceStart = imSdkRecordVoiceStart;
    this.imSdkRecordVoiceText = imSdkRecordVoiceText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters. The root is attached in the next step when
    // attachToParent is true, which needs a non-null parent or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.record_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordVoiceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The press area is looked up as a plain View, so any widget type with that id satisfies it.
      id = R.id.im_sdk_record_press_area;
      View imSdkRecordPressArea = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordPressArea == null) {
        break missingId;
      }

      id = R.id.im_sdk_record_voice_cancel;
      LinearLayout imSdkRecordVoiceCancel = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceCancel == null) {
        break missingId;
      }

      id = R.id.im_sdk_record_voice_cancel_text;
      TextView imSdkRecordVoiceCancelText = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceCancelText == null) {
        break missingId;
      }

      // The container is the root, so it has no id and cannot be missing. Its unchecked cast fails
      // with ClassCastException if the root is not a FrameLayout. id still holds
      // im_sdk_record_voice_cancel_text here, which does not matter because no break happens
      // before id is reassigned.
      FrameLayout imSdkRecordVoiceContainer = (FrameLayout) rootView;

      id = R.id.im_sdk_record_voice_delete;
      ImageView imSdkRecordVoiceDelete = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceDelete == null) {
        break missingId;
      }

      id = R.id.im_sdk_record_voice_holding;
      LinearLayout imSdkRecordVoiceHolding = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceHolding == null) {
        break missingId;
      }

      id = R.id.im_sdk_record_voice_holding_icon;
      ImageView imSdkRecordVoiceHoldingIcon = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceHoldingIcon == null) {
        break missingId;
      }

      id = R.id.im_sdk_record_voice_holding_text;
      TextView imSdkRecordVoiceHoldingText = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceHoldingText == null) {
        break missingId;
      }

      id = R.id.im_sdk_record_voice_icon;
      ImageView imSdkRecordVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceIcon == null) {
        break missingId;
      }

      id = R.id.im_sdk_record_voice_start;
      LinearLayout imSdkRecordVoiceStart = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceStart == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return means all ten children were found. For
      // example, if only im_sdk_record_voice_start is missing, nine lookups run, id holds that
      // view's id, and this text lookup never happens.
      id = R.id.im_sdk_record_voice_text;
      TextView imSdkRecordVoiceText = ViewBindings.findChildViewById(rootView, id);
      if (imSdkRecordVoiceText == null) {
        break missingId;
      }

      return new RecordVoiceBinding((FrameLayout) rootView, imSdkRecordPressArea,
          imSdkRecordVoiceCancel, imSdkRecordVoiceCancelText, imSdkRecordVoiceContainer,
          imSdkRecordVoiceDelete, imSdkRecordVoiceHolding, imSdkRecordVoiceHoldingIcon,
          imSdkRecordVoiceHoldingText, imSdkRecordVoiceIcon, imSdkRecordVoiceStart,
          imSdkRecordVoiceText);
    }
    // Only reached after a break; the resource name of id goes into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
