/*
 * Lets the user press and hold a button to record a custom voice clip and stream it to the chosen
 * device, and to play or delete the clip already stored there. A press first turns the device's
 * recording mode on through DeviceApi, then asks GbAgentApi to start a talk, which returns a
 * "preferred" key. A 100 ms timer then runs while a single background thread reads 8 kHz mono
 * 16-bit audio and posts each chunk to the main thread for upload under that key. Release, the
 * ten-second limit or destruction clears the shared recording flag, which ends the read loop;
 * stopRecording ends the talk and turns the device's recording mode off.
 */
package com.fenmedex.app.activity;

import android.Manifest;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.RxTransformers;
import app.util.StateHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.MaybeTransformer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.audio.AudioConverter;

import app.api.DeviceApi;
import app.api.GbAgentApi;

import app.base.BaseActivity;

import cache.DeviceCache;

import app.binding.VoiceCustomBinding;

public class VoiceCustomActivity extends BaseActivity implements View.OnTouchListener {
    private final PermissionHelper permissionRequester = new PermissionHelper(
            this, (ActivityResultCallback<Boolean>) granted -> onPermissionResult(granted));
    /**
     * A single thread runs both recordLoop and the release in onDestroy, so the release always
     * waits until the read loop has exited.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Main-thread handler that carries the chunk uploads and the delayed stop after a short press.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared recording flag: written on the main thread and read by the read loop and by the
     * timer's takeUntil check; clearing it is how every path ends a recording.
     */
    private final StateHolder<Boolean> recording = StateHolder.of(false);
    private final StateHolder<Integer> elapsedMillis = StateHolder.of(0);
    /**
     * Kept as one instance so that removeCallbacks can cancel exactly the delayed stop that was
     * posted.
     */
    private final Runnable pendingStop = this::stopRecording;
    /**
     * Created on the first recording and reused by later presses until onDestroy releases it.
     */
    private AudioRecord audioRecord = null;
    private int bufferSize = 0;
    private VoiceCustomBinding binding;
    private Device device;
    private String deviceId = "";
    private Disposable timerDisposable = null;
    /**
     * Volatile and reset on each press, so that only the first upload failure of a press opens a
     * dialog; later failures are only logged.
     */
    private volatile boolean showErrors = true;


    /*** 播放当前设备自定义语音**/
    private void onPlayClick(View view) {
        sendCommand(JsonHelper.createObjectNode().put("AudioRecordPlay", 1));
    }

    /*** 删除当前设备中自定义语音**/
    private void onClearClick(View view) {
        // The dialog cannot be dismissed by tapping outside it; only the confirm button resets the
        // shown time to zero and sends the delete command.
        new AlertDialog.Builder(this)
                .setMessage("清除当前音频将不可恢复！是否继续进行“清除”操作")
                .setCancelable(false)
                .setNegativeButton("确定清除", (dialog, id) -> {
                    elapsedMillis.setValue(0);
                    sendCommand(JsonHelper.createObjectNode().put("AudioRecordDel", 1));
                })
                .setPositiveButton("取消", null)
                .show();
    }

    /** 向设备发送指令**/
    private void sendCommand(@NonNull JsonNode command) {

        // Shows the loading indicator while the request runs, ignores a successful result and
        // shows any error message in a dialog.
        DeviceApi.setConfig(device.id, command)
                .doOnSubscribe(disposable -> showLoadingAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        config -> {
                        },
                        throwable -> {
                            DialogUtils.showMessage(throwable.getLocalizedMessage(),
                                    getSupportFragmentManager());
                        });

    }


    /*** 录制语音开关键**/
    private void startRecord() {

        // Step one of a press: switches the device into recording mode, and only on success goes
        // on to open the talk.
        DeviceApi.setConfig(
                        device.id, JsonHelper.createObjectNode().put("AudioRecord", 1))
                .doOnSubscribe(disposable1 -> showLoadingAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        jsonNode -> fetchPreferredVoice(),
                        throwable -> {

                            // Clearing the flag on failure means that releasing the button later
                            // does not schedule or run stopRecording.
                            recording.setValue(false);
                            DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
                        });
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        requireToolbar().setFitsSystemWindows(true);
    }

