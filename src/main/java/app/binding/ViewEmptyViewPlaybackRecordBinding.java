/*
 * Holds typed references into the view_empty_view_playback_record layout, which has several areas
 * under one ConstraintLayout root, each with its own images and texts. inflate creates the tree
 * detached, adds it to a parent on request, and hands the root to bind. bind looks up fourteen
 * children in the alphabetical order of their ids and builds the holder only when all exist.
 * Several fields carry names unlike their ids, and the constructor maps each parameter to its
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class ViewEmptyViewPlaybackRecordBinding implements ViewBinding {

	public final ConstraintLayout rootLayout;

	/**
	 * Filled from button_kefu, passed in as kefuButton.
	 */
	public final MaterialButton buttonStorageHandle;

	public final ImageView damageImage;

	/**
	 * Filled from layout_damage, passed in as damageLayout.
	 */
	public final ConstraintLayout layoutStorageError;

	public final ImageView emptyImage;

	public final LinearLayout emptyLayout;

	public final TextView emptyMessage2Text;

	/**
	 * Filled from text_empty, passed in as emptyText.
	 */
	public final TextView textStatus;

	public final ConstraintLayout messageLayout;

	public final TextView message1Text;

	public final TextView message2Text;

	public final TextView message3Text;

	/**
	 * Filled from text_message, passed in as messageText.
	 */
	public final TextView textStorageWarning;

	/**
	 * Filled from image_sd_card_playback.
	 */
	public final ImageView buttonSdCard;

	/**
	 * Filled from layout_sd_card_playback.
	 */
	public final ConstraintLayout layoutSdCard;

	/**
	 * Parameters follow the id order in bind, not the field names. Six TextViews, three ImageViews
	 * and three ConstraintLayouts share types, so a misplaced argument compiles and silently fills
	 * the wrong field.
	 */
	public ViewEmptyViewPlaybackRecordBinding(ConstraintLayout rootLayout,
											   MaterialButton kefuButton, ImageView damageImage, ImageView emptyImage,
											   ImageView sdCardPlaybackImage, ConstraintLayout damageLayout, LinearLayout emptyLayout,
											   ConstraintLayout messageLayout, ConstraintLayout sdCardPlaybackLayout, TextView emptyText,
											   TextView emptyMessage2Text, TextView messageText, TextView message1Text, TextView message2Text,
											   TextView message3Text) {
		this.rootLayout = rootLayout;
		this.buttonStorageHandle = kefuButton;
		this.damageImage = damageImage;
		this.emptyImage = emptyImage;
		this.buttonSdCard = sdCardPlaybackImage;
		this.layoutStorageError = damageLayout;
		this.emptyLayout = emptyLayout;
		this.messageLayout = messageLayout;
		this.layoutSdCard = sdCardPlaybackLayout;
		this.textStatus = emptyText;
		this.emptyMessage2Text = emptyMessage2Text;
		this.textStorageWarning = messageText;
		this.message1Text = message1Text;
		this.message2Text = message2Text;
		this.message3Text = message3Text;
	}

	@Override
	public ConstraintLayout getRoot() {
		return this.rootLayout;
	}

	public static ViewEmptyViewPlaybackRecordBinding inflate(LayoutInflater inflater) {
		// No parent is given, so the root stays detached and gets no layout params from the XML.
		return inflate(inflater, null, false);
	}

	public static ViewEmptyViewPlaybackRecordBinding inflate(LayoutInflater inflater,
															 ViewGroup parent, boolean attachToParent) {
		// false keeps the returned view the layout's root rather than the parent; parent must be
		// non-null if attachToParent is true.
		View root = inflater.inflate(R.layout.view_empty_view_playback_record, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ViewEmptyViewPlaybackRecordBinding bind(View rootView) {
		// Each missing view breaks out with its id for the error message.
		int id;
		// Lookups stop at the first absent view and id keeps that id. If both text_message and
		// text_message2 are missing, the message names text_message, because it is tried first.
		missingId: {
			id = R.id.button_kefu;
			MaterialButton kefuButton = ViewBindings.findChildViewById(rootView, id);
			if (kefuButton == null) {
				break missingId;
			}

			id = R.id.image_damage;
			ImageView damageImage = ViewBindings.findChildViewById(rootView, id);
			if (damageImage == null) {
				break missingId;
			}

			id = R.id.image_empty;
			ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
			if (emptyImage == null) {
				break missingId;
			}

			id = R.id.image_sd_card_playback;
			ImageView sdCardPlaybackImage = ViewBindings.findChildViewById(rootView, id);
			if (sdCardPlaybackImage == null) {
				break missingId;
			}

			id = R.id.layout_damage;
			ConstraintLayout damageLayout = ViewBindings.findChildViewById(rootView, id);
			if (damageLayout == null) {
				break missingId;
			}

			id = R.id.layout_empty;
			LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
			if (emptyLayout == null) {
				break missingId;
			}

			id = R.id.layout_message;
			ConstraintLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
			if (messageLayout == null) {
				break missingId;
			}

			id = R.id.layout_sd_card_playback;
			ConstraintLayout sdCardPlaybackLayout = ViewBindings.findChildViewById(rootView, id);
			if (sdCardPlaybackLayout == null) {
				break missingId;
			}

			id = R.id.text_empty;
			TextView emptyText = ViewBindings.findChildViewById(rootView, id);
			if (emptyText == null) {
				break missingId;
			}

			id = R.id.text_empty_message2;
			TextView emptyMessage2Text = ViewBindings.findChildViewById(rootView, id);
			if (emptyMessage2Text == null) {
				break missingId;
			}

			// This view ends up in textStorageWarning, and text_empty ends up in textStatus.
			id = R.id.text_message;
			TextView messageText = ViewBindings.findChildViewById(rootView, id);
			if (messageText == null) {
				break missingId;
			}

			id = R.id.text_message1;
			TextView message1Text = ViewBindings.findChildViewById(rootView, id);
			if (message1Text == null) {
				break missingId;
			}

			id = R.id.text_message2;
			TextView message2Text = ViewBindings.findChildViewById(rootView, id);
			if (message2Text == null) {
				break missingId;
			}

			id = R.id.text_message3;
			TextView message3Text = ViewBindings.findChildViewById(rootView, id);
			if (message3Text == null) {
				break missingId;
			}

			// The root must be a ConstraintLayout, or this cast throws a ClassCastException.
			return new ViewEmptyViewPlaybackRecordBinding((ConstraintLayout) rootView, kefuButton,
					damageImage, emptyImage, sdCardPlaybackImage, damageLayout, emptyLayout,
					messageLayout, sdCardPlaybackLayout, emptyText, emptyMessage2Text, messageText,
					message1Text, message2Text, message3Text);
		}
		// The full resource name is reported, so a missing text_message3 gives a message ending in
		// ":id/text_message3".
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
