package com.fenmedex.app.activity.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
     * Static, so it is shared by all instances and replaced by each constructor call.
     */
    public static Context context;

    public PresetsAdapter(Context context) {
        super(R.layout.view_recycler_item_presets, null);
        PresetsAdapter.context = context;
    }

    @Override
    public void q(BaseViewHolder helper, Preset item) {
        helper.c(R.id.button_presets);
        helper.d(R.id.button_presets);
        // The button text comes from title. code is not used when binding.
        helper.m(R.id.button_presets, item.title);
    }
}
