/*
 * Lists, saves and deletes screenshots stored through MediaStore in a yyzl folder under Pictures.
 * items holds one map per image, with a display name and a content Uri, and backs a two-line
 * SimpleAdapter. Reading, saving and deleting each go through a PermissionHelper first, and its
 * callback does the work only when the result is true. Deleting takes two steps: the dialog stores
 * the row position in selectedIndex, and onDeletePermission reads it back, because the permission
 * callback only receives a boolean.
 */
package app.devtools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.fenmedex.app.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.api.MapEntries4;

import app.base.BaseFragment;

import app.binding.FragmentDemoMediaStoreBinding;

import app.util.PermissionHelper;

public class MediaGalleryFragment extends BaseFragment {

    public FragmentDemoMediaStoreBinding binding;
    public final List<Map<String, Object>> items = new ArrayList<>();
    public SimpleAdapter adapter;
    public final PermissionHelper readPermission;
    public final PermissionHelper saveShotPermission;
    public final PermissionHelper deletePermission;
    /**
     * -1 means no row has been chosen; onDeletePermission checks the range before using the value.
     */
    public int selectedIndex = -1;

    public MediaGalleryFragment() {
        readPermission = new PermissionHelper(this, this::onReadPermission);
        saveShotPermission = new PermissionHelper(this, this::onSavePermission);
        deletePermission = new PermissionHelper(this, this::onDeletePermission);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentDemoMediaStoreBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.insertButton.setOnClickListener(this::onSaveClick);

        binding.listView.setOnItemClickListener(this::onItemClick);

        adapter = new SimpleAdapter(requireContext(), items, android.R.layout.simple_list_item_2, new String[]{"name", "uri"}, new int[]{
                android.R.id.text1, android.R.id.text2
        });
        binding.listView.setAdapter(adapter);

        // The list is filled only in onReadPermission, after the read permission callback reports
        // true.
        requestRead();
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each map comes from queryScreenshots or saveScreenshot, so "name" always holds a String
        // and "uri" a Uri.
        final String name = (String) items.get(position).get("name");
        final Uri uri = (Uri) items.get(position).get("uri");

        final ImageView imageView = new ImageView(requireContext());

        imageView.setImageURI(uri);

        // The clicked position is captured in the delete button's lambda and passed on to
        // requestDelete when that button is pressed.
        new AlertDialog.Builder(requireContext())
                .setTitle(name)
                .setView(imageView)
                .setPositiveButton("关闭", null)
                .setNeutralButton("删除", (dialog, which) -> this.onDeleteConfirmed(position, dialog, which))
                .show();
    }

