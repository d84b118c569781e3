package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenmedex.app.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the playback screens' portrait control bar (play, mute, speed, screenshot, full screen, progress and times), included as layout_portrait_menu.
 */
public final class PortraitMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutMenu;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final ImageButton buttonMute;

  @NonNull
  public final MaterialButton buttonSpeed;

  @NonNull
  public final ImageButton buttonScreenshot;

  @NonNull
  public final ImageButton buttonFullscreen;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView textCurrentTime;

  @NonNull
  public final TextView textEndTime;

  private PortraitMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutMenu, @NonNull ImageButton buttonPlay, @NonNull ImageButton buttonMute, @NonNull MaterialButton buttonSpeed, @NonNull ImageButton buttonScreenshot, @NonNull ImageButton buttonFullscreen, @NonNull SeekBar seekBar, @NonNull TextView textCurrentTime, @NonNull TextView textEndTime) {
    this.rootView = rootView;
    this.layoutMenu = layoutMenu;
    this.buttonPlay = buttonPlay;
    this.buttonMute = buttonMute;
    this.buttonSpeed = buttonSpeed;
    this.buttonScreenshot = buttonScreenshot;
    this.buttonFullscreen = buttonFullscreen;
    this.seekBar = seekBar;
    this.textCurrentTime = textCurrentTime;
    this.textEndTime = textEndTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Binds the root of an included view_play_portrait_menu; the first missing id throws NullPointerException naming it. */
  @NonNull
  public static PortraitMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_menu;
      LinearLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.button_play;
      ImageButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_sound;
      ImageButton buttonMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }

      id = R.id.button_speed;
      MaterialButton buttonSpeed = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpeed == null) {
        break missingId;
      }

      id = R.id.button_screenshot;
      ImageButton buttonScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (buttonScreenshot == null) {
        break missingId;
      }

      id = R.id.button_fullscreen;
      ImageButton buttonFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (buttonFullscreen == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.text_current_time;
      TextView textCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTime == null) {
        break missingId;
      }

      id = R.id.text_end_time;
      TextView textEndTime = ViewBindings.findChildViewById(rootView, id);
      if (textEndTime == null) {
        break missingId;
      }

      return new PortraitMenuBinding((LinearLayout) rootView, layoutMenu, buttonPlay, buttonMute, buttonSpeed, buttonScreenshot, buttonFullscreen, seekBar, textCurrentTime, textEndTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
