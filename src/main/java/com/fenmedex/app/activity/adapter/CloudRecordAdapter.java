/*
 * Binds CloudPlaybackBean rows with start text, duration and snapshot cover, using a
 * colon-separated form for long durations. The public context field is what Glide loads with, so
 * it must be set before any row is bound. The constructor is protected, so instances come from
 * subclasses or this package.
 */
package com.fenmedex.app.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenmedex.app.R;

import java.text.MessageFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CloudRecordAdapter extends BaseQuickAdapter<CloudPlaybackBean, BaseViewHolder> {

    public Context context;

    @Override
    public void convert(BaseViewHolder helper, CloudPlaybackBean item) {

        helper.setText(R.id.text_timer,
                MessageFormat.format("起始 {0}", item.startText));

        // Hours appear from 3600 seconds up, without zero padding. For example, 3725 becomes
        // 1:2:5, while 125 becomes 2 minutes 5 seconds.
        if (item.duration / 3600 >= 1) {
            helper.setText(R.id.text_duration, MessageFormat.format("时长 {0}:{1}:{2}",
                    item.duration / 3600, (item.duration / 60) % 60, item.duration % 60));
        } else {
            helper.setText(R.id.text_duration, MessageFormat.format("时长 {0}分{1}秒",
                    item.duration / 60, item.duration % 60));
        }

        ImageView cover = helper.getView(R.id.image);
        Glide.with(context)
                .load(Uri.parse(item.snapUrl))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(R.drawable.cloud_playback_icon_background)
                .error(R.drawable.cloud_playback_icon_background)
                .into(cover);
    }

    /**
     * Layout id 0 and a null list mean the row layout and the data both come from outside this
     * constructor.
     */
    protected CloudRecordAdapter() {
        super(0, null);
    }
}
