/*
 * Renders CloudPlaybackBean rows with start time, duration and snapshot cover, and marks at most
 * one row as highlighted. Each bind compares the stored selectedPosition with the holder's adapter
 * position. On a match it shows the stroke button and selects the play-status icon. Changing the
 * selection through setSelectedPosition rebinds every row.
 */
package com.fenmedex.app.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

import java.text.MessageFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CloudPlaybackAdapter extends BaseQuickAdapter<CloudPlaybackBean, BaseViewHolder> {

    public final Context context;
    /**
     * -1 means no row is highlighted, because no adapter position equals it.
     */
    public int selectedPosition = -1;

    public CloudPlaybackAdapter(Context context) {
        super(R.layout.view_recycler_item_cloud_playback_record, null);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, CloudPlaybackBean item) {

        helper.setText(R.id.text_timer,
                MessageFormat.format("起始 {0}", item.startText));

        // Durations of 3600 or more include hours. For example, 7384 shows 2 hours, 3 minutes, 4
        // seconds, while shorter durations show only minutes and seconds.
        if (item.duration / 3600 >= 1) {
            helper.setText(R.id.text_duration, MessageFormat.format("时长 {0}时{1}分{2}秒",
                    item.duration / 3600, (item.duration / 60) % 60, item.duration % 60));
        } else {
            helper.setText(R.id.text_duration, MessageFormat.format("时长 {0}分{1}秒",
                    item.duration / 60, item.duration % 60));
        }

        // This position counts any header rows, so selectedPosition has to be counted the same way
        // to match.
        int position = helper.getAdapterPosition();
        MaterialButton button = helper.getView(R.id.view_stroke);
        button.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        ImageView status = helper.getView(R.id.image_play_status);
        status.setSelected(selectedPosition == position);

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
     * notifyDataSetChanged is needed because both the previously highlighted row and the new one
     * must be rebound. Passing -1 clears the highlight.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
