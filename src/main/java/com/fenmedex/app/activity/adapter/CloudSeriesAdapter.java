/*
 * Shows recordings grouped under titled sections, and each section row hosts its own two-column
 * staggered grid of CloudPlaybackAdapter items. One selection across all groups is kept as a group
 * index plus a child index. A group's inner adapter receives the child index only when that group
 * is the selected one. Inner clicks are forwarded to ChildClickListener together with the group
 * index.
 */
package com.fenmedex.app.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenmedex.app.R;

import java.util.List;

public class CloudSeriesAdapter extends BaseQuickAdapter<Pair<String, List<CloudPlaybackBean>>, BaseViewHolder> {

    public interface ChildClickListener {
        void onClick(CloudSeriesAdapter adapter, int parent, int position);
    }

    public Context context;
    public ChildClickListener listener;
    /**
     * Both -1 means nothing is selected. selectedChild is read only for the group whose index
     * equals selectedGroup.
     */
    public int selectedGroup = -1;
    public int selectedChild = -1;

    public CloudSeriesAdapter(Context context) {
        super(R.layout.view_recycler_item_cloud_series, null);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, Pair<String, List<CloudPlaybackBean>> item) {

        TextView name = holder.getView(R.id.text1);
        name.setText(item.first);

        // Subtracting the header rows turns the adapter position into an index into getData, which
        // matches the indexes that selectByKey stores.
        int index = holder.getAdapterPosition() - getHeaderLayoutCount();
        RecyclerView childRecyclerView = holder.getView(R.id.recycler_view);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        childRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // A new layout manager and child adapter are built on every bind, so any inner state lasts
        // only until the row is rebound.
        CloudPlaybackAdapter childAdapter = new CloudPlaybackAdapter(context);
        childRecyclerView.setAdapter(childAdapter);
        childAdapter.setOnItemClickListener((a, v, p) -> onChildClick(index, a, v, p));
        if (index == selectedGroup) {
            childAdapter.setSelectedPosition(selectedChild);
        } else {
            childAdapter.setSelectedPosition(-1);
        }
        // The selection is set before the data arrives, so the inner rows already see it on their
        // first bind.
        childAdapter.setNewData(item.second);
    }

    public final void onChildClick(int parent, BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onClick(this, parent, position);
        }
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the groups in order and stops at the first bean whose recordId equals key;
     * TextUtils.equals treats two nulls as equal. With no match, both indexes stay -1 and any
     * selection is cleared. For example, a key held by the third item of the second group selects
     * (1, 2).
     */
    public void selectByKey(String key) {

        int selectedGroup = -1;
        int selectedChild = -1;
        boolean seleted = false;

        List<Pair<String, List<CloudPlaybackBean>>> data = getData();
        for (int i = 0; i < data.size() && !seleted; i++) {
            Pair<String, List<CloudPlaybackBean>> group = data.get(i);
            List<CloudPlaybackBean> child = group.second;
            for (int j = 0; j < child.size(); j++) {
                CloudPlaybackBean bean = child.get(j);
                if (TextUtils.equals(bean.recordId, key)) {
                    selectedGroup = i;
                    selectedChild = j;
                    seleted = true;
                    break;
                }
            }
        }

        setSelection(selectedGroup, selectedChild);
    }

    public void setSelection(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
        notifyDataSetChanged();
    }
}
