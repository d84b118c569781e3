/*
 * A screen that fills two text views from formatted string resources and listens on the shared
 * event bus for BusMessage instances. It shows each message in a toast and copies it into the edit
 * text. The subscription is made in onViewCreated and bound to the fragment's destruction, so
 * messages arrive only while the fragment is alive.
 */
package com.fenmedex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.util.EventBus;

import com.fenmedex.app.R;

import app.base.BaseFragment;

import app.binding.HomeFragmentBinding;

import message.BusMessage;

public class HomeFragment extends BaseFragment {

    public HomeFragmentBinding binding;

    public String param;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param = getArguments().getString("param1");
        }
        setHasOptionsMenu(true);

        // Reports the initial hidden state once at the first onStart, because onHiddenChanged
        // otherwise fires only when visibility changes.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull final LifecycleOwner owner) {
                owner.getLifecycle().removeObserver(this);
                onHiddenChanged(isHidden());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // This callback is invoked because onCreate calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.navigation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = HomeFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LOG.info("hidden: {}", hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.text1.setText(getString(R.string.text1, "A", "B"));

        // The first 2 selects the plural form. The second 2 is the format argument substituted
        // into that form.
        binding.text2.setText(getResources().getQuantityString(R.plurals.text2, 2, 2));

        EventBus.getInstance().observe(BusMessage.class).to(bindUntilDestroy()).subscribe(this::onMessageReceived);
    }

    /**
     * Writes to the binding, so it relies on the view still existing while the bus subscription is
     * active.
     */
    public void onMessageReceived(BusMessage message) {
        Toast.makeText(getContext(), getClass().getSimpleName() + "收到消息：" + message.getMessage(), Toast.LENGTH_SHORT).show();
        binding.editText.setText(message.getMessage());
    }
}
