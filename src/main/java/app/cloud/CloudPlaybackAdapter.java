/*
 * Binds each cloud playback record to a grid cell showing its start text, a duration label, a
 * Glide-loaded snapshot and a highlight for one selected cell. convert passes every item to
 * bindItem. The selection is held in selectedIndex as a position in the data list, not counting
 * headers. setSelectedIndex changes it and rebinds every row, so only the matching cell shows the
 * stroke view and the selected play icon.
 */
package app.cloud;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.StrippedUrl;

public class CloudPlaybackAdapter extends BaseQuickAdapter<CloudPlaybackBean, BaseViewHolder> {

   public static final Logger log = LoggerFactory.getLogger(CloudPlaybackAdapter.class);

   public final Context context;
   /**
    * -1 means nothing is selected, because no data position is negative.
    */
   public int selectedIndex = -1;

   public CloudPlaybackAdapter(Context context) {
      super(R.layout.view_recycler_item_cloud_playback_record, null);
      this.context = context;
   }

   @Override
   public void convert(BaseViewHolder holder, CloudPlaybackBean item) {
      CloudPlaybackBean cloudRecord = item;

      bindItem(holder, cloudRecord);
   }

   public void bindItem(BaseViewHolder holder, CloudPlaybackBean cloudRecord) {
      holder.setText(R.id.text_timer, MessageFormat.format("起始 {0}", cloudRecord.startText));

      // Durations of at least 3600 get an hours part; for example, 3725 gives 1, 2 and 5
      // (3725/3600, 3725/60%60, 3725%60). 125 takes the else branch as 2 and 5.
      if (cloudRecord.duration / 3600 >= 1) {
         holder.setText(R.id.text_duration, MessageFormat.format("时长 {0}时{1}分{2}秒", cloudRecord.duration / 3600,
               cloudRecord.duration / 60 % 60, cloudRecord.duration % 60));
      } else {
         holder.setText(R.id.text_duration, MessageFormat.format("时长 {0}分{1}秒", cloudRecord.duration / 60,
               cloudRecord.duration % 60));
      }

      // A duration of -1 hides the label, even though text was set above.
      holder.setVisible(R.id.text_duration, cloudRecord.duration != -1);

      // Removing the header count turns the holder's adapter position into a data index, the same
      // scale that selectedIndex uses.
      int position = holder.getAbsoluteAdapterPosition() - getHeaderLayoutCount();

      ((MaterialButton) holder.getView(R.id.view_stroke)).setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
      ((ImageView) holder.getView(R.id.image_play_status)).setSelected(selectedIndex == position);

      ImageView imageView = (ImageView) holder.getView(R.id.image);
      RequestBuilder<Drawable> imageOptions = Glide.with(context)
            .load(new StrippedUrl(cloudRecord.snapUrl))
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .centerCrop()
            .placeholder(R.drawable.cloud_playback_icon_background)
            .error(R.drawable.cloud_playback_icon_background);
      imageOptions.into(imageView);
   }

   public void setSelectedIndex(int selectedIndex) {
      // Only values below the data size are accepted, so -1 clears the selection and an
      // out-of-range index leaves the old one. A full rebind refreshes both the old and the new
      // cell.
      if (selectedIndex < getData().size()) {
         this.selectedIndex = selectedIndex;
         super.notifyDataSetChanged();
      }
   }

}
