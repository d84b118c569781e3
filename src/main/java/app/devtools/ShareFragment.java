/*
 * Offers three share actions through the system chooser. Two send the same fixed text and differ
 * only in the chooser title, titled or default. The third captures the current activity, stamps
 * the current date in red, saves it as a JPEG in the cache directory and shares it as a stream Uri
 * with read permission granted.
 */
package app.devtools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.UriUtils;
import com.fenmedex.app.R;

import java.io.File;
import java.util.Date;

import app.base.BaseFragment;

import app.binding.ShareBinding;

public class ShareFragment extends BaseFragment {

    public ShareBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ShareBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.shareTextButton.setOnClickListener(this::shareText);
        binding.shareTextPlainButton.setOnClickListener(this::shareTextPlain);
        binding.screenshotButton.setOnClickListener(this::shareScreenshot);
    }


    public void shareScreenshot(View view) {

        // The fixed file name means each screenshot overwrites the previous one in the app cache.
        File file = new File(requireContext().getCacheDir(), "screenshot.jpg");

        Bitmap bitmap = ScreenUtils.screenShot(requireActivity());

        // Draws the date text at size 60 in red at offset (0, 0), the top-left corner of the
        // bitmap.
        bitmap = ImageUtils.addTextWatermark(bitmap, new Date().toString(), 60, Color.RED, 0, 0);

        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);

        // Converts the cache file to a Uri that is placed in both the data field and EXTRA_STREAM.
        Uri screenshot = UriUtils.file2Uri(file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setDataAndType(screenshot, "image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshot);

        // Without this flag the receiving app could not open the Uri, which points into this app's
        // private cache.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.common_title_share_to)));
    }

    /**
     * Same text as shareTextPlain; only the chooser title differs.
     */
    public void shareText(View view) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "这是要分享的文本");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.common_title_share_to)));
    }

    public void shareTextPlain(View view) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "这是要分享的文本");
        // A null title leaves the chooser with the system default heading.
        startActivity(Intent.createChooser(sendIntent, null));
    }
}
