package ad;

/**
 * The feed ad of the device list; the same feed ad as NativeExpressAdProvider.
 */
public class NativeAdProvider extends NativeExpressAdProvider {
}
