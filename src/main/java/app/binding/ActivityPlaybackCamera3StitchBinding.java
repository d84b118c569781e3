/*
 * Holds typed references into the views of the activity_playback_camera3_stitch layout, among them
 * three image slots, each with a small image and card. inflate creates the tree detached, adds it
 * to a parent on request, and passes the root to bind. bind resolves sixteen children in a fixed
 * order and binds the three included layouts with their own binding classes. It builds the holder
 * only once every child was found; the first absent id ends the search with a NullPointerException
 * naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.MyQNTextureView;
import com.fenmedex.app.widget.ScaleImageView;

public final class ActivityPlaybackCamera3StitchBinding implements ViewBinding {

	public final ConstraintLayout rootLayout;

	/**
	 * Filled from image_live. The constructor takes the three large images first, then the three
	 * small images, then the three cards, an order that differs from the field order.
	 */
	public final ScaleImageView liveImage;

	public final ScaleImageView live2Image;

	public final ImageView live2SmallImage;

	public final MaterialCardView live2SmallLayout;

	public final ScaleImageView live3Image;

	public final ImageView live3SmallImage;

	public final MaterialCardView live3SmallLayout;

	public final ImageView liveSmallImage;

	public final MaterialCardView liveSmallLayout;

	public final PortraitMenuBinding portraitMenu;

	/**
	 * Binding for layout_rule, built by PlaybackBinding.bind.
	 */
	public final PlaybackBinding ruleLayout;

	/**
	 * Binding for layout_video, built by PlayerControlsBinding.bind.
	 */
	public final PlayerControlsBinding videoLayout;

	public final MotionEffect motionEffect;

	public final MotionLayout motionLayout;

	public final MyQNTextureView textureView;

	public final MaterialToolbar toolbar;

	/**
	 * The argument order must match the call in bind. Three ScaleImageViews, three ImageViews and
	 * three MaterialCardViews each share a type, so a mix-up inside any group compiles and wires
	 * the wrong view.
	 */
	public ActivityPlaybackCamera3StitchBinding(ConstraintLayout rootLayout,
			ScaleImageView liveImage, ScaleImageView live2Image, ImageView live2SmallImage,
			ScaleImageView live3Image, ImageView live3SmallImage, ImageView liveSmallImage,
			MaterialCardView live2SmallLayout, MaterialCardView live3SmallLayout,
			MaterialCardView liveSmallLayout, PortraitMenuBinding portraitMenu,
			PlaybackBinding ruleLayout, PlayerControlsBinding videoLayout,
			MotionEffect motionEffect, MotionLayout motionLayout, MyQNTextureView textureView,
			MaterialToolbar toolbar) {
		this.rootLayout = rootLayout;
		this.liveImage = liveImage;
		this.live2Image = live2Image;
		this.live2SmallImage = live2SmallImage;
		this.live3Image = live3Image;
		this.live3SmallImage = live3SmallImage;
		this.liveSmallImage = liveSmallImage;
		this.live2SmallLayout = live2SmallLayout;
		this.live3SmallLayout = live3SmallLayout;
		this.liveSmallLayout = liveSmallLayout;
		this.portraitMenu = portraitMenu;
		this.ruleLayout = ruleLayout;
		this.videoLayout = videoLayout;
		this.motionEffect = motionEffect;
		this.motionLayout = motionLayout;
		this.textureView = textureView;
		this.toolbar = toolbar;
	}

	@Override
	public ConstraintLayout getRoot() {
		return this.rootLayout;
	}

	public static ActivityPlaybackCamera3StitchBinding inflate(LayoutInflater inflater) {
		// No parent is given, so the root stays detached and gets no layout params from the XML.
		return inflate(inflater, null, false);
	}

	public static ActivityPlaybackCamera3StitchBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// false keeps the inflater returning the layout's root instead of the parent, which is
		// what bind needs. When attachToParent is true, parent must be non-null.
		View root = inflater.inflate(R.layout.activity_playback_camera3_stitch, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ActivityPlaybackCamera3StitchBinding bind(View rootView) {
		// Each missing view breaks out with its id for the error message.
		int id;
		// id is updated before each lookup, so after a break it names the first view that was not
		// found; views after it are never searched.
		missingId: {
			id = R.id.image_live;
			// findChildViewById returns a generic type that is cast on assignment, so a view
			// declared with another class under this id fails with a ClassCastException rather
			// than reaching the null check.
			ScaleImageView liveImage = ViewBindings.findChildViewById(rootView, id);
			if (liveImage == null) {
				break missingId;
			}

			id = R.id.image_live2;
			ScaleImageView live2Image = ViewBindings.findChildViewById(rootView, id);
			if (live2Image == null) {
				break missingId;
			}

			id = R.id.image_live2_small;
			ImageView live2SmallImage = ViewBindings.findChildViewById(rootView, id);
			if (live2SmallImage == null) {
				break missingId;
			}

			id = R.id.image_live3;
			ScaleImageView live3Image = ViewBindings.findChildViewById(rootView, id);
			if (live3Image == null) {
				break missingId;
			}

			id = R.id.image_live3_small;
			ImageView live3SmallImage = ViewBindings.findChildViewById(rootView, id);
			if (live3SmallImage == null) {
				break missingId;
			}

			id = R.id.image_live_small;
			ImageView liveSmallImage = ViewBindings.findChildViewById(rootView, id);
			if (liveSmallImage == null) {
				break missingId;
			}

			id = R.id.layout_live2_small;
			MaterialCardView live2SmallLayout = ViewBindings.findChildViewById(rootView, id);
			if (live2SmallLayout == null) {
				break missingId;
			}

			id = R.id.layout_live3_small;
			MaterialCardView live3SmallLayout = ViewBindings.findChildViewById(rootView, id);
			if (live3SmallLayout == null) {
				break missingId;
			}

			id = R.id.layout_live_small;
			MaterialCardView liveSmallLayout = ViewBindings.findChildViewById(rootView, id);
			if (liveSmallLayout == null) {
				break missingId;
			}

			id = R.id.layout_portrait_menu;
			View layout_portrait_menu = ViewBindings.findChildViewById(rootView, id);
			PortraitMenuBinding portraitMenu;
			if (layout_portrait_menu != null) {
				// The included layout is bound at once, before the lookups that follow.
				portraitMenu = PortraitMenuBinding.bind(layout_portrait_menu);
			} else {
				break missingId;
			}

			id = R.id.layout_rule;
			View layout_rule = ViewBindings.findChildViewById(rootView, id);
			PlaybackBinding ruleLayout;
			if (layout_rule != null) {
				ruleLayout = PlaybackBinding.bind(layout_rule);
			} else {
				break missingId;
			}

			id = R.id.layout_video;
			View layout_video = ViewBindings.findChildViewById(rootView, id);
			PlayerControlsBinding videoLayout;
			if (layout_video != null) {
				videoLayout = PlayerControlsBinding.bind(layout_video);
			} else {
				break missingId;
			}

			id = R.id.motion_effect;
			MotionEffect motionEffect = ViewBindings.findChildViewById(rootView, id);
			if (motionEffect == null) {
				break missingId;
			}

			id = R.id.motion_layout;
			MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
			if (motionLayout == null) {
				break missingId;
			}

			id = R.id.texture_view;
			// The texture view must be of the MyQNTextureView class under texture_view, for the
			// same cast reason as the image lookups.
			MyQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
			if (textureView == null) {
				break missingId;
			}

			id = R.id.toolbar;
			MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// The root is cast to ConstraintLayout, so the layout's top element must be one.
			return new ActivityPlaybackCamera3StitchBinding((ConstraintLayout) rootView, liveImage,
			live2Image, live2SmallImage, live3Image, live3SmallImage, liveSmallImage,
			live2SmallLayout, live3SmallLayout, liveSmallLayout, portraitMenu, ruleLayout,
			videoLayout, motionEffect, motionLayout, textureView, toolbar);
		}
		// The message carries the full resource name, for example the app package followed by
		// ":id/texture_view" when that view is absent.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
