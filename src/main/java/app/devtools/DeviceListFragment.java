/*
 * Demonstrates SQLite access against a device table: buttons insert, rename, delete or clear rows
 * through DatabaseHelper's shared database, and each action then reloads the rows into the items
 * list shown by a two-line SimpleAdapter. The adapter holds a reference to items, so the handlers
 * change that one list in place and then call notifyDataSetChanged. The adapter is created in
 * onViewCreated, so the handlers only work once the view exists.
 */
package app.devtools;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.MapEntries4;

import app.base.BaseFragment;

import database.DatabaseHelper;

import app.binding.DemoDatabaseBinding;

public class DeviceListFragment extends BaseFragment {

    public DemoDatabaseBinding binding;
    public SimpleAdapter adapter;
    /**
     * Backs the adapter directly; assigning a new list here instead of clearing and refilling
     * would leave the list view showing the old one.
     */
    public final List<Map<String, String>> items = new ArrayList<>();

    private void insertTestRows() {
        final SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // Adds 50 rows per call: for i = 7 the row is sn "7", name "test7", type 7, so types run
        // from 0 through 49.
        for (int i = 0; i < 50; i++) {
            db.execSQL("insert into device(sn, name, type) values(?, ?, ?)", new Object[]{String.valueOf(i), "test" + i, i});
        }
    }

    public final List<Map<String, String>> queryDevices() {
        final SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getReadableDatabase();

        List<Map<String, String>> result = new ArrayList<>();

        // type >= 0 covers every row these methods insert. Each row becomes a title/subtitle map:
        // sn "7" with name "test7" and type 7 gives title "7" and subtitle "test7:7".
        Cursor cursor = db.rawQuery("select * from device where type >= ?", new String[]{
                String.valueOf(0)
        });
        while (cursor.moveToNext()) {
            Map<String, String> map = MapEntries4.mapOf(
                    "title", cursor.getString(cursor.getColumnIndexOrThrow("sn")),
                    "subtitle", cursor.getString(cursor.getColumnIndexOrThrow("name")) + ":" + cursor.getInt(cursor.getColumnIndexOrThrow("type"))
            );
            result.add(map);
        }
        cursor.close();

        return result;
    }

    /**
     * 删除所有行
     */
    private void clearDevices() {
        final SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        db.execSQL("delete from device");
    }

    /**
     * 根据条件删除部分行
     */
    private void deleteLowTypeRows() {
        final SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // After a single insert, this leaves the 30 rows with types 20 through 49.
        db.execSQL("delete from device where type < ?", new Object[]{20});
    }

    /**
     * 根据条件更新部分行
     */
    private void renameRows() {
        final SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // SQLite's || operator prepends the prefix, so "test3" becomes "changed:test3"; each
        // further call prepends it again, giving "changed:changed:test3".
        db.execSQL("update device set name = ?||name where type < ?", new Object[]{"changed:", 20});
    }

    public final void onInsertClick(View v) {
        insertTestRows();
        items.clear();
        items.addAll(queryDevices());
        adapter.notifyDataSetChanged();
    }

    public final void onRenameClick(View v) {
        renameRows();
        items.clear();
        items.addAll(queryDevices());
        adapter.notifyDataSetChanged();
    }

    public final void onRefreshClick(View v) {
        queryDevices();
        items.clear();
        items.addAll(queryDevices());
        adapter.notifyDataSetChanged();
    }

    public final void onDeleteClick(View v) {
        deleteLowTypeRows();
        items.clear();
        items.addAll(queryDevices());
        adapter.notifyDataSetChanged();
    }

    public final void onClearClick(View v) {
        // The table is empty afterwards, so the list is cleared without running the query again.
        clearDevices();
        items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DemoDatabaseBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.buttonInsert.setOnClickListener(this::onInsertClick);
        binding.buttonUpdate.setOnClickListener(this::onRenameClick);
        binding.buttonQuery.setOnClickListener(this::onRefreshClick);
        binding.buttonDelete.setOnClickListener(this::onDeleteClick);
        binding.buttonClear.setOnClickListener(this::onClearClick);

        // Rows are loaded before the adapter is built, so the first layout already shows them.
        items.addAll(queryDevices());
        adapter = new SimpleAdapter(requireContext(), items, android.R.layout.simple_list_item_2
                , new String[]{"title", "subtitle"}, new int[]{android.R.id.text1, android.R.id.text2});
        binding.listView.setAdapter(adapter);
    }
}