    /** 获取 preferred 后开始计时并录音**/
    private void fetchPreferredVoice() {

        // Step two: opens a talk for the cached id and reads the upload key from data.preferred in
        // the response.
        GbAgentApi.startTalk(device.id, new String[]{deviceId})
                .doOnSubscribe(disposable -> showLoadingAsync())
                .map((json) -> json.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        preferred -> {
                            // The timer runs on the main thread and the blocking read loop runs on
                            // the executor, so the UI stays responsive while audio is read.
                            startTimer();
                            executor.execute(() -> recordLoop(preferred));
                        },
                        throwable -> {
                            recording.setValue(false);
                            DialogUtils.showMessage(throwable.getLocalizedMessage(),getSupportFragmentManager());
                        }
                );
    }

    /** 录音并将每段数据转换后上传 **/
    private void recordLoop(String preferred) {
        // The buffer size is the platform's minimum for 8000 Hz mono 16-bit input; the same value
        // sizes both arrays below.
        if (audioRecord == null) {
            bufferSize = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }

        // Called on every press, because stopRecording stops the recorder but does not release it.
        audioRecord.startRecording();

        short[] data = new short[bufferSize];
        byte[] pcm = new byte[bufferSize];
        // Keeps reading until release, the timer limit or onDestroy clears the flag.
        while (recording.getValue()) {
            if (audioRecord == null) {
                recording.setValue(false);
                break;
            }

            int ret = audioRecord.read(data, 0, data.length);
            // A failed read skips conversion and upload for this pass.
            if (AudioRecord.ERROR_INVALID_OPERATION == ret) {
                continue;
            }

            AudioConverter.convert(data, 0, pcm, pcm.length);

            // pcm is overwritten on the next read, so each queued upload needs its own copy.
            byte[] chunk = pcm.clone();
            handler.post(() -> uploadChunk(preferred, chunk));
        }
    }

    /*** 上传录音**/
    private void uploadChunk(@NonNull String preferred, @NonNull byte[] chunk) {

        // Sends one chunk under the preferred key; the network work runs off the main thread and
        // the result is delivered back on it.
        GbAgentApi.sendPcm(preferred, chunk)
                .compose((MaybeTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(jsonNode -> {
                }, e -> {
                    StringBuilder message = new StringBuilder(
                            MessageFormat.format("发送录制音频失败: {0}", e.getLocalizedMessage()));
                    // When the failure has a cause, its message is appended in parentheses.
                    if (e.getCause() != null) {
                        message = new StringBuilder(MessageFormat.format("发送录制音频失败: {0}({1})",
                                e.getLocalizedMessage(), e.getCause().getMessage()));
                    }

                    LOG.error(message.toString());
                    if (showErrors) {
                        showErrors = false;
                        DialogUtils.showMessage(message.toString(), getSupportFragmentManager());
                    }
                });
    }

    /*** 未获得录音权限时提示并关闭页面 **/
    private void onPermissionResult(boolean granted) {
        if (!granted) {
            // Closing the message dialog finishes the activity, because recording is impossible
            // without the microphone.
            DialogUtils.showMessage(getString(R.string.app_exception_permission_denied),
                    getSupportFragmentManager(), (dialog, which) -> finish());
        }
    }

    /*** 私有化使用, 外界无需关注 **/
    private void loadDevice() {

        // Without a device extra this returns before looking up deviceId or colouring the progress
        // bar.
        device = getIntent().getParcelableExtra("device");
        if (device == null) {
            return;
        }

        deviceId = DeviceCache.INSTANCE.getId(device.id);
        binding.progressBar.setProgressColor(
                ContextCompat.getColor(this, R.color.theme_color_primary));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = VoiceCustomBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // Both calls need binding, so they must come after the inflate above.
        bindEvents();
        loadDevice();
    }

    @Override
    public void onDestroy() {
        // Drops a pending delayed stop and any uploads still queued on the main thread.
        handler.removeCallbacksAndMessages(null);
        recording.setValue(false);
        executor.execute(() -> {
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }

                audioRecord.release();
                audioRecord = null;
            }
        });
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The microphone permission is requested again on every resume.
        permissionRequester.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于录制音频", getString(R.string.app_name)));
    }

