/*
 * Shows the signed-in user's account screen: name, avatar, user id, and the phone, WeChat, QQ and
 * email bindings returned by UserApi.queryAccountList, plus actions for password change, account
 * cancellation, grant codes, log export and logout. onCreate inflates the binding, then setupViews
 * sets row visibility and starts loading the bindings and observing UserInfoStore, then
 * bindClickListeners wires each row to a short handler. Network work runs as Rx chains that show a
 * loader on subscribe, hide it in doFinally and report errors in a dialog or toast. The boundPhone
 * field links the bindings response to the phone-binding screen, whose result comes back through
 * resultLauncher.
 */
package com.fenmedex.app.activity.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import app.util.JsonHelper;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.application.App;
import com.fenmedex.app.initializer.PushInitializer;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.PhoneUser;
import com.fenmedex.app.user.QqUser;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.user.UserTypeRegistry;
import com.fenmedex.app.user.WechatUser;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.utils.http.exception.HttpNoConnectionException;

import app.api.PushAliasApi;
import app.api.UserApi;

import app.base.BaseActivity;

import app.binding.AccountManagementBinding;
import app.binding.GrantCodeDialogBinding;
import app.binding.ViewAccountMenuBinding;

import dialog.BottomMenuDialog;
import dialog.DialogUtils;

import app.account.AccountCancelFragment;
import app.account.PhoneInputFragment;
import app.account.ResetPasswordFragment;

import wechat.LoginChannelChecker;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

public class AccountManagementActivity extends BaseActivity {

    private AccountManagementBinding binding;


