/*
 * Wraps the view tree of the activity_cloud_playback layout in a holder of typed references.
 * inflate builds the tree without attaching it, adds it to a parent on request, and hands the new
 * root to bind. bind looks up each required child by id and binds the three included layouts
 * through their own binding classes. Only after every lookup succeeds does it call the
 * constructor, so a holder never exists with a null field; the first absent id ends binding with a
 * NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;
import com.fenmedex.app.R;

public final class ActivityCloudPlaybackBinding implements ViewBinding {

	public final ConstraintLayout rootLayout;

	public final MaterialButton buttonVideo1;

	public final MaterialButton buttonVideo2;

	/**
	 * Binding for the view with id layout_portrait_menu, built by PortraitMenuBinding.bind.
	 */
	public final PortraitMenuBinding layoutLandscape;

	public final RuleBinding layoutRecords;

	public final PlayerViewBinding layoutPlayer;

	public final MotionEffect motionEffect;

	/**
	 * Filled from the view with id notion_layout.
	 */
	public final MotionLayout motionLayout;

	public final TabLayout tabLayout;

	public final MaterialButtonToggleGroup toggleGroup;

	public final MaterialToolbar toolbar;

	/**
	 * The two MaterialButton arguments share a type, so swapping them in the call from bind would
	 * still compile and wire the wrong button.
	 */
	public ActivityCloudPlaybackBinding(ConstraintLayout rootLayout,
			MaterialButton video1Button, MaterialButton video2Button, PortraitMenuBinding portraitMenu,
			RuleBinding ruleLayout, PlayerViewBinding videoLayout, MotionEffect motionEffect,
			MotionLayout motionLayout, TabLayout tabLayout,
			MaterialButtonToggleGroup toggleGroup, MaterialToolbar toolbar) {
		this.rootLayout = rootLayout;
		this.buttonVideo1 = video1Button;
		this.buttonVideo2 = video2Button;
		this.layoutLandscape = portraitMenu;
		this.layoutRecords = ruleLayout;
		this.layoutPlayer = videoLayout;
		this.motionEffect = motionEffect;
		this.motionLayout = motionLayout;
		this.tabLayout = tabLayout;
		this.toggleGroup = toggleGroup;
		this.toolbar = toolbar;
	}

	@Override
	public ConstraintLayout getRoot() {
		return this.rootLayout;
	}

	public static ActivityCloudPlaybackBinding inflate(LayoutInflater inflater) {
		// No parent is given, so the root stays detached and the inflater builds no layout params
		// for it from the XML.
		return inflate(inflater, null, false);
	}

	public static ActivityCloudPlaybackBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// false is passed even when attaching because with true the inflater returns the parent
		// rather than the layout's root, and bind needs the root; the parent still supplies layout
		// params. parent must be non-null when attachToParent is true, or addView fails.
		View root = inflater.inflate(R.layout.activity_cloud_playback, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ActivityCloudPlaybackBinding bind(View rootView) {
		// Each missing view breaks out with its id for the error message.
		int id;
		// Lookups run in a fixed order and stop at the first missing view; id always holds the id
		// last tried, which the message after the block reports.
		missingId: {
			id = R.id.button_video1;
			MaterialButton video1Button = ViewBindings.findChildViewById(rootView, id);
			if (video1Button == null) {
				break missingId;
			}

			id = R.id.button_video2;
			MaterialButton video2Button = ViewBindings.findChildViewById(rootView, id);
			if (video2Button == null) {
				break missingId;
			}

			id = R.id.layout_portrait_menu;
			View layout_portrait_menu = ViewBindings.findChildViewById(rootView, id);
			PortraitMenuBinding portraitMenu;
			if (layout_portrait_menu != null) {
				// The included layout is bound here, before the remaining lookups run.
				portraitMenu = PortraitMenuBinding.bind(layout_portrait_menu);
			} else {
				break missingId;
			}

			id = R.id.layout_rule;
			View layout_rule = ViewBindings.findChildViewById(rootView, id);
			RuleBinding ruleLayout;
			if (layout_rule != null) {
				ruleLayout = RuleBinding.bind(layout_rule);
			} else {
				break missingId;
			}

			id = R.id.layout_video;
			View layout_video = ViewBindings.findChildViewById(rootView, id);
			PlayerViewBinding videoLayout;
			if (layout_video != null) {
				videoLayout = PlayerViewBinding.bind(layout_video);
			} else {
				break missingId;
			}

			id = R.id.motion_effect;
			MotionEffect motionEffect = ViewBindings.findChildViewById(rootView, id);
			if (motionEffect == null) {
				break missingId;
			}

			id = R.id.notion_layout;
			MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
			if (motionLayout == null) {
				break missingId;
			}

			id = R.id.tab_layout;
			TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
			if (tabLayout == null) {
				break missingId;
			}

			id = R.id.toggle_group_type;
			MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
			if (toggleGroup == null) {
				break missingId;
			}

			id = R.id.toolbar;
			MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// The cast assumes the layout's root is a ConstraintLayout; any other root type fails
			// with a ClassCastException.
			return new ActivityCloudPlaybackBinding((ConstraintLayout) rootView, video1Button,
			video2Button, portraitMenu, ruleLayout, videoLayout, motionEffect, motionLayout,
			tabLayout, toggleGroup, toolbar);
		}
		// getResourceName returns the full package:type/entry form, so a missing toolbar gives a
		// message ending in ":id/toolbar" after the app package.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