    /** 录制语音事件操作 **/
    private void bindEvents() {
        binding.buttonPlay.setOnClickListener(this::onPlayClick);
        binding.buttonDelete.setOnClickListener(this::onClearClick);
        binding.buttonRecord.setOnTouchListener(this);

        // Every change to elapsedMillis updates the progress bar and the time text.
        elapsedMillis
                .observe()
                .to(bindUntilDestroy())
                .subscribe(
                        this::showElapsed,
                        throwable -> LOG.error(throwable.getLocalizedMessage())
                );
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // A new press cancels any delayed stop still pending from a short previous press, then
            // starts a fresh recording at zero.
            case MotionEvent.ACTION_DOWN:
                //ACTION_DOWN，手指放到屏幕时触发
                handler.removeCallbacks(pendingStop);
                recording.setValue(true);
                elapsedMillis.setValue(0);
                showErrors = true;
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //ACTION_UP，手指离开屏幕时触发
                if (Boolean.TRUE.equals(recording.getValue())) {
                    recording.setValue(false);
                    // A release before two seconds delays the stop; for example, a release at 800
                    // ms stops the talk 2000 ms later, while the flag has already ended the read
                    // loop.
                    if (elapsedMillis.getValue() < 2000) {
                        handler.postDelayed(pendingStop, 2000L);
                    } else {
                        stopRecording();
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    /** 停止录制音频事件操作 **/
    private void stopRecording() {
        // The recorder is stopped only if it is actually recording, and it stays allocated for the
        // next press.
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }

        // doFinally sends the device's recording-off command whether or not stopping the talk
        // succeeds.
        GbAgentApi.stopTalk(device.id, new String[]{deviceId})
                .doFinally(this::sendRecordStop)
                .to(bindUntilDestroy())
                .subscribe(
                        jsonNode -> {
                        },
                        throwable -> LOG.error(throwable.getLocalizedMessage())
                );
    }

    /** 发送设备停止语音 **/
    private void sendRecordStop() {

        DeviceApi.setConfig(device.id, JsonHelper.createObjectNode().put("AudioRecord", 0))
                .doOnSubscribe(disposable -> showLoadingAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        jsonNode -> {
                        },
                        e -> {
                            LOG.error(e.getLocalizedMessage());
                        });
    }

    /**
     * The argument is the timer's tick count, not milliseconds: tick 100 is 10 000 ms, so a
     * recording is capped at ten seconds, and a cleared flag also ends the timer.
     */
    private boolean isTimeUp(Long elapsedMillis) {
        return (elapsedMillis > 99) || !Boolean.TRUE.equals(recording.getValue());
    }

    private void showElapsed(@NonNull Integer elapsed) {
        // For example, 2300 gives seconds 2, hundredths 30, the text "02.30s" and progress 23; the
        // bar reaches 100 at 10 000 ms.
        int seconds = elapsed / 1000;
        int millis = (elapsed % 1000) / 10;

        binding.progressBar.setProgress(Math.toIntExact(elapsed / 100));
        binding.textTime.setText(String.format(Locale.getDefault(), "%02d.%02ds", seconds, millis));
    }

    //启动定时器,时间为开始语音到结束语音时间
    private void startTimer() {
        // Disposes any timer left running from an earlier press so that two timers never write
        // elapsedMillis.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        // Ticks start at once and every 100 ms; takeUntil also passes on the tick that meets the
        // condition, so the final value is shown before completion.
        timerDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .takeUntil(this::isTimeUp)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::stopIfRecording)
                .to(bindUntilDestroy())
                .subscribe(
                        this::onTimerTick,
                        throwable -> {
                        }
                );
    }

    /**
     * Runs when the timer ends; if the flag is still set, the ten-second limit was hit, so the
     * flag is cleared and the stop is sent.
     */
    private void stopIfRecording() {
        if (Boolean.TRUE.equals(recording.getValue())) {
            recording.setValue(false);
            stopRecording();
        }
    }

    //更新已录制时长
    private void onTimerTick(@NonNull Long elapsed) {
        // Converts the tick index to milliseconds; tick 25 becomes 2500.
        int elapsedTime = (int) (elapsed * 100);
        elapsedMillis.setValue(elapsedTime);
    }
}
