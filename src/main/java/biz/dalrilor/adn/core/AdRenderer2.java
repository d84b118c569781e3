package biz.dalrilor.adn.core;

import android.view.View;

import biz.dalrilor.adn.ad.model.impl.resp.ad3.ad.report.ReportModel3;

/**
 * Renders ad data into a container. RenderCallback reports only success or failure, with no error
 * detail.
 */
public interface AdRenderer2 {
    /**
     * 渲染广告
     *
     * @param adData    广告数据
     * @param container 广告容器
     * @param params    渲染参数
     * @param result    渲染结果回调
     */
    void renderAd(AdData2 adData, View container, RenderParams params, RenderCallback result);

    /**
     * 广告上报
     */
    void onReport(ReportModel3 model);

    /**
     * 广告渲染回调
     */
    interface RenderCallback {
        void onSuccess();

        void onFailure();
    }
}
