/*
 * Binds cloud playback records to rows of a second record layout, showing start text, a formatted
 * duration and a Glide-loaded snapshot. convert hands each item to bindCloudRecord. Unlike
 * CloudPlaybackAdapter, this adapter keeps no selection and never hides the duration label.
 */
package app.cloud;

import android.content.Context;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;

import java.text.MessageFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.StrippedUrl;

public class CloudPlaybackRecordAdapter extends BaseQuickAdapter<CloudPlaybackBean, BaseViewHolder> {

   public final Context context;

   public CloudPlaybackRecordAdapter(Context context) {
      super(R.layout.view_recycler_item_cloud_playback_record2, null);
      this.context = context;
   }

   @Override
   public void convert(BaseViewHolder holder, CloudPlaybackBean item) {
      CloudPlaybackBean cloudRecord = item;

      bindCloudRecord(holder, cloudRecord);
   }

   public void bindCloudRecord(BaseViewHolder holder, CloudPlaybackBean cloudRecord) {
      holder.setText(R.id.text_timer, MessageFormat.format("起始 {0}", cloudRecord.startText));

      // Same split as the other record adapter: 3725 shows hours, minutes and seconds as 1, 2 and
      // 5, while 125 shows only minutes and seconds as 2 and 5.
      if (cloudRecord.duration / 3600 >= 1) {
         holder.setText(R.id.text_duration, MessageFormat.format("时长 {0}时{1}分{2}秒", cloudRecord.duration / 3600,
               cloudRecord.duration / 60 % 60, cloudRecord.duration % 60));
      } else {
         holder.setText(R.id.text_duration, MessageFormat.format("时长 {0}分{1}秒", cloudRecord.duration / 60,
               cloudRecord.duration % 60));
      }

      ImageView imageView = (ImageView) holder.getView(R.id.image);
      // The placeholder and the error drawable are the same background, so a loading, missing or
      // failed snapshot looks alike.
      RequestBuilder<Drawable> imageOptions = Glide.with(context)
            .load(new StrippedUrl(cloudRecord.snapUrl))
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .centerCrop()
            .placeholder(R.drawable.cloud_playback_icon_background)
            .error(R.drawable.cloud_playback_icon_background);
      imageOptions.into(imageView);
   }

}
