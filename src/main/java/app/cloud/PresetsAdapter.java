package app.cloud;

import android.content.Context;

import com.fenmedex.app.R;

import recycler.ItemViewHolder;
import recycler.PresetItem;

public class PresetsAdapter extends PresetItem {

   /**
    * Static, so each constructor call overwrites it and all instances share the most recent
    * context.
    */
   public static Context context;

   public PresetsAdapter(Context context) {
      super(R.layout.view_recycler_item_presets, null);
      this.context = context;
   }

   @Override
   public void convert(ItemViewHolder holder, Object item) {
      Preset presets = (Preset) item;

      bindPreset(holder, presets);
   }

   public void bindPreset(ItemViewHolder holder, Preset presets) {
      // Registers the button as a child view for the adapter's click and long-click listeners.
      holder.addOnClickListener(R.id.button_presets);
      holder.addOnLongClickListener(R.id.button_presets);
      holder.setText(R.id.button_presets, presets.label);
   }

   public static class Preset {
      public int labelResId;
      public String label;

      public Preset(int labelResId, String label) {
         this.labelResId = labelResId;
         this.label = label;
      }
   }
}
