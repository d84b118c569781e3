/*
 * Shows one selectable button used as an on/off toggle and reports each change to an optional
 * OnToggleListener. The button starts selected when the view is created. The listener hears that
 * initial true only if it was set before onViewCreated, and later taps flip the state and report
 * the new value.
 */
package com.fenmedex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;

import app.binding.DataPlanBinding;

public class ToggleFragment extends BaseFragment {

    public DataPlanBinding binding;

    /**
     * While null, changes show only on the button and are not reported.
     */
    public OnToggleListener toggleListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataPlanBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClick();
        initSelectedState();
    }

    private void bindClick() {
        binding.buttonDataPlan.setOnClickListener(this::toggle);
    }

    private void initSelectedState() {
        binding.buttonDataPlan.setSelected(true);
        if (toggleListener != null) {
            toggleListener.onToggled(this, binding.buttonDataPlan.isSelected());
        }
    }

    private void toggle(View view) {
        // The button itself holds the state, so a tap turns selected true into false and false
        // into true.
        boolean isSelected = !binding.buttonDataPlan.isSelected();
        binding.buttonDataPlan.setSelected(isSelected);

        if (toggleListener != null) {
            toggleListener.onToggled(this, isSelected);
        }
    }

    public void setOnToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }


    public interface OnToggleListener {
        void onToggled(ToggleFragment fragment, boolean isSelected);
    }
}
