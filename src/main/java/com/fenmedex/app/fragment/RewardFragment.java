/*
 * Hosts the rewards web page inside a child WebViewFragment and wires it into the activity.
 * onAttach registers a child-attach listener, which gives the web fragment this fragment as its
 * listener and adds two JavaScript bridges, the second under the name "reward". onViewCreated
 * either builds the page URL from a remote config value plus the app access token and adds a new
 * web fragment, or looks up the restored one. It then installs the status-bar inset listener and
 * the back callback, and both of these read webFragment, so it must be set first.
 */
package com.fenmedex.app.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.component.jsApi.AppJsApi;
import com.fenmedex.app.component.jsApi.JavaScriptApiForReward;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.widget.MyWebView;

import app.base.BaseActivity;
import app.base.BaseFragment;
import app.base.WebViewFragment;

import link.AppLinkHandler;

import app.binding.RewardFragmentBinding;

public class RewardFragment extends BaseFragment implements WebViewFragment.WebViewListener {

    public RewardFragmentBinding binding;
    public WebViewFragment webFragment;

    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // The back press first walks the web history. With none left, it tries to send the
            // whole task to the background, and only if that fails does it pass the press on to
            // the dispatcher.
            if (webFragment.canGoBack()) {
                webFragment.goBack();
            } else if (!requireActivity().moveTaskToBack(false)) {
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }
    };

    private void onChildFragmentAttached(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        // This runs for every child attach, including a web fragment restored after recreation, so
        // the listener and bridges are set up whichever branch of onViewCreated ran.
        if (fragment instanceof WebViewFragment webViewFragment) {
            webViewFragment.setListener2(this);
            var activity = (BaseActivity) requireActivity();
            webViewFragment.addJsBridge(new AppJsApi(activity), null);
            webViewFragment.addJsBridge(new JavaScriptApiForReward(activity), "reward");
        }
    }

    private void setupWindowInsets() {
        var contentView = requireActivity().findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(contentView, this::applyStatusBarInsets);
    }

    private WindowInsetsCompat applyStatusBarInsets(View v, WindowInsetsCompat insets) {
        // Only the status-bar insets are passed to the web fragment; the insets are returned
        // unchanged so other views still receive them.
        var systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        this.webFragment.setInsets(systemBars);
        return insets;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registering here, before onCreate restores children, ensures a child restored from saved
        // state also passes through the listener.
        getChildFragmentManager().addFragmentOnAttachListener(this::onChildFragmentAttached);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = RewardFragmentBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The listener sits on the activity's content view, which outlives this view, so it is
        // cleared to stop it reaching this fragment's web fragment.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().findViewById(android.R.id.content), null);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While this fragment is hidden, it stops taking back presses so they go to whatever
        // fragment is shown.
        backPressedCallback.setEnabled(!hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webFragment != null) {
            // The child is saved under its class name, the same key onViewCreated reads back.
            getChildFragmentManager().putFragment(outState, WebViewFragment.class.getName(), webFragment);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            // appendQueryParameter encodes the token and adds it after any query already present
            // in the configured URL.
            var url = Uri.parse(AGConnectConfig.getInstance().getValueAsString("rewards_h5_url")).buildUpon()
                .appendQueryParameter("token", AuthStore.getInstance().getAppAccessToken()).toString();
            this.webFragment = WebViewFragment.newInstance(url);
            getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.web_fragment_container, this.webFragment, WebViewFragment.class.getName())
                .commit();
        } else {
            // On recreation the child manager has already restored the fragment, so only its
            // reference is fetched; adding a new one would create a duplicate.
            this.webFragment = (WebViewFragment) getChildFragmentManager().getFragment(savedInstanceState, WebViewFragment.class.getName());
        }

        this.setupWindowInsets();
        // Tying the callback to the view lifecycle owner removes it when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
    }

    @Override
    public void onTitleChanged(MyWebView view, CharSequence title) {
    }

    @Override
    public void onPageFinished2(MyWebView view, String url) {
    }

    @Override
    public void onCustomViewHidden(MyWebView view) {
    }

    @Override
    public void onCustomViewShown(MyWebView view) {
    }

    @Override
    public boolean shouldOverrideUrl(Uri uri) {
        if (!AppLinkHandler.handle(requireActivity(), uri)) {
            Toast.makeText(requireActivity(), "无法处理此请求", Toast.LENGTH_LONG).show();
        }
        // Every URL is claimed, so the web view never loads a link itself; a link the app handler
        // rejects only produces a long toast.
        return true;
    }
}
