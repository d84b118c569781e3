/*
 * Runs the device-add QR scan screen: onCreate inflates the layout, sets the optional entries and
 * asks for camera permission, and the live scan view is built only once that permission is
 * granted. Codes from the live camera and from a picked album photo both go through
 * handleScanResults, which hands the text to AppLinkHandler and finishes the screen when the link
 * is handled. The lifecycle overrides forward to remoteView only after it exists, so they do
 * nothing until permission is granted.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.binding.DeviceAddScanBinding;
import app.util.BitmapScaler;
import app.util.PermissionHelper;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Objects;

import dialog.DialogUtils;

import deviceadd.DeviceAddGuideFragment;

import link.AppLinkHandler;

public class DeviceAddScanActivity extends BaseActivity {

    /**
     * Set in onCreate before anything else reads it; the permission callback and the scan view
     * setup both depend on it.
     */
    public DeviceAddScanBinding binding;

    /**
     * Stays null until camera permission is granted, which is why every lifecycle override checks
     * it first.
     */
    public RemoteView remoteView;
    /**
     * Kept because the permission result arrives after onCreate returns, and the scan view's own
     * onCreate still needs this bundle.
     */
    public Bundle savedInstanceState;

    public final PermissionHelper permissionRequester = new PermissionHelper(this, this::onCameraPermissionResult);

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> albumLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onAlbumResult);

    @Override
    public void onSetupToolbar() {
        // Lets content draw under the status bar, which is made transparent; the toolbar then fits
        // system windows so it is padded below the bar rather than hidden by it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        requireToolbar().setFitsSystemWindows(true);
    }

    public final void onCameraPermissionResult(boolean granted) {
        if (granted) {
            // remoteView.onStart is called directly here because the activity's own onStart may
            // already have run while remoteView was still null.
            binding.imageScanLine.setVisibility(View.VISIBLE);
            initRemoteView(savedInstanceState);
            remoteView.onStart();
        } else {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the root container's visible rectangle, in its own coordinates, as the scan bounding
     * box.
     */
    public final void initRemoteView(Bundle savedInstanceState) {

        ViewGroup rootContainer = binding.rootContainer;

        Rect rect = new Rect();
        binding.rootContainer.getLocalVisibleRect(rect);

        RemoteView.Builder builder = new RemoteView.Builder()
                .setContext(this)
                .setBoundingBox(rect)
                .setContinuouslyScan(true);
        remoteView = builder.build();

        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Index 0 puts the camera preview first in drawing order, so the scan line and buttons
        // added by the layout stay drawn on top of it.
        rootContainer.addView(remoteView, 0, params);

        remoteView.setOnResultCallback(this::handleScanResults);
        remoteView.setOnErrorCallback(this::showScanError);

    }

    /**
     * Used for both the live camera and album photos. Only the first code found is used; an empty
     * array shows "cannot recognise". The continuous scan keeps delivering frames after a code
     * was taken, so results that come once the screen is finishing are dropped.
     */
    public final void handleScanResults(HmsScan[] result) {
        if (isFinishing()) {
            return;
        }
        if (result.length == 0) {
            Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only originalValue is read; it is passed to Uri.parse unchanged.
        String scanText = result[0].originalValue;
        LOG.info("scan result:{}", scanText);
        try {
            // A true return means the link was handled, so the scan screen closes; false keeps
            // scanning and shows the same message as an empty result.
            if (AppLinkHandler.handle(this, Uri.parse(scanText))) {
                this.finish();
            } else {
                Toast.makeText(this, "无法识别", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception error) {
            Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
            LOG.error(error.getLocalizedMessage());
        }
    }

    /**
     * Maps the scan view's error code to a message and shows it in a dialog; a code not listed
     * still opens the dialog, with an empty message.
     */
    public final void showScanError(int error) {

        // Error codes reported by the scan view
        String message;
        switch (error) {
            case -1:
                message = "无法解析条码内容类型";
                break;
            case 1:
                message = "应用没有相机权限";
                break;
            case 2:
                message = "没有文件目录读取权限";
                break;
            case -1000:
                message = "相机初始化异常";
                break;
            default:
                message = "";
                break;
        }

        DialogUtils.showMessage(message, getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;

        binding = DeviceAddScanBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        bindClickListeners();
        // The bind-code button is toggled by a build resource, while the search entry below is
        // toggled at run time by a remote-config boolean.
        binding.buttonBindCode.setVisibility(getResources().getBoolean(R.bool.show_device_bind_code) ? View.VISIBLE : View.GONE);
        boolean bluetoothEntryEnabled = AGConnectConfig.getInstance()
                .getValueAsBoolean("device_add_bluetooth_entry_enabled");
        binding.layoutSearch.setVisibility(bluetoothEntryEnabled ? View.VISIBLE : View.GONE);

        // Requested last so that binding and the click listeners are ready before the callback can
        // fire and build the scan view.
        permissionRequester.requestPermissionFromMarshmallow(
                Manifest.permission.CAMERA,
                MessageFormat.format("是否允许“{0}”使用相机用于扫码", getString(R.string.app_name)));
    }

    private void bindClickListeners() {
        binding.layoutManual.setOnClickListener(this::openManualInput);
        binding.layoutSearch.setOnClickListener(this::openWifiPrepare);
        binding.buttonBindCode.setOnClickListener(this::openCameraGuide);
    }

    public final void openWifiPrepare(View view) {
        startActivity(new Intent(this, WiFiDeviceAddPrepareActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both checks must pass: the view has to exist and CAMERA has to be granted right now,
        // otherwise the preview is not restarted.
        if (remoteView != null) {
            if (hasCameraPermission()) {
                remoteView.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (remoteView != null) {
            if (hasCameraPermission()) {
                remoteView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (remoteView != null) {
            // Pause, stop and destroy are forwarded without a permission check; only the null
            // check guards them.
            remoteView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public final void openAlbum() {

        // OPEN_DOCUMENT with CATEGORY_OPENABLE returns a Uri that can be opened as a stream
        // through the content resolver; the type limits the picker to images.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        albumLauncher.launch(intent);
    }

    public void onAlbumResult(ActivityResult result) {

        // A cancelled picker or a result without data returns quietly, with no toast.
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }

        Uri selectedUri = result.getData().getData();

        // requireNonNull throws on a missing Uri; the catch below turns that, like any read or
        // decode error, into a toast with the exception's message. The stream is closed by
        // try-with-resources.
        try (InputStream inputStream = getContentResolver().openInputStream(Objects.requireNonNull(selectedUri))) {

            // decodeStream returns null for data it cannot decode; the bitmap is then passed
            // through BitmapScaler.limitSize before the null check.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            bitmap = BitmapScaler.limitSize(bitmap);

            if (bitmap != null) {
                // Photo mode is the analyzer setting for a still image rather than camera frames;
                // the results share the live-scan handling.
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create();
                HmsScan[] scanResults = ScanUtil.decodeWithBitmap(this, bitmap, options);
                handleScanResults(scanResults);
            } else {
                Toast.makeText(this, "选择失败", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the album item is acted on here; every item is still passed to the superclass.
        if (item.getItemId() == R.id.album) {
            openAlbum();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void openCameraGuide(View view) {
        // Opens DeviceAddGuideFragment inside SimpleContainerActivity with a null third argument
        // and a fixed title string.
        Intent intent = SimpleContainerActivity.createIntent(
                this,
                DeviceAddGuideFragment.class,
                null,
                "准备摄像机"
        );
        // Sets the is_light_toolbar extra to true on the container intent.
        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }

    public final void openManualInput(View view) {
        startActivity(new Intent(this, ManualInputIdActivity.class));
    }
}
