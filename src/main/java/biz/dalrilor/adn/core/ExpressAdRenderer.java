/*
 * Renders an ad item as a tree of express views inside an ExpressContainer. preparedRender builds
 * a RenderBundle through the render factory. renderHierarchyView then measures the container on
 * its own message queue and passes the size to applySize, which starts rendering. Each rendered
 * piece comes back through RenderCallback and is attached by attachToContainer to its parent view
 * or to the container. ViewCallback removes a view from the container when that view reports
 * closing. setContainer must be called before renderHierarchyView, because the container is used
 * without a null check.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import biz.dalrilor.adn.ad.model.impl.resp.ad3.ad.AdItemModel;

public class ExpressAdRenderer implements AdRenderer<AdItemModel>, AdHost {
    public final Context context;
    public final AdConfig2 adParams;
    public final RenderEventDispatcher eventDispatcher;
    public ExpressContainer container;
    public RenderBundle renderBundle;

    public ExpressAdRenderer(Context context, AdConfig2 adConfigs) {
        this.context = context;
        this.adParams = adConfigs;
        this.eventDispatcher = new RenderEventDispatcher();
    }
    public void setContainer(ExpressContainer container) {
        this.container = container;
    }

    @Override
    public RenderState getRenderState() {
        return eventDispatcher;
    }

    @Override
    public boolean preparedRender(AdItemModel adItem) {
            // The dispatcher target is cleared on every prepare, even when the item is null and
            // the previous bundle stays in place.
            eventDispatcher.setTarget(null);
            if (adItem != null) {
                renderBundle = AdRenderFactory.getInstance().createRenderBundle(context, adItem, adParams.getApiKey(), null);
            }
            // The result is false whatever happens above.
            return false;
    }

    @Override
    public void renderHierarchyView() {
        if (renderBundle == null)
            return;

        // Nothing is rendered when the bundle is not ready yet.
        if (renderBundle.isReady()) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    eventDispatcher.onRenderStart();
                    // A measure spec of 0 means unspecified with size 0, so the measured width and
                    // height are the size the container's content asks for.
                    container.measure(0, 0);
                    int container_height = container.getMeasuredHeight();
                    int container_width = container.getMeasuredWidth();
                    applySize(renderBundle,new int[] { container_width,container_height});
                }
            });
        }
    }

    @Override
    public View getExpressView() {
        return null;
    }

    @Override
    public void onDestroy() {
        eventDispatcher.destroy();
    }

    /**
     * 按容器测量出的尺寸设置渲染尺寸并开始渲染
     *
     * @param renderBundle
     * @param size         容器测量宽高
     */
    public final void applySize(RenderBundle renderBundle, int[] size) {
        RenderData renderSource = renderBundle.getRenderData();
        // Rendering needs a state holder and exactly two values, width first and height second.
        if (renderSource.getStateHolder() == null || size.length != 2)
            return;
        int w = size[0], h = size[1];
        renderSource.getStateHolder().setWidth(w);
        renderSource.getStateHolder().setHeight(h);
        renderSource.getStateHolder().setStateListener(new RenderCallback());
        renderSource.getStateHolder().startRender();
    }
    public class RenderCallback implements RenderStateHolder.RenderStateListener {

        @Override
        public void onRenderError(RenderData renderSource) {

        }

        @Override
        public void onRendered(RenderData renderSource) {
            attachToContainer(renderSource);
        }
    }
    /**
     * 将广告内容附加到模板视图中
     *
     * @param source
     */
    public final void attachToContainer(RenderData source) {
        ExpressView widget = source.getExpressView();
        if (widget == null) return;
        View sv = (View) widget;
        ViewGroup target;
        // Data with no parent goes into the container. Child data goes into its parent's view when
        // that view is a ViewGroup, and into the container otherwise.
        if (source.getParentData() == null) {
            target = container;
        } else {
            ExpressView parent = source.getParentData().getExpressView();
            if (parent instanceof ViewGroup) {
                target = (ViewGroup) parent;
            } else {
                target = container;
            }
        }
        ViewGroup.LayoutParams params = source.getStateHolder().getLayoutParams();
        if (target != null && params != null) {
            // Sticky-width and fixed-width views ignore the width in the layout params and wrap
            // their content.
            if (sv instanceof StickyWidthView || sv instanceof FixedWidthView){
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            sv.setLayoutParams(params);
            eventDispatcher.dispatch(RenderEvent.RenderEventType.SINGLE_VIEW_RENDERED, sv, source);
            // A view on layer 1 goes to index 0, behind its siblings; any other view is appended.
            int indexInsert = widget.getLayer() == 1 ? 0 : target.getChildCount();
            // If the target is the container and it already has children, the view always goes to
            // index 1, whatever its layer; with three children it lands second and the first child
            // keeps its place.
            if (target == container && target.getChildCount() > 0) {
                target.addView(sv, 1);
            } else {
                target.addView(sv, indexInsert);
            }
            widget.setViewListener(new ViewCallback());
        }
        // The root is set and a layout is requested even when the view was not added because the
        // target or params were missing.
        widget.setExpressRoot(container);
        container.requestLayout();
    }
    public class ViewCallback implements ExpressView.ExpressViewListener {

        @Override
        public void onViewShown(String id) {
        }

        @Override
        public void onViewClosed(String id) {
            if (renderBundle!=null) {
                // The view is looked up by id in the current bundle, and only the container itself
                // is asked to remove it.
                ExpressView subView = renderBundle.findRenderData(id).getExpressView();
                if (subView instanceof View) container.removeView((View) subView);
            }
        }
    }
}
