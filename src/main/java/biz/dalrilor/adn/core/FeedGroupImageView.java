/*
 * Feed ad layout that shows up to three of an ad's images in a row. bindViews looks up the three
 * image views and gives the first and third corner radii, setData loads the ad's image URLs into
 * them in list order, and onSizeChanged resizes all three to equal-width 4:3 cells after each size
 * change.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import biz.dalrilor.adn.R;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.BSYAdRoundImageView;

import java.util.List;

public class FeedGroupImageView extends BaseFeedView {

    public BSYAdRoundImageView firstImage;

    public BSYAdRoundImageView secondImage;

    public BSYAdRoundImageView thirdImage;

    public FeedGroupImageView(Context context) {
        this(context, null);
    }

    public FeedGroupImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedGroupImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        return R.layout.stl_bsyad_plg_layout_feed_group_image_view;
    }

    @Override
    public void onSizeChanged(final int w, final int h, int ow, final int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Deferred with post, so the new layout params are applied on a later turn of the message
        // queue rather than inside the size-change callback itself.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // three images side by side, 4:3 each
                    float width = (w - DensityUtils.dpToPx(30)) / 3.0f;
                    if (BSYYLog.isEnabled()) {
                        BSYYLog.debug("onSizeChanged w=" + w + ", h=" + h + ", oldW=" + ow + ", oldh=" + oh + ", width=" + width);
                    }
                    if (firstImage != null) {
                        ViewGroup.LayoutParams imageParams = firstImage.getLayoutParams();
                        // Only margin-style params are resized; an image with any other params
                        // type keeps its layout size.
                        if (imageParams instanceof ViewGroup.MarginLayoutParams) {
                            imageParams.width = (int) width;
                            // Worked case: w = 1110 px at density 3 reserves 90 px, so each cell
                            // is 340 px wide and 340 / 1.3333334 gives 255 px tall; both casts
                            // truncate toward zero.
                            imageParams.height = (int) (width / 1.3333334F);
                            firstImage.setLayoutParams(imageParams);
                        }
                    }
                    if (secondImage != null) {
                        ViewGroup.LayoutParams imageParams = secondImage.getLayoutParams();
                        if (imageParams instanceof ViewGroup.MarginLayoutParams) {
                            imageParams.width = (int) width;
                            imageParams.height = (int) (width / 1.3333334F);
                            secondImage.setLayoutParams(imageParams);
                        }
                    }
                    if (thirdImage != null) {
                        ViewGroup.LayoutParams imageParams = thirdImage.getLayoutParams();
                        if (imageParams instanceof ViewGroup.MarginLayoutParams) {
                            imageParams.width = (int) width;
                            imageParams.height = (int) (width / 1.3333334F);
                            thirdImage.setLayoutParams(imageParams);
                        }
                    }
                } catch (Throwable ex) {
                    BSYYLog.error(ex);
                }
            }
        });

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // firstImage gets 10 dp at array positions 0 and 3, thirdImage at positions 1 and 2, and
        // secondImage gets no setCornerRadius call here.
        float[] radii = new float[]{DensityUtils.dpToPxF(10.0F), 0, 0, DensityUtils.dpToPxF(10.0F)};
        firstImage = (BSYAdRoundImageView) findViewById(R.id.bsyad_plg_iv_feed_img1);
        firstImage.setCornerRadius(radii);
        secondImage = (BSYAdRoundImageView) findViewById(R.id.bsyad_plg_iv_feed_img2);
        radii = new float[]{0, DensityUtils.dpToPxF(10.0F), DensityUtils.dpToPxF(10.0F), 0};
        thirdImage = (BSYAdRoundImageView) findViewById(R.id.bsyad_plg_iv_feed_img3);
        thirdImage.setCornerRadius(radii);
    }

    @Override
    public void setData(final FeedItemData data) {
        try {
            super.setData(data);
            // getImageList builds a new list on each call; a null or empty result loads nothing
            // and the views keep whatever they showed before.
            if (data.getAdItem().getImageList() == null || data.getAdItem().getImageList().isEmpty()) {
                return;
            }
            List<AdCreative.Material.Image> list = data.getAdItem().getImageList();
            int size = list.size();
            // Fills from the left: two images load into the first two views and the third is left
            // untouched, one image fills only the first view. Null URLs are passed as empty
            // strings.
            if (size >= 3) {
                ImageLoader.create().into(firstImage).url(list.get(0).getUrl() != null ? list.get(0).getUrl() : "").load();
                ImageLoader.create().into(secondImage).url(list.get(1).getUrl() != null ? list.get(1).getUrl() : "").load();
                ImageLoader.create().into(thirdImage).url(list.get(2).getUrl() != null ? list.get(2).getUrl() : "").load();
            } else if (size >= 2) {
                ImageLoader.create().into(firstImage).url(list.get(0).getUrl() != null ? list.get(0).getUrl() : "").load();
                ImageLoader.create().into(secondImage).url(list.get(1).getUrl() != null ? list.get(1).getUrl() : "").load();
            } else {
                ImageLoader.create().into(firstImage).url(list.get(0).getUrl() != null ? list.get(0).getUrl() : "").load();
            }
        } catch (Throwable ex) {
            BSYYLog.error(ex);
        }
    }
}
