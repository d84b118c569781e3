/*
 * A launcher screen whose buttons mostly open a developer-tool fragment inside
 * SimpleContainerActivity. The clicked button's label is reused as the container's title. One
 * button pins a home-screen shortcut when the launcher supports it. Another forwards the click to
 * an optional ActionListener set by the host.
 */
package com.fenmedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.util.ShortcutHelper;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;

import app.base.BaseFragment;

import binding.RemoteMessage2;

import app.devtools.DeviceListFragment;
import app.devtools.FileUploadFragment;
import app.devtools.JsBridgeFragment;
import app.devtools.MediaGalleryFragment;
import app.devtools.RemoteConfigFragment;
import app.devtools.ShareFragment;
import app.devtools.WebSocketFragment;
import app.devtools.WebSocketFragment2;

public class NotificationFragment extends BaseFragment {

    /**
     * Optional callback set through setListener. While it is null, the action button does nothing.
     */
    public ActionListener listener;

    public RemoteMessage2 binding;

    public String param;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param = getArguments().getString("param1");
        }
        setHasOptionsMenu(true);

        // Reports the initial hidden state once at the first onStart, then the observer removes
        // itself.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull final LifecycleOwner owner) {
                owner.getLifecycle().removeObserver(this);
                onHiddenChanged(isHidden());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RemoteMessage2.inflate(inflater, container, false);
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

        binding.actionButton.setOnClickListener(this::onListenerClick);

        binding.fileUploadButton.setOnClickListener(this::openFileUpload);

        binding.shareButton.setOnClickListener(this::openShare);

        binding.remoteConfigButton.setOnClickListener(this::openRemoteConfig);

        binding.deviceListButton.setOnClickListener(this::openDeviceList);

        binding.jsBridgeButton.setOnClickListener(this::openJsBridge);

        binding.mediaGalleryButton.setOnClickListener(this::openMediaGallery);

        binding.webSocketButton.setOnClickListener(this::openWebSocket);

        binding.webSocket2Button.setOnClickListener(this::openWebSocket2);

        binding.shortcutButton.setOnClickListener(this::createShortcut);
    }

    public final void openWebSocket2(View view) {
        // Each open handler casts its view to Button to read the label, so it must be attached
        // only to Button views.
        openContainer(WebSocketFragment2.class, ((Button) view).getText().toString());
    }

    public final void openWebSocket(View view) {
        openContainer(WebSocketFragment.class, ((Button) view).getText().toString());
    }

    public final void openFileUpload(View view) {
        openContainer(FileUploadFragment.class, ((Button) view).getText().toString());
    }

    public final void openShare(View view) {
        openContainer(ShareFragment.class, ((Button) view).getText().toString());
    }

    /**
     * Checks launcher support first. When pinning is supported, it creates a shortcut that carries
     * the relative URL "test?value=1". Otherwise it shows an error toast.
     */
    public final void createShortcut(View view) {
        Context context = requireContext();
        if (ShortcutHelper.isPinShortcutSupported(context)) {
            String url = "test?value=1";
            ShortcutHelper.createPinShortcutFromResource(context, "App快捷方式", R.mipmap.ic_launcher, url);
        } else {
            Toast.makeText(context, "您的手机不支持此功能", Toast.LENGTH_SHORT).show();
        }
    }

    public final void openRemoteConfig(View view) {
        openContainer(RemoteConfigFragment.class, ((Button) view).getText().toString());
    }

    public final void openMediaGallery(View view) {
        openContainer(MediaGalleryFragment.class, ((Button) view).getText().toString());
    }

    public final void openDeviceList(View view) {
        openContainer(DeviceListFragment.class, ((Button) view).getText().toString());
    }

    public final void openJsBridge(View view) {
        openContainer(JsBridgeFragment.class, ((Button) view).getText().toString());
    }

    public final void onListenerClick(View view) {
        if (listener != null) {
            listener.onAction(this);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passes null as the third createIntent argument, so the hosted fragment is started without
     * extra data.
     */
    public final void openContainer(Class<? extends Fragment> clazz, String title) {
        Intent intent = SimpleContainerActivity.createIntent(requireContext(), clazz, null, title);
        startActivity(intent);
    }

    /**
     * Implemented by the host to react to the action button; it receives the fragment that was
     * clicked.
     */
    public interface ActionListener {
        void onAction(NotificationFragment fragment);
    }
}
