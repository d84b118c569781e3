/*
 * Hosts a web page in a child WebViewFragment and lets the user exercise the native–JavaScript
 * bridge and the page's cookies. A child-attach listener is registered in onAttach, before
 * onViewCreated adds the child, so every WebViewFragment child gets an AppJsApi bridge when it
 * attaches. The buttons reach the page only through the webFragment field. That field is set in
 * onViewCreated, either by creating a new child or by finding the restored one by its tag.
 */
package app.devtools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenmedex.app.R;
import com.fenmedex.app.component.jsApi.AppJsApi;

import app.base.BaseActivity;
import app.base.BaseFragment;
import app.base.WebViewFragment;

import app.binding.FragmentDemoWebviewBinding;

public class JsBridgeFragment extends BaseFragment {

    public FragmentDemoWebviewBinding binding;

    public  WebViewFragment webFragment;

    /**
     * Runs for each child fragment the child FragmentManager attaches, but only WebViewFragment
     * children get the bridge; the host activity must be a BaseActivity or the cast throws
     * ClassCastException.
     */
    private void onFragmentAttached(@NonNull FragmentManager manager, @NonNull Fragment fragment) {

        if (fragment instanceof WebViewFragment) {
            WebViewFragment webView = (WebViewFragment) fragment;
            BaseActivity activity = (BaseActivity) requireActivity();
            webView.addJsBridge(new AppJsApi(activity), null);
        }
    }

    /**
     * The value is joined to the message text, so a null return from JavaScript shows as "null".
     */
    public void showCallResult(Object value) {
        Toast.makeText(getContext(), "call succeed,return value is " + value, Toast.LENGTH_SHORT).show();
    }

    public void addValue(View view){

        // Calls the page handler "addValue" with the two arguments 1 and "hello"; whatever it
        // returns is passed to showCallResult.
        webFragment.getWebView().callHandler("addValue", new Object[]{1,"hello"}, value -> showCallResult(value));
    }

    public void showCookie(View view){
        // Uses the URL currently loaded in the WebView, so after navigation this reads the new
        // page's cookies, not those of the initial test URL.
        String cookie = CookieManager.getInstance().getCookie(webFragment.getWebView().getUrl());
       Toast.makeText(getContext(),cookie,Toast.LENGTH_SHORT).show();
    }

    public void setCookie2(View view){
        // Overwrites the msg cookie for the current page with "native"; the confirmation toast is
        // shown without checking any result.
        CookieManager.getInstance().setCookie(webFragment.getWebView().getUrl(), "msg=native");
        Toast.makeText(getContext(),"设置成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);

        getChildFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);

        // ADJUST_RESIZE makes the window shrink when the keyboard opens, and STATE_HIDDEN keeps
        // the keyboard closed when the screen first appears.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false for attachToParent because the returned root is added to the container by
        // the fragment system.
        binding = FragmentDemoWebviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Seeds msg=init for the test page on every view creation, including recreation, so
        // showCookie has a value before setCookie2 is used.
        CookieManager.getInstance().setCookie("https://devtools.example/test/html","msg=init");
        // The child is created only on first creation. After recreation the FragmentManager
        // restores it, and another replace would add a second instance, so it is found by the same
        // class-name tag used in the replace.
        if(savedInstanceState == null){
            webFragment = WebViewFragment.newInstance("https://devtools.example/test/html");
            getChildFragmentManager().beginTransaction().replace(R.id.web_view_fragment_container, webFragment, WebViewFragment.class.getName()).commit();
        } else {
            webFragment = (WebViewFragment) getChildFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        }

        // Each button handler reads webFragment, so these listeners depend on the field being
        // assigned above.
        binding.buttonCallJs.setOnClickListener(this::addValue);
        binding.buttonGetCookie.setOnClickListener(this::showCookie);
        binding.buttonSetCookie.setOnClickListener(this::setCookie2);
    }
}
