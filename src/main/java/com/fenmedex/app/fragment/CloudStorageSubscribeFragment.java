/*
 * Shows a cloud-storage subscription option as a toggle button next to a message in which one
 * phrase is drawn in the theme's primary color. The button's own selected state holds the choice,
 * and every change is reported through OnCheckedChangeListener. onViewCreated wires the click
 * handler and then builds the text. Building the text also selects the button and reports that
 * state, so a listener set before onViewCreated hears the initial value true.
 */
package com.fenmedex.app.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenmedex.app.R;

import java.text.MessageFormat;

import app.base.BaseFragment;

import app.binding.CloudStorageBinding;

public class CloudStorageSubscribeFragment extends BaseFragment {

    /**
     * Receives the fragment and the new selected state. It fires once when the text is built and
     * again on each tap.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CloudStorageSubscribeFragment self, boolean checked);
    }

    public CloudStorageBinding binding;
    public OnCheckedChangeListener listener;

    private void bindListeners() {
        binding.cloudStorageButton.setOnClickListener(this::onToggleClick);
    }

    /**
     * Forces the button selected before building the message, so the first value a listener sees
     * is always true.
     */
    private void setupText() {
        binding.cloudStorageButton.setSelected(true);
        if (listener != null) {
            listener.onCheckedChanged(this, binding.cloudStorageButton.isSelected());
        }
        String message4 = getString(R.string.text_subscribe_cloud_storage_message4);
        String message3 = MessageFormat.format(getString(R.string.text_subscribe_cloud_storage_message3), message4);
        // Finds the first place the inserted phrase occurs. For example, with the pattern "Tap {0}
        // now" and the phrase "here", position is 4 and length is 4, so characters 4 to 8 are
        // colored.
        int position = message3.indexOf(message4);
        int length = message4.length();
        SpannableString ss = new SpannableString(message3);
        // INCLUSIVE_EXCLUSIVE means text typed at the span's start takes the color, while text
        // added at its end does not.
        ss.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.theme_color_primary)), position, position + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.message2.setText(ss);
    }

    private void onToggleClick(View v) {
        // The button itself stores the state, and no separate field holds it, so reading
        // isSelected and flipping it is the whole toggle.
        final boolean selected = !binding.cloudStorageButton.isSelected();
        binding.cloudStorageButton.setSelected(selected);
        if (listener != null) {
            listener.onCheckedChanged(this, selected);
        }
    }

    public void setListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = CloudStorageBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        setupText();
    }

}
