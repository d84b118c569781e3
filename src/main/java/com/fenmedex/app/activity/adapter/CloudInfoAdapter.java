/*
 * Binds each CloudPlaybackBean into a recycler row. Each row shows the start text, the duration
 * split into hours, minutes and seconds, and a cover image loaded from the bean's snapshot URL.
 * The constructor fixes the row layout and passes no list, so rows arrive later through the base
 * adapter's data methods.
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

public class CloudInfoAdapter extends BaseQuickAdapter<CloudPlaybackBean, BaseViewHolder> {

    public final Context context;

    public CloudInfoAdapter(Context context) {
        super(R.layout.view_recycler_item_cloud_playback_record2, null);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, CloudPlaybackBean item) {

        helper.setText(R.id.text_timer,
                MessageFormat.format("起始 {0}", item.startText));

        // Hours are shown only once the duration reaches 3600. For example, 3725 gives 1 hour, 2
        // minutes, 5 seconds, while 125 takes the other branch as 2 minutes, 5 seconds.
        if (item.duration / 3600 >= 1) {
            helper.setText(R.id.text_duration, MessageFormat.format("时长 {0}时{1}分{2}秒",
                    item.duration / 3600, (item.duration / 60) % 60, item.duration % 60));
        } else {
            helper.setText(R.id.text_duration, MessageFormat.format("时长 {0}分{1}秒",
                    item.duration / 60, item.duration % 60));
        }

        ImageView cover = helper.getView(R.id.image);
        // With disk caching turned off, a rebind fetches the snapshot again unless Glide still
        // holds it in memory. The same background drawable is shown while loading and on failure.
        Glide.with(context)
                .load(Uri.parse(item.snapUrl))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(R.drawable.cloud_playback_icon_background)
                .error(R.drawable.cloud_playback_icon_background)
                .into(cover);
    }
}
