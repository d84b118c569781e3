/*
 * Shows playback records grouped into series. Each row pairs a title with a list that fills a
 * nested two-column staggered grid run by a CloudPlaybackAdapter. The single selection is a
 * (group, item) pair held here. bindSeries pushes the item index into the grid of the matching
 * group and -1 into every other grid. Taps in a nested grid reach the ItemClickListener together
 * with their group position, and selectRecordById moves the selection to the record with a given
 * id.
 */
package app.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CloudSeriesAdapter extends BaseQuickAdapter<Pair<String, List<CloudPlaybackBean>>, BaseViewHolder> {

   public final Context context;
   public ItemClickListener itemClickListener;

   /**
    * Both values are -1 when nothing is selected; setSelection changes them together.
    */
   public int selectedGroup = -1;
   public int selectedItem = -1;

   public CloudSeriesAdapter(Context context) {
      super(R.layout.view_recycler_item_cloud_series, null);
      this.context = context;
   }

   @Override
   public void convert(BaseViewHolder holder, Pair<String, List<CloudPlaybackBean>> item) {
      Pair<String, List<CloudPlaybackBean>> series = item;

      bindSeries(holder, series);
   }

   public void bindSeries(BaseViewHolder holder, Pair<String, List<CloudPlaybackBean>> series) {
      ((TextView) holder.getView(R.id.text1)).setText(series.first);

      final int groupPosition = holder.getAbsoluteAdapterPosition() - getHeaderLayoutCount();

      final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
      // A recycled row view keeps its nested adapter, so that adapter is reused. Only a fresh view
      // gets a new adapter and a vertical two-column layout.
      RecyclerView.Adapter adapter = recyclerView.getAdapter();

      final CloudPlaybackAdapter cloudPlaybackAdapter;
      if (adapter instanceof CloudPlaybackAdapter) {
         cloudPlaybackAdapter = (CloudPlaybackAdapter) adapter;
      } else {
         cloudPlaybackAdapter = new CloudPlaybackAdapter(context);
         recyclerView.setAdapter(cloudPlaybackAdapter);
         recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
      }

      // The listener is reset on every bind because a reused grid may have shown another group.
      // The lambda captures this bind's groupPosition.
      cloudPlaybackAdapter.setOnItemClickListener((adapter1, view1, position) -> CloudSeriesAdapter.this.onItemClick(groupPosition, adapter1, view1, position));
      // The list is swapped before the selection is set, because setSelectedIndex checks the index
      // against the new data size.
      cloudPlaybackAdapter.setNewData(series.second);

      // Every grid that is not the selected group gets -1, so a reused grid drops any highlight
      // from its earlier group.
      if (groupPosition == selectedGroup) {
         cloudPlaybackAdapter.setSelectedIndex(selectedItem);
      } else {
         cloudPlaybackAdapter.setSelectedIndex(-1);
      }
   }

   /**
    * The nested adapter and the view are ignored, and taps are dropped while no listener is set.
    */
   public final void onItemClick(int groupPosition, BaseQuickAdapter adapter, View itemView, int itemPosition) {
      if (itemClickListener != null) {
         itemClickListener.onClick(this, groupPosition, itemPosition);
      }
   }

   public void setItemClickListener(ItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
   }

   /**
    * Scans groups, then items, and selects the first record whose recordId equals id;
    * TextUtils.equals treats two nulls as equal. For example, a match at the third record of the
    * second group calls setSelection(1, 2). If nothing matches, the selection is cleared.
    */
   public void selectRecordById(String id) {
      List<Pair<String, List<CloudPlaybackBean>>> series = getData();
      for (int i = 0; i < series.size(); i++) {
         List<CloudPlaybackBean> data = series.get(i).second;
         for (int j = 0; j < data.size(); j++) {
            CloudPlaybackBean recordBean = data.get(j);
            if (TextUtils.equals(recordBean.recordId, id)) {
               setSelection(i, j);
               return;
            }
         }
      }
      setSelection(-1, -1);
   }

   public void setSelection(int group, int item) {
      // An unchanged pair skips the full rebind of every nested grid.
      if (selectedGroup != group || selectedItem != item) {
         selectedGroup = group;
         selectedItem = item;
         super.notifyDataSetChanged();
      }
   }

   public interface ItemClickListener {

      void onClick(CloudSeriesAdapter adapter, int group, int item);

   }

}
