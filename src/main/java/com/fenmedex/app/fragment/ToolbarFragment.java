/*
 * Hosts a toolbar and a home button, and pads the toolbar down when it sits under the status bar.
 * On each inset dispatch, the insets listener compares the toolbar's on-screen top with the
 * status-bar inset. Back and transparent drawables are loaded into public fields, while the
 * toolbar starts with a transparent navigation icon.
 */
package com.fenmedex.app.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.fenmedex.app.R;

import app.base.BaseFragment;

import app.binding.MallBinding;

public class ToolbarFragment extends BaseFragment {

    public MallBinding binding;

    public Drawable backIcon;
    public Drawable transparentIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MallBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar, (v, insets) -> {
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            int[] intArray = new int[2];
            v.getLocationOnScreen(intArray);
            // Pads only when the toolbar starts above the status bar's bottom. With a 72px status
            // bar, a toolbar at y=0 gets 72px of top padding and one at y=100 gets none. The other
            // padding sides are reset to 0.
            v.setPadding(0, (intArray[1]) >= statusBarHeight ? 0 : statusBarHeight, 0, 0);
            // Returning the insets unchanged leaves them unconsumed for further dispatch.
            return insets;
        });
        // The back icon resolves against the toolbar's theme. The transparent one is a plain color
        // resource and is loaded with no theme.
        backIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.navigation_back_icon, binding.toolbar.getContext().getTheme());
        transparentIcon = ResourcesCompat.getDrawable(getResources(), android.R.color.transparent, null);
        binding.toolbar.setNavigationIcon(android.R.color.transparent);
        binding.toolbar.setNavigationOnClickListener(v -> {
        });
        binding.buttonHome.setOnClickListener(v -> {

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
