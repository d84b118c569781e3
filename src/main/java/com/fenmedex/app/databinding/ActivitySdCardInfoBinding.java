package com.fenmedex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Binding for the SD card info screen: the card status, the record switch row, the record-mode row, the format row
 * and the tip text.
 */
public final class ActivitySdCardInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutFormat;

  @NonNull
  public final LinearLayout layoutRecord;

  @NonNull
  public final LinearLayout layoutRecordMode;

  @NonNull
  public final SwitchCompat switchRecord;

  @NonNull
  public final TextView textRecordMode;

  @NonNull
  public final TextView textSdCardStatus;

  @NonNull
  public final TextView textTips;

  public ActivitySdCardInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutFormat,
      @NonNull LinearLayout layoutRecord, @NonNull LinearLayout layoutRecordMode,
      @NonNull SwitchCompat switchRecord, @NonNull TextView textRecordMode,
      @NonNull TextView textSdCardStatus, @NonNull TextView textTips) {
    this.rootView = rootView;
    this.layoutFormat = layoutFormat;
    this.layoutRecord = layoutRecord;
    this.layoutRecordMode = layoutRecordMode;
    this.switchRecord = switchRecord;
    this.textRecordMode = textRecordMode;
    this.textSdCardStatus = textSdCardStatus;
    this.textTips = textTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySdCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySdCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sd_card_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySdCardInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_format;
      LinearLayout layoutFormat = ViewBindings.findChildViewById(rootView, id);
      if (layoutFormat == null) {
        break missingId;
      }

      id = R.id.layout_record;
      LinearLayout layoutRecord = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecord == null) {
        break missingId;
      }

      id = R.id.layout_record_mode;
      LinearLayout layoutRecordMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordMode == null) {
        break missingId;
      }

      id = R.id.switch_record;
      SwitchCompat switchRecord = ViewBindings.findChildViewById(rootView, id);
      if (switchRecord == null) {
        break missingId;
      }

      id = R.id.text_record_mode;
      TextView textRecordMode = ViewBindings.findChildViewById(rootView, id);
      if (textRecordMode == null) {
        break missingId;
      }

      id = R.id.text_sd_card_status;
      TextView textSdCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (textSdCardStatus == null) {
        break missingId;
      }

      id = R.id.text_tips;
      TextView textTips = ViewBindings.findChildViewById(rootView, id);
      if (textTips == null) {
        break missingId;
      }

      return new ActivitySdCardInfoBinding((LinearLayout) rootView, layoutFormat, layoutRecord,
          layoutRecordMode, switchRecord, textRecordMode, textSdCardStatus, textTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