    /**
     * Registered as a field initializer so it exists before the activity starts, which androidx
     * requires; results go to onPhoneResult.
     */
    private final ActivityResultLauncher resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPhoneResult);
    /**
     * Account value of the "phone" entry in the bindings response; it is assigned only in
     * applyBindings and stays empty until that response arrives or when no phone is bound.
     */
    private String boundPhone = "";

    /**
     * Rows are routed by what each handler calls, not by its name: layoutWechat opens the WeChat
     * menu, layoutQQ the QQ menu, layoutRemoteLogin fetches a grant code and layoutAvatar copies
     * the user id.
     */
    private void bindClickListeners() {
        binding.layoutChangePassword.setOnClickListener(v -> onChangePasswordClick(v));
        binding.layoutLogout.setOnClickListener(v -> onLogoutClick(v));
        binding.layoutCancelAccount.setOnClickListener(v -> onCancellationClick(v));
        binding.layoutPhone.setOnClickListener(v -> onBindPhoneClick(v));
        binding.layoutEmail.setOnClickListener(v -> onWechatClick(v));
        binding.layoutWechat.setOnClickListener(v -> onQqClick(v));
        binding.layoutQQ.setOnClickListener(v -> onGrantCodeClick(v));
        binding.buttonQuit.setOnClickListener(v -> onLogoutClickAlt(v));
        // The logout row is hidden, so logout is reached from buttonQuit.
        binding.layoutLogout.setVisibility(View.GONE);
        binding.layoutRemoteLogin.setOnClickListener(v -> onAuthUnbindClick(v));
        binding.layoutAvatar.setOnClickListener(v -> onCopyUserIdClick(v));
        binding.layoutFeedbackLogcat.setOnClickListener(v -> onExportLogClick(v));
    }

    @Override
    public void onSetupToolbar() {
        // The light status bar flag draws dark status icons, so they stay visible on the white bar
        // set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    /**
     * Must run after binding is inflated; it also starts both loads that fill the screen.
     */
    private void setupViews() {
        binding.layoutEmail.setVisibility(View.GONE);

        // The password row is shown only when the current user type reports one-pass as enabled.
        binding.layoutChangePassword.setVisibility(UserTypeRegistry.getCurrent().isOnePassEnabled() ? View.VISIBLE : View.GONE);
        // The LoginChannelChecker result decides whether the WeChat row is shown.
        boolean showPhone = LoginChannelChecker.getInstance(this).isAvailable();
        binding.layoutWechat.setVisibility(showPhone ? View.VISIBLE : View.GONE);
        // The QQ row is shown only when the QQ user type reports QQ login as available in this
        // activity.
        QqUser qqUser = UserTypeRegistry.getByClass(QqUser.class);
        boolean showEmail = qqUser.isQqLoginAvailable(AccountManagementActivity.this);
        binding.layoutQQ.setVisibility(showEmail ? View.VISIBLE : View.GONE);
        binding.textUserId.setText(AuthStore.getInstance().getUserId());
        loadBindings();
        // 加载用户信息
        UserInfoStore userInfoStore = UserInfoStore.getInstance();
        // Every emission from the store refreshes the name and avatar, not only the first one.
        userInfoStore.observe()
                .doOnNext(this::onUserInfoLoaded)
                .to(bindLifecycle())
                .subscribe();
    }

    //退出登录
    private void onLogoutClick(View v) {
        confirmLogout();
    }

    //手机号绑定/修改手机号绑定
    private void onBindPhoneClick(View v) {
        openBindPhone();
    }

    private void onWechatClick(View v) {
        onWechatAction();
    }

    private void onWechatAction() {
    }

    //绑定微信/修改微信信息
    private void onQqClick(View v) {
        onWechatEditClick();
    }

    //绑定qq/修改qq信息
    private void onGrantCodeClick(View v) {
        onEmailClickAction();
    }

    //退出登录
    private void onLogoutClickAlt(View v) {
        confirmLogout();
    }

    //获取授权码
    private void onAuthUnbindClick(View v) {
        fetchGrantCode();
    }

    //复制id
    private void onCopyUserIdClick(View v) {
        copyUserId();
    }

    //导出日志文件
    private void onExportLogClick(View v) {
        exportLogcat();
    }

    //注销账户
    private void onCancellationClick(View v) {
        openCancelAccount();
    }

    //修改密码
    private void onChangePasswordClick(View v) {
        openChangePassword();
    }

    //绑定QQ账号
    private void bindAccount() {
        // First-time QQ binding via loginWithQq; onErrorComplete turns the error into completion
        // after doOnError shows it, so the bare subscribe() never gets an unhandled error.
        QqUser qqUser = UserTypeRegistry.getByClass(QqUser.class);
        qqUser.loginWithQq(this)
                .doOnSubscribe(this::onBindAccountSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess(this::onAccountBound)
                .doOnError(this::onAccountBindError)
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    private void onBindAccountSubscribe(Disposable d) {
        showLoadingAsync();
    }

    private void onAccountBound(JsonNode info) {
        Toast.makeText(this, "绑定成功", Toast.LENGTH_LONG).show();
        String account = info.path("data").path("nickname").asText();
        binding.textQQ.setText(account);
    }

    private void onAccountBindError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    //更换绑定QQ
    private void unbindPhone() {
        // Replaces the current QQ binding through bindWithQq; on success onQqBound shows the new
        // nickname in the QQ row.
        QqUser qqUser = UserTypeRegistry.getByClass(QqUser.class);
        qqUser.bindWithQq(this)
                .doOnSubscribe(this::onQqSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess(this::onQqBound)
                .doOnError(this::onQqBindError)
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    //绑定微信
    private void bindQq() {
        // First-time WeChat binding via loginWithWechatCode; onPhoneUnbound writes the returned
        // nickname into the WeChat row.
        WechatUser wechatUser = UserTypeRegistry.getByClass(WechatUser.class);
        wechatUser.loginWithWechatCode(this)
                .doOnSubscribe(this::onPhoneUnbindSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess(this::onPhoneUnbound)
                .doOnError(this::onPhoneUnbindError)
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    //更换绑定微信
    private void unbindQq() {
        // Replaces the WeChat binding through bindWithWechat, with onWechatBound updating the
        // WeChat row.
        UserTypeRegistry.getByClass(WechatUser.class).bindWithWechat(this)
                .doOnSubscribe(this::onWechatBindSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess(this::onWechatBound)
                .doOnError(this::onWechatBindError)
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    //解绑微信
    private void unbindWechat(DialogInterface i, int i1) {
        // Called from the confirm dialog's OK button; success only clears the WeChat row text,
        // which makes the next WeChat tap take the bind path.
        UserApi.unbindAccount("wechat").doOnSubscribe(this::onWechatUnbindSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onWechatUnbound, this::onWechatUnbindError);
    }

    private void onPhoneBindSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Only the phone text and the "phoneIsBind" flag change here; boundPhone keeps whatever
     * applyBindings last stored.
     */
    private void onPhoneBound(String phone, JsonNode info) {
        binding.textPhone.setText(phone);
        // 记录手机号已绑定
        UserInfoStore.getInstance().putString2("phoneIsBind", "true");
    }

    private void onPhoneBindError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPhoneUnbindSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Reads data.nickname; with Jackson's path(), a missing field gives an empty string rather
     * than an exception.
     */
    private void onPhoneUnbound(JsonNode info) {
        Toast.makeText(this, "绑定成功", Toast.LENGTH_LONG).show();
        String nickName = info.path("data").path("nickname").asText();
        binding.textWechat.setText(nickName);
    }

    private void onPhoneUnbindError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onWechatUnbindSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Clearing the text is what the WeChat tap handler checks to decide between bind and the edit
     * menu.
     */
    private void onWechatUnbound(JsonNode info) {
        binding.textWechat.setText("");
    }

    private void onWechatUnbindError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onQqUnbindSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * The empty QQ row sends the next QQ tap to bindAccount instead of the menu.
     */
    private void onQqUnbound(JsonNode info) {
        binding.textQQ.setText("");
    }

    private void onQqUnbindError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onWechatBindSubscribe(Disposable d) {
        showLoadingAsync();
    }

    private void onWechatBound(JsonNode info) {
        Toast.makeText(this, "更换绑定成功", Toast.LENGTH_LONG).show();
        String nickName = info.path("data").path("nickname").asText();
        binding.textWechat.setText(nickName);
    }

    private void onWechatBindError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onQqSubscribe(Disposable d) {
        showLoadingAsync();
    }

    private void onQqBound(JsonNode info) {
        Toast.makeText(this, "更换绑定成功", Toast.LENGTH_LONG).show();
        String nickName = info.path("data").path("nickname").asText();
        binding.textQQ.setText(nickName);
    }

    private void onQqBindError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onGrantCodeSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * A missing data.grantCode yields an empty string, which is still shown in the dialog.
     */
    private void onGrantCodeReceived(JsonNode resp) {
        String code = resp.path("data").path("grantCode").asText();
        showGrantCodeDialog(code);
    }

    private void onGrantCodeError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Expects data to be an array of entries with type, remark and account; if data is missing or
     * not an array, size() is 0, nothing is updated and the cancel row is hidden.
     */
    private void applyBindings(JsonNode resp) {
        JsonNode dataNode = resp.path("data");
        boolean hasBinding = false;
        // For example, data = [{type:"wechat",remark:"A"},{type:"email",remark:"B"}] fills the
        // WeChat and email rows and sets hasBinding from the email entry, so the cancel row is
        // shown.
        for (int i = 0; i < dataNode.size(); i++) {
            String platform = dataNode.path(i).path("type").asText();
            String name = dataNode.path(i).path("remark").asText();
            // Only phone and email entries set hasBinding; WeChat and QQ entries fill their rows
            // but do not make account cancellation available, and unknown types are ignored.
            switch (platform) {
                case "phone":
                    hasBinding = true;
                    binding.textPhone.setText(name);
                    // The remark is what is shown, while the raw account is kept for
                    // openBindPhone.
                    boundPhone = dataNode.path(i).path("account").asText();
                    break;
                case "wechat":
                    binding.textWechat.setText(name);
                    break;
                case "email":
                    hasBinding = true;
                    binding.textEmail.setText(name);
                    break;
                case "qq":
                    binding.textQQ.setText(name);
                    break;
                default:
                    break;
            }
        }
        // Runs after the loop, so any phone or email entry in the list is enough to show the
        // cancellation row.
        binding.layoutCancelAccount.setVisibility(hasBinding ? View.VISIBLE : View.GONE);
    }

    private void onBindingsError(Throwable err) {
        LOG.error(err.getLocalizedMessage());
        Toast.makeText(this, err.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void onLogoutSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Reached only after push-alias unbinding, sign-out and the local logout all finish.
     */
    private void onLogoutSuccess(Boolean data) {
        Intent mainIntent = new Intent(this, LoginActivity.class);
        // The two flags are distinct bits, so adding them gives the same value as OR-ing them;
        // together they start the login screen in a fresh task and drop this screen from the back
        // stack.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }

    private void onLogoutError(Throwable err) {
        Toast.makeText(this, err.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void copyGrantCode(String code, DialogInterface i, int i1) {
        // 将授权码加入剪贴板
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the label "code"; the toast uses the application context so it does not depend on
        // this activity.
        cm.setPrimaryClip(ClipData.newPlainText("code", code));
        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens PhoneInputFragment in SimpleContainerActivity through resultLauncher, so the chosen
     * phone and SMS code return to onPhoneResult.
     */
    private void openBindPhone() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("light_toolbar", true);
        arguments.putBoolean("show_custom_title", false);
        arguments.putString("bind_phone", boundPhone);
        // Scene depends on boundPhone: empty gives "bindAccount", otherwise "updateBoundAccount".
        arguments.putString("scene", TextUtils.isEmpty(boundPhone) ? "bindAccount" : "updateBoundAccount");
        // The title is decided by the visible phone text, trimmed, which can differ from
        // boundPhone after a bind done on this screen.
        String str = TextUtils.isEmpty(binding.textPhone.getText().toString().trim())
                ? "绑定手机号"
                : "修改绑定手机号";
        Intent intent = SimpleContainerActivity.createIntent(AccountManagementActivity.this, PhoneInputFragment.class, arguments, str);
        intent.putExtra("is_light_toolbar", true);
        resultLauncher.launch(intent);
    }

    private void exportLogcat() {
        // The timestamp in the name gives each export its own file in the cache directory.
        File logcatFile = new File(getCacheDir(), "logcat_" + System.currentTimeMillis() + ".txt");
        // exec and waitFor block until logcat finishes, so the capture runs on a new thread rather
        // than the UI thread.
        new Thread(() -> shareLogcat(logcatFile,AccountManagementActivity.this)).start();
    }

    /**
     * Dumps the log buffer to the file, then offers it through a share chooser; any failure in
     * either step is only logged.
     */
    private void shareLogcat(File logcatFile, AccountManagementActivity accountManagementActivity) {
        try {
            // With -d logcat dumps the current buffer and exits, -f writes to the given file and
            // -v threadtime adds timestamps and thread ids; waitFor keeps the share from starting
            // before the file is written.
            Runtime.getRuntime().exec("logcat -v threadtime -d -f " + logcatFile.getAbsolutePath()).waitFor();
            // The file is turned into a Uri by UriUtils and sent as a text/plain stream.
            new ShareCompat.IntentBuilder(accountManagementActivity)
                    .setType("text/plain")
                    .setSubject("应用日志")
                    .setStream(UriUtils.file2Uri(logcatFile))
                    .setChooserTitle(getString(R.string.common_title_share_to))
                    .startChooser();
        } catch (Exception e) {
            LOG.error("Logcat 捕获 logcat 失败 {0}", e);
        }
    }

    /**
     * Success shows the code in a dialog; failure shows the error message.
     */
    private void fetchGrantCode() {
        UserApi.requestGrantCode()
                .doOnSubscribe(this::onGrantCodeSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onGrantCodeReceived, this::onGrantCodeError);
    }

    /**
     * Nothing happens unless the user presses OK, which runs logout.
     */
    private void confirmLogout() {
        new AlertDialog.Builder(AccountManagementActivity.this).setMessage(R.string.msg_logout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (i, i1) -> logout(i, i1))
                .show();
    }

    private void logout(DialogInterface i, int i1) {
        i.dismiss();
        // Unbinds the push alias for this device's provider and token, retrying up to 3 more times
        // only on network or no-connection errors; any error still left is replaced by an empty
        // JSON object so sign-out and the user type's logoutAsync still run in order, and only
        // their errors reach onLogoutError.
        PushAliasApi.unbindAlias(PushInitializer.getProviderId(AccountManagementActivity.this), PushInitializer.getToken(AccountManagementActivity.this))
                .doOnSubscribe(AccountManagementActivity.this::onLogoutSubscribe)
                .retry(3, throwable -> throwable instanceof HttpNetworkErrorException || throwable instanceof HttpNoConnectionException)
                .onErrorReturn(err -> JsonHelper.createObjectNode())
                .flatMap(resp -> UserApi.signOut())
                .flatMap(resp -> UserTypeRegistry.getCurrent().logoutAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(AccountManagementActivity.this::onLogoutSuccess, AccountManagementActivity.this::onLogoutError);
    }

    /**
     * The dialog cannot be cancelled, so its single button, which copies the code, is the only way
     * to close it.
     */
    private void showGrantCodeDialog(String code) {
        GrantCodeDialogBinding dialogBinding = GrantCodeDialogBinding.inflate(LayoutInflater.from(this));
        dialogBinding.textCode.setText(code);
        new AlertDialog.Builder(AccountManagementActivity.this)
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton("已知晓，复制授权码", (i, i1) -> copyGrantCode(code, i, i1))
                .show();
    }

    //QQ编辑点击事件
    private void onEmailClickAction() {
        // Any non-blank QQ text counts as bound and opens the unbind/replace/cancel menu; blank or
        // whitespace-only text starts a fresh QQ bind.
        if (!TextUtils.isEmpty(binding.textQQ.getText().toString().trim())) {
            ViewAccountMenuBinding viewAccountMenuBinding = ViewAccountMenuBinding.inflate(LayoutInflater.from(this));
            BottomMenuDialog bottomSheetDialog = new BottomMenuDialog(AccountManagementActivity.this);
            bottomSheetDialog.setContentView(viewAccountMenuBinding.getRoot());
            bottomSheetDialog.show();
            // Each menu button closes the bottom sheet before starting its own action.
            viewAccountMenuBinding.unbindButton.setOnClickListener((view) -> onUnbindQqConfirm(bottomSheetDialog, view));
            viewAccountMenuBinding.replaceButton.setOnClickListener((view) -> onChangePhoneConfirm(bottomSheetDialog, view));
            viewAccountMenuBinding.cancelButton.setOnClickListener((view) -> {
                bottomSheetDialog.dismiss();
            });
        } else {
            //绑定QQ
            bindAccount();
        }

    }

    /**
     * A second, non-cancelable confirmation is needed before the QQ binding is removed.
     */
    private void onUnbindQqConfirm(BottomMenuDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        //弹框询问是否解绑
        new AlertDialog.Builder(AccountManagementActivity.this).setMessage("确定解除绑定")
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (i, i1) -> unbindQqAccount(i, i1))
                .show();
    }

    /**
     * Sends the unbind for the "qq" type; onQqUnbound clears the row when it succeeds.
     */
    private void unbindQqAccount(DialogInterface i, int i1) {
        UserApi.unbindAccount("qq").doOnSubscribe(this::onQqUnbindSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onQqUnbound, this::onQqUnbindError);
    }

    /**
     * The replace button leads to unbindPhone, which rebinds QQ with bindWithQq.
     */
    private void onChangePhoneConfirm(BottomMenuDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        unbindPhone();
    }

    //微信编辑点击事件
    private void onWechatEditClick() {
        // Same bound/unbound rule as the QQ row, applied to the WeChat text.
        if (!TextUtils.isEmpty(binding.textWechat.getText().toString().trim())) {
            ViewAccountMenuBinding viewAccountMenuBinding = ViewAccountMenuBinding.inflate(LayoutInflater.from(this));
            BottomMenuDialog bottomSheetDialog = new BottomMenuDialog(AccountManagementActivity.this);
            bottomSheetDialog.setContentView(viewAccountMenuBinding.getRoot());
            bottomSheetDialog.show();
            viewAccountMenuBinding.unbindButton.setOnClickListener((view) -> onUnbindWechatConfirm(bottomSheetDialog, view));
            viewAccountMenuBinding.replaceButton.setOnClickListener((view) -> onChangeWechatConfirm(bottomSheetDialog, view));
            viewAccountMenuBinding.cancelButton.setOnClickListener((view) -> {
                bottomSheetDialog.dismiss();
            });
        } else {
            //绑定微信
            bindQq();
        }

    }

    /**
     * OK runs unbindWechat, which removes the "wechat" binding.
     */
    private void onUnbindWechatConfirm(BottomMenuDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        //弹框询问是否解除绑定
        new AlertDialog.Builder(AccountManagementActivity.this).setMessage("确定解除绑定")
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (i, i1) -> unbindWechat(i, i1))
                .show();
    }

    /**
     * The replace button leads to unbindQq, which rebinds WeChat with bindWithWechat.
     */
    private void onChangeWechatConfirm(BottomMenuDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        unbindQq();
    }


    //注销帐号
    private void openCancelAccount() {

        // No arguments are passed to the cancellation fragment; the light-toolbar extra matches
        // the other container screens.
        Intent intent = SimpleContainerActivity.createIntentWithTitleRes(this, AccountCancelFragment.class, null, R.string.title_account_cancellation);
        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }

    //修改密码
    private void openChangePassword() {
        Intent intent = SimpleContainerActivity.createIntentWithTitleRes(this, ResetPasswordFragment.class, null, R.string.title_change_password);
        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }

    //复制用户Id
    private void copyUserId() {
        // Copies the id from AuthStore, the same source as the id text set in setupViews.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("user_id", AuthStore.getInstance().getUserId()));
        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * The response fills rows and boundPhone in applyBindings; errors are logged and toasted,
     * leaving the rows as they are.
     */
    private void loadBindings() {
        // 查询帐号绑定
        UserApi.queryAccountList()
                .to(bindLifecycle())
                .subscribe(this::applyBindings, this::onBindingsError);
    }

    /**
     * The avatar uses the current user type's default drawable as placeholder while loading.
     */
    private void onUserInfoLoaded(UserInfoStore info) {
        binding.textName.setText(info.getDisplayName());
        // 加载用户头像
        Drawable placeholder = UserTypeRegistry.getCurrent().getDefaultAvatar();
        // DiskCacheStrategy.NONE skips the disk cache, so a new avatar at the same URL is fetched
        // again, while the memory cache stays enabled.
        Glide.with(this).load(info.getAvatar()).placeholder(placeholder).transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.imageAvatar);
    }

    /**
     * Only RESULT_OK with a non-null data intent continues; a cancelled or empty result leaves the
     * screen unchanged.
     */
    public void onPhoneResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            if (activityResult.getData() == null) {
                return;
            }
            Intent data = activityResult.getData();
            String phone = data.getStringExtra("phone");
            String smsCode = data.getStringExtra("sms_code");
            // The phone and SMS code from the input screen go to PhoneUser.loginWithSmsCode;
            // success updates the phone row and the stored flag, and errors are shown and then
            // swallowed.
            UserTypeRegistry.getByClass(PhoneUser.class)
                    .loginWithSmsCode(this, phone, smsCode)
                    .doOnSubscribe(this::onPhoneBindSubscribe)
                    .doFinally(this::dismissLoadingAsync)
                    .doOnSuccess(info -> onPhoneBound(phone, info))
                    .doOnError(this::onPhoneBindError)
                    .onErrorComplete()
                    .to(bindLifecycle())
                    .subscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result delivered through this legacy callback is also passed to the QQ user type,
        // after the base class has handled it.
        UserTypeRegistry.getByClass(QqUser.class).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViews and bindClickListeners, since both use its
        // views.
        binding = AccountManagementBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setupViews();
        bindClickListeners();
    }

    /**
     * Adds nothing to the saved state, so boundPhone is rebuilt only when the bindings request
     * made from onCreate answers again.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
