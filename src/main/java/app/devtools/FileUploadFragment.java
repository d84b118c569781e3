/*
 * Uploads an image, either picked as content or taken with the camera, and shows a loading
 * indicator while the request runs, then a toast with the resulting URL or the error. Both
 * activity-result launchers are registered in the constructor, and their callbacks feed upload().
 * The camera path stores its target in photoUri, which is saved in the instance state so
 * onPhotoTaken can still find the file if the fragment is recreated while the camera app is in
 * front.
 */
package app.devtools;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.MainApiClient;

import com.blankj.utilcode.util.UriUtils;

import app.http.ValueProgress;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Objects;

import app.base.BaseFragment;

import app.binding.DemoUploadImageBinding;

public class FileUploadFragment extends BaseFragment {

    public DemoUploadImageBinding binding;

    public final ActivityResultLauncher<String> pickLauncher;
    public final ActivityResultLauncher<Uri> cameraLauncher;
    public Uri photoUri;

    /**
     * registerForActivityResult must run before the fragment reaches the created state, and the
     * constructor guarantees that.
     */
    public FileUploadFragment() {
        pickLauncher = this.registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked);
        cameraLauncher = this.registerForActivityResult(new ActivityResultContracts.TakePicture(), this::onPhotoTaken);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    public final void upload(Uri uri){
        try {
            final InputStream inputStream = requireContext().getContentResolver().openInputStream(uri);
            // A null stream stops here with NullPointerException; only FileNotFoundException is
            // turned into a toast below.
            Objects.requireNonNull(inputStream);

            // The upload emits progress values. lastElement keeps only the final one, whose value
            // is the uploaded file URL handed to onUploadSuccess. The doFinally steps hide the
            // loading indicator and close the input stream after success, error or disposal.
            MainApiClient.LONG_TIMEOUT.uploadStream("https://files.example/test/upload","file", null, inputStream, null, null)
                    .doOnSubscribe(this::onUploadStart)
                    .doFinally(this::dismissLoadingAsync)
                    .doFinally(inputStream::close)
                    .lastElement()
                    .map(ValueProgress::getValue)
                    .to(bindUntilDestroy())
                    .subscribe(this::onUploadSuccess, this::onUploadError);
        } catch (FileNotFoundException e) {
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    public final void onUploadStart(Disposable d){
        showLoadingAsync();
    }

    public final void onUploadSuccess(String uploadedFileUrl) {
        Toast.makeText(getContext(), "成功:" + uploadedFileUrl, Toast.LENGTH_SHORT).show();
    }

    public final void onUploadError(Throwable throwable) {
        Toast.makeText(getContext(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    private void onPickClick(View v) {
        pickLauncher.launch("image/*");
    }

    public final void onPicked(Uri uri) {
        // A null uri means the picker was dismissed without a choice.
        if (uri != null) {
            upload(uri);
        }
    }

    public final void onCameraClick(View v) {
        try {
            // The same cache file is reused for every photo. createNewFile just returns false when
            // the file already exists, and the camera overwrites its content.
            final File file = new File(requireContext().getCacheDir(), "photo_temp.jpg");
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();

            photoUri = UriUtils.file2Uri(file);
            cameraLauncher.launch(photoUri);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void onPhotoTaken(Boolean success) {
        // photoUri is the file handed to the camera in onCameraClick, or the one restored in
        // onCreate.
        if (success) {
            upload(photoUri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DemoUploadImageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.buttonUploadImage.setOnClickListener(this::onPickClick);
        binding.buttonUploadPhoto.setOnClickListener(this::onCameraClick);
    }
}
