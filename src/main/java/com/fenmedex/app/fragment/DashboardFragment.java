/*
 * A demo screen in which each button starts one feature: a JSON request, a bitmap upload, an OSS
 * upload that uses credentials issued by the server, web pages in two activities, an event-bus
 * post, a logout, a storage-permission request and an update check. The network actions are RxJava
 * chains. They show a loading indicator or toasts in doOnSubscribe, clear them in doFinally, and
 * are bound with bindUntilDestroy so they stop when the fragment is destroyed. The click handlers
 * read the view binding, which is set in onCreateView, so they assume the view exists when they
 * run.
 */
package com.fenmedex.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.util.ClickUtils;
import app.util.EventBus;
import app.util.MainApiClient;
import app.util.OssUploader;
import app.util.PermissionHelper;

import startup.StartupChecker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.TransparentWebViewActivity;
import com.fenmedex.app.activity.account.LoginActivity;
import com.fenmedex.app.user.UserTypeRegistry;

import app.http.ValueProgress;

import widget.TextChanges;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.Arrays;

import app.base.BaseFragment;

import app.binding.FragmentDashboardBinding;

import message.BusMessage;

public class DashboardFragment extends BaseFragment {

    /**
     * Built in a field initializer, so the helper exists before onCreate runs. The grant result is
     * delivered to onPermissionResult.
     */
    public final PermissionHelper permissionLauncher = new PermissionHelper(this, this::onPermissionResult);

    /**
     * Assigned in onCreateView and read by every click handler and the text-change callbacks.
     */
    public FragmentDashboardBinding binding;
    /**
     * Holds the "param1" argument, or stays null when the fragment has no arguments.
     */
    public String param;

