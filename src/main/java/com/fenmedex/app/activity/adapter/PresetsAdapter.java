/*
 * Lists Preset entries as buttons labelled with their title. The button is registered for both
 * click and long-click, so the base adapter's child listeners receive those events.
 */
package com.fenmedex.app.activity.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenmedex.app.R;

public class PresetsAdapter extends BaseQuickAdapter<PresetsAdapter.Preset, BaseViewHolder> {

    public static class Preset {
        public int code;
        public String title;

        public Preset(int code, String title) {
            this.code = code;
            this.title = title;
        }

    }

    /**
     * This field is static, so each new adapter overwrites the value seen by every instance.
     */
    public static Context context;

    public PresetsAdapter(Context context) {
        super(R.layout.view_recycler_item_presets, null);
        PresetsAdapter.context = context;
        addChildClickViewIds(R.id.button_presets);
        addChildLongClickViewIds(R.id.button_presets);
    }

    @Override
    public void convert(BaseViewHolder helper, Preset item) {
        helper.setText(R.id.button_presets, item.title);
    }
}
