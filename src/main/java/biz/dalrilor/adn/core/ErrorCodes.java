/*
 * Defines a catalogue of error entries. Each entry pairs an integer code with a user-facing
 * Chinese message, and the codes are grouped by range: 2000xx for initialization, 3000xx for
 * configuration requests, 4000xx for ad requests, 5000xx for display problems and 700001 for
 * rendering. The 5000xx range is split further: 500000 is video playback, 5001xx is splash
 * container and display failures, and 5002xx is interstitial template and image failures. Every
 * entry is a CodeMessage created once, in declaration order, when the class is initialized. Two
 * plain int fields, configCode and adCode, sit among the entries but are not CodeMessage objects.
 */
package biz.dalrilor.adn.core;

/**
 * Holds only static fields and declares no methods, so creating an instance gives nothing beyond
 * those fields. None of the fields is final. Any code can reassign one, and every later read
 * anywhere in the process then sees the new object. The values shown here are guaranteed only
 * right after class initialization.
 */
public class ErrorCodes {
    //初始化返回错误码：
    public static CodeMessage<Integer, String> initBusy = new CodeMessage<>(200001, "初始化失败，正在初始化中！");

    /**
     * 初始化报错Code
     */
    public static CodeMessage<Integer, String> initError = new CodeMessage<>(200002, "初始化失败！");

    /**
     *  SYAdInitConfig为空
     */
    public static CodeMessage<Integer, String> initConfigEmpty = new CodeMessage<>(200003, "初始化失败，SYAdInitConfig为空！");

    /**
     * 初始化失败
     */
    public static CodeMessage<Integer, String> initFailure = new CodeMessage<>(200004, "初始化失败！");

    /**
     * 未知异常
     */
    public static CodeMessage<Integer, String> initUnknownError = new CodeMessage<>(200004, "初始化失败，未知错误！");

    /**
     *  配置请求错误码（310000）
     */

    public static int configCode = 310000;

    /**
     *  配置请求失败，内容为空
     */
    public static CodeMessage<Integer, String> configEmptyError = new CodeMessage<>(300001, "配置请求失败，内容为空！");

    /**
     *  配置请求失败，解析异常
     */
    public static CodeMessage<Integer, String> configParseError = new CodeMessage<>(300002, "配置请求失败，解析异常！");

    /**
     *  配置请求失败
     */
    public static CodeMessage<Integer, String> configRequestError = new CodeMessage<>(300003, "配置请求失败！");

    /**
     * 配置请求失败，解析异常
     */
    public static CodeMessage<Integer, String> configParseFailed = new CodeMessage<>(300004, "配置请求失败，解析异常");

    /**
     * 配置请求失败，解析异常
     */
    public static CodeMessage<Integer, String> configDecodeFailed = new CodeMessage<>(300005, "配置请求失败，解析异常");

    /**
     * 配置请求失败
     */
    public static CodeMessage<Integer, String> configRequestFailed = new CodeMessage<>(300006, "配置请求失败");

    /**
     * 广告请求错误码（420000）
     */
    public static int adCode = 420000;

    /**
     *  adSdkNotInit：广告SDK未初始化，请调用SYAdSdk.init()！
     */
    public static CodeMessage<Integer, String> adSdkNotInit = new CodeMessage<>(400001, "广告SDK未初始化，请调用SYAdSdk.init()！");

    /**
     *  appException：程序异常！
     */
    public static CodeMessage<Integer, String> appException = new CodeMessage<>(400002, "程序异常！");

    /**
     *  请求失败，请检查网络是否连接！
     */
    public static CodeMessage<Integer, String> adNetworkError = new CodeMessage<>(400003, "广告请求失败，请检查网络是否连接！");

    /**
     *  不满足频控
     */
    public static CodeMessage<Integer, String> adFrequencyLimit = new CodeMessage<>(400004, "广告请求失败，不满足频控！");

    /**
     *  广告配置为空
     */
    public static CodeMessage<Integer, String> adConfigEmpty = new CodeMessage<>(400005, "广告请求失败，广告配置为空！");

    /**
     *  没有合适的广告
     */
    public static CodeMessage<Integer, String> adNoSuitableAd = new CodeMessage<>(400006, "广告请求失败，没有合适的广告！");

    /**
     *  接口发生异常
     */
    public static CodeMessage<Integer, String> adInterfaceError = new CodeMessage<>(400007, "接口发生异常");

    /**
     *  广告SDK未启动，请调用SYAdSdk.start()！
     */
    public static CodeMessage<Integer, String> adSdkNotStarted = new CodeMessage<>(400008, "广告SDK未启动，请调用SYAdSdk.start()！");

    /**
     *  广告素材被过滤
     */
    public static CodeMessage<Integer, String> adMaterialFiltered = new CodeMessage<>(400009, "广告请求失败，素材被过滤！");

    /**
     *  广告素材解析失败
     */
    public static CodeMessage<Integer, String> adMaterialParseError = new CodeMessage<>(400010, "广告请求失败，素材解析失败！");

    /**
     *  广告素材解析失败
     */
    public static CodeMessage<Integer, String> adMaterialLoadError = new CodeMessage<>(400011, "广告请求失败，素材解析失败！");

    /**
     *  请求异常
     */
    public static CodeMessage<Integer, String> adRequestException = new CodeMessage<>(400012, "请求异常！");

    /**
     *  广告AppId或AppSecret为空
     */
    public static CodeMessage<Integer, String> adAppIdMissing = new CodeMessage<>(400012, "广告请求失败，AppId或AppSecret为空！");

    /**
     * 广告请求失败
     */
    public static CodeMessage<Integer, String> adRequestFailed = new CodeMessage<>(400013, "广告请求失败");

    /**
     *  视频播放异常
     */
    public static CodeMessage<Integer, String> videoPlayError = new CodeMessage<>(500000, "视频播放异常");

    /**
     * 开屏展示失败，容器为空
     */
    public static CodeMessage<Integer, String> splashContainerEmpty = new CodeMessage<>(500101, "开屏展示失败，容器为空！");

    /**
     * 开屏展示失败，容器不可见
     */
    public static CodeMessage<Integer, String> splashContainerHidden = new CodeMessage<>(500102, "开屏展示失败，容器不可见！");

    /**
     * 开屏展示失败，未知异常！
     */
    public static CodeMessage<Integer, String> splashUnknownError = new CodeMessage<>(500103, "开屏展示失败，未知异常!");

    /**
     * 插屏模版不支持！
     */
    public static CodeMessage<Integer, String> interstitialTemplateUnsupported = new CodeMessage<>(500201, "插屏模版不支持！");

    /**
     * 插屏图片下载失败！
     */
    public static CodeMessage<Integer, String> interstitialImageDownloadFailed = new CodeMessage<>(500202, "插屏图片下载失败！");

    /**
     * The only entry in the 7000xx range and the only message written in English. Unlike the
     * 5000xx display failures, its message names no ad format.
     */
    public static CodeMessage<Integer, String> renderFailed = new CodeMessage<>(700001, "render fail");
}
