package biz.dalrilor.adn.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import biz.dalrilor.adn.ad.model.impl.resp.ad3.ad.AdItemModel;
import biz.dalrilor.adn.ad.publish.ad.unified.ASNPUnifiedPattern;
import biz.dalrilor.adn.ad.publish.ad.unified.IUnifiedAdBindListener;
import biz.dalrilor.adn.ad.publish.ad.unified.IUnifiedDownloadInfo;
import biz.dalrilor.adn.ad.publish.ad.unified.view.ASNPUnifiedExpressContainer;
import biz.dalrilor.adn.ad.publish.ad.unified.view.ASNPUnifiedMediaView;

import java.util.List;

/**
 * Native-ad contract: the getters give creative content, and the bind methods attach the caller's
 * views for clicks, media playback and negative feedback.
 */
public interface UnifiedAd extends BaseAd {
    /**
     * 获取原生API广告的渲染类型
     *
     * @return 参考 {@link ASNPUnifiedPattern}
     */
    ASNPUnifiedPattern getAdPattern();

    /**
     * 获取广告标题。
     *
     * @return 标题
     */
    String getTitle();

    /**
     * 获取广告详细描述。
     *
     * @return Ad 描述的内容
     */
    String getDesc();

    /**
     * 小图标。
     *
     *  图片 url
     */
    String getIconUrl();

    /**
     * 获取大图 url。
     *
     * @return 大图 url。
     */
    String getMainImageUrl();

    /**
     * 封面图
     *
     * @return 一系列封面图
     */
    List<String> getImagesUrl();

    /**
     * 获取广告操作描述。
     *
     * @return 动作描述
     */
    String getActionButtonText();

    /**
     *获取联盟方的 LogoUrl
     *
     * @return 联盟方的 LogoUrl
     */
    String getAdLogoUrl();

    /**
     *@return 是否为下载类广告
     */
    boolean isDownloadAd();

    /**
     * 获取下载信息
     * @return 如果是download广告则包含下载的数据内容
     */
    IUnifiedDownloadInfo getDownloadInfo();

    /**
     * 设置广告绑定的事件监听
     *
     * @param listener 事件回调
     */
    void setBindAdListener(IUnifiedAdBindListener listener);

    /**
     *  将广告绑定到根容器
     */
    void bindAdToRootContainer(Activity context, ASNPUnifiedExpressContainer rootContainer, List<View> cacheViewList);

    /**
     * 给 ActionButton 绑定点击事件
     *
     * @param actionButtons 可以点击的按钮的集合
     */
    void bindAdActionView(List<View> actionButtons);

    /**
     * 将 video 容器与 video 广告绑定
     *
     * @param context         上下文
     * @param videoContainers video 展示容器
     */
    void bindAdToMediaView(Activity context, ASNPUnifiedMediaView videoContainers);

    /**
     * 绑定负反馈视图
     *
     * @param view     view
     * @param selected 选项
     */
    void bindNegativeFeedbackView(final View view, final String [] selected);

    /**
     * Lets callers get a UnifiedAd without naming the implementation class.
     */
    class UnifiedAdFactory{
        /**
         * Each call builds a new UnifiedAdImpl from the given model, config and render params;
         * nothing is cached or shared between calls.
         */
        public static UnifiedAd create(Context context, AdItemModel mAdIModel, AdConfig2 config, RenderParams mParams){
            return new UnifiedAdImpl(context, mAdIModel, config, mParams);
        }
    }
}