    /**
     * When permission is granted, lists the entry names in the public Pictures directory and
     * toasts them. If list() returns null, Arrays.toString gives the text "null" and does not
     * throw.
     */
    private void onPermissionResult(boolean isSuccess) {
        if (isSuccess) {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String[] list = file.list();
            String str = Arrays.toString(list);
            Toast.makeText(requireContext(), str, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(requireContext(), R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param = getArguments().getString("param1");
        }
        setHasOptionsMenu(true);

        // The fragment framework calls onHiddenChanged only when visibility changes. This one-shot
        // observer reports the initial hidden state at the first onStart.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull final LifecycleOwner owner) {
                // The observer removes itself first, so later onStart calls do not report the
                // state again.
                owner.getLifecycle().removeObserver(this);
                onHiddenChanged(isHidden());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDashboardBinding.inflate(inflater, container, false);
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.testHttpButton.setOnClickListener(this::requestJson);

        binding.uploadButton.setOnClickListener(this::uploadImage);

        binding.ossButton.setOnClickListener(this::requestOssUpload);

        binding.webAppButton.setOnClickListener(this::openWebWithTitleBar);

        binding.webAppNotTitleButton.setOnClickListener(this::openWebWithoutTitleBar);

        binding.messageButton.setOnClickListener(this::sendRxBusMessage);

        binding.logoutButton.setOnClickListener(this::checkLogin);

        binding.permissionButton.setOnClickListener(this::requestStoragePermission);

        binding.checkForUpdateButton.setOnClickListener(this::checkUpdate);

        binding.transparentWebAppButton.setOnClickListener(this::openTransparentWeb);

        // Every text event first shows "change:<text>". Only events with valid set pass the filter
        // and then overwrite it with "done:<text>". For example, a valid event with text "ab"
        // leaves "done:ab", while an invalid one leaves "change:ab".
        TextChanges.of(binding.pressableButton).asObservable()
                .doOnNext(this::onTextChanged)
                .filter(t -> t.valid)
                .doOnNext(this::onTextDone)
                .to(bindUntilDestroy())
                .subscribe();

        // onRepeatedClick runs when ClickUtils reports a multi-click on this button, configured
        // with 5.
        ClickUtils.setMultiClickListener(binding.fastClickButton, 5, this::onRepeatedClick);
    }

    /**
     * Same as openMainWeb, but it targets TransparentWebViewActivity and always sends
     * show_title_bar as false. Empty input falls back to the test HTML URL.
     */
    public final void openTransparentWeb(View view) {

        String input = binding.editText.getText().toString();

        String dataUri = TextUtils.isEmpty(input) ? "https://service.example/test/html" : input;

        Intent intent = new Intent();

        intent.setData(Uri.parse(dataUri));

        intent.setClass(requireContext(), TransparentWebViewActivity.class);

        intent.putExtra("show_title_bar", false);

        startActivity(intent);
    }

    public final void onRepeatedClick(View view) {
        Toast.makeText(getContext(), "已连续点击", Toast.LENGTH_SHORT).show();
    }

    public final void checkUpdate(View view) {
        String updateUrl = "https://service.example/test/version";
        // A new checker is built on every click. The toast appears right after run() returns and
        // asks the user to watch the log.
        StartupChecker checker = new StartupChecker(requireContext(), updateUrl);
        checker.run();
        Toast.makeText(requireContext(), "正在检查更新，请注意观察日志", Toast.LENGTH_SHORT).show();
    }

    public final void requestStoragePermission(View view) {
        // The rationale text is formatted from permission_default_tips with a short description of
        // the permission.
        String text = getString(R.string.permission_default_tips, "读取存储卡");
        permissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.READ_EXTERNAL_STORAGE, text);
    }

    /**
     * Calls logoutAsync on the current user type despite the method's name. Loading is shown on
     * subscribe and dismissed on success, error or disposal. Success opens the login screen.
     */
    public final void checkLogin(View view) {
        UserTypeRegistry.getCurrent().logoutAsync()
                .doOnSubscribe(this::onLoginStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onLoginSuccess, this::onLoginError);
    }

    public final void sendRxBusMessage(View view) {
        EventBus.getInstance().post(new BusMessage("这是一个RxBus测试消息"));
    }

    public final void requestOssUpload(View view) {
        String url = "https://service.example/test/oss";
        // Two steps run in sequence. First the long-timeout client fetches the upload credentials,
        // and their "data" node is handed to createOssUpload. Then each ValueProgress emission is
        // toasted, and lastElement keeps only the final one, whose value becomes the result. If
        // the upload completes without emitting, the Maybe completes empty and neither
        // onOssSuccess nor onOssError runs.
        MainApiClient.LONG_TIMEOUT.query(url, null, null)
                .map(jsonNode -> jsonNode.path("data"))
                .flatMapObservable(this::createOssUpload)
                .doOnSubscribe(this::onOssStart)
                .doFinally(this::dismissLoadingAsync)
                .doOnNext(this::onOssProgress)
                .lastElement().map(ValueProgress::getValue)
                .to(bindUntilDestroy())
                .subscribe(this::onOssSuccess, this::onOssError);
    }

    private void openWebWithTitleBar(View view) {
        openMainWeb(view, true);
    }

    public final void openWebWithoutTitleBar(View view) {
        openMainWeb(view, false);
    }

    public final void requestJson(View view) {
        String url = "https://service.example/test/json";
        // Shows toasts instead of a loading indicator. onJsonEnd runs after success, failure or
        // disposal.
        MainApiClient.DEFAULT.query(url, null, null)
                .doOnSubscribe(this::onJsonStart)
                .doFinally(this::onJsonEnd)
                .to(bindUntilDestroy())
                .subscribe(this::onJsonSuccess, this::onJsonError);
    }

    public final void onTextChanged(TextChanges.TextEvent textEvent) {
        binding.pressableButton.setText("change:" + textEvent.text);
    }

    public final void onTextDone(TextChanges.TextEvent textEvent) {
        binding.pressableButton.setText("done:" + textEvent.text);
    }

    /**
     * The edit text contents are used as-is. Uri.parse does not validate them, so any non-empty
     * text becomes the intent data. The show_title_bar extra is left for MainWebActivity to read.
     */
    public final void openMainWeb(View view, boolean showTitleBar) {

        String input = binding.editText.getText().toString();

        String dataUri = TextUtils.isEmpty(input) ? "https://service.example/test/html" : input;

        Intent intent = new Intent();

        intent.setData(Uri.parse(dataUri));

        intent.setClass(requireContext(), MainWebActivity.class);

        intent.putExtra("show_title_bar", showTitleBar);

        startActivity(intent);
    }

    public final void uploadImage(View view) {
        // The bitmap is decoded from the splash drawable on every click and sent under the form
        // field "file".
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_splash);

        String url = "https://service.example/test/upload";

        // Both doOnSubscribe callbacks and both doFinally callbacks run. onSubscribe signals flow
        // downstream, so onUploadStart runs before onUploadSubscribe. As in requestOssUpload, only
        // the last progress emission's value reaches onUploadSuccess.
        MainApiClient.LONG_TIMEOUT.uploadImage(url, "file", bitmap, null, null)
                .doOnSubscribe(this::onUploadStart)
                .doFinally(this::onUploadEnd)
                .doOnSubscribe(this::onUploadSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .doOnNext(this::onUploadProgress)
                .lastElement().map(ValueProgress::getValue)
                .to(bindUntilDestroy())
                .subscribe(this::onUploadSuccess, this::onUploadError);
    }

    public final void onLoginStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * The Boolean result is ignored. NEW_TASK together with CLEAR_TASK clears the existing task,
     * so Back does not return to this screen after logout.
     */
    public final void onLoginSuccess(Boolean loggedIn) {
        Intent intent = new Intent(requireContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        requireContext().startActivity(intent);
    }

    public final void onLoginError(Throwable throwable) {
        Toast.makeText(getContext(), throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the upload target and signing fields from the credentials node. A missing field does
     * not throw, because path() returns a missing node whose asText() is empty.
     */
    public final ObservableSource<ValueProgress<JsonNode>> createOssUpload(JsonNode json) {
        String url = json.path("host").asText();
        String ossId = json.path("oss_id").asText();
        String policy = json.path("policy").asText();
        String signature = json.path("signature").asText();
        String path = json.path("key").asText();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_splash);
        return OssUploader.DEFAULT.uploadBitmap(url, ossId, policy, signature, path, bitmap);
    }

    public final void onOssStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Called once per progress emission, so a fast upload can queue many short toasts.
     */
    public final void onOssProgress(ValueProgress<JsonNode> valueProgress) {
        Toast.makeText(getContext(), "进度:" + valueProgress.getProgress(), Toast.LENGTH_SHORT).show();
    }

    public final void onOssSuccess(JsonNode jsonNode) {
        Toast.makeText(getContext(), "成功:" + jsonNode, Toast.LENGTH_SHORT).show();
    }

    public final void onOssError(Throwable throwable) {
        Toast.makeText(getContext(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    public final void onUploadError(Throwable throwable) {
        Toast.makeText(getContext(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    public final void onJsonError(Throwable throwable) {
        Toast.makeText(getContext(), "失败:" + throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    public final void onJsonStart(Disposable disposable) {
        Toast.makeText(getContext(), "开始", Toast.LENGTH_SHORT).show();
    }

    public final void onJsonEnd() {
        Toast.makeText(getContext(), "结束", Toast.LENGTH_SHORT).show();
    }

    public final void onJsonSuccess(JsonNode jsonNode) {
        Toast.makeText(getContext(), "成功:" + jsonNode, Toast.LENGTH_SHORT).show();
    }

    public final void onUploadStart(Disposable disposable) {
        Toast.makeText(getContext(), "开始", Toast.LENGTH_SHORT).show();
    }

    public final void onUploadEnd() {
        Toast.makeText(getContext(), "结束", Toast.LENGTH_SHORT).show();
    }

    /**
     * Pairs with the dismissLoadingAsync doFinally in uploadImage.
     */
    public final void onUploadSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onUploadProgress(ValueProgress<String> progress) {
        Toast.makeText(getContext(), "进度:" + progress.getProgress(), Toast.LENGTH_SHORT).show();
    }

    public final void onUploadSuccess(String s) {
        Toast.makeText(getContext(), "成功:" + s, Toast.LENGTH_SHORT).show();
    }
}