    public final List<Map<String, Object>> queryScreenshots() {

        final String[] selectionArgs;
        final String selection;
        final Uri contentUri;

        // From Android Q the folder is matched on the relative_path column, with an argument such
        // as "Pictures/yyzl/%"; older versions match the absolute file path in _data. The trailing
        // % is a LIKE wildcard, so files in subfolders match as well.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // MediaStore.MediaColumns.RELATIVE_PATH = 'relative_path'
            contentUri = Media.EXTERNAL_CONTENT_URI;
            selectionArgs = new String[]{Environment.DIRECTORY_PICTURES + "/yyzl/" + "%"};
            selection = "relative_path like ? ";
        } else {
            // MediaStore.MediaColumns.DATA = '_data'
            File targetPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"yyzl");
            contentUri = Media.EXTERNAL_CONTENT_URI;
            selectionArgs = new String[]{targetPath.getAbsolutePath() + "/" + "%"};
            selection = "_data like ? ";
        }

        final ContentResolver cr = requireContext().getApplicationContext().getContentResolver();

        List<Map<String, Object>> result = new ArrayList<>();

        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor cursor = cr.query(contentUri, null, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                // The item Uri is built from the row id: id 42 gives the external images content
                // Uri ending in /42.
                Uri uri = ContentUris.withAppendedId(
                        contentUri,
                        cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID)));

                Map<String, Object> item = MapEntries4.mapOf("name", cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME)),
                        "uri", uri);
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Returns the number of rows the content resolver removed; zero means nothing was deleted.
     */
    public final int deleteImage(Uri uri) {
        final ContentResolver cr = requireContext().getApplicationContext().getContentResolver();
        return cr.delete(uri, null, null);
    }

    /**
     * 截屏并保存到图库
     */
    public final Map<String, Object> saveScreenshot() throws IOException {

        // The millisecond timestamp keeps names distinct for saves made at least a millisecond
        // apart.
        final String sourceFileName = "screenshot_" + System.currentTimeMillis() + ".jpg";

        final ContentValues values = new ContentValues();

        // type
        values.put(Media.MIME_TYPE, "image/jpeg");

        // name
        values.put(Media.DISPLAY_NAME, sourceFileName);

        // dir
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 插入后的文件路径
            values.put(Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/yyzl");
        } else {
            // 插入后的文件路径
            File destinationPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"yyzl");
            // 确保目录存在
            FileUtils.createOrExistsDir(destinationPath);
            // Before Q there is no relative path column, so the target folder is created first and
            // the full file path goes into the DATA column.
            values.put(Media.DATA, new File(destinationPath ,sourceFileName).getAbsolutePath());
        }

        final ContentResolver cr = requireContext().getApplicationContext().getContentResolver();
        // The MediaStore row is created first, and the image bytes are then written through the
        // Uri it returns.
        final Uri destinationUri = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
        Objects.requireNonNull(destinationUri);
        try (OutputStream destinationStream = cr.openOutputStream(destinationUri)) {

            // Captures the activity's screen and draws the current date on it in red, at size 60
            // and offset 0,0, then writes it as JPEG at quality 100.
            Bitmap bitmap = ImageUtils.addTextWatermark(ScreenUtils.screenShot(requireActivity())
                    , new Date().toString()
                    , 60
                    , Color.RED
                    , 0
                    , 0);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, destinationStream);
        }

        // Returns a map of the same shape as the queryScreenshots items, so it can be appended to
        // the list directly.
        return MapEntries4.mapOf("name", sourceFileName, "uri", destinationUri);
    }

    public final void requestRead() {
        readPermission.requestPermissionUpToSdk(Build.VERSION_CODES.P, "android.permission.READ_EXTERNAL_STORAGE", null);
    }

    public final void onSaveClick(View v) {
        saveShotPermission.requestPermissionUpToSdk(Build.VERSION_CODES.P, "android.permission.WRITE_EXTERNAL_STORAGE", null);
    }

    public final void onSavePermission(boolean result) {
        if (!result) {
            // When permission is denied, the list stays unchanged and a long toast is shown.
            Toast.makeText(requireContext(), R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Map<String, Object> r = saveScreenshot();
            // Only the new image is appended; the folder is not queried again.
            items.add(r);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    public final void onReadPermission(boolean result) {
        if (!result) {
            Toast.makeText(requireContext(), R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        // Replaces items with the current query result.
        items.clear();
        items.addAll(queryScreenshots());
        adapter.notifyDataSetChanged();
    }

    public final void onDeleteConfirmed(int index, DialogInterface dialog, int which) {
        requestDelete(index);
    }

    public final void requestDelete(int index) {
        this.selectedIndex = index;
        deletePermission.requestPermissionUpToSdk(Build.VERSION_CODES.P, "android.permission.WRITE_EXTERNAL_STORAGE", null);
    }


    public final void onDeletePermission(boolean result) {
        if (!result) {
            Toast.makeText(requireContext(), R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        // Guards against the list having shrunk between the dialog and the permission result.
        if (this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
            Uri uri = (Uri) items.get(this.selectedIndex).get("uri");
            Objects.requireNonNull(uri);
            // The row is removed from the list only when the resolver reports a deleted row, so
            // the list stays in step with the store.
            if (deleteImage(uri) > 0) {
                items.remove(this.selectedIndex);
                adapter.notifyDataSetChanged();
                Toast.makeText(requireContext(), "删除成功:" + uri, Toast.LENGTH_LONG).show();
            }
        }
    }
}
