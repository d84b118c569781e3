/*
 * Hosts a page in a WebView for a URL passed through arguments, with a WebViewClient and
 * WebChromeClient that drive the progress bar, error view, title and fullscreen video and report
 * to a WebViewListener. JS bridges are kept in a map so they can be attached whenever the view
 * exists, and each is told every new page URL. Links are routed by scheme: web links stay in
 * place, internal ones go to the listener, others open in other apps. File inputs open a chooser
 * with an optional camera entry, and the picked Uris flow back to the page through the stored
 * callback.
 */
package app.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.fragment.app.Fragment;

import app.binding.WebViewBinding;

import com.blankj.utilcode.util.UriUtils;
import com.fenmedex.app.R;
import com.fenmedex.app.component.jsApi.BaseJsApi;
import com.fenmedex.app.widget.MyWebView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebViewFragment extends Fragment {

    public static final Logger LOG = LoggerFactory.getLogger(WebViewFragment.class);

    public String url;

    public WebViewBinding binding;

    public String userAgent;

    public WebViewListener listener;

    public ValueCallback<Uri[]> filePathCallback;

    public Uri cameraImageUri;

    public Insets insets = Insets.NONE;

    /**
     * Keyed by alias; kept so bridges added before the view exists are attached in setupWebView,
     * and an alias added twice keeps only the latest bridge.
     */
    public final Map<String, BaseJsApi> jsBridges = new HashMap<>();

    /**
     * Set by a main-frame load error and consumed by the next onReceivedTitle, which blanks the
     * page.
     */
    public boolean loadFailed = false;

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult before
     * the fragment is created.
     */
    public final ActivityResultLauncher<Intent> filePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFileChooserResult);

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = WebViewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupWebView();

        if (savedInstanceState != null) {
            binding.webView.restoreState(savedInstanceState);
        }

        // Loads the argument URL only when restoreState brought back no page, so recreation keeps
        // the user's place.
        if (binding.webView.getUrl() == null) {
            binding.webView.loadUrl(url);
        }

        binding.viewError.setOnClickListener(this::onRetryClick);
    }

    @Override
    public void onDestroyView() {
        // The clients are swapped out and the fade listener dropped before destroying, since their
        // callbacks touch binding, which is null from here on.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.setWebChromeClient(null);
        binding.viewLoading.animate().setListener(null).cancel();
        binding.webView.destroy();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.webView.onResume();
        // pauseTimers and resumeTimers act on every WebView in the process, so this is opt-in
        // through shouldPauseTimers, false by default.
        if (shouldPauseTimers()) {
            binding.webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        if (shouldPauseTimers()) {
            binding.webView.pauseTimers();
        }
        binding.webView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (binding != null) {
            // binding is null once the view is destroyed, so only a live WebView saves its
            // history.
            binding.webView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    public final void setupWebView() {
        binding.webView.setWebViewClient(webViewClient);
        binding.webView.setWebChromeClient(chromeClient);

        // Attaches each bridge added before the view existed; later ones are attached directly by
        // addJsBridge.
        for (Map.Entry<String, BaseJsApi> entry : jsBridges.entrySet()) {
            binding.webView.addJavascriptObject(entry.getValue(), entry.getKey());
        }

        if (userAgent != null) {
            binding.webView.setAppUserAgent(userAgent);
        }
    }

    // Exposes the theme color and the safe-area insets to the page as CSS variables.
    public final void injectCss(@NonNull WebView view) {
        LOG.info("webView: 开始注入css");
        // Example: a primary color of ARGB 255,33,150,243 gives rgba(33,150,243,1.00); Locale.US
        // keeps the decimal point a dot, and the documentElement guard skips the call when the
        // page has no root element yet.
        String s = String.format(Locale.US, "document.documentElement&&document.documentElement.style" + ".setProperty('--theme-primary-color', 'rgba(%d,%d,%d,%.2f)');", Color.red(ContextCompat.getColor(requireContext(), R.color.theme_color_primary)), Color.green(ContextCompat.getColor(requireContext(), R.color.theme_color_primary)), Color.blue(ContextCompat.getColor(requireContext(), R.color.theme_color_primary)), Color.alpha(ContextCompat.getColor(requireContext(), R.color.theme_color_primary)) / 255.f);
        // Insets are physical pixels while CSS wants density-independent ones: a 72 px top inset
        // at density 3.0 becomes 24px, and the cast truncates any fraction.
        s += String.format(Locale.US, "document.documentElement&&document.documentElement.style" + ".setProperty('--safe-area-inset-top', '%dpx');", (int) (insets.top / getResources().getDisplayMetrics().density));
        s += String.format(Locale.US, "document.documentElement&&document.documentElement.style" + ".setProperty('--safe-area-inset-bottom', '%dpx');", (int) (insets.bottom / getResources().getDisplayMetrics().density));
        view.evaluateJavascript(s, value -> LOG.info("webView: 已注入css"));
    }

    public boolean shouldPauseTimers() {
        return false;
    }

    public final void onRetryClick(View view) {
        binding.webView.reload();
    }

    // Web links load in place; "internal" links go to the listener, anything else to other apps.
    public boolean handleUri(Uri uri) {
        String scheme = uri.getScheme();
        // A URL without a scheme is left to the WebView to load.
        if (scheme == null) {
            return false;
        }
        switch (scheme) {
            case "http":
            case "https":
                return false;
            case "internal":
                if (listener != null) {
                    // Without a listener an internal link falls through to openExternal below.
                    return listener.shouldOverrideUrl(uri);
                }
                break;
        }
        // Any other scheme, such as mailto: or tel:, is handed to the system and the WebView does
        // not load it.
        openExternal(uri);
        return true;
    }

    public final void dispatchPageChanged(String url) {
        for (Map.Entry<String, BaseJsApi> entry : jsBridges.entrySet()) {
            entry.getValue().setUrl(url);
        }
    }

    private void updateTitle(CharSequence title) {
        if (title == null) {
            // Listeners never get a null title; it becomes an empty string.
            title = "";
        }
        if (listener != null) {
            listener.onTitleChanged(binding.webView, title);
        }
    }

    public final void openExternal(Uri uri) {
        try {
            // NEW_TASK lets the target app open in its own task; when no app handles the Uri a
            // toast is shown instead.
            startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
        }
    }

    public final Uri[] parseFileChooserResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            // Cancel or failure yields null, which tells the page no file was chosen.
            return null;
        }

        if (intent == null || intent.getData() == null) {
            // A camera capture returns no data Uri, so the file prepared in launchFileChooser is
            // used; it is cleared so a later pick cannot return it again.
            if (cameraImageUri != null) {
                Uri[] result = new Uri[]{cameraImageUri};
                cameraImageUri = null;
                return result;
            }
        }
        // Otherwise the platform parser pulls the Uris from the intent's data or clip data.
        return WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
    }

    public final void onFileChooserResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData();

        if (filePathCallback != null) {
            // The callback is answered once and then dropped, so a later chooser starts with no
            // pending request.
            filePathCallback.onReceiveValue(parseFileChooserResult(resultCode, data));
            filePathCallback = null;
        }
    }

    public void goBack() {
        binding.webView.goBack();
    }

    public boolean canGoBack() {
        return binding.webView.canGoBack();
    }

    public void setListener2(WebViewListener listener) {
        this.listener = listener;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        // Reinjects at once so the page's safe-area variables follow the new insets.
        injectCss(binding.webView);
    }

    public void addJsBridge(BaseJsApi jsBridge, String alias) {
        jsBridges.put(alias, jsBridge);
        if (binding != null) {
            binding.webView.addJavascriptObject(jsBridge, alias);
            // Added while a view exists, a bridge is attached at once and given the current URL,
            // which is null before the first load.
            jsBridge.setUrl(binding.webView.getUrl());
        }
    }

    public final WebChromeClient chromeClient = new WebChromeClient() {

        public View customView;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LOG.info("webView: onReceivedTitle");
            // A failed main-frame load still reports a title; that moment is used to overwrite the
            // page with the failure title and an empty body, and the flag is cleared so the next
            // title passes through normally.
            if (loadFailed) {
                showErrorPage(view);
                loadFailed = false;
            } else {
                // Placeholder titles of exactly Loading are not forwarded.
                if (!"Loading".equals(title)) {
                    updateTitle(title);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            binding.viewLoading.setProgress(newProgress, true);
            // Below 99 any running fade is stopped and the bar shown at full alpha; at 99 or 100
            // it fades out over 300 ms and resets to 0 when the fade ends, ready for the next
            // load.
            if (newProgress < 99) {
                binding.viewLoading.animate().setListener(null).cancel();
                binding.viewLoading.setAlpha(1.f);
            } else {
                binding.viewLoading.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        binding.viewLoading.setProgress(0);
                    }
                });
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still waiting gets null first, so the page is not left with an unanswered
            // request.
            if (WebViewFragment.this.filePathCallback != null) {
                WebViewFragment.this.filePathCallback.onReceiveValue(null);
            }
            WebViewFragment.this.filePathCallback = filePathCallback;
            return launchFileChooser(fileChooserParams.createIntent(), fileChooserParams.isCaptureEnabled());
        }

        public final boolean launchFileChooser(Intent fileIntent, boolean isCaptureEnabled) {
            if (getContext() == null) {
                // Not attached: no chooser is shown, and returning false tells the WebView the
                // request was not handled.
                return false;
            }

            String type = fileIntent.getType();
            List<Intent> cameraIntents = new ArrayList<>();
            // Cleared first so a camera Uri from an earlier chooser cannot be returned for this
            // one.
            cameraImageUri = null;

            // Offer the camera next to the file picker when an image capture is allowed.
            if (isCaptureEnabled && type != null && type.startsWith("image/")) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The same cache file name is reused for every capture; createNewFile leaves
                    // an existing file in place.
                    File photoFile = new File(requireContext().getCacheDir(), "webview_photo.jpg");
                    photoFile.createNewFile();
                    cameraImageUri = UriUtils.file2Uri(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(takePictureIntent);
                } catch (Exception e) {
                    // If the photo file or its Uri cannot be made, the chooser still opens, just
                    // without the camera entry.
                    LOG.warn("showChooser", e);
                }
            }

            Intent chooser = Intent.createChooser(fileIntent, null);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Intent[0]));
            filePickerLauncher.launch(chooser);
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // The fullscreen view fills the root and goes in at index 0, below the root's other
            // children, while the WebView is hidden.
            binding.getRoot().addView(view, 0, new ViewGroup.LayoutParams(-1, -1));
            binding.webView.setVisibility(View.GONE);
            customView = view;
            if (listener != null) {
                listener.onCustomViewShown(binding.webView);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // customView is the one stored by onShowCustomView; removing it brings the WebView
            // back.
            binding.getRoot().removeView(customView);
            binding.webView.setVisibility(View.VISIBLE);
            customView = null;
            if (listener != null) {
                listener.onCustomViewHidden(binding.webView);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            Bitmap bitmap = super.getDefaultVideoPoster();
            if (bitmap != null) {
                return bitmap;
            }
            // Falls back to a blank 20x20 bitmap when the platform has no default poster.
            return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }
    };

    public final void showErrorPage(@NonNull WebView view) {
        // The title is replaced through both document.title and the head, and the body is emptied,
        // so only the failure title remains.
        String s = String.format("document.title='%s';", getString(R.string.web_view_title_load_failed));
        s += String.format("document.head && (document.head.innerHTML='<title>%s</title>');", getString(R.string.web_view_title_load_failed));
        s += "document.body && (document.body.innerHTML='');";
        view.evaluateJavascript(s, null);
    }

    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LOG.info("webView: onPageStarted");
            // A new load hides the error view left by an earlier failure, and every bridge is
            // given the new URL.
            binding.viewError.setVisibility(View.GONE);
            dispatchPageChanged(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LOG.info("webView: onPageFinished");
            // CSS is injected both when the page becomes visible and when it finishes, and cookies
            // are flushed to persistent storage.
            injectCss(view);
            CookieManager.getInstance().flush();
            if (listener != null) {
                listener.onPageFinished2(binding.webView, url);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            LOG.info("webView: onPageCommitVisible");
            injectCss(view);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LOG.info("webView: onReceivedError：{}", error.getDescription());
            // Failed subresources such as images are ignored; only a main-frame failure shows the
            // error view.
            if (!request.isForMainFrame()) {
                return;
            }

            LOG.error("{}", error.getDescription());
            loadFailed = true;
            binding.viewError.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older WebViews call this String overload; both overloads route through handleUri.
            return handleUri(Uri.parse(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }
    };

    /**
     * shouldOverrideUrl returns true when the listener handled an internal link itself; false lets
     * the WebView load it.
     */
    public interface WebViewListener {
        void onPageFinished2(MyWebView view, String url);

        void onTitleChanged(MyWebView view, CharSequence title);

        void onCustomViewShown(MyWebView view);

        void onCustomViewHidden(MyWebView view);

        boolean shouldOverrideUrl(Uri uri);
    }

    public MyWebView getWebView() {
        return binding.webView;
    }
}
