/*
 * Shows each preset as a button labelled with its name. The constructor registers that button for
 * both click and long-click child callbacks, so taps are handled through BaseQuickAdapter's child
 * listeners. Preset pairs an integer id with a display name.
 */
package app.cloud;

import android.content.Context;

import com.fenmedex.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PresetsAdapter extends BaseQuickAdapter<PresetsAdapter.Preset, BaseViewHolder> {

   /**
    * This field is static, so each new adapter replaces the context that every instance sees.
    */
   public static Context context;

   public PresetsAdapter(Context context) {
      super(R.layout.view_recycler_item_presets, null);
      this.context = context;
      addChildClickViewIds(R.id.button_presets);
      addChildLongClickViewIds(R.id.button_presets);
   }

   @Override
   public void convert(BaseViewHolder holder, Preset item) {
      Preset presets = item;

      bindPreset(holder, presets);
   }

   public void bindPreset(BaseViewHolder holder, Preset presets) {
      holder.setText(R.id.button_presets, presets.name);
   }

   public static class Preset {
      public int id;
      public String name;

      public Preset(int id, String name) {
         this.id = id;
         this.name = name;
      }
   }
}
