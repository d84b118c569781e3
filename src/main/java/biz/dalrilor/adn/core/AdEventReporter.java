/*
 * Sends ad lifecycle analytics events. Every report method except reportFeedback takes a
 * RewardConfig, builds a ReportEvent from it with createReportParams, adds fields specific to the
 * event, and passes it to EventTracker.track under a fixed event name. Many methods report at most
 * once per config: they check a boolean flag on that config and set it before building the event,
 * so the config object holds the dedup state shared across calls. Some events read flags that
 * other methods set, such as the click and show state. Each report method catches its own failures
 * (Throwable in most, only Exception in reportMediaLoad and reportFeedback); most log them through
 * Logger3, and a few drop them silently.
 */
package biz.dalrilor.adn.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件上报工具类，负责构建和发送各类广告行为上报事件。
 */
public class AdEventReporter {

    /**
     * 上报前对事件参数的预处理，目前为空实现。
     *
     * @param builder ReportEvent 构建器，用于设置事件参数。
     */
    public static void prepareEvent(ReportEvent builder) {

    }

    /**
     * 上报广告跳转失败事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     * @param fail 错误码，标识跳转失败的原因。
     */
    public static void reportDeepLinkFail(RewardConfig params, int fail) {
        try {
            // A null config or a deep-link failure already reported for this config ends the call,
            // so only the first failure per config is tracked.
            if (params == null || params.deepFailReported) {
                return;
            }
            // The flag is set before the event is built, so later calls for this config are still
            // skipped even if building or tracking throws below.
            params.deepFailReported = true;
            ReportEvent builder = params.createReportParams();
            prepareEvent(builder);
            // A startTime2 of 0 means it is unset; only a non-zero value replaces the start time
            // the builder already carries.
            if (0 != params.startTime2) {
                builder.setStartTime(params.startTime2);
            }
            builder.setStatus(fail);
            builder.setDeeplinkUrl(params.getDeeplinkUrl());
            // With no deep-link info on the config, the target is sent as an empty string rather
            // than left out.
            builder.setDeeplinkTarget(params.getDeepLinkInfo() != null ? params.getDeepLinkInfo().getTarget() : "");
            builder.setRewardArray(params.getRewardArray());
            // "destroy" records whether the config reports itself finished at the moment the
            // failure is reported.
            builder.putParam("destroy", params.isFinished());
            EventTracker.track("sdk_ad_deep_fail", builder);
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报广告加载事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportLoad(RewardConfig params) {
        try {
            // Only the first load per config is tracked; a null config sends nothing.
            if (params == null || params.loadReported) {
                return;
            }
            // The flag is set before tracking, so a throw during building still blocks later load
            // reports for this config.
            params.loadReported = true;
            ReportEvent builder = params.createReportParams();
            prepareEvent(builder);
            EventTracker.track("sdk_ad_load", builder);
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报广告激励事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportReward(RewardConfig params) {
        // Any failure in this method is swallowed without logging, unlike the methods that log
        // through Logger3.
        try {
            if (params != null) {
                // Only the first reward per config is tracked.
                if (params.rewardReported) {
                    return;
                }
                params.rewardReported = true;
                ReportEvent builder = params.createReportParams();
                builder.putParam("destroy", params.isFinished());
                prepareEvent(builder);
                EventTracker.track("sdk_ad_reward", builder);
            }
        } catch (Throwable ignore) {
            // do never thing
        }
    }

    /**
     * 上报摇一摇开始事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportShakeStart(RewardConfig params) {
        // No dedup flag is checked, so every call with a non-null config sends a shake-start
        // event.
        if (params != null) {
            try {
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                builder.setRenderType(params.getRenderType());
                // addShakeParams catches its own errors, so the event is still tracked if a shake
                // getter throws, carrying whatever shake fields were added before it.
                addShakeParams(params, builder);
                EventTracker.track("sdk_ad_shake_start", builder);
            } catch (Throwable e) {
                Logger3.logError(e);
            }
        }
    }

    /**
     * 上报广告展示事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportShow(RewardConfig params) {
        try {
            if (params != null) {
                // Show is deduplicated through the config's showed state, not through a plain
                // flag; reportShowStart, reportSkip, reportDestroy and reportClose read this state
                // back.
                if (params.isShowed()) {
                    return;
                }
                // The config is marked shown before the event is built, so a failure further down
                // still counts as shown for later calls.
                params.setShowed(true);
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                builder.setRenderType(params.getRenderType());
                builder.putParam("destroy", params.isFinished());
                // "calledmedia" carries params.isEnabled() unchanged.
                builder.putParam("calledmedia", params.isEnabled());
                // Unlike the deep-link events, which take the target from the deep-link info, this
                // event takes it from getAction().
                builder.setDeeplinkTarget(params.getAction());
                addShakeParams(params, builder);
                builder.putParam("imgurl", params.getImageUrl());
                builder.putParam("videourl", params.getVideoUrl());
                EventTracker.track("sdk_ad_show", builder);
            }
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报开始展示事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportShowStart(RewardConfig params) {
        try {
            if (params != null) {
                // Only the first show start per config is tracked, and failures are swallowed
                // without logging.
                if (params.showStartReported) {
                    return;
                }
                params.showStartReported = true;
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                // "alreadyshow" is true when the config was marked shown first, for example
                // because reportShow ran before this call.
                builder.putParam("alreadyshow", params.isShowed());
                EventTracker.track("sdk_ad_show_start", builder);
            }
        } catch (Throwable ignore) {
            // do never thing
        }
    }

    /**
     * 上报广告跳过事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportSkip(RewardConfig params) {
        // Sent on every call; "showed" and "clicked" record the state that reportShow and
        // reportClick have left on the config.
        if (params != null) {
            try {
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                builder.putParam("showed", params.isShowed());
                // reportClick sets clickReported, so this is true once a click was reported for
                // this config.
                builder.putParam("clicked", params.clickReported);
                EventTracker.track("sdk_ad_skip", builder);
            } catch (Throwable e) {
                Logger3.logError(e);
            }
        }
    }

    /**
     * 上报播放完成事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportPlayFinish(RewardConfig params) {
        try {
            // Only the first play finish per config is tracked.
            if (params == null || params.playFinishReported) {
                return;
            }
            params.playFinishReported = true;
            ReportEvent builder = params.createReportParams();
            prepareEvent(builder);
            EventTracker.track("sdk_ad_play_finish", builder);
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报播放开始事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportPlayStart(RewardConfig params) {
        try {
            if (params != null) {
                // Only the first play start per config is tracked; the flag is set before the
                // event is built.
                if (params.playStartReported) {
                    return;
                }
                params.playStartReported = true;
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                EventTracker.track("sdk_ad_play_start", builder);
            }
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报媒体加载事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportMediaLoad(RewardConfig params) {
        // Not deduplicated; only Exception is caught, and it is dropped without logging.
        try {
            if (params != null) {
                ReportEvent builder = params.createReportParams();
                // The non-zero startTime2 override goes in before prepareEvent, as in the other
                // events that use it.
                if (0 != params.startTime2) {
                    builder.setStartTime(params.startTime2);
                }
                prepareEvent(builder);
                EventTracker.track("sdk_media_ad_load", builder);
            }
        } catch (Exception ignore) {
            // do never thing
        }
    }

    /**
     * 为上报事件添加摇一摇和扭动相关的参数。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     * @param builder ReportEvent 构建器，用于设置事件参数。
     */
    public static void addShakeParams(RewardConfig params, ReportEvent builder) {
        try {
            // The fields are added in order; if a getter throws, the catch ends the method and the
            // fields already put stay in the builder.
            builder.putParam("shakedetection", params.getShakeDetection());
            builder.putParam("shakehitcount", params.getShakeHitCount());
            builder.putParam("shakev", params.getShakeV());
            builder.putParam("shakesensitivity", params.getShakeSensitivity());
            builder.putParam("shakehitangle", params.getShakeHitAngle());
            builder.putParam("shakehittime", params.getShakeHitTime());
            builder.putParam("twisthittime", params.getTwistHitTime());
            builder.putParam("twisthitangle", params.getTwistHitAngle());
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报广告展示失败事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     * @param status 失败状态码。
     */
    public static void reportShowFail(RewardConfig params, int status) {
        try {
            // Not deduplicated, so each call sends a show-fail event with its own status.
            if (params != null) {
                ReportEvent builder = params.createReportParams();
                builder.setStatus(status);
                prepareEvent(builder);
                EventTracker.track("sdk_ad_show_fail", builder);
            }
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报广告点击事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     * @param clickType 点击类型。
     */
    public static void reportClick(RewardConfig params, int clickType) {
        try {
            if (params != null) {
                // Only the first click per config is tracked; reportSkip, reportClose and
                // reportDestroy read clickReported back as "clicked" or "alreadyclick".
                if (params.clickReported) {
                    return;
                }
                params.clickReported = true;
                ReportEvent builder = params.createReportParams();
                // The click type passed by the caller is forwarded as given.
                builder.setClickType(clickType);
                builder.setNativeCallback(params.isNativeCallback());
                builder.setRenderEnabled(params.isRenderEnabled());
                builder.putParam("destroy", params.isFinished());
                builder.putParam("calledmedia", params.isEnabled());
                // "touchclick" records params.isTouchClick(), next to the destroy and calledmedia
                // state taken at click time.
                builder.putParam("touchclick", params.isTouchClick());
                if (0 != params.startTime2) {
                    builder.setStartTime(params.startTime2);
                }
                addShakeParams(params, builder);
                prepareEvent(builder);
                EventTracker.track("sdk_ad_click", builder);
            }
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报广告销毁事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportDestroy(RewardConfig params) {
        try {
            if (params != null) {
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                builder.putParam("alreadyshow", params.isShowed());
                builder.putParam("alreadyclick", params.clickReported);
                EventTracker.track("sdk_ad_destroy", builder);
            }
        } catch (Throwable ignore) {
            // do never thing
        }
    }

    /**
     * 上报广告跳转成功事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     * @param dtype 跳转类型。
     * @param hostCall 是否由宿主调用。
     */
    public static void reportDeepSuccess(RewardConfig params, int dtype, boolean hostCall) {
        try {
            if (params != null) {
                // The debug line comes before the dedup check, so repeated calls still show up in
                // the log with alreadyReport=true.
                if (Logger3.isDebug()) {
                    Logger3.logDebug("reportAdDeeplink dtype=" + dtype + ", alreadyReport=" + params.deepSuccessReported);
                }
                // Only the first deep-link success per config is tracked.
                if (params.deepSuccessReported) {
                    return;
                }

                params.deepSuccessReported = true;
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                builder.putParam("destroy", params.isFinished());
                builder.putParam("calledmedia", params.isEnabled());
                // dtype and hostCall are forwarded unchanged from the caller as "dtype" and
                // "hostcall".
                builder.putParam("dtype", dtype);
                builder.putParam("hostcall", hostCall);
                builder.setDeeplinkUrl(params.getDeeplinkUrl());
                if (0 != params.startTime2) {
                    builder.setStartTime(params.startTime2);
                }
                // With no deep-link info the target is sent as an empty string.
                builder.setDeeplinkTarget(params.getDeepLinkInfo() != null ? params.getDeepLinkInfo().getTarget() : "");
                EventTracker.track("sdk_ad_deep_suc", builder);
            }
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报广告播放失败事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     * @param statusCode 状态码。
     * @param errorMessage 错误信息。
     */
    public static void reportPlayFail(RewardConfig params, int statusCode, String errorMessage) {
        try {
            // Not deduplicated; each play failure is sent with its status code and error message.
            if (params != null) {
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                builder.setStatus(statusCode);
                builder.setErrorMessage(errorMessage);
                EventTracker.track("sdk_ad_play_fail", builder);
            }
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报广告关闭事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     */
    public static void reportClose(RewardConfig params) {
        try {
            // Sent on every call, with the same showed and clicked fields as reportSkip.
            if (params != null) {
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                builder.putParam("showed", params.isShowed());
                builder.putParam("clicked", params.clickReported);
                EventTracker.track("sdk_ad_close", builder);
            }
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报打开 H5 页面事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     * @param dp2l 上报的 dp2l 参数。
     */
    public static void reportOpenH5(RewardConfig params, boolean dp2l) {
        try {
            // Sent on every call; "dp2l" comes from the caller, while the action type and landing
            // page come from the config.
            if (params != null) {
                ReportEvent builder = params.createReportParams();
                prepareEvent(builder);
                builder.putParam("actiontype", params.getActionType());
                builder.putParam("landing", params.getLandingPage());
                builder.putParam("dp2l", dp2l);
                if (0 != params.startTime2) {
                    builder.setStartTime(params.startTime2);
                }
                EventTracker.track("sdk_ad_open_h5", builder);
            }
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报广告开始加载事件。
     *
     * @param params RewardConfig 广告配置对象，包含广告相关数据。
     * @param extParams 额外的参数。
     */
    public static void reportLoadStart(RewardConfig params, HashMap<String, Object> extParams) {
        try {
            // Only the first load start per config is tracked.
            if (params == null || params.loadStartReported) {
                return;
            }
            params.loadStartReported = true;

            ReportEvent builder = params.createReportParams();
            prepareEvent(builder);

            // A null extParams adds nothing; each entry goes in after the standard parameters, in
            // the HashMap's unspecified iteration order.
            if (extParams != null) {
                for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                    builder.putParam(entry.getKey(), entry.getValue());
                }
            }
            EventTracker.track("sdk_ad_load_start", builder);
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    /**
     * 上报负反馈。
     *
     * @param content 反馈内容。
     * @param reason 反馈原因。
     * @param detailed 反馈详情。
     * @param target 反馈目标。
     * @param extParams 额外的参数。
     */
    public static void reportFeedback(String content, String reason, String detailed, String target, Map<String, Object> extParams) {
        try {
            // A bare ReportEvent is built here instead of one from a RewardConfig, and
            // prepareEvent is not called, so the event carries only the fields set here and those
            // in extParams.
            ReportEvent builder = new ReportEvent();
            builder.putParam("content", content);
            builder.setFeedbackReason(reason);
            builder.setFeedbackDetail(detailed);
            builder.setFeedbackTarget(target);
            // A null extParams adds nothing; otherwise every entry is copied into the event.
            if (extParams != null) {
                for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                    builder.putParam(entry.getKey(), entry.getValue());
                }
            }
            EventTracker.track("sdk_ad_feedback", builder);
        } catch (Exception ignore) {
            // do never thing
        }
    }

}
